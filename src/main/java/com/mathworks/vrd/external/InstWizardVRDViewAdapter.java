/*
 * Implements VRDView for the deactivation wizard, forwarding logging, resources, service progress,
 * exceptions, the executor and the hyperlink provider to an InstWizardIntf. It keeps its own state
 * as well: a client resource key, a flag that turns errors into log lines, a font-scaled dialog
 * size and one set of http transport properties. error shows a panel or only logs, depending on
 * setErrorsVisible. confirm asks the user only in interactive GUI mode, and complete shows a
 * modal, scrolling result dialog with an optional print button.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.ButtonFactory;
import com.mathworks.instwiz.InstWizardIntf;
import com.mathworks.instwiz.WIButtonProperties;
import com.mathworks.instwiz.WIEditorPane;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIOptionPaneUI;
import com.mathworks.instwiz.actions.PrintAction;
import com.mathworks.net.hyperlink.HyperlinkProvider;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.VRDView;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Adapts InstWizard to VRDView. For use with the deactivator wiz.
 *
 *
 */
final class InstWizardVRDViewAdapter implements VRDView {

    /**
     * Base sizes; width and height are scaled through the FontHandler in the constructor, while
     * the scroll height is used unscaled in complete.
     */
    private static final int PANE_MAX_DLG_WIDTH = 400;
    private static final int PANE_MAX_DLG_HEIGHT = 250;
    private static final int SCROLLPANE_MAX_DLG_HEIGHT = 750;

    private final InstWizardIntf fApp;
    /**
     * Resource key whose text begins getClientString; setClientKey can replace it.
     */
    private String fClientKey;
    private int fWidth;
    private int fHeight;

    /**
     * Created once per adapter for http and returned by getTransportClientProperties, which the
     * proxy tester's reconnect uses.
     */
    private MWTransportClientProperties tcp = MWTransportClientPropertiesFactory.create("http");

    /**
     * True by default; when false, error only logs at info level.
     */
    private boolean fErrorsVisible = true;

    /**
     * Class constructor.
     *
     * @param aApp
     *            The WIZ application instance
     */
    InstWizardVRDViewAdapter(final InstWizardIntf aApp, final String aClientKey) {
        fApp = aApp;
        fClientKey = aClientKey;

        final FontHandler fonts = aApp.getFontHandler();
        // fWidth and fHeight size the option pane and dialog in complete, so those dialogs grow
        // with the font.
        fWidth = fonts.getSize(PANE_MAX_DLG_WIDTH);
        fHeight = fonts.getSize(PANE_MAX_DLG_HEIGHT);

    }

    @Override
    public String getRelease() {
        return intlString("releasenum.text");
    }

    @Override
    public int getPasscodeVersion() {
        // A missing or non-numeric value falls back to 0; "abc" gives 0 and "7" gives 7.
        final String versionStr = intlString("passcodeversion.text");
        int passcodeVersion = 0;
        try {
            passcodeVersion = Integer.parseInt(versionStr);
        } catch (NumberFormatException e) {
            passcodeVersion = 0;
        }
        return passcodeVersion;
    }

    @Override
    public String intlString(final String aKey) {
        return fApp.getResources().getString(aKey);
    }

    // Intentionally empty.
    @Override
    public void logStart(final String aLogStr) {
    }

    @Override
    public void exit() {
        // Intentionally empty.
    }

    @Override
    public void logInfo(final String aMessage) {
        fApp.logInfo(aMessage);
    }

    @Override
    public void logWarning(final String aMessage) {
        fApp.logWarning(aMessage);
    }

    @Override
    public void logFine(final String aMessage) {
        fApp.logFine(aMessage);
    }

    public void logSevere(final String aMessage) {
        fApp.logSevere(aMessage);
    }

    /**
     * Delegate a newly running ServiceThread to the spin dialog.
     *
     * @param aWorker
     *            worker for the ServiceThread
     * @param aTitle
     *            local message to describe the task to the user
     */
    public void serviceCallStarted(final ServiceThread aWorker, final String aTitle,
            final String aDesc) {
        fApp.serviceCallStarted(aWorker, aTitle, aDesc);
    }

    /**
     * Delegate the running of a ServiceThread to the spin dialog.
     */
    public void serviceCallRunning() {
        fApp.serviceCallRunning();
    }

    /**
     * Delegate the completion of a ServiceThread to the spin dialog.
     */
    public void serviceCallDone() {
        fApp.serviceCallDone();
    }

    @Override
    public void error(final String aTitle, final String aMessage) {
        if (fErrorsVisible) {
            fApp.showPanel(aMessage, aTitle, JOptionPane.ERROR_MESSAGE, -1);
        } else {
            // Logged as "<title> - <message>".
            fApp.logInfo(aTitle + " - " + aMessage);
        }
    }

