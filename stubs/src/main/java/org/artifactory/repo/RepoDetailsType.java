// Stand-in for the host: the kinds of repository that a repository-key query can ask for.
package org.artifactory.repo;

import org.artifactory.descriptor.repo.FederatedRepoDescriptor;
import org.artifactory.descriptor.repo.LocalCacheRepoDescriptor;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.VirtualRepoDescriptor;

public enum RepoDetailsType {
    LOCAL, FEDERATED, REMOTE, VIRTUAL;

    /** The kind of the repository; a cache stands for its remote repository. */
    public static RepoDetailsType of(RepoBaseDescriptor repo) {
        if (repo instanceof VirtualRepoDescriptor) {
            return VIRTUAL;
        }
        if (repo instanceof LocalCacheRepoDescriptor) {
            return REMOTE;
        }
        return repo instanceof FederatedRepoDescriptor ? FEDERATED : LOCAL;
    }
}
