// Stand-in for the networking library's transport settings factory.
package com.mathworks.net.transport;

public final class MWTransportClientPropertiesFactory {
    private MWTransportClientPropertiesFactory() {
    }

    public static MWTransportClientProperties create(final String protocol) {
        return new MWTransportClientProperties(protocol);
    }
}
