// Stand-in for the licence web service client: the validate, refresh and deactivate requests.
package com.mathworks.mlwebservices;

import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;

public interface ValidationService extends Service {
    void setEndpointURL(String endpointURL);

    int validate(int id, boolean byEntitlementId, MWAMachineAttribute[] attributes, String userLocking);

    String refresh(int id, boolean byEntitlementId, MWAMachineAttribute[] attributes, String userLocking);

    boolean deactivate(String password, int id, boolean byEntitlementId, MWAMachineAttribute[] attributes,
            String userLocking);
}
