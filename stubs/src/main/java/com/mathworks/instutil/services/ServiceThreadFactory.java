// Stand-in for the install utilities' service thread factory: threads that bind to and ask the licence web service.
package com.mathworks.instutil.services;

import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;
import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;

import java.util.function.Supplier;

public class ServiceThreadFactory {
    private static final String TITLE = "service.title";

    public ServiceThread createBindingThread(final ServiceThreadView view, final Service[] services,
            final String clientString, final boolean cancellable) {
        final String client = clientString == null ? view.getClientString() : clientString;
        return new Call(view, "service.bind.desc", cancellable, false, () -> {
            boolean connected = true;
            for (final Service service : services) {
                service.getBindingThread(client, view.getTransportClientProperties()).run();
                connected &= service.isConnected();
            }
            return connected;
        });
    }

    public ServiceThread createValidateThread(final ServiceThreadView view, final ValidationService service,
            final int licenseNumber, final MWAMachineAttribute[] attributes, final String userLocking) {
        return new Call(view, "service.validate.desc", true, -1,
                () -> service.validate(licenseNumber, false, attributes, userLocking));
    }

    public ServiceThread createValidateByEntitlementIdThread(final ServiceThreadView view,
            final ValidationService service, final int entitlementId, final MWAMachineAttribute[] attributes,
            final String userLocking) {
        return new Call(view, "service.validate.desc", true, -1,
                () -> service.validate(entitlementId, true, attributes, userLocking));
    }

    public ServiceThread createRefreshThread(final ServiceThreadView view, final ValidationService service,
            final int licenseNumber, final MWAMachineAttribute[] attributes, final String userLocking) {
        return new Call(view, "service.refresh.desc", true, "",
                () -> service.refresh(licenseNumber, false, attributes, userLocking));
    }

    public ServiceThread createRefreshByEntitlementIdThread(final ServiceThreadView view,
            final ValidationService service, final int entitlementId, final MWAMachineAttribute[] attributes,
            final String userLocking) {
        return new Call(view, "service.refresh.desc", true, "",
                () -> service.refresh(entitlementId, true, attributes, userLocking));
    }

    public ServiceThread createDeactivateThread(final ServiceThreadView view, final ValidationService service,
            final String password, final int licenseNumber, final MWAMachineAttribute[] attributes,
            final String userLocking) {
        return new Call(view, "service.deactivate.desc", true, false,
                () -> service.deactivate(password, licenseNumber, false, attributes, userLocking));
    }

    public ServiceThread createDeactivateByEntitlementIdThread(final ServiceThreadView view,
            final ValidationService service, final String password, final int entitlementId,
            final MWAMachineAttribute[] attributes, final String userLocking) {
        return new Call(view, "service.deactivate.desc", true, false,
                () -> service.deactivate(password, entitlementId, true, attributes, userLocking));
    }

    // One service call: the result starts as the refusal value; any other answer counts as success.
    private static final class Call extends AbstractServiceThread {
        private final Object fRefused;
        private final Supplier<Object> fCall;

        Call(final ServiceThreadView view, final String descriptionKey, final boolean cancellable,
                final Object refused, final Supplier<Object> call) {
            super(view, TITLE, descriptionKey, cancellable);
            fRefused = refused;
            fCall = call;
            setResult(refused);
        }

        @Override
        public void run() {
            final Object result = fCall.get();
            setResult(result);
            setStatus(result == null || fRefused.equals(result) ? ServiceThreadState.FAILURE : ServiceThreadState.SUCCESS);
            finish();
        }
    }
}
