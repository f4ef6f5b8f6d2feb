// Stand-in for the host: the access log; one line per build event.
package org.artifactory.security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class AccessLogger {
    /**
     * These lines are also kept in memory in this stub so callers can read them back, whereas the
     * host's access logger only writes its log.
     */
    private static final List<String> LINES = new CopyOnWriteArrayList<>();

    private AccessLogger() {
    }

    public static void buildCreate(String buildRef) {
        log("ACCEPTED", "CREATE", buildRef);
    }

    public static void buildCreateDenied(String buildRef) {
        log("DENIED", "CREATE", buildRef);
    }

    public static void buildPromote(String buildRef) {
        log("ACCEPTED", "PROMOTE", buildRef);
    }

    public static void buildPromoteDenied(String buildRef) {
        log("DENIED", "PROMOTE", buildRef);
    }

    public static void buildDelete(String buildRef) {
        log("ACCEPTED", "DELETE", buildRef);
    }

    public static void buildDeleteDenied(String buildRef) {
        log("DENIED", "DELETE", buildRef);
    }

    private static void log(String outcome, String action, String buildRef) {
        String line = "[" + outcome + " " + action + "] build " + buildRef;
        LINES.add(line);
        log.info(line);
    }

    /** The lines written so far, for the host side to read. */
    public static List<String> getLines() {
        return List.copyOf(LINES);
    }
}
