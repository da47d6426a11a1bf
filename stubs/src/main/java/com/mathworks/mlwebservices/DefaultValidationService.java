// Stand-in for the licence web service client: connects to the endpoint (or proxy) by TCP and always refuses.
package com.mathworks.mlwebservices;

import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;
import com.mathworks.net.transport.MWTransportClientProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class DefaultValidationService implements ValidationService {
    private static final int TIMEOUT_MS = 10000;
    private volatile String fEndpointURL;
    private volatile boolean fConnected;

    public DefaultValidationService(final String release) {
        // the release would go with each request; this stand-in sends none
    }

    @Override
    public void setEndpointURL(final String endpointURL) {
        fEndpointURL = endpointURL;
    }

    @Override
    public boolean isConnected() {
        return fConnected;
    }

    @Override
    public void disconnect() {
        fConnected = false;
    }

    @Override
    public Runnable getBindingThread(final String clientString, final MWTransportClientProperties transportProperties) {
        return () -> fConnected = connect(transportProperties);
    }

    private boolean connect(final MWTransportClientProperties properties) {
        final String endpoint = fEndpointURL;
        if (endpoint == null) {
            return false;
        }
        try (Socket socket = new Socket()) {
            final URL url = new URL(endpoint);
            final boolean proxy = properties != null && properties.isProxySet();
            final String host = proxy ? properties.getProxyHost() : url.getHost();
            final int port = proxy ? properties.getProxyPort() : url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public int validate(final int id, final boolean byEntitlementId, final MWAMachineAttribute[] attributes,
            final String userLocking) {
        return -1;
    }

    @Override
    public String refresh(final int id, final boolean byEntitlementId, final MWAMachineAttribute[] attributes,
            final String userLocking) {
        return "";
    }

    @Override
    public boolean deactivate(final String password, final int id, final boolean byEntitlementId,
            final MWAMachineAttribute[] attributes, final String userLocking) {
        return false;
    }
}
