/*
 * Runs a wizard that finds the licenses activated under a MATLAB root and lets the user deactivate
 * them, from a window or, with -text, in command-line mode. run loads resources and the logger,
 * expands environment variables in the arguments, and reads the leading dash options. It then
 * builds a VRDConfig through VRDConfigFactoryExternal, puts the license table and its action into
 * a LicenseSelectionPanel, shows the GUI, and loads the licenses on a LicenseFactoryWorker. Once
 * the table is filled, or a "not required" message is shown, it blocks in waitUntilDone and then
 * exits. fMachineInfo and fService are set only inside run, so getMachineInfo and the proxy tester
 * depend on run having reached that point.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.WIUtilities;
import com.mathworks.mlwebservices.Service;
import com.mathworks.util.NativeJavaSwitch;
import com.mathworks.vrd.VRDLogger;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFactoryWorker;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.DefaultLicenseTableFormat;
import com.mathworks.vrd.view.DisplayStatusIfLicensesChange;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;
import com.mathworks.vrd.view.config.LicenseUIConfigFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class Deactivate extends InstWizard {

  /**
   * Value that getHyperlinkClientIdentifier returns.
   */
  private static final String VRD_CLIENT_IDENTIFIER = "vr";

  /**
   * Set by -prompt; it selects the uninstall client string and changes the messages shown when
   * licenses are or are not found.
   */
  private boolean fPrompt = false;

  /**
   * Both fields stay null until run reads them from the config; getMachineInfo and the proxy
   * tester read them.
   */
  private MachineInfo fMachineInfo;
  private Service fService;

  public static void main(final String[] aArgs) {
    (new Deactivate()).run(aArgs);
  }

  private void run(final String[] aArgs) {
    NativeJavaSwitch.setLoadingEnabled(false);

    final WIResourceBundle rb = new WIResourceBundle(
            "com.mathworks.vrd.resources.RES_Validate", this, getArchGui());
    // A second bundle is layered onto rb for keys kept out of translation; rb also supplies the
    // log.args and deactivateAfterUninstall strings.
    rb.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
    setResources(rb);

    setUpIcon();
    // before arguments are processed
    // since args can change the log level

    final WILogger log = new VRDLogger("com.mathworks.vrd.external.Deactivate", "deactivate");
    setLogger(log);

    // Expand all environment variables used in the paths passed in.
    final String[] args = new String[100];
    System.arraycopy(aArgs, 0, args, 0, aArgs.length);
    for (int i = 0; i < args.length && args[i] != null; i++) {
      args[i] = WIUtilities.replaceEnvVarsWithValues(args[i]);
    }

    String matlabroot = null;
    String awsURL = null;

    // Parsing stops at the first argument that does not start with "-", and unknown dash options
    // are skipped; options that take a value read it with ++i, so "-debug FINE -text" reads FINE
    // as the level and resumes at -text.
    for (int i = 0; i < args.length && args[i] != null && args[i].startsWith("-"); i++) {
      if ("-debug".equalsIgnoreCase(args[i])) {
        getLogger().setLevel(args[++i]);
      } else if ("-aws".equalsIgnoreCase(args[i])) {
        awsURL = args[++i];
      } else if ("-root".equalsIgnoreCase(args[i])) {
        matlabroot = args[++i];
      } else if ("-text".equalsIgnoreCase(args[i])) {
        // Command-line mode is what LicenseSelectionPanel.postDisplay checks before it prompts on
        // the console for proxy settings.
        setVisible(false);
        setCommandLine(true);
      } else if ("-v".equalsIgnoreCase(args[i]) || "-verbose".equalsIgnoreCase(args[i])) {
        setVerbose(true);
      } else if ("-log".equalsIgnoreCase(args[i])) {
        final String logFile = args[++i];
        log.setLogPath(logFile);
      } else if ("-license".equalsIgnoreCase(args[i])) {
        // the value is skipped and ignored
        i++;
      } else if ("-prompt".equalsIgnoreCase(args[i])) {
        fPrompt = true;
      }
    }

    // Set up gui
    setupGUI();

    // start the logger
    log.start(intlString("log.external.start"));
    // log all arguments as well
    String clientArgs = rb.getString("log.args");
    // The log shows the arguments as given, before environment variables were expanded.
    for (final String arg : aArgs) {
      clientArgs = clientArgs.concat(' ' + arg);
    }
    log.log(Level.FINE, clientArgs);

    // client string resource key
    final String clientString = fPrompt ? "client.string.uninstall" : "client.string.deactivate";

    // cancel/exit when the user hits the "x"
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent aWindowEvent) {
        cancel();
        super.windowClosing(aWindowEvent);
      }
    });

    // Without -root, the root is the canonical parent of the working directory (see
    // getMatlabRootRelativeUninstall).
    if (matlabroot == null) {
      matlabroot = getMatlabRootRelativeUninstall();
    }

    // set up configuration
    try {
      // architecture-specific binary directory
      final String path;
      // On Windows the binaries live under <root>/uninstall/bin/<arch>, elsewhere under
      // <root>/bin/<arch>; an arch of "win64" gives root/uninstall/bin/win64.
      if (MachineInfo.getArch().startsWith("win")) {
        path = matlabroot + File.separator + "uninstall" + File.separator + "bin" + File.separator
                + MachineInfo.getArch();
      } else {
          path = matlabroot + File.separator + "bin" + File.separator + MachineInfo.getArch();
      }

      final VRDConfigFactoryExternal vrdConfigFactory = new VRDConfigFactoryExternal(this, matlabroot,
              path, clientString, awsURL);
      final VRDConfig vrdConfig = vrdConfigFactory.createConfig();

      // Get our view.
      final VRDView view = vrdConfig.getView();
      final VRDModel model = vrdConfig.getModel();

      // Get the license factory.
      final LicenseFactory licenseFactory = vrdConfig.getLicenseFactory();

      // Save the machine information for the proxy tester.
      fMachineInfo = vrdConfig.getMachineInfo();
      fService = model.getService();

      // Build the deactivate UI.
      final LicenseUIConfig uiConfig = LicenseUIConfigFactory.createDeactivateUIConfig(model, view,
              vrdConfig.getDeactivateCommandFactory());
      uiConfig.setLicenseStatusVisible(false);
      final DefaultLicenseTableFormat format = new DefaultLicenseTableFormat(view, uiConfig);
      final LicenseTable table = new LicenseTable(format, uiConfig);

      final String title = uiConfig.getTitle();
      final String description = uiConfig.getDescription();
      final String subtitle = uiConfig.getListTitle();
      final DisplayStatusIfLicensesChange displayStatusIfLicensesChange =
              new DisplayStatusIfLicensesChange(table, uiConfig);

      // One action is shared by the Deactivate Now button and the table's Enter key binding (see
      // LicenseSelectionPanel).
      final Action action = uiConfig.createUIAction(table, displayStatusIfLicensesChange);

      final LicenseSelectionPanel licenseSelectionPanel = new LicenseSelectionPanel(this, title,
              description, subtitle, table, action);

      licenseSelectionPanel.flipForwardTo(null);

      // Display the GUI.
      showGUI();

      final LicenseFactoryWorker licenseFactoryWorker = new LicenseFactoryWorker(view,
              licenseFactory);

      // The worker starts only after showGUI, and the license list is read as soon as startAndWait
      // returns.
      licenseFactoryWorker.startAndWait();

      final Collection<ObservableLicense> licenses = LicenseUtil
              .createObservableLicenses(licenseFactoryWorker.getLicenseList());

      // With no licenses, the message depends on fPrompt; either way it is shown on the event
      // thread, and done() is called afterwards so waitUntilDone below can return.
      if (licenses.isEmpty()) {
        // if we don't have any licenses to deactivate and we were
        // started with -prompt, inform the user we don't have any
        // licenses for deactivation.
        final InstUtilResourceBundle bundle = getResources();
        final String title2 = bundle.getString("deact.notReq.title");

        if (fPrompt) {
          final String message = bundle.getString("deact.notReq.msg");

          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              showPanel(message, title2, JOptionPane.INFORMATION_MESSAGE, -1);
              Deactivate.this.done();
            }
          });
        } else {
          // Otherwise inform the user that no further action is necessary.
          final String notReq2 = bundle.getString("deact.notReq2.msg");
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              showPanel(notReq2, title2, JOptionPane.INFORMATION_MESSAGE, -1);
              Deactivate.this.done();
            }
          });
        }
      } else {
        // With -prompt, this warning is shown before the table is filled.
        if (fPrompt) {
          // Inform the user about deactivating after the uninstall.
          WIOptionPane.show(this, rb.getString("deactivateAfterUninstall.text"),
                  rb.getString("deactivateAfterUninstall.title"), JOptionPane.WARNING_MESSAGE,
                  -1, JOptionPane.OK_OPTION);
        }

        // Each license reports its changes to the same status object that the UI action was built
        // with.
        for (final ObservableLicense observableLicense : licenses) {
          observableLicense.addObserver(displayStatusIfLicensesChange);
        }

        // Populate the license table with activated licenses.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            for (final ObservableLicense license : licenses) {
              table.addLicense(license, table.isEmpty());
            }
            table.autoSize();
          }
        });
      }

      // Wait for completion.
      waitUntilDone();
    } catch (Exception se) {
      // Any failure in setup or loading is reported without rethrowing, and control falls through
      // to exit.
      exception(se, false);
    }
    // exit
    exit();

  }

  /**
   * returns matlabroot as the parent of the current working directory
   */
  private static String getMatlabRootRelativeUninstall() {
    // Stays "" if the canonical path cannot be resolved; a working directory of /opt/m/uninstall
    // gives /opt/m.
    String mroot = "";
    try {
      mroot = new File("./..").getCanonicalPath();
    } catch (IOException e) {
    }
    return mroot;
  }

  protected final void exit() {
    // Closes the log and disposes the wizard with status 0.
    disposeAndCloseLog(0);
  }

  protected String getHyperlinkClientIdentifier() {
    return VRD_CLIENT_IDENTIFIER;
  }

  @Override
  public MachineInfo getMachineInfo() {
    return fMachineInfo;
  }

  @Override
  public ProxyTester getProxyTester() {
    // Each call builds a new tester around fService; isSuccess reports the current connection
    // state.
    return new ProxyTester() {
      @Override
      public boolean isSuccess() {
        return fService.isConnected();
      }

      @Override
      public void run() {
        // Disconnects, then calls run() on the binding thread directly, so the reconnect happens
        // on the caller's thread before this method returns.
        fService.disconnect();
        // Reconnect by running the service's binding thread.
        fService
                .getBindingThread(getClientString(), getTransportClientProperties())
                .run();
      }
    };
  }
}
