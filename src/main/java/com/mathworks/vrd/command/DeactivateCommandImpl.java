/*
 * Deactivates one license. It optionally asks the user to confirm, then finds the license's files.
 * It overwrites each writable file with a deactivation text built from a request key, backs that
 * file up and deletes it, and then tries to report the deactivation online. The required flag
 * changes which localized dialog strings are shown and is also passed to the confirm dialog. When
 * the online step fails or no connection is made, the license is still marked as deactivated
 * locally, and the user sees a message built from the license string and the request key.
 */
package com.mathworks.vrd.command;

import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;

class DeactivateCommandImpl implements DeactivateCommand {
    private final VRDView fView;
    private final VRDModel fModel;
    private final boolean fRequired;
    private final boolean fPromptConfirm;
    /**
     * Used only to find each license file's parent directory, so the backup copy is created beside
     * the file.
     */
    private final FolderUtils folderUtils = new FolderUtilsImpl();

    /**
     * Creates a DeactivateCommandImpl class.
     *
     * @param model
     *            The {@link VRDModel} object.
     *
     * @param view
     *            The {@link VRDView} object.
     *
     * @param required
     *            true if the deactivation is required, false if requested.
     *
     * @param promptConfirm
     *            true to ask the user for confirmation first.
     */
    DeactivateCommandImpl(final VRDModel model, final VRDView view, final boolean required, final boolean promptConfirm) {
        fModel = model;
        fView = view;
        fRequired = required;
        fPromptConfirm = promptConfirm;
    }

