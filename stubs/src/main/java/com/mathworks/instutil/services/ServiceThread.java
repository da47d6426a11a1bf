// Stand-in for the install utilities' service thread: background work that a view shows with a progress dialog.
package com.mathworks.instutil.services;

public interface ServiceThread extends Runnable {
    void startAndWait();

    void cancel();

    boolean isCancelled();

    boolean isCancellable();

    void setCancellable(boolean cancellable);

    Object getResult();

    ServiceThreadState getStatus();
}
