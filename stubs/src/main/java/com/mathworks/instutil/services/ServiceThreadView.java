// Stand-in for the install utilities' view that service threads report to.
package com.mathworks.instutil.services;

import com.mathworks.net.transport.MWTransportClientProperties;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public interface ServiceThreadView {
    String intlString(String key);

    void logInfo(String message);

    void logWarning(String message);

    void logFine(String message);

    void error(String title, String message);

    void exception(Throwable throwable, boolean type);

    Logger getLogger();

    ExecutorService getExecutor();

    void serviceCallStarted(ServiceThread worker, String title, String description);

    void serviceCallRunning();

    void serviceCallDone();

    String getClientString();

    MWTransportClientProperties getTransportClientProperties();
}
