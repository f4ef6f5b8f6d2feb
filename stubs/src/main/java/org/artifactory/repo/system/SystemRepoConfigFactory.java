// Stand-in for the host: creates system repositories in the store.
package org.artifactory.repo.system;

import lombok.RequiredArgsConstructor;

import org.artifactory.descriptor.repo.LocalRepoDescriptor;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class SystemRepoConfigFactory {
    private final HostStore store;

    /** Adds a local repository of the system repository's package type under the key. */
    public void buildSystemRepo(SystemRepos.SystemRepoConfig config, String repoKey) {
        store.addRepo(new LocalRepoDescriptor(repoKey, config.getType()));
    }
}
