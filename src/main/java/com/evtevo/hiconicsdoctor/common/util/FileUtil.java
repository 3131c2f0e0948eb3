package com.evtevo.hiconicsdoctor.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File helpers for the cached gene-report PDFs.
 */
public class FileUtil {

    /** True when path names an existing file. */
    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** Makes the file (and its folders) with the given length in bytes, replacing what it held. */
    public static File createFile(String path, int length) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.setLength(length);
        } finally {
            raf.close();
        }
        return file;
    }

    /** Deletes the file if it exists; false when it is still there afterwards. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
