package com.mathworks.vrd.command;

import java.io.File;
import java.io.IOException;

/**
 * The file operations of the refresh command.
 */
interface FileIOHandler {
    boolean mkdirs(File dir);

    /**
     * @return the bytes copied, or -1 on failure
     */
    long copySingleFile(File source, File destination);

    /**
     * Replaces the whole content, and failures come out as IOException.
     */
    void overwriteFile(File file, String text) throws IOException;

    boolean delete(File file);
}
