// Stand-in for the host: a stored item, file or folder.
package org.artifactory.fs;

import lombok.Getter;
import lombok.Setter;

import org.artifactory.repo.RepoPath;

@Getter
@Setter
public class ItemInfo {
    private final RepoPath repoPath;
    private long id;
    private String createdBy;
    private String modifiedBy;
    private long created;
    private long lastModified;
    private long lastUpdated;

    public ItemInfo(RepoPath repoPath) {
        this.repoPath = repoPath;
    }

    public String getRepoKey() {
        return repoPath.getRepoKey();
    }

    public String getRelPath() {
        return repoPath.getPath();
    }

    public String getName() {
        return repoPath.getName();
    }
}
