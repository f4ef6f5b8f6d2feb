// Stand-in for the host: a repository that holds items itself.
package org.artifactory.descriptor.repo;

public abstract class RepoDescriptor extends RepoBaseDescriptor {

    protected RepoDescriptor(String key, RepoType type) {
        super(key, type);
    }
}
