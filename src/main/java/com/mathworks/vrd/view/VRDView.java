/*
 * Declares what a user-facing view must provide on top of ServiceThreadView: showing itself and
 * its errors, asking for confirmation or reporting completion about a License, and supplying
 * release, passcode version, resources and hyperlinks.
 */
package com.mathworks.vrd.view;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ServiceThreadView;
import com.mathworks.net.hyperlink.HyperlinkProvider;
import com.mathworks.vrd.license.License;

import java.awt.Window;

public interface VRDView extends ServiceThreadView {
    /**
     * The two outcomes that confirm can report back to its caller.
     */
    public static enum VRDOption {
        CONFIRM,
        CANCEL
    }

    String getRelease();
    int getPasscodeVersion();

    void logStart(String mimlContent);

    void exit();

    void setViewVisible(boolean visible);

    void setErrorsVisible( boolean errorsVisible);

    /**
     * Returns CONFIRM or CANCEL, depending on which choice the view reports.
     */
    VRDView.VRDOption confirm(License license, String title, String message, String okText, String cancelText,
            boolean warning);

    /**
     * The error flag shows the message as a warning; the printable flag offers to print it.
     */
    void complete(License license, String title, String message, String okText, boolean error, boolean printable);

    void setParent(Window window);

    void setClientKey(String key);

    InstUtilResourceBundle getResources();

    HyperlinkProvider getHyperlinkProvider();
}
