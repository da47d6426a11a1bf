// Stand-in for the host program's preferences: string values in a properties file (system property
// com.mathworks.services.prefsFile, else a file in the home folder).
package com.mathworks.services;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

public final class Prefs {
    private Prefs() {
    }

    public static synchronized String getStringPref(final String key) {
        return load().getProperty(key, "");
    }

    public static synchronized void setStringPref(final String key, final String value) {
        final Properties prefs = load();
        prefs.setProperty(key, value);
        try (OutputStream out = Files.newOutputStream(file().toPath())) {
            prefs.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Properties load() {
        final Properties prefs = new Properties();
        try (InputStream in = Files.newInputStream(file().toPath())) {
            prefs.load(in);
        } catch (IOException e) {
            // no file yet, or unreadable: no preferences
        }
        return prefs;
    }

    private static File file() {
        final String path = System.getProperty("com.mathworks.services.prefsFile");
        return path != null ? new File(path) : new File(System.getProperty("user.home"), ".vrd_prefs.properties");
    }
}
