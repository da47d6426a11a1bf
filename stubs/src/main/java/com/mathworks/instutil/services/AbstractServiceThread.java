// Stand-in for the install utilities' service thread base: runs run() on the view's executor and waits for finish().
package com.mathworks.instutil.services;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.CountDownLatch;

public abstract class AbstractServiceThread implements ServiceThread {
    private final ServiceThreadView fView;
    private final String fTitleKey;
    private final String fDescriptionKey;
    private final CountDownLatch fDone = new CountDownLatch(1);
    private volatile SecondaryLoop fLoop;
    private volatile boolean fCancellable;
    private volatile boolean fCancelled;
    private volatile Object fResult;
    private volatile ServiceThreadState fStatus;

    protected AbstractServiceThread(final ServiceThreadView view, final String titleKey, final String descriptionKey,
            final boolean cancellable) {
        fView = view;
        fTitleKey = titleKey;
        fDescriptionKey = descriptionKey;
        fCancellable = cancellable;
    }

    public abstract void run();

    @Override
    public void startAndWait() {
        final boolean onEventThread = EventQueue.isDispatchThread();
        if (onEventThread) {
            fLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        }
        fStatus = ServiceThreadState.RUNNING;
        fView.serviceCallStarted(this, fView.intlString(fTitleKey), fView.intlString(fDescriptionKey));
        fView.getExecutor().execute(() -> {
            try {
                run();
            } catch (RuntimeException | Error e) {
                fView.exception(e, false);
                fStatus = ServiceThreadState.FAILURE;
                finish();
            }
        });
        fView.serviceCallRunning();
        if (onEventThread) {
            // release() posts exit() to this thread's queue: it runs inside the loop, never before enter()
            if (fDone.getCount() > 0) {
                fLoop.enter();
            }
        } else {
            boolean interrupted = false;
            while (fDone.getCount() > 0) {
                try {
                    fDone.await();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        fView.serviceCallDone();
    }

    protected void finish() {
        release();
    }

    private void release() {
        fDone.countDown();
        final SecondaryLoop loop = fLoop;
        if (loop != null) {
            EventQueue.invokeLater(loop::exit);
        }
    }

    @Override
    public void cancel() {
        if (fCancellable) {
            fCancelled = true;
            release();
        }
    }

    @Override
    public boolean isCancelled() {
        return fCancelled;
    }

    @Override
    public boolean isCancellable() {
        return fCancellable;
    }

    @Override
    public void setCancellable(final boolean cancellable) {
        fCancellable = cancellable;
    }

    @Override
    public Object getResult() {
        return fResult;
    }

    protected void setResult(final Object result) {
        fResult = result;
    }

    @Override
    public ServiceThreadState getStatus() {
        return fStatus;
    }

    protected void setStatus(final ServiceThreadState status) {
        fStatus = status;
    }
}
