// Stand-in for the install utilities' file IO: text writes with POSIX modes, and a "copy as root" that is a plain copy.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public class IO {
    public void writeStringToFile(final String data, final File file, final int flags, final int mode)
            throws IOException {
        final Path path = file.toPath();
        Files.writeString(path, data);
        if (path.getFileSystem().supportedFileAttributeViews().contains("posix")) {
            // PosixFilePermission lists OWNER_READ .. OTHERS_EXECUTE, i.e. mode bits 8 down to 0
            final Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
            for (final PosixFilePermission permission : PosixFilePermission.values()) {
                if ((mode & (0400 >> permission.ordinal())) != 0) {
                    permissions.add(permission);
                }
            }
            Files.setPosixFilePermissions(path, permissions);
        }
    }

    public boolean cpFileAsRoot(final String source, final String destination) {
        return FileIO.copySingleFile(new File(source), new File(destination)) > -1;
    }

    public boolean deleteFile(final File file) {
        return file.delete();
    }
}
