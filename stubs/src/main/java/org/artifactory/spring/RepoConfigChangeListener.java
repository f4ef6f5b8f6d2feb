// Stand-in for the host: told when the repository configuration is reloaded.
package org.artifactory.spring;

import org.artifactory.repo.RepoConfigChangesReload;

public interface RepoConfigChangeListener {

    void onRepoConfigReload(RepoConfigChangesReload repoConfigChangesReload);
}
