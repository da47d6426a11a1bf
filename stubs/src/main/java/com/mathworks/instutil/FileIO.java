// Stand-in for the install utilities' static file helpers: delete and copy one file.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public final class FileIO {
    private FileIO() {
    }

    public static void deleteSingleFile(final File file, final Logger logger, final InstUtilResourceBundle resources)
            throws IOException {
        if (Files.deleteIfExists(file.toPath()) && logger != null) {
            logger.fine("Deleted " + file.getAbsolutePath());
        }
    }

    public static long copySingleFile(final File source, final File destination) {
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Files.size(destination.toPath());
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
