// Stand-in for the host: a federated repository, a local one mirrored elsewhere.
package org.artifactory.descriptor.repo;

public class FederatedRepoDescriptor extends LocalRepoDescriptor {

    public FederatedRepoDescriptor(String key, RepoType type) {
        super(key, type);
    }
}
