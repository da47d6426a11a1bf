// Stand-in for the install utilities' proxy tester: run() tries a connection, isSuccess() tells the outcome.
package com.mathworks.instutil.services;

public interface ProxyTester extends Runnable {
    boolean isSuccess();
}
