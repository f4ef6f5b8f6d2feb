// Stand-in for the host: path helpers.
package org.jfrog.client.util;

public final class PathUtils {

    private PathUtils() {
    }

    /** The part after the last '/'. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The part of the file name after its last '.', or null when it has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }
}
