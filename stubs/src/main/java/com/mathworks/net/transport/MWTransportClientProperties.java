// Stand-in for the networking library's transport settings: the proxy host and port, kept in the JVM's
// <protocol>.proxyHost and <protocol>.proxyPort system properties so that every instance shares one setting.
package com.mathworks.net.transport;

public class MWTransportClientProperties {
    private final String fProtocol;

    MWTransportClientProperties(final String protocol) {
        fProtocol = protocol;
    }

    public String getProxyHost() {
        return System.getProperty(fProtocol + ".proxyHost", "");
    }

    public int getProxyPort() {
        try {
            return Integer.parseInt(System.getProperty(fProtocol + ".proxyPort", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setProxy(final String host, final int port) {
        if (host == null || host.isEmpty()) {
            System.clearProperty(fProtocol + ".proxyHost");
            System.clearProperty(fProtocol + ".proxyPort");
        } else {
            System.setProperty(fProtocol + ".proxyHost", host);
            System.setProperty(fProtocol + ".proxyPort", Integer.toString(port));
        }
    }

    public boolean isProxySet() {
        return !getProxyHost().isEmpty() && getProxyPort() > 0;
    }
}
