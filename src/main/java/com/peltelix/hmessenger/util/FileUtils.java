/*
 * Null-tolerant file checks: toFile turns a null or blank path into null, and the exists and
 * delete helpers return false for null.
 */
package com.peltelix.hmessenger.util;

import java.io.File;

public class FileUtils {
    public static boolean isFileExists(String path) {
        return isFileExists(toFile(path));
    }


    public static boolean deleteFile(String path) {
        return deleteFile(toFile(path));
    }

    /**
     * delete file
     *
     * @return true if the file does not exist or was deleted, false otherwise.
     */
    public static boolean deleteFile(File file) {
        // Returns true when nothing exists at the path. A directory is never deleted and gives
        // false. A blank path gives a null File and therefore false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static File toFile(String path) {
        File file = null;
        if (!StringUtils.isBlank(path)) {
            file = new File(path);
        }
        return file;
    }
}
