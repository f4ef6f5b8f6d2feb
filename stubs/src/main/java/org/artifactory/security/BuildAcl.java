// Stand-in for the host: an ACL on a build permission target.
package org.artifactory.security;

import java.util.List;

public class BuildAcl extends Acl {

    public BuildAcl(BuildPermissionTarget permissionTarget, List<AceInfo> aces) {
        super(permissionTarget, aces);
    }
}
