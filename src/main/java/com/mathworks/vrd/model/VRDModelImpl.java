/*
 * Runs license service operations and license file work for one user and machine. connectNow binds
 * the shared service if needed. validate, refresh and deactivate each return a default instead of
 * failing when the service is not connected, so connectNow should run first. Each of them builds a
 * thread from the injected factory, keyed by entitlement id when positive and otherwise by the
 * parsed license number, then blocks on it and turns a cancelled thread into InterruptedException.
 * The other methods write, copy, delete and probe license files. Matching license files is done by
 * passing the finder's candidate files through the filter.
 */
package com.mathworks.vrd.model;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.licensefiles.LicenseUtil;
import com.mathworks.instutil.services.AbstractServiceThread;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.instutil.services.ServiceThreadState;
import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;
import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.vrd.command.ChangeIt;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The main model behind the reference UI.
 */
final class VRDModelImpl implements VRDModel {
    private final VRDView fView;
    private final ValidationService fService;
    private final Machine fMachine;
    private final LicenseFileFinder fFinder;
    private final LicenseFileFilter fFilter;
    private final String fUserLoginName;
    /**
     * Read once in the constructor and passed to every validate, refresh and deactivate thread;
     * getPrefString reads the machine attributes afresh instead.
     */
    private MWAMachineAttribute[] fAttributes;

    /**
     * Starts every string built by getPrefString.
     */
    private static final String PREFIX = "NV_";

    private final ServiceThreadFactory serviceThreadFactory;

    /**
     * Used only to create missing parent folders before a license file is written.
     */
    private final FolderUtils folderUtils = new FolderUtilsImpl();

    private final IO io;

    /**
     * Construct the model, given a view, a service used to validate, refresh, and
     * deactivate license files, the machine the UI is
     * installed, a finder used to find license files on the current machine, a
     * filter used to choose between multiple matching files, and the user name
     * under which the UI is running.
     *
     * @param view which drives the reference UI
     * @param service to use to validate, refresh, and deactivate licenses
     * @param machine attributes of the machine on which the UI is installed
     * @param finder used to find matching license files on the current machine
     * @param filter used to choose between multiple matching license files
     * @param userLoginName of the user running the installer
     * @param serviceThreadFactory factory for creating threads to connect to the service
     * @param io for file and stream operations
     */
    VRDModelImpl(final VRDView view,
                 final ValidationService service,
                 final Machine machine,
                 final LicenseFileFinder finder,
                 final LicenseFileFilter filter,
                 final String userLoginName,
                 final ServiceThreadFactory serviceThreadFactory,
                 final IO io) {
        fView = view;
        fService = service;
        fMachine = machine;
        fFinder = finder;
        fFilter = filter;
        fUserLoginName = userLoginName;
        this.io = io;
        fAttributes = fMachine.getMachineAttributes();
        this.serviceThreadFactory = serviceThreadFactory;
    }

    /**
     * Binding only happens when the service is not already connected. The returned value is the
     * connection state after the attempt, so a binding that ends without connecting yields false
     * rather than an exception.
     */
    public boolean connectNow() throws InterruptedException {
        if (!fService.isConnected()){
            try {
                // Error display is off while binding and is switched back on in the finally block,
                // even when the thread is cancelled or throws.
                fView.setErrorsVisible(false);
                ServiceThread t = serviceThreadFactory.createBindingThread(fView, new Service[]{fService}, null, false);
                t.startAndWait();
                if (t.isCancelled()) {
                    throw new InterruptedException();
                }
            } finally {
                fView.setErrorsVisible(true);
            }
        }
        return fService.isConnected();
    }

    public int validate(final License license) throws InterruptedException {
        // Stays -1 when the service is not connected or no thread can be built for the license.
        int status = -1;
        if(fService.isConnected()) {
            ServiceThread t = null;
            final String licenseNumberString = license.getLicenseNumber();
            final int entitlementId = license.getEntitlementId();
            final String userLocking = LicenseUtil.getMatchingUserLoginNameForUserLockingString(
                    license.getUserLockingString(), fUserLoginName);
            // Entitlement id takes priority. For example, entitlement id 0 with license number
            // "12345" builds a validate thread for 12345. If the number does not parse as an int
            // and there is no entitlement id, no thread is built and -1 is returned.
            if (entitlementId > 0) {
                t = serviceThreadFactory.createValidateByEntitlementIdThread(fView, fService, entitlementId, fAttributes,
                        userLocking);
            } else {
                try {
                    final int licenseNumber = Integer.parseInt(licenseNumberString);
                    t = serviceThreadFactory.createValidateThread(fView, fService, licenseNumber, fAttributes,
                            userLocking);
                } catch(NumberFormatException nfe) {// Ignore
                }
            }
            if(t != null) {
                t.startAndWait();
                if (t.isCancelled()) {
                    throw new InterruptedException();
                }
                // The thread's result is expected to be an Integer status code.
                status = (Integer) t.getResult();
            }
        }
        return status;
    }

