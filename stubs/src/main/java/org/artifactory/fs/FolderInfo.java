// Stand-in for the host: a folder, implied by the paths of the files below it.
package org.artifactory.fs;

import org.artifactory.repo.RepoPath;

public class FolderInfo extends ItemInfo {

    public FolderInfo(RepoPath repoPath) {
        super(repoPath);
    }
}
