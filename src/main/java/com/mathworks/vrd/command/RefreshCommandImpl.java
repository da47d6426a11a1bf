/*
 * Updates one license file. After an optional confirmation it requires a connection and, for a
 * requested refresh, validates first, which may divert into deactivation. It then locates the
 * current license file, relocates it for SNU licenses stored in the other-user location, and
 * fetches new license text from the model and writes it. The second constructor injects the
 * collaborators for validation, deactivation, location lookup and file IO, while the first builds
 * default ones. Validate and deactivate outcomes are translated into RefreshStatus through two
 * enum maps. If the new text cannot be written to its destination, it goes to the system temporary
 * directory and the user is shown that path.
 */
package com.mathworks.vrd.command;

import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileLocation;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.jmi.Matlab;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.Map;

final class RefreshCommandImpl implements RefreshCommand {
    private final VRDView fView;
    private final VRDModel fModel;
    private final boolean fRequired;
    private final boolean fPromptConfirm;

    /**
     * Both commands run only on a requested refresh, that is, when fRequired is false.
     */
    private final ValidateCommand vCommand;
    private final DeactivateCommand dCommand;

    final private LicenseLocationFactory licenseLocationFactory;
    final private FileIOHandler fileIOHandler;

    /**
     * A status absent from its map does not end the refresh early; the update continues instead.
     */
    private final Map<ValidateStatus, RefreshStatus> validateStatusMap;
    private final Map<DeactivateStatus, RefreshStatus> deactivateStatusMap;

    /**
     * Creates a RefreshCommandImpl.
     *
     * @param model
     *            The {@link VRDModel} object.
     *
     * @param view
     *            The {@link VRDView} object.
     *
     * @param required
     *            true if the update is required, false if requested.
     *
     * @param promptConfirm
     *            true to ask the user for confirmation first.
     */
    RefreshCommandImpl(final VRDModel model, final VRDView view, final boolean required, final boolean promptConfirm) {
        // The default validator is built with alwaysValidate set to true, so it skips the interval
        // and next-time preference checks. The default deactivator is always required and always
        // prompts, whatever this command's own flags are.
        this(model, view, required, promptConfirm, new ValidateCommandInternal(model, view, true), new DeactivateCommandImpl(model, view,
                true, true), new LicenseLocationFactoryImpl(), new FileIOHandlerImpl());
    }

    /**
     * Creates a RefreshCommandImpl with the given collaborators.
     */
    RefreshCommandImpl(final VRDModel model, final VRDView view, final boolean required, final boolean promptConfirm,
            final ValidateCommand vCommand, final DeactivateCommand dCommand, final LicenseLocationFactory factory,
            final FileIOHandler fileHandler) {
        fModel = model;
        fView = view;
        fRequired = required;
        fPromptConfirm = promptConfirm;
        this.vCommand = vCommand;
        this.dCommand = dCommand;
        licenseLocationFactory = factory;
        fileIOHandler = fileHandler;

        validateStatusMap = initializeValidateStatusMap();
        deactivateStatusMap = initializeDeactivateStatusMap();
    }

    /**
     * DEACTIVATE_REQUIRED is left out because refresh handles it by running the deactivate
     * command. UP_TO_DATE, REFRESH_REQUIRED, NOT_VALIDATING and NOT_TIME_TO_VALIDATE are also
     * unmapped, so those results go on to the update.
     */
    private static Map<ValidateStatus, RefreshStatus> initializeValidateStatusMap() {
        Map<ValidateStatus, RefreshStatus> validateStatusMap = new EnumMap<ValidateStatus, RefreshStatus>(ValidateStatus.class);
        validateStatusMap.put(ValidateStatus.CANNOT_CONNECT, RefreshStatus.CANNOT_VALIDATE);
        validateStatusMap.put(ValidateStatus.VALIDATE_ERROR, RefreshStatus.CANNOT_VALIDATE);
        validateStatusMap.put(ValidateStatus.CANCELLED, RefreshStatus.CANCELLED);

        return validateStatusMap;
    }

    /**
     * Both full and local-only deactivation map to DEACTIVATED, so a caller of refresh cannot tell
     * the two apart.
     */
    private static Map<DeactivateStatus, RefreshStatus> initializeDeactivateStatusMap() {
        Map<DeactivateStatus, RefreshStatus> deactivateStatusMap = new EnumMap<DeactivateStatus, RefreshStatus>(DeactivateStatus.class);

        deactivateStatusMap.put(DeactivateStatus.CANCELLED, RefreshStatus.DEACTIVATE_CANCELLED);
        deactivateStatusMap.put(DeactivateStatus.DEACTIVATED, RefreshStatus.DEACTIVATED);
        deactivateStatusMap.put(DeactivateStatus.DEACTIVATED_LOCALLY_ONLY, RefreshStatus.DEACTIVATED);
        deactivateStatusMap.put(DeactivateStatus.CANNOT_WRITE_FILE, RefreshStatus.CANNOT_DEACTIVATE);
        deactivateStatusMap.put(DeactivateStatus.DEACTIVATE_ERROR, RefreshStatus.CANNOT_DEACTIVATE);

        return deactivateStatusMap;
    }

