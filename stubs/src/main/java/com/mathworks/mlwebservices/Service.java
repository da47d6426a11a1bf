// Stand-in for the licence web service client: a service that binds (connects) before it is asked.
package com.mathworks.mlwebservices;

import com.mathworks.net.transport.MWTransportClientProperties;

public interface Service {
    boolean isConnected();

    void disconnect();

    Runnable getBindingThread(String clientString, MWTransportClientProperties transportProperties);
}
