/*
 * Immutable pair of repository key and relative path that normalizes its inputs: the key must be
 * non-blank and is whitespace-trimmed, while the path and name lose surrounding whitespace and any
 * leading or trailing slashes.
 */
package com.jalrenor.build.acl.model;

import jakarta.annotation.Nullable;

import lombok.NonNull;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.jfrog.client.util.PathUtils;

/**
 * Basic repository key and relative path pair.
 */
@Value
public class BuildRepoPath {
    String repoKey;
    String relativePath;
    String name;

    public BuildRepoPath(@NonNull String repoKey, @Nullable String directoryPath, @Nullable String name) {
        validateRepoKey(repoKey);
        this.repoKey = repoKey.trim();
        // Example: (" libs ", "/a/b/", "/c.jar") yields key libs, path a/b/c.jar and name c.jar; a
        // null name leaves the path as the directory alone and the name empty.
        this.relativePath = mergePathAndName(directoryPath, name);
        this.name = trimSlashes(name);
    }

    public BuildRepoPath(@NonNull String repoKey, @Nullable String relativePath) {
        validateRepoKey(repoKey);
        this.repoKey = repoKey.trim();
        this.relativePath = trimSlashes(relativePath);
        // Here the name is derived from the already trimmed path, not passed in.
        this.name = PathUtils.getFileName(this.relativePath);
    }

    @Override
    @NonNull
    public String toString() {
        return repoKey + "/" + relativePath;
    }

    @NonNull
    private static String mergePathAndName(@Nullable String path, @Nullable String name) {
        path = trimSlashes(path);
        name = trimSlashes(name);

        // A blank directory or "." means the repository root, so the path is just the name.
        if (StringUtils.isBlank(path) || Strings.CS.equals(path, ".")) {
            return name;
        }

        if (StringUtils.isNotBlank(name)) {
            path += "/" + name;
        }

        return path;
    }

    @NonNull
    private static String trimSlashes(@Nullable String path) {
        return StringUtils.trimToEmpty(path).replaceAll("^/+", "").replaceAll("/+$", "");
    }

    private static void validateRepoKey(@NonNull String repoKey) {
        if (StringUtils.isBlank(repoKey)) {
            throw new IllegalArgumentException("Repository key cannot be empty");
        }
    }
}
