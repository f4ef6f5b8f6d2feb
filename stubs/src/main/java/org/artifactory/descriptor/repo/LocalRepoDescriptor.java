// Stand-in for the host: a local repository.
package org.artifactory.descriptor.repo;

public class LocalRepoDescriptor extends RepoDescriptor {

    public LocalRepoDescriptor(String key, RepoType type) {
        super(key, type);
    }
}
