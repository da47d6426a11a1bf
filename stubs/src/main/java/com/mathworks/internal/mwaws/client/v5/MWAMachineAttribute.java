// Stand-in for the licence web service client's machine attribute: a named host id value.
package com.mathworks.internal.mwaws.client.v5;

public class MWAMachineAttribute {
    private final String fName;
    private final String fValue;

    public MWAMachineAttribute(final String name, final String value) {
        fName = name;
        fValue = value;
    }

    public String getName() {
        return fName;
    }

    public String getValue() {
        return fValue;
    }
}
