package com.mathworks.vrd.license;

import com.mathworks.instutil.services.AbstractServiceThread;
import com.mathworks.instutil.services.ServiceThreadState;
import com.mathworks.vrd.view.VRDView;

import java.util.Collection;
import java.util.Collections;

/**
 * Gets the licenses from a license factory while the view shows progress.
 */
public class LicenseFactoryWorker extends AbstractServiceThread {
    private final VRDView fView;
    private final LicenseFactory fFactory;
    /**
     * Volatile because run() writes it on the worker thread while getLicenseList may read it from
     * another thread.
     */
    private volatile Collection<License> fLicenses = Collections.emptyList();

    public LicenseFactoryWorker(final VRDView view, final LicenseFactory factory) {
        super(view, "dialog.findlicenses.title", "dialog.findlicenses", false);
        fView = view;
        fFactory = factory;
    }

    @Override
    public void run() {
        try {
            // A RuntimeException from the factory leaves the list empty. Any other throwable skips
            // setting the status but still reaches finish().
            fLicenses = fFactory.getLicenses();
            setResult(fLicenses);
            setStatus(ServiceThreadState.SUCCESS);
        } catch (RuntimeException e) {
            // the list stays empty
            fView.logWarning("Cannot read the license files: " + e);
            setStatus(ServiceThreadState.FAILURE);
        } finally {
            // ends the wait in startAndWait
            finish();
        }
    }

    /**
     * The licenses found; empty until run() has ended.
     */
    public Collection<License> getLicenseList() {
        return fLicenses;
    }
}
