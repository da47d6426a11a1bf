// Stand-in for the wizard framework's utilities: environment variables in arguments, the shared standard input.
package com.mathworks.instwiz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WIUtilities {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)|%(\\w+)%");
    private static final BufferedReader IN = new BufferedReader(new InputStreamReader(System.in));

    private WIUtilities() {
    }

    // $VAR, ${VAR} and %VAR% become the variable's value; unknown variables stay as written.
    public static String replaceEnvVarsWithValues(final String text) {
        return text == null ? null : VARIABLE.matcher(text).replaceAll(m -> {
            final String value = System.getenv(m.group(1) != null ? m.group(1)
                    : m.group(2) != null ? m.group(2) : m.group(3));
            return Matcher.quoteReplacement(value == null ? m.group() : value);
        });
    }

    // A trimmed line of standard input, "" at its end.
    public static synchronized String readLine() {
        System.out.flush();
        try {
            final String line = IN.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