    /**
     * Returns CANCELLED on a user cancel or an interruption while gathering files. Returns
     * CANNOT_WRITE_FILE when no files are found or none can be written, and DEACTIVATE_ERROR when
     * the request key cannot be obtained. Otherwise it returns DEACTIVATED or
     * DEACTIVATED_LOCALLY_ONLY, depending on the online step.
     */
    @Override
    public DeactivateStatus deactivate(final License license) {
        String licenseString = license.getLicenseString();

        fView.logInfo("Starting license deactivate on license " + licenseString);

        String titleTxt;
        if (fRequired) {
            titleTxt = fView.intlString("deactivate.confirm.required.title");
        } else {
            titleTxt = fView.intlString("deactivate.confirm.requested.title");
        }

        String msgTxt;
        if (fRequired) {
            msgTxt = MessageFormat.format(fView.intlString("deactivate.confirm.required.msg"), licenseString);
        } else {
            msgTxt = MessageFormat.format(fView.intlString("deactivate.confirm.requested.msg"), licenseString);
        }

        String okButtonTxt;
        if (fRequired) {
            okButtonTxt = fView.intlString("deactivate.confirm.required.confirm");
        } else {
            okButtonTxt = fView.intlString("deactivate.confirm.requested.confirm");
        }

        String cancelButtonTxt;
        if (fRequired) {
            cancelButtonTxt = fView.intlString("deactivate.confirm.required.cancel");
        } else {
            cancelButtonTxt = fView.intlString("deactivate.confirm.requested.cancel");
        }
        // Only an explicit CANCEL stops here; any other option returned by the dialog continues
        // the deactivation.
        if (fPromptConfirm) {
            VRDView.VRDOption result = fView.confirm(license, titleTxt, msgTxt, okButtonTxt, cancelButtonTxt, fRequired);
            if (result.equals(VRDView.VRDOption.CANCEL)) {
                return DeactivateStatus.CANCELLED;
            }
        }

        Collection<File> licenseFiles;
        try {
            licenseFiles = fModel.getAllLicenseFiles(license);
        } catch (InterruptedException e) {
            return DeactivateStatus.CANCELLED;
        }
        // The scan stops at the first writable file. One writable file is enough to continue, and
        // each file is still tried on its own in the write loop below.
        boolean canWrite = false;
        for (File f : licenseFiles) {
            canWrite = fModel.checkCanWrite(f);
            if (canWrite) {
                break;
            }
        }

        // An empty collection also leaves canWrite false, so this check must come first to show
        // the more specific "cannot find licenses" message.
        if (licenseFiles.size() == 0) {
            showCannotFindLicFilesMessage(licenseString);
            return DeactivateStatus.CANNOT_WRITE_FILE;
        }

        if (!canWrite) {
            showCannotWriteMessage();
            return DeactivateStatus.CANNOT_WRITE_FILE;
        }

        String requestKey;
        try {
            // Any exception here is reported and ends the command before any license file is
            // touched.
            requestKey = fModel.getDeactivationString(license);
        } catch (Exception e) {
            fView.exception(e, false);
            return DeactivateStatus.DEACTIVATE_ERROR;
        }

        // The localized template receives the license string as argument {0} and the request key
        // as argument {1}.
        String deactivateFile = MessageFormat.format(fView.intlString("deactivate.license.text"), licenseString, requestKey);
        boolean writeSucceeded = false;

        // Files are processed independently. A file is copied to a backup named with the localized
        // extension appended, and it is deleted only after that copy succeeds. A failed copy
        // leaves the rewritten file in place.
        for (File f : licenseFiles) {
            if (fModel.writeStringToLicenseFile(deactivateFile, f)) {
                writeSucceeded = true;
                final File path = folderUtils.getParentFile(f);

                final File backupFile = new File(path, f.getName() + fView.intlString("deactivated.fileext"));
                final boolean copySucceeded = fModel.copyFile(f, backupFile);

                if (copySucceeded) {
                    fModel.deleteLicenseFile(f);
                }
            }
        }
        // Failure is reported only when no file accepted the text; if some files were written and
        // others were not, the command still continues.
        if (!writeSucceeded) {
            showCannotWriteMessage();
            return DeactivateStatus.CANNOT_WRITE_FILE;
        }

        boolean deactivateSucceeded = false;
        try {
            // When connectNow returns false or is interrupted, deactivateSucceeded stays false and
            // the local-only branch below runs.
            if (fModel.connectNow()) {
                deactivateSucceeded = fModel.deactivate(license);
            }
        } catch (InterruptedException e) {
            deactivateSucceeded = false;
        }
        // The local-only path passes true for both trailing flags of complete and sets
        // DEACTIVATED_LOCALLY. The online path further down passes false for both and sets
        // DEACTIVATED.
        if (!deactivateSucceeded) {
            String titleTxtLocal = fView.intlString("deactivate.complete.local.title");
            String msgTxtLocal = MessageFormat.format(fView.intlString("deactivate.complete.local.msg"), licenseString,
                    requestKey);
            String okButtonTxtLocal = fView.intlString("deactivate.complete.local.option");
            fView.complete(license, titleTxtLocal, msgTxtLocal, okButtonTxtLocal, true, true);
            license.setLicenseStatus(LicenseStatus.DEACTIVATED_LOCALLY);
            return DeactivateStatus.DEACTIVATED_LOCALLY_ONLY;
        }

        String titleText = fView.intlString("deactivate.complete.title");
        String msgText = MessageFormat.format(fView.intlString("deactivate.complete.msg"), licenseString);
        String okButtonText = fView.intlString("deactivate.complete.option");

        fView.complete(license, titleText, msgText, okButtonText, false, false);

        license.setLicenseStatus(LicenseStatus.DEACTIVATED);

        return DeactivateStatus.DEACTIVATED;
    }

    private void showCannotWriteMessage() {
        String titleTxt = fView.intlString("deactivate.error.cannotwrite.title");
        String msgTxt = fView.intlString("deactivate.error.cannotwrite.msg");
        fView.error(titleTxt, msgTxt);
    }

    private void showCannotFindLicFilesMessage(final String licenseString) {
        String titleTxt = fView.intlString("deactivate.error.cannotfindlicenses.title");
        String msgTxt = MessageFormat.format(fView.intlString("deactivate.error.cannotfindlicenses.msg"), licenseString);
        fView.error(titleTxt, msgTxt);
    }
}
