// Stand-in for the host: parses "repoKey/path" strings into repository paths.
package org.artifactory.repo;

public final class RepoPathFactory {

    private RepoPathFactory() {
    }

    public static RepoPath create(String repoKey, String path) {
        return new RepoPath(repoKey, path);
    }

    /** The first segment is the repository key, the rest the path. */
    public static RepoPath create(String rawRepoPath) {
        String trimmed = rawRepoPath.replaceAll("^/+", "");
        int slash = trimmed.indexOf('/');
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("Empty repository path");
        }
        return slash < 0 ? new RepoPath(trimmed, "") : new RepoPath(trimmed.substring(0, slash), trimmed.substring(slash + 1));
    }
}
