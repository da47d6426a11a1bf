package com.mathworks.vrd.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the text of a deactivation request key: plain Base64, no secret.
 */
public class ChangeIt {
    public enum OpType {
        ENCODE
    }

    private final String fText;

    public ChangeIt(final String text) {
        fText = text;
    }

    /**
     * The type is ignored. The text is taken as UTF-8 and then Base64, so "ab" gives "YWI=". A
     * null text throws here.
     */
    public String changeString(final OpType type) {
        // ENCODE is the only operation
        return Base64.getEncoder().encodeToString(fText.getBytes(StandardCharsets.UTF_8));
    }
}
