// Stand-in for the host: a repository key and a path inside it.
package org.artifactory.repo;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class RepoPath {
    private final String repoKey;
    private final String path;

    public RepoPath(String repoKey, String path) {
        this.repoKey = repoKey;
        this.path = path == null ? "" : path.replaceAll("^/+", "").replaceAll("/+$", "");
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isRoot() {
        return path.isEmpty();
    }

    /** The parent folder's path, empty for the root and its direct children. */
    public String getParentPath() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    public String getId() {
        return repoKey + ":" + path;
    }

    @Override
    public String toString() {
        return repoKey + "/" + path;
    }
}