    /**
     * Returns early with CANCELLED, CANNOT_CONNECT, a mapped validate or deactivate status,
     * CANNOT_WRITE_FILE or REFRESH_ERROR. Otherwise it ends with UPDATED, or with UPDATED_TO_TEMP
     * when the destination write fails.
     */
    @Override
    public RefreshStatus refresh(final License license) {
        final String licenseString = license.getLicenseString();
        logInfo("log.update.start", licenseString);

        if (fPromptConfirm) {
            final VRDView.VRDOption option = promptForConfirmation(license, licenseString);

            if (option.equals(VRDView.VRDOption.CANCEL)) {
                // User selected cancel button
                return RefreshStatus.CANCELLED;
            }
        }

        boolean connected;
        try {
            // Connectivity is checked before validating; the default validator calls connectNow
            // again during its own run.
            connected = fModel.connectNow();
        } catch (InterruptedException e) {
            return RefreshStatus.CANCELLED;
        }
        if (!connected) {
            error("refresh.error.cannotconnect.title", "refresh.error.cannotconnect.msg");
            return RefreshStatus.CANNOT_CONNECT;
        }

        // A required refresh goes straight to the update. A requested one validates first, and a
        // DEACTIVATE_REQUIRED result hands the license to the deactivate command.
        if (!fRequired) {
            final ValidateStatus validateStatus = vCommand.validate(license);

            if (validateStatus.equals(ValidateStatus.DEACTIVATE_REQUIRED)) {
                final DeactivateStatus deactivateStatus = dCommand.deactivate(license);

                if (deactivateStatusMap.containsKey(deactivateStatus)) {
                    return deactivateStatusMap.get(deactivateStatus);
                }
            } else if (validateStatusMap.containsKey(validateStatus)) {
                return validateStatusMap.get(validateStatus);
            }

            // Statuses without a mapping continue with the update
        }

        // Get destination to write the license
        File destLicenseFile = fModel.getCurrentLicenseFile(license);

        // Without a current license file there is nowhere to write the update, so the command
        // stops before contacting the server for new text.
        if (destLicenseFile == null) {
            error("refresh.error.cannotfindlicenses.title", "refresh.error.cannotfindlicenses.msg", licenseString);
            return RefreshStatus.CANNOT_WRITE_FILE;
        }

        // Determine if license file needs to be relocated. Move update license
        // to parent license location if current location is same as new others
        // user license file location.
        final LicenseFileLocation newOtherUserLicenseLocation = licenseLocationFactory.getOtherUserLicenseLocation(Matlab.matlabRoot(),
                fView.getRelease(), licenseString);

        final String newLocation = newOtherUserLicenseLocation.getLicenseLocation();
        
        final File newLocationDir = new File(newLocation);

        // A move happens only for an SNU license whose current file's parent equals the computed
        // other-user directory. The new home is the user license location under the bin/<arch>
        // folder of the root returned by Matlab.matlabRoot().
        if (needToMoveLicenseFile(license, destLicenseFile, newLocationDir)) {
            final File oldLicenseFile = destLicenseFile;

            final String arch = MachineInfo.getArch();
            final String newLicenseParent = Matlab.matlabRoot() + File.separator + "bin" + File.separator + arch;

            LicenseFileLocation userLicenseFileLocation = licenseLocationFactory.getUserLicenseLocation(newLicenseParent,
                    fView.getRelease(), licenseString);

            final String userLicensePath = userLicenseFileLocation.getLicenseLocation();
            final File userLicenseLocation = new File(userLicensePath);

            // A failed directory creation is only logged; the copy below then fails and reports
            // the write error.
            try {
                if (!userLicenseLocation.exists()) {
                    fileIOHandler.mkdirs(userLicenseLocation);
                }
            } catch (Exception e) {
                logWarning("refresh.error.createdir.msg", userLicenseLocation.getAbsolutePath());
            }

            final String userUpdateLicenseFilePath = userLicensePath + File.separator + userLicenseFileLocation.getLicenseName();
            destLicenseFile = new File(userUpdateLicenseFilePath);

            // Only a negative byte count is treated as failure, so a copy that reports 0 bytes
            // written still counts as a success.
            final long bytesWritten = fileIOHandler.copySingleFile(oldLicenseFile, destLicenseFile);
            if (bytesWritten <= -1) {
                error("refresh.error.cannotwrite.title", "refresh.error.cannotwrite.msg", destLicenseFile);
                return RefreshStatus.CANNOT_WRITE_FILE;
            }

            logInfo("refresh.newLocation.msg", destLicenseFile.getAbsolutePath());

            // Delete original file
            boolean delete = fModel.deleteLicenseFile(oldLicenseFile);

            // Mark old license file unusable if delete fails
            if (!delete) {
                // If the original cannot be deleted, it is overwritten with a localized text so
                // that it no longer works as a license. If that overwrite also fails, the new copy
                // is removed, leaving a single copy, and the refresh ends with CANNOT_WRITE_FILE.
                try {
                    String licenseStr = fView.intlString("refresh.license.text");
                    fileIOHandler.overwriteFile(oldLicenseFile, licenseStr);
                } catch (IOException e) {
                    fView.exception(e, true);

                    // Try deleting new file
                    try {
                        fileIOHandler.delete(destLicenseFile);
                        logWarning("refresh.deletefile.msg", destLicenseFile.getAbsolutePath());
                    } catch (SecurityException e1) {
                        logWarning("refresh.error.cannotdeletefile2.msg", destLicenseFile.getAbsolutePath());
                    }

                    return RefreshStatus.CANNOT_WRITE_FILE;
                }
            }
        }
        final String result;
        try {
            // An interruption here means CANCELLED. A null or empty result means REFRESH_ERROR,
            // and no update is written.
            result = fModel.refresh(license);
        } catch (InterruptedException e) {
            return RefreshStatus.CANCELLED;
        }
        if (result == null || "".equals(result)) {
            return RefreshStatus.REFRESH_ERROR;
        }

        // Write license to destLicenseFile
        if (fModel.writeStringToLicenseFileAndElevateIfNecessary(result, destLicenseFile)) {
            complete(license, "refresh.complete.updated.title", "refresh.complete.updated.msg", "refresh.complete.updated.option", false,
                    licenseString);
            return RefreshStatus.UPDATED;
        }
        // Fallback: a file with the same name in java.io.tmpdir, written without elevation. The
        // completion dialog gets toTemp as true and the file's absolute path as its message
        // argument.
        final File licenseFile = new File(System.getProperty("java.io.tmpdir"), destLicenseFile.getName());
        fModel.writeStringToLicenseFile(result, licenseFile);
        complete(license, "refresh.complete.updatedtotemp.title", "refresh.complete.updatedtotemp.msg",
                "refresh.complete.updatedtotemp.option", true, licenseFile.getAbsolutePath());
        return RefreshStatus.UPDATED_TO_TEMP;
    }

