/*
 * Declares lifecycle callbacks for startup, full reload and repository-configuration reload.
 */
package com.jalrenor.build.acl.bridge;

public interface BuildBridgeFromArtifactory {

    void init();
    void reload();
    void onRepoConfigReload();
}
