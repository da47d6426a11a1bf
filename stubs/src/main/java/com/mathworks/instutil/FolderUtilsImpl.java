// Stand-in for the install utilities' folder helpers: the absolute parent folder, created on demand.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FolderUtilsImpl implements FolderUtils {
    @Override
    public void createParentIfNecessary(final File file) throws IOException {
        Files.createDirectories(getParentFile(file).toPath());
    }

    @Override
    public File getParentFile(final File file) {
        return file.getAbsoluteFile().getParentFile();
    }
}