    public void uncaughtException(final Thread aThread, final Throwable aThrowable) {
        fApp.uncaughtException(aThread, aThrowable);
    }

    @Override
    public void exception(final Throwable aThrowable, final boolean aType) {
        fApp.exception(aThrowable, aType);
    }

    @Override
    public void setViewVisible(final boolean aVisible) {
        fApp.setVisibleFlag(aVisible);
    }

    @Override
    public void setErrorsVisible(final boolean errorsVisible) {
        fErrorsVisible = errorsVisible;
    }

    // Asks only when interactive and not on the command line; otherwise confirms.
    @Override
    public VRDOption confirm(final License aLicense, final String aTitle, final String aMessage,
            final String aOkText, final String aCancelText, final boolean aWarning) {

        // Defaults to CONFIRM, so command-line or non-interactive runs go ahead without asking.
        VRDOption option = VRDOption.CONFIRM;

        if (fApp.isInteractive() && !fApp.isCommandLine()) {
            final int choice = fApp.showPanel(aMessage, aTitle, JOptionPane.WARNING_MESSAGE, 0,
                    0);
            // Only choice 0 confirms; any other returned value cancels.
            option = (choice == 0) ? VRDOption.CONFIRM : VRDOption.CANCEL;
        }

        return option;
    }

    @Override
    public void complete(final License aLicense, final String aTitle, final String aMessage,
            final String aAccessibleName, final boolean aError, final boolean aPrintable) {

        // First the JEditorPane containing the message.
        final WIEditorPane editorPane = new WIEditorPane(fApp, aMessage);
        editorPane.setName(VRDComponentName.COMPLETE_LABEL.toString());
        // The editor's preferred size uses the unscaled constants, unlike the option pane below.
        editorPane.setPreferredSize(new Dimension(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT));

        editorPane.setBorder(BorderFactory.createEmptyBorder());
        final JScrollPane scrollpane = new JScrollPane(editorPane);
        scrollpane.setBorder(BorderFactory.createEmptyBorder());

        // Now the option pane.
        final WIOptionPane optionPane = new WIOptionPane(fApp);
        optionPane.setPreferredSize(new Dimension(fWidth, fHeight));
        optionPane.setMessage(scrollpane);
        // Errors get a warning icon; other results get none.
        optionPane.setMessageType(aError ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE);
        optionPane.setUI(new WIOptionPaneUI());
        optionPane.setOpaque(false);

        final ButtonFactory buttons = fApp.getButtonFactory();

        final JButton ok = buttons.createButton(WIButtonProperties.OK, new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent aEvent) {
                // The close box is set to do nothing below, so this button is the exit path the
                // code provides for the dialog.
                optionPane.setValue(0);
            }
        }, VRDComponentName.VRD_OK_BUTTON);

        // Print button?
        if (aPrintable) {
            final PrintAction printAction = new PrintAction(fApp, editorPane);
            final JButton print = buttons.createButton(WIButtonProperties.PRINT, printAction,
                    VRDComponentName.PRINT_BUTTON);

            // With printing, Print comes first and gets the initial value; otherwise the initial
            // value is the accessible name string, not a button.
            optionPane.setOptions(new Object[] { print, ok });
            optionPane.setInitialValue(print);
        } else {
            optionPane.setOptions(new Object[] { ok });
            optionPane.setInitialValue(aAccessibleName);
        }

        final JDialog dialog = fApp.createDialog(optionPane, aTitle);
        // Enter triggers OK; pack after setSize resizes the dialog to its preferred sizes, and
        // setVisible blocks because the dialog is modal.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(fWidth, fHeight);
        dialog.pack();
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    public String getClientString() {
        // Builds "<text of client key>-<releasenum.text>".
        return intlString(fClientKey) + '-' + fApp.getResources().getString("releasenum.text");
    }

    @Override
    public Logger getLogger() {
        return fApp.getLogger();
    }

    @Override
    public void setParent(final Window aFrame) {
        // DO NOTHING
    }

    @Override
    public void setClientKey(final String aKey) {
        fClientKey = aKey;
    }

    public MWTransportClientProperties getTransportClientProperties() {
        return tcp;
    }

    public ProxyTester getProxyTester() {
        return fApp.getProxyTester();
    }

    /**
     * Gets the resources.
     * @return the resources
     */
    public InstUtilResourceBundle getResources() {
        return fApp.getResources();
    }

    @Override
    public HyperlinkProvider getHyperlinkProvider() {
        return fApp.getHyperlinkProvider();
    }

    @Override
    public ExecutorService getExecutor() {
        return fApp.getExecutor();
    }
}
