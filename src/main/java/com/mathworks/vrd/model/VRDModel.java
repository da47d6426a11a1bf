package com.mathworks.vrd.model;

import com.mathworks.mlwebservices.Service;
import com.mathworks.vrd.license.License;

import java.io.File;
import java.util.Collection;

/**
 * The VRD model contains the logic for the VRD UI, but is independent of any view.
 */
public interface VRDModel {

    /**
     * Connect to the service if not already connected
     *
     * @return true if connected
     * @throws InterruptedException when cancelled
     */
     boolean connectNow() throws InterruptedException;

    /**
     * Validate a license. This method will fail silently (return -1) if:
     *  1. the service is not connected
     *  2. no validation thread can be created for the license.
     *
     * @param license to validate
     * @return license status code returned by the validation thread, or -1
     * @throws InterruptedException if the operation is cancelled via the validation thread
     */
    int validate(License license) throws InterruptedException;

    /**
     * Refresh a license. This method will fail silently (return an empty string) if:
     *  1. the service is not connected
     *  2. no refresh thread can be created for the license.
     *
     * @param license to refresh
     * @return result returned by the refresh thread, or an empty string
     * @throws InterruptedException if the refresh operation is cancelled via the refresh thread
     */
    String refresh(License license) throws InterruptedException;

    /**
     * Deactivate a license. This method will fail silently (return false) if:
     *  1. the service is not connected
     *  2. no deactivate thread can be created for the license
     *  3. the deactivate thread does not succeed.
     *
     * @param license to deactivate
     * @return true if deactivated successfully else false
     * @throws InterruptedException if the deactivate operation is cancelled via the deactivate thread
     */
    boolean deactivate(License license) throws InterruptedException;

    /**
     * Write the given data, suitable for use as the contents of a license file,
     * to a specified file, copying it as root if a direct write fails.
     *
     * @param data to write
     * @param targetFile to write to
     * @return true if successful, false if not
     */
    boolean writeStringToLicenseFileAndElevateIfNecessary(final String data, final File targetFile);

    /**
     * Write the given data, suitable for use as the contents of a license file,
     * to a specified file.
     *
     * @param data to write
     * @param targetFile to write to
     * @return true if successful, false if not
     */
    boolean writeStringToLicenseFile(final String data, final File targetFile);

    /**
     * Delete the specified license file
     *
     * @param licenseFile license file to be deleted
     * @return true if successful, false if not
     */
    boolean deleteLicenseFile(final File licenseFile);

    /**
     * Check to see if the file is writable
     *
     * @param file to be checked
     * @return true if writable, otherwise false
     */
    boolean checkCanWrite(final File file);

    /**
     * Create a string for deactivating a license number from a legacy license format
     *
     * @param license to deactivate
     * @return deactivation string to externally deactivate a license
     * @throws Exception if cannot create the deactivation string
     */
    String getDeactivationString(final License license) throws Exception;

    /**
     * Create a string built from the machine attributes and the license number.
     *
     * @param license for which getting the string
     * @return string representing a license pref
     */
    String getPrefString(final License license);

    /**
     * Copy a file
     *
     * @param source existing file to copy
     * @param destination to copy to
     * @return true if successful, false if not
     */
    boolean copyFile(File source, File destination);

    /**
     * Can this license be refreshed?
     *
     * @param license to refresh
     * @return true if it can be refreshed, otherwise false
     */
    boolean canRefresh(final License license);

    /**
     * Can this license be validated?
     *
     * @param license to validate
     * @return true if it can be validated, otherwise false
     */
    boolean canValidate(final License license);

    /**
     * Can this license be deactivated?
     *
     * @param license to deactivate
     * @return true if it can be deactivated, otherwise false
     */
    boolean canDeactivate(final License license);

    /**
     * Return the first current license file found for this machine that matches the license.
     *
     * @param license to search on
     * @return matching file if one exists, else null
     */
    File getCurrentLicenseFile(final License license);

    /**
     * Return all known license files for licenseNumber
     *
     * @param license to find all corresponding files
     * @return all known files for licenseNumber
     * @throws InterruptedException if interrupted
     */
    Collection<File> getAllLicenseFiles(final License license) throws InterruptedException;

    /**
     * Return the service specific to the current model.
     *
     * @return service for the current model
     */
    Service getService();
}
