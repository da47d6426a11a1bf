// Stand-in for the wizard framework's proxy settings dialog: stores host and port, then tests the connection.
package com.mathworks.instwiz.proxy;

import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIUtilities;
import com.mathworks.net.transport.MWTransportClientProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProxyDialog extends JDialog {
    private final InstWizard fWizard;
    private final JTextField fHost = new JTextField(20);
    private final JTextField fPort = new JTextField(6);

    ProxyDialog(final InstWizard wizard) {
        super(wizard, wizard.intlString("proxy.title"), true);
        fWizard = wizard;
        final JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel(wizard.intlString("proxy.host")));
        fields.add(fHost);
        fields.add(new JLabel(wizard.intlString("proxy.port")));
        fields.add(fPort);
        final JButton ok = new JButton(wizard.intlString("button.ok"));
        ok.addActionListener(e -> {
            setVisible(false);
            fWizard.showPanel(apply(fHost.getText(), fPort.getText()), getTitle(), JOptionPane.INFORMATION_MESSAGE, -1);
        });
        final JButton cancel = new JButton(wizard.intlString("button.cancel"));
        cancel.addActionListener(e -> setVisible(false));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            final MWTransportClientProperties properties = fWizard.getTransportClientProperties();
            fHost.setText(properties.getProxyHost());
            fPort.setText(properties.getProxyPort() > 0 ? Integer.toString(properties.getProxyPort()) : "");
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    public void doCommandLine() {
        System.out.print(fWizard.intlString("proxy.host") + ' ');
        final String host = WIUtilities.readLine();
        System.out.print(fWizard.intlString("proxy.port") + ' ');
        System.out.println(apply(host, WIUtilities.readLine()));
        fWizard.displayCurrentPanel();
    }

    // Stores the proxy, tests the connection through it and returns the message that says how it went.
    private String apply(final String host, final String port) {
        int portNumber;
        try {
            portNumber = Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            portNumber = -1;
        }
        fWizard.getTransportClientProperties().setProxy(host.trim(), portNumber);
        final ProxyTester tester = fWizard.getProxyTester();
        if (tester != null) {
            tester.run();
        }
        return fWizard.intlString(tester != null && tester.isSuccess() ? "proxy.success" : "proxy.failure");
    }
}
