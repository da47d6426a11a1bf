/*
 * Performs the refresh command's file operations by passing each call straight on: to java.io.File
 * for mkdirs and delete, to FileIO for copying, and to Files.writeString, which writes UTF-8 and
 * creates or truncates the file. It keeps no state.
 */
package com.mathworks.vrd.command;

import com.mathworks.instutil.FileIO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class FileIOHandlerImpl implements FileIOHandler {
    @Override
    public boolean mkdirs(final File dir) {
        return dir.mkdirs();
    }

    @Override
    public long copySingleFile(final File source, final File destination) {
        return FileIO.copySingleFile(source, destination);
    }

    @Override
    public void overwriteFile(final File file, final String text) throws IOException {
        Files.writeString(file.toPath(), text);
    }

    @Override
    public boolean delete(final File file) {
        return file.delete();
    }
}
