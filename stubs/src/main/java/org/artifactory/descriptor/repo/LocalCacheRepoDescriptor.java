// Stand-in for the host: the local cache of a remote repository; it takes no uploads.
package org.artifactory.descriptor.repo;

public class LocalCacheRepoDescriptor extends LocalRepoDescriptor {

    public LocalCacheRepoDescriptor(String key, RepoType type) {
        super(key, type);
    }
}
