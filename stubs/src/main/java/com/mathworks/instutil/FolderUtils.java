// Stand-in for the install utilities' folder helpers.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

public interface FolderUtils {
    void createParentIfNecessary(File file) throws IOException;

    File getParentFile(File file);
}
