/*
 * Copies one file to another in 64 KiB blocks. It first creates any missing parent folders of the
 * target, then reports copied/total as a float after each block is written.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.util.ProgressListener;

/**
 * Copies a file, reporting the copied fraction (0..1) after each block.
 */
public final class FileCopyUtils {
    private static final int BUFFER_SIZE = 1 << 16;

    private FileCopyUtils() {
    }

    public static void copyFile(File from, File to, ProgressListener progress) throws IOException {
        long total = from.length();
        long copied = 0;
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                copied += n;
                // total is read with length() before the file is opened, so a source that grows
                // during the copy can report past 1. A zero total reports 1, because copied/0 as a
                // float would give infinity.
                progress.onProgress(total == 0 ? 1f : (float) copied / total);
            }
        }
    }
}
