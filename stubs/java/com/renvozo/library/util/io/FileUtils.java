/*
 * Stand-in for the maker's util library (no registry serves it): file helpers.
 */
package com.renvozo.library.util.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** Creates the file (and its missing parent dirs) when absent; true when it exists afterwards. */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
