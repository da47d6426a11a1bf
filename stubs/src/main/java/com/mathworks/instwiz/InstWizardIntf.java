// Stand-in for the wizard framework's application interface: what views and panels ask of the wizard.
package com.mathworks.instwiz;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.util.concurrent.ExecutorService;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public interface InstWizardIntf {
    InstUtilResourceBundle getResources();

    WILogger getLogger();

    void logInfo(String message);

    void logWarning(String message);

    void logFine(String message);

    void logSevere(String message);

    boolean isCommandLine();

    boolean isInteractive();

    void setVisibleFlag(boolean visible);

    int showPanel(String message, String title, int messageType, int optionType);

    int showPanel(String message, String title, int messageType, int optionType, int defaultOption);

    JDialog createDialog(JOptionPane pane, String title);

    void exception(Throwable throwable, boolean type);

    void uncaughtException(Thread thread, Throwable throwable);

    void serviceCallStarted(ServiceThread worker, String title, String description);

    void serviceCallRunning();

    void serviceCallDone();

    FontHandler getFontHandler();

    ButtonFactory getButtonFactory();

    ProxyTester getProxyTester();

    HyperlinkProvider getHyperlinkProvider();

    ExecutorService getExecutor();
}
