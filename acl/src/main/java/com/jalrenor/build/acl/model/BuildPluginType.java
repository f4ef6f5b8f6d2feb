/*
 * Two plugin types, separating work done before creation from work done after.
 */
package com.jalrenor.build.acl.model;

public enum BuildPluginType {
    BEFORE_CREATE,
    AFTER_CREATE
}
