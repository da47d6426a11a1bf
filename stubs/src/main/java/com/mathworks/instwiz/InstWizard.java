// Stand-in for the wizard framework's main window: resources, logging, panels, dialogs and text (-text) mode.
package com.mathworks.instwiz;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.net.hyperlink.HyperlinkProvider;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class InstWizard extends JFrame implements InstWizardIntf {
    private InstUtilResourceBundle fResources;
    private WILogger fLogger = new WILogger(InstWizard.class.getName(), "instwiz");
    private boolean fCommandLine;
    private WIPanel fPanel;
    private JDialog fSpin;
    private final CountDownLatch fDone = new CountDownLatch(1);
    private final FontHandler fFonts = new FontHandlerImpl();
    private final ButtonFactory fButtons = new ButtonFactory(this);
    private final SwingComponentFactory fComponents = new SwingComponentFactory();
    private final MWTransportClientProperties fTransport = MWTransportClientPropertiesFactory.create("http");
    private final ExecutorService fExecutor = Executors.newCachedThreadPool(r -> {
        final Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    public void setResources(final InstUtilResourceBundle resources) {
        fResources = resources;
    }

    @Override
    public InstUtilResourceBundle getResources() {
        return fResources;
    }

    public String intlString(final String key) {
        return fResources.getString(key);
    }

    public void setLogger(final WILogger logger) {
        fLogger = logger;
    }

    @Override
    public WILogger getLogger() {
        return fLogger;
    }

    @Override
    public void logInfo(final String message) {
        fLogger.info(message);
    }

    @Override
    public void logWarning(final String message) {
        fLogger.warning(message);
    }

    @Override
    public void logFine(final String message) {
        fLogger.fine(message);
    }

    @Override
    public void logSevere(final String message) {
        fLogger.severe(message);
    }

    public void setCommandLine(final boolean commandLine) {
        fCommandLine = commandLine;
    }

    @Override
    public boolean isCommandLine() {
        return fCommandLine;
    }

    public void setVerbose(final boolean verbose) {
        if (verbose) {
            final ConsoleHandler console = new ConsoleHandler();
            console.setLevel(Level.ALL);
            fLogger.addHandler(console);
        }
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void setVisibleFlag(final boolean visible) {
        onEdt(() -> setVisible(visible && !fCommandLine));
    }

    protected boolean getArchGui() {
        return !UIManager.getSystemLookAndFeelClassName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    protected void setUpIcon() {
        // no icon to load: the default frame icon stays
    }

    public void setupGUI() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        final JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(content);
        setSize(fFonts.getSize(600), fFonts.getSize(450));
        setLocationRelativeTo(null);
    }

    public void showGUI() {
        if (!fCommandLine) {
            onEdt(() -> {
                setVisible(true);
                if (fPanel != null) {
                    fPanel.applyDefaults();
                }
            });
        }
    }

    void flipTo(final WIPanel panel) {
        fPanel = panel;
        getContentPane().removeAll();
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().validate();
        getContentPane().repaint();
        panel.applyDefaults();
    }

    @Override
    public int showPanel(final String message, final String title, final int messageType, final int optionType) {
        return showPanel(message, title, messageType, optionType, JOptionPane.OK_OPTION);
    }

    @Override
    public int showPanel(final String message, final String title, final int messageType, final int optionType,
            final int defaultOption) {
        return WIOptionPane.show(this, message, title, messageType, optionType, defaultOption);
    }

    @Override
    public JDialog createDialog(final JOptionPane pane, final String title) {
        if (!fCommandLine) {
            return pane.createDialog(this, title);
        }
        return new JDialog(this, title) {
            @Override
            public void setVisible(final boolean visible) {
                if (visible) {
                    System.out.println(title);
                    System.out.println(plainText(pane.getMessage()).trim());
                }
            }
        };
    }

    // The text a message shows: that of the text components inside it, or the string without HTML tags.
    static String plainText(final Object message) {
        if (message instanceof JTextComponent) {
            final Document doc = ((JTextComponent) message).getDocument();
            try {
                return doc.getText(0, doc.getLength()).trim() + '\n';
            } catch (BadLocationException e) {
                return "";
            }
        }
        if (message instanceof Container) {
            final StringBuilder text = new StringBuilder();
            for (final Component c : ((Container) message).getComponents()) {
                text.append(plainText(c));
            }
            return text.toString();
        }
        return String.valueOf(message).replaceAll("(?i)<br[^>]*>|<p[^>]*>", "\n").replaceAll("<[^>]*>", "");
    }

    @Override
    public void exception(final Throwable throwable, final boolean type) {
        fLogger.log(Level.SEVERE, throwable.toString(), throwable);
        showPanel(throwable.getMessage() == null ? throwable.toString() : throwable.getMessage(),
                intlString("exception.title"), JOptionPane.ERROR_MESSAGE, -1);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        exception(throwable, false);
    }

    public void cancel() {
        fDone.countDown();
    }

    public void done() {
        fDone.countDown();
    }

    public void waitUntilDone() throws InterruptedException {
        displayCurrentPanel();
        fDone.await();
    }

    // Queues the current panel's postDisplay() on the event thread, unless the wizard is done by then.
    public void displayCurrentPanel() {
        final WIPanel panel = fPanel;
        if (panel != null) {
            SwingUtilities.invokeLater(() -> {
                try {
                    if (fDone.getCount() > 0) {
                        panel.postDisplay();
                    }
                } catch (RuntimeException e) {
                    exception(e, false);
                    cancel();
                }
            });
        }
    }

    public void disposeAndCloseLog(final int code) {
        dispose();
        for (final Handler handler : fLogger.getHandlers()) {
            handler.close();
        }
        System.exit(code);
    }

    @Override
    public ProxyTester getProxyTester() {
        return null;
    }

    public MachineInfo getMachineInfo() {
        return new MachineInfo();
    }

    @Override
    public ExecutorService getExecutor() {
        return fExecutor;
    }

    @Override
    public FontHandler getFontHandler() {
        return fFonts;
    }

    @Override
    public ButtonFactory getButtonFactory() {
        return fButtons;
    }

    public SwingComponentFactory getSwingComponentFactory() {
        return fComponents;
    }

    public MWTransportClientProperties getTransportClientProperties() {
        return fTransport;
    }

    public String getClientString() {
        return intlString("client.string.deactivate") + '-' + intlString("releasenum.text");
    }

    @Override
    public HyperlinkProvider getHyperlinkProvider() {
        return new HyperlinkProvider() {
        };
    }

    // Progress for a service call: a non-modal dialog with a Cancel button when the call may be cancelled.
    @Override
    public void serviceCallStarted(final ServiceThread worker, final String title, final String description) {
        if (fCommandLine) {
            System.out.println(title);
            return;
        }
        onEdt(() -> {
            final JDialog spin = new JDialog(this, title, false);
            spin.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            final JPanel panel = new JPanel(new BorderLayout(8, 8));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(new JLabel(description), BorderLayout.NORTH);
            final JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            panel.add(bar, BorderLayout.CENTER);
            if (worker.isCancellable()) {
                final JButton cancel = new JButton(intlString("button.cancel"));
                cancel.addActionListener(e -> worker.cancel());
                final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttons.add(cancel);
                panel.add(buttons, BorderLayout.SOUTH);
            }
            spin.setContentPane(panel);
            spin.pack();
            spin.setLocationRelativeTo(this);
            fSpin = spin;
        });
    }

    @Override
    public void serviceCallRunning() {
        onEdt(() -> {
            if (fSpin != null) {
                fSpin.setVisible(true);
            }
        });
    }

    @Override
    public void serviceCallDone() {
        onEdt(() -> {
            if (fSpin != null) {
                fSpin.dispose();
                fSpin = null;
            }
        });
    }

    private static void onEdt(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
