// Stand-in for the wizard framework's logger: a level by name, an optional log file, an opening line.
package com.mathworks.instwiz;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class WILogger extends Logger {
    public WILogger(final String name, final String logBaseName) {
        super(name, null);
        setUseParentHandlers(false);
    }

    public void setLevel(final String level) {
        setLevel(Level.parse(level));
    }

    public void setLogPath(final String path) {
        try {
            final FileHandler handler = new FileHandler(path, true);
            handler.setFormatter(new SimpleFormatter());
            addHandler(handler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start(final String text) {
        info(text);
    }
}
