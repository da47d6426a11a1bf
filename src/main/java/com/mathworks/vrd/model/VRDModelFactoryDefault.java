package com.mathworks.vrd.model;

import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.mlwebservices.DefaultValidationService;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.view.VRDView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Default factory for creating instances of VRDModel.
 */
public class VRDModelFactoryDefault implements VRDModelFactory {

    /* System property that can supply the service location */
    static final String SERVICE_LOCATION_PROPERTY = "com.mathworks.vrd.serviceLocation";
    /**
     * The view is used for logging and release lookup here, and is handed on to every model the
     * factory creates.
     */
    private final VRDView fView;
    private final Machine fMachine;
    private final ValidationService fService;
    private final LicenseFileFinder fFinder;
    private final LicenseFileFilter fFilter;
    private final ServiceThreadFactory serviceThreadFactory;
    private final IO io;

    /**
     * Construct the factory, given a view, a machine, and a service location.
     * If a non-null serviceLocation is specified by a valid URL, it will be used.
     * Otherwise the value is retrieved from a system property if it is set.  If neither
     * gives a valid URL, the default service location is used.
     *
     * @param view which manages the presentation of the UI
     * @param machine the machine on which the UI is running
     * @param serviceLocation the path to the server which validates licenses
     * @param finder used to find available license files to validate
     * @param filter used to choose between matching license files
     * @param serviceThreadFactory used to create ServiceThread instances
     * @param io used for file and stream operations
     */
    public VRDModelFactoryDefault(final VRDView view,
                                  final Machine machine,
                                  final String serviceLocation,
                                  final LicenseFileFinder finder,
                                  final LicenseFileFilter filter,
                                  final ServiceThreadFactory serviceThreadFactory,
                                  final IO io) {
        // The explicit serviceLocation wins over the system property; the system property is read
        // only when it is null.
        fView = view;
        this.io = io;
        String endpointURL = serviceLocation;
        if (endpointURL == null) {
            view.logFine("Service location not specified, trying to get from system property " +
                SERVICE_LOCATION_PROPERTY);
            endpointURL = System.getProperty(SERVICE_LOCATION_PROPERTY);
            if (endpointURL != null) {
                view.logFine("Service location found in system property: " + endpointURL);
            } else {
                view.logFine("Service location not found in system property");
            }
        }
        // An unparseable URL is only logged and replaced by null, so a bad location never fails
        // construction.
        if (endpointURL != null) {
            try {
                view.logFine("Verifying service location " + endpointURL + " is a valid URL");
                new URL(endpointURL);
                view.logFine("Service location is a valid URL");
            } catch (MalformedURLException e1) {
                view.logFine("Service location is not a valid URL, using default service location");
                // Null makes the validation service use its default endpoint.
                endpointURL = null;
            }
        }
        /* Limit commons-logging output to errors */
        System.setProperty("org.apache.commons.logging.Log",
            "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
            "error");
        // One service is built per factory and shared by every model it creates, so connection
        // state is shared too.
        fService = new DefaultValidationService(fView.getRelease());
        fService.setEndpointURL(endpointURL);
        fMachine = machine;
        fFinder = finder;
        fFilter = filter;
        this.serviceThreadFactory = serviceThreadFactory;
    }

    /**
     * Construct the factory, given a view, a validation service, a machine, a license file finder, and a
     * license file filter.
     *
     * @param view which manages the presentation of the UI
     * @param service to use for validating licenses
     * @param machine on which the UI is running
     * @param finder used to find available license files to validate
     * @param filter used to choose between matching license files
     * @param serviceThreadFactory used to create ServiceThread instances
     * @param io used for file and stream operations
     */
    public VRDModelFactoryDefault(final VRDView view,
                                  final ValidationService service,
                                  final Machine machine,
                                  final LicenseFileFinder finder,
                                  final LicenseFileFilter filter,
                                  final ServiceThreadFactory serviceThreadFactory,
                                  final IO io) {
        // The service is used as given; no endpoint lookup or logging setup is done on this path.
        fView = view;
        fService = service;
        fMachine = machine;
        fFinder = finder;
        fFilter = filter;
        this.serviceThreadFactory = serviceThreadFactory;
        this.io = io;
    }

    /**
     * Each call builds a new model bound to the given login name, but all models share the same
     * service.
     */
    public VRDModel createVRDModel(final String userLoginName) {
        return new VRDModelImpl(fView, fService, fMachine, fFinder, fFilter, userLoginName, serviceThreadFactory, io);
    }
}
