// Stand-in for the host: a permission target with its aces.
package org.artifactory.security;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Acl {
    private final PermissionTarget permissionTarget;
    private final List<AceInfo> mutableAces;

    /** True when an ace for the user, or for one of the groups, grants the permission. */
    public boolean grants(String username, Set<String> groupNames, ArtifactoryPermission permission) {
        return mutableAces.stream().anyMatch(ace -> ace.has(permission)
                && (ace.isGroup() ? groupNames.contains(ace.getPrincipal()) : ace.getPrincipal().equals(username)));
    }
}