    /**
     * File.equals compares abstract pathnames, so two different spellings of the same directory do
     * not count as a match and the file is not moved.
     */
    private static boolean needToMoveLicenseFile(final License license, final File oldLicenseFile, final File newLocationDir) {
        final File licenseParentDir = new FolderUtilsImpl().getParentFile(oldLicenseFile);
        return license.isSNULicense() && licenseParentDir.equals(newLocationDir);
    }

    /**
     * Both the in-place and the temporary-file outcome set the license status to UPDATED.
     */
    private void complete(final License license, final String titleKey, final String msgKey, final String okBtnKey, final boolean toTemp,
            final Object... params) {
        String titleText = fView.intlString(titleKey);
        String msgText = getMessage(msgKey, params);
        String okButtonText = fView.intlString(okBtnKey);
        fView.complete(license, titleText, msgText, okButtonText, toTemp, false);
        license.setLicenseStatus(LicenseStatus.UPDATED);
    }

    /**
     * The required flag chooses between the "required" and "requested" wording for all four texts
     * and is also passed to the confirm dialog.
     */
    private VRDView.VRDOption promptForConfirmation(final License license, final String licenseString) {
        String titleTxt;
        if (fRequired) {
            titleTxt = fView.intlString("refresh.confirm.required.title");
        } else {
            titleTxt = fView.intlString("refresh.confirm.requested.title");
        }

        String msgTxt;
        if (fRequired) {
            msgTxt = MessageFormat.format(fView.intlString("refresh.confirm.required.msg"), licenseString);
        } else {
            msgTxt = MessageFormat.format(fView.intlString("refresh.confirm.requested.msg"), licenseString);
        }

        String okButtonTxt;
        if (fRequired) {
            okButtonTxt = fView.intlString("refresh.confirm.required.confirm");
        } else {
            okButtonTxt = fView.intlString("refresh.confirm.requested.confirm");
        }

        String cancelButtonTxt;
        if (fRequired) {
            cancelButtonTxt = fView.intlString("refresh.confirm.required.cancel");
        } else {
            cancelButtonTxt = fView.intlString("refresh.confirm.requested.cancel");
        }

        return fView.confirm(license, titleTxt, msgTxt, okButtonTxt, cancelButtonTxt, fRequired);
    }

    /**
     * Shows an error dialog whose message is formatted from params; with no params, the localized
     * text is shown unchanged.
     */
    private void error(final String titleKey, final String msgKey, final Object... params) {
        String titleText = fView.intlString(titleKey);
        String msgText = getMessage(msgKey, params);
        fView.error(titleText, msgText);
    }

    private void logWarning(final String key, final Object... params) {
        final String message = getMessage(key, params);
        fView.logWarning(message);
    }

    private void logInfo(final String key, final Object... params) {
        final String message = getMessage(key, params);
        fView.logInfo(message);
    }

    /**
     * MessageFormat runs only when params are given, so plain messages keep their single quotes
     * and braces literally. For example, the key "refresh.newLocation.msg" with one File argument
     * has that file's path substituted for {0}.
     */
    private String getMessage(final String key, final Object... params) {
        String msg = fView.intlString(key);
        String message;
        if (params.length == 0) {
            message = msg;
        } else {
            message = MessageFormat.format(msg, params);
        }

        return message;
    }
}
