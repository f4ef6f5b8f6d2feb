package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildAccessLogType;

import lombok.NonNull;

import org.artifactory.security.AccessLogger;

/**
 * This class encapsulates all access logging operations that are related to build actions.
 */
public class BuildAccessGateway {

    /**
     * Log a new access event for build actions.
     *
     * @param type the type of the access event
     * @param buildRef build name and number in a string format
     */
    public void logAccessEvent(@NonNull BuildAccessLogType type, @NonNull String buildRef) {
        // Each event type maps to exactly one AccessLogger call with the same build reference. Any
        // type not listed falls to the default branch and is dropped without logging or error.
        switch (type) {
            case BUILD_CREATE -> AccessLogger.buildCreate(buildRef);
            case BUILD_CREATE_DENIED -> AccessLogger.buildCreateDenied(buildRef);
            case BUILD_PROMOTE -> AccessLogger.buildPromote(buildRef);
            case BUILD_PROMOTE_DENIED -> AccessLogger.buildPromoteDenied(buildRef);
            case BUILD_DELETE -> AccessLogger.buildDelete(buildRef);
            case BUILD_DELETE_DENIED -> AccessLogger.buildDeleteDenied(buildRef);
            default -> {
                // Do nothing...
            }
        }
    }
}
