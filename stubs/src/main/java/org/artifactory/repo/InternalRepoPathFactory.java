// Stand-in for the host: the internal form of RepoPathFactory.
package org.artifactory.repo;

public final class InternalRepoPathFactory {

    private InternalRepoPathFactory() {
    }

    public static RepoPath create(String repoKey, String path) {
        return RepoPathFactory.create(repoKey, path);
    }
}
