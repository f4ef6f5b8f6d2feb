// Stand-in for the host: one entry of an ACL, the actions granted to a user or (group flag) a group.
package org.artifactory.security;

import java.util.Set;

import lombok.Value;

@Value
public class AceInfo {
    String principal;
    boolean group;
    Set<ArtifactoryPermission> permissions;

    public boolean has(ArtifactoryPermission permission) {
        return permissions.contains(permission);
    }

    public boolean canRead() {
        return has(ArtifactoryPermission.READ);
    }

    public boolean canAnnotate() {
        return has(ArtifactoryPermission.ANNOTATE);
    }

    public boolean canDeploy() {
        return has(ArtifactoryPermission.DEPLOY);
    }

    public boolean canDelete() {
        return has(ArtifactoryPermission.DELETE);
    }

    public boolean canDistribute() {
        return has(ArtifactoryPermission.DISTRIBUTE);
    }

    public boolean canManagedXrayMeta() {
        return has(ArtifactoryPermission.MANAGED_XRAY_META);
    }
}
