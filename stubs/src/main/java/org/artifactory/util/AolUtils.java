// Stand-in for the host: tells whether the host runs as a hosted cloud service (the stand-in never does).
package org.artifactory.util;

public final class AolUtils {

    private AolUtils() {
    }

    public static boolean isAol() {
        return false;
    }
}
