package com.mathworks.vrd.command;

import com.mathworks.services.Prefs;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Validates a license with the server and stores the next validation time, in epoch milliseconds,
 * in a preference.
 */
class ValidateCommandInternal implements ValidateCommand {
    private final VRDModel fModel;
    private final VRDView fView;
    private final boolean fAlwaysValidate;

    /**
     * In days; after a deactivation-required answer the next check is due one day later.
     */
    final int DEACTIVATION_PERIODICITY = 1;

    private enum TimeType {
        DEFAULT, DAILY
    }

    /**
     * Maps the model's integer result to a status; any other integer becomes VALIDATE_ERROR.
     */
    private static Map<Integer, ValidateStatus> sInt2StatusMap;

    static {
        sInt2StatusMap = new HashMap<Integer, ValidateStatus>();
        sInt2StatusMap.put(0, ValidateStatus.UP_TO_DATE);
        sInt2StatusMap.put(1, ValidateStatus.REFRESH_REQUIRED);
        sInt2StatusMap.put(2, ValidateStatus.DEACTIVATE_REQUIRED);
    }

    /**
     * Never read in this class.
     */
    int validationState = -1;

    /**
     * Creates a validate command object
     * 
     * @param model
     *            Reference to {@link VRDModel}
     * 
     * @param view
     *            Reference to {@link VRDView}
     * @param alwaysValidate
     *            if true, the class skips the preference checks
     */
    ValidateCommandInternal(final VRDModel model, final VRDView view, final boolean alwaysValidate) {
        fModel = model;
        fView = view;
        fAlwaysValidate = alwaysValidate;
    }

    /**
     * Invokes the validation behavior on the given {@linkplain License} object.
     * 
     * @param license
     *            MathWorks {@linkplain License} object.
     * 
     * @return the resulting {@link ValidateStatus}.
     */
    @Override
    public ValidateStatus validate(final License license) {
        String licenseString = license.getLicenseString();
        fView.logInfo("Starting license validation on license " + licenseString);

        boolean validateEnabled = isValidateEnabled(license);
        // An interval of zero or less disables validation unless fAlwaysValidate is set.
        if (!fAlwaysValidate && !validateEnabled) {
            fView.logInfo("Validation disabled");
            return ValidateStatus.NOT_VALIDATING;
        }

        // check if it's time to validate
        boolean timeForNextValidation = isTimeForNextValidation(license);
        if (!fAlwaysValidate && !timeForNextValidation) {
            fView.logInfo("Not time to validate license");
            return ValidateStatus.NOT_TIME_TO_VALIDATE;
        }

        // check for internet connectivity
        try {
            if (isInternetAvailable()) {
                // send validation request
                ValidateStatus result = sendValidateRequest(license);

                if (result == ValidateStatus.UP_TO_DATE || result == ValidateStatus.REFRESH_REQUIRED
                        || result == ValidateStatus.DEACTIVATE_REQUIRED) {

                    // reset next validation time
                    resetTimeToNextValidation(TimeType.DEFAULT, license);
                    if (result == ValidateStatus.UP_TO_DATE) {
                        fView.logInfo("License is up-to-date");

                        return result;
                    } else if (result == ValidateStatus.REFRESH_REQUIRED) {
                        license.setLicenseStatus(LicenseStatus.UPDATE_REQUIRED);
                        fView.logInfo("Update required on license");
                        return result;
                    } else {
                        license.setLicenseStatus(LicenseStatus.DEACTIVATE_REQUIRED);
                        // This overwrites the default-interval time just stored, so deactivation
                        // is rechecked daily.
                        resetTimeToNextValidation(TimeType.DAILY, license);
                        fView.logInfo("Deactivation required on license");
                        return result;
                    }

                    // error is returned from the server
                } else {
                    fView.logInfo("Error returned from the MathWorks when validating license");
                    return ValidateStatus.VALIDATE_ERROR;
                }
            } else {
                fView.logInfo("Cannot connect to the MathWorks to validate license");

                return ValidateStatus.CANNOT_CONNECT;
            }
        } catch (InterruptedException e) {
            return ValidateStatus.CANCELLED;
        }
    }

    /**
     * 
     * @return return true if validate is enabled , false otherwise
     */
    private boolean isValidateEnabled(final License license) {
        int updateInterval = license.getValidationInterval();
        if (updateInterval > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if it is a time to validate, false otherwise
     */
    private boolean isTimeForNextValidation(final License license) {
        // read the pref value
        final String prefName = fModel.getPrefString(license);
        String lastValidatedDate = Prefs.getStringPref(prefName);

        // this is the first validation. allow this
        if (lastValidatedDate.equals("")) {
            return true;
        }

        Calendar curDate = Calendar.getInstance();

        // The preference holds the next due time, so validation is due once now is at or past it;
        // a non-numeric value throws NumberFormatException.
        if (curDate.getTimeInMillis() >= Long.parseLong(lastValidatedDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if Internet connection is available, false otherwise
     */
    private boolean isInternetAvailable() throws InterruptedException {
        // connect with a single call
        return fModel.connectNow();
    }

    /**
     * Sends validate request and returns the response
     */
    private ValidateStatus sendValidateRequest(final License license) throws InterruptedException {
        int result = fModel.validate(license);

        return sInt2StatusMap.containsKey(result) ? sInt2StatusMap.get(result) : ValidateStatus.VALIDATE_ERROR;
    }

    /**
     * Resets time to next validation based on the interval
     */
    private void resetTimeToNextValidation(final TimeType type, final License license) {
        final String prefName = fModel.getPrefString(license);
        if (type.equals(TimeType.DEFAULT)) {
            resetValidationPref(license.getValidationInterval(), prefName);
        } else {
            resetValidationPref(DEACTIVATION_PERIODICITY, prefName);
        }
    }

    /**
     * Updates preference value
     * 
     * @param interval
     *            Validation interval in days
     * @param prefName
     *            Preference name
     */
    private void resetValidationPref(final int interval, final String prefName) {
        // Days convert to hours, e.g. an interval of 7 adds 168 hours to the current time.
        int intervalInHr = interval * 24;
        Calendar nextValidationTime = Calendar.getInstance();
        nextValidationTime.add(Calendar.HOUR, intervalInHr);
        long timeInMillis = nextValidationTime.getTimeInMillis();
        String nextValidateDateInMillis = Long.toString(timeInMillis);

        try {
            Prefs.setStringPref(prefName, nextValidateDateInMillis);
        } catch (Throwable e) {
            fView.logWarning(fView.intlString("pref.write.err"));
        }
    }
}
