package com.jalrenor.build.acl.model;

/**
 * Tells a worker whether it runs before or after the build info is saved.
 */
public enum BuildWorkerEventType {
    /**
     * Before the build info is saved.
     */
    BEFORE_BUILD_INFO_SAVE,

    /**
     * After the build info is saved.
     */
    AFTER_BUILD_INFO_SAVE
}
