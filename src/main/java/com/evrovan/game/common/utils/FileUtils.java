/*
 * Null-tolerant file checks. Both methods answer false for a null path, an absent path or a
 * directory.
 */
package com.evrovan.game.common.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileIsExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.delete();
    }
}