    public String refresh(final License license) throws InterruptedException {
        // Stays empty when not connected or when neither the entitlement id nor the license number
        // gives a thread.
        String refreshCode = "";
        if(fService.isConnected()) {
            ServiceThread t = null;
            final String licenseNumberString = license.getLicenseNumber();
            final int entitlementId = license.getEntitlementId();
            final String userLocking = LicenseUtil.getMatchingUserLoginNameForUserLockingString(
                    license.getUserLockingString(), fUserLoginName);
            if (entitlementId > 0) {
                t = serviceThreadFactory.createRefreshByEntitlementIdThread(fView, fService, entitlementId, fAttributes,
                        userLocking);
            } else {
                try {
                    final int licenseNumber = Integer.parseInt(licenseNumberString);
                    t = serviceThreadFactory.createRefreshThread(fView, fService, licenseNumber, fAttributes,
                            userLocking);
                } catch(NumberFormatException nfe) {// Ignore
                }
            }

            if(t != null) {
                // The user cannot cancel the refresh when the license status is UPDATE_REQUIRED;
                // any other status lets the user cancel it.
                t.setCancellable(!license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED));
                t.startAndWait();
                if (t.isCancelled()) {
                    throw new InterruptedException();
                }
                refreshCode = (String) t.getResult();
            }
        }
        return refreshCode;
    }

    public boolean deactivate(final License license) throws InterruptedException {
        // Stays false when not connected or when no thread can be built for the license.
        boolean deactivated = false;
        if(fService.isConnected()) {
            ServiceThread t = null;
            final String licenseNumberString = license.getLicenseNumber();
            final int entitlementId = license.getEntitlementId();
            final String userLocking = LicenseUtil.getMatchingUserLoginNameForUserLockingString(
                    license.getUserLockingString(), fUserLoginName);
            if (entitlementId > 0) {
                t = serviceThreadFactory.createDeactivateByEntitlementIdThread(fView, fService, "", entitlementId,
                        fAttributes, userLocking);
            } else {
                try {
                    final int licenseNumber = Integer.parseInt(licenseNumberString);
                    t = serviceThreadFactory.createDeactivateThread(fView, fService, "", licenseNumber, fAttributes,
                            userLocking);
                } catch(NumberFormatException nfe) {// Ignore
                }
            }

            if(t != null) {
                // The user cannot cancel the deactivation when the license status is
                // DEACTIVATE_REQUIRED.
                t.setCancellable(!license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED));
                t.startAndWait();
                if (t.isCancelled()) {
                    throw new InterruptedException();
                }
                // Success is judged by the thread's final state, not by its result object.
                deactivated = (t.getStatus() == ServiceThreadState.SUCCESS);
            }
        }
        return deactivated;
    }

    /**
     * First tries a direct write. If that fails, it writes a file of the same name in the system
     * temp folder and copies it over the target as root. The temp file is deleted whether or not
     * the write or the copy worked, and the copy's outcome becomes the result.
     */
    public boolean writeStringToLicenseFileAndElevateIfNecessary(final String data, final File targetFile) {
        boolean success = writeStringToLicenseFile(data, targetFile);
        if(!success) {
            File tempTarget = new File(System.getProperty("java.io.tmpdir"), targetFile.getName());
            if(writeStringToLicenseFile(data, tempTarget)) {
                success = io.cpFileAsRoot(tempTarget.getAbsolutePath(), targetFile.getAbsolutePath());
            }
            io.deleteFile(tempTarget);
        }
        return success;
    }

    public boolean writeStringToLicenseFile(final String data, final File targetFile) {
        boolean success;
        // Any Throwable, including one caused by null data or a failed folder creation, is
        // reported as false.
        try {
            final String sep = System.getProperty("line.separator");
            // Normalises CRLF and LF line endings to the platform separator and adds one at the
            // end. For example, with a separator of "\n", "a\r\nb" becomes "a\nb\n".
            final String fixedData = data.replaceAll("[\\r]{0,1}\\n", sep) + sep;
            folderUtils.createParentIfNecessary(targetFile);
            io.writeStringToFile(fixedData, targetFile, 0, 420);
            success = true;
        } catch(Throwable t) {
            success = false;
        }
        return success;
    }

    /**
     * A failed delete is only logged as a warning. The result comes from checking whether the file
     * still exists afterwards, so a file that was already absent counts as deleted.
     */
    public boolean deleteLicenseFile(final File licenseFile) {
        try{
            FileIO.deleteSingleFile(licenseFile, fView.getLogger(), fView.getResources());
        } catch(Exception e) {
            final String msg = MessageFormat.format(fView.intlString("error.cannotdeletefile.msg"),
                    licenseFile.getAbsolutePath());
            fView.logWarning(msg);
        }
        return !licenseFile.exists();
    }

    /**
     * Opening in "rw" mode creates the file when it does not exist, so a passing check can leave
     * an empty file behind. The stream is closed right away, and close errors are ignored.
     */
    public boolean checkCanWrite(final File file) {
        boolean checked = true;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
        } catch(Exception e) {
            checked = false;
        } finally {
            if(raf != null) {
                try {
                    raf.close();
                } catch (Exception e1) {
                    //Ignore exception on close
                }
            }
        }
        return checked;
    }

    /**
     * The result is the localised passcode version text followed by the encoded form of the
     * zero-padded license number joined to the locking string that matches this machine.
     */
    public String getDeactivationString(final License license) throws Exception {
        final String deactivationString = fView.intlString("passcodeversion.text");
        try {
            final int licenseNumber = Integer.parseInt(license.getLicenseNumber());
            // Pads to at least seven digits; for example, 123 becomes "0000123", while 12345678
            // stays eight digits.
            final String paddedLicenseNumber = String.format("%07d", licenseNumber);
            final Collection<String> lockingStrings = license.getLockingStrings();
            final String matchingLockingString = fMachine.getMatchingLockingString(lockingStrings.toArray(new String[lockingStrings.size()]));
            final ChangeIt change = new ChangeIt(paddedLicenseNumber + matchingLockingString);
            return deactivationString + change.changeString(ChangeIt.OpType.ENCODE);
        } catch(NumberFormatException nfe) {
            throw new Exception("Unable to create deactivation string for license number " + license.getLicenseNumber());
        }
    }

    /**
     * Concatenates every machine attribute value with no separators, then the license number. For
     * example, attribute values "A" and "B" with license "42" give "NV_AB42".
     */
    public String getPrefString(final License license) {
        final MWAMachineAttribute[] attributes = fMachine.getMachineAttributes();
        final StringBuilder builder = new StringBuilder();
        for (final MWAMachineAttribute attribute : attributes) {
            builder.append(attribute.getValue());
        }
        final String licenseNumber = license.getLicenseNumber();
        return PREFIX + builder + licenseNumber;
    }

    public boolean copyFile(final File source, final File destination) {
        // FileIO.copySingleFile returns a count, and any value above -1, including 0, counts as
        // success.
        return FileIO.copySingleFile(source, destination) > -1;
    }

    /**
     * Needs a positive int license number on a non-network license. Unlike canRefresh, it ignores
     * the entitlement id and the license status.
     */
    public boolean canValidate(final License license) {
        int licenseNumber;
        final String licenseNumberString = license.getLicenseNumber();
        try {
            licenseNumber = Integer.parseInt(licenseNumberString);
        } catch (NumberFormatException nfe) {
            // Ignore
            licenseNumber = 0;
        }
        return licenseNumber > 0 && !license.isNetworkLicense();
    }

    /**
     * Accepts either a positive license number or a positive entitlement id, on a non-network
     * license whose status is actionable.
     */
    public boolean canRefresh(final License license) {
        int licenseNumber;
        final String licenseNumberString = license.getLicenseNumber();
        try {
            licenseNumber = Integer.parseInt(licenseNumberString);
        } catch (NumberFormatException nfe) {
            // Ignore
            licenseNumber = 0;
        }
        final int entitlementId = license.getEntitlementId();
        return (licenseNumber > 0 || entitlementId > 0) && !license.isNetworkLicense() &&
                                                            license.getLicenseStatus().isActionable();
    }

    /**
     * Needs a positive int license number only; a license with just an entitlement id is rejected,
     * even though deactivate itself can work by entitlement id.
     */
    public boolean canDeactivate(final License license) {
        int licenseNumber;
        final String licenseNumberString = license.getLicenseNumber();
        try {
            licenseNumber = Integer.parseInt(licenseNumberString);
        } catch (NumberFormatException nfe) {
            // Ignore
            licenseNumber = 0;
        }
        return licenseNumber > 0 && !license.isNetworkLicense() && license.getLicenseStatus().isActionable();
    }

    /**
     * The adapter exposes the license number, the entitlement id and the view's passcode version
     * to the filter.
     */
    public File getCurrentLicenseFile(final License license) {
        final LicenseInfoAdapter adapter = new LicenseInfoAdapter() {
            @Override
            public String getLicenseNumber() {
                return license.getLicenseNumber();
            }

            @Override
            public int getEntitlementId() {
                return license.getEntitlementId();
            }

            @Override
            public int getPasscodeVersion() {
                return fView.getPasscodeVersion();
            }
        };

        File currentLicense = null;
        final LicenseLocationFactoryImpl licenseLocationFactory = new LicenseLocationFactoryImpl();
        final Collection<File> files = fFinder.findCurrentLicenseFiles(licenseLocationFactory);
        for (final File file : files) {
            // The first accepted file in the finder's order wins, matched against this user's
            // login name. The result is null when no file matches.
            if (fFilter.filterLicenseFile(file, adapter, fUserLoginName, fMachine)) {
                currentLicense = file;
                break;
            }
        }

        return currentLicense;
    }

    @Override
    public Collection<File> getAllLicenseFiles(final License license) throws InterruptedException {
        final GetAllLicenseFilesWorker worker = new GetAllLicenseFilesWorker(fView,
                fMachine, fFinder, fFilter, license);
        worker.startAndWait();
        if(worker.isCancelled()) {
            throw new InterruptedException();
        }
        return worker.getAllLicenseFiles();
    }

    /**
     * Worker to get all license files.
     */
    private static class GetAllLicenseFilesWorker extends AbstractServiceThread {
        /**
         * Stays null until run fills it, so getAllLicenseFiles is only meaningful after the worker
         * has finished.
         */
        private Collection<File> fAllFilesForLicense;
        private final Machine fMachine;
        private final LicenseFileFinder fFinder;
        private final LicenseFileFilter fFilter;
        private final License fLicense;

        /**
         * Create a worker to get all license files for the given license.
         *
         * @param view to update with progress
         * @param machine the current machine
         * @param finder finds license files
         * @param filter matches license files to the given license
         * @param license to find license files for
         */
        GetAllLicenseFilesWorker(final VRDView view,
                                 final Machine machine,
                                 final LicenseFileFinder finder,
                                 final LicenseFileFilter filter,
                                 final License license) {
            super(view, "dialog.findall.title", "dialog.findall", false);
            fMachine = machine;
            fFinder = finder;
            fFilter = filter;
            fLicense = license;
        }

        public void run() {
            fAllFilesForLicense = new ArrayList<File>();

            // This adapter gives only the license number and the activation type, unlike the one
            // used for the current license file.
            final LicenseInfoAdapter adapter = new LicenseInfoAdapter() {
                @Override
                public String getLicenseNumber() {
                    return fLicense.getLicenseNumber();
                }

                @Override
                public ActivationType getActivationType() {
                    return fLicense.getActivationType();
                }
            };

            final LicenseLocationFactoryImpl licenseLocationFactory = new LicenseLocationFactoryImpl();

            final Collection<File> files = fFinder.findAllLicenseFiles(licenseLocationFactory);

            for (final File file : files) {
                // An empty user login name is passed here, whereas getCurrentLicenseFile passes
                // the model's user login name.
                if (fFilter.filterLicenseFile(file, adapter, "", fMachine)) { //NON-NLS
                    fAllFilesForLicense.add(file);
                }
            }

            // finish is reached only after every candidate file has been checked.
            finish();
        }

        /**
         * Returns a collection of license files for the given license.
         * @return all license files related to the given license
         */
        public Collection<File> getAllLicenseFiles() {
            // Callers get a read-only view of the worker's list.
            return Collections.unmodifiableCollection(fAllFilesForLicense);
        }
    }

    public Service getService() {
        return fService;
    }
}
