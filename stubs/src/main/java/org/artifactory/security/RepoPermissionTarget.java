// Stand-in for the host: a permission target on paths of the repositories it names.
package org.artifactory.security;

import java.util.List;

import lombok.Getter;
import org.artifactory.repo.RepoPath;

@Getter
public class RepoPermissionTarget extends PermissionTarget {
    private final List<String> repoKeys;

    public RepoPermissionTarget(String name, List<String> repoKeys, List<String> includes, List<String> excludes) {
        super(name, includes, excludes);
        this.repoKeys = repoKeys;
    }

    public boolean matches(RepoPath repoPath) {
        return repoKeys.contains(repoPath.getRepoKey()) && matches(repoPath.getPath());
    }
}
