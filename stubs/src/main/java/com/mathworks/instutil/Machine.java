// Stand-in for the install utilities' machine: its host ids (host name, network hardware addresses).
package com.mathworks.instutil;

import com.mathworks.internal.mwaws.client.v5.MWAMachineAttribute;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Machine {
    public MWAMachineAttribute[] getMachineAttributes() {
        final List<MWAMachineAttribute> attributes = new ArrayList<MWAMachineAttribute>();
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        attributes.add(new MWAMachineAttribute("hostname", host));
        final Set<String> addresses = new LinkedHashSet<String>();
        try {
            for (final NetworkInterface ni : NetworkInterface.networkInterfaces().toArray(NetworkInterface[]::new)) {
                final byte[] address = ni.getHardwareAddress();
                if (address != null && address.length > 0) {
                    addresses.add(HexFormat.of().formatHex(address));
                }
            }
        } catch (IOException e) {
            // no readable interfaces: the host name only
        }
        for (final String address : addresses) {
            attributes.add(new MWAMachineAttribute("hwaddress", address));
        }
        return attributes.toArray(new MWAMachineAttribute[0]);
    }

    public String getMatchingLockingString(final String[] lockingStrings) {
        final MWAMachineAttribute[] attributes = getMachineAttributes();
        for (final String lockingString : lockingStrings) {
            for (final MWAMachineAttribute attribute : attributes) {
                if (lockingString != null && lockingString.trim().equalsIgnoreCase(attribute.getValue())) {
                    return lockingString.trim();
                }
            }
        }
        return "";
    }
}
