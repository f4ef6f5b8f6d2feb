/*
 * Names build create, promote and delete events, each allowed or denied.
 */
package com.jalrenor.build.acl.model;

public enum BuildAccessLogType {
    BUILD_CREATE,
    BUILD_CREATE_DENIED,
    BUILD_PROMOTE,
    BUILD_PROMOTE_DENIED,
    BUILD_DELETE,
    BUILD_DELETE_DENIED
}
