package com.jalrenor.build.acl.model;

/**
 * Build event types for Xray.
 */
public enum BuildXrayEvent {
    /*
     * A build was created.
     */
    CREATE_BUILD,

    /*
     * A build was deleted.
     */
    DELETE_BUILD
}
