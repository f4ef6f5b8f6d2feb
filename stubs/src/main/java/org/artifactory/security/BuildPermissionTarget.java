// Stand-in for the host: a permission target on build paths "buildName/buildNumber-started.json" of any build-info repository.
package org.artifactory.security;

import java.util.List;

public class BuildPermissionTarget extends PermissionTarget {

    public BuildPermissionTarget(String name, List<String> includes, List<String> excludes) {
        super(name, includes, excludes);
    }
}
