/*
 * Immutable record of a stored file's checksums, sizes, timestamps and authors, created through
 * the Lombok builder or the all-args constructor. The repo key, relative path and name are not
 * stored separately but read from the held repository path.
 */
package com.jalrenor.build.acl.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

/**
 * Stores a file's metadata for use in the Build services.
 */

@Builder
@Data
@AllArgsConstructor
public final class BuildFileInfo {

    private final Long nodeId;
    private final BuildRepoPath repoPath;
    private final String createdBy;
    private final String modifiedBy;
    private final String originalMd5;
    private final String actualMd5;
    private final String originalSha1;
    private final String actualSha1;
    private final String sha2;

    /**
     * These are primitives, so any not set on the builder become 0 rather than null.
     */
    private final long size, created, modified, updated;

    private final String buildDependencyName;

    @NonNull
    public String getRepoKey() {
        // Each of these getters dereferences repoPath, so an instance built without a path throws
        // NullPointerException here.
        return repoPath.getRepoKey();
    }

    @NonNull
    public String getRelativePath() {
        return repoPath.getRelativePath();
    }

    @NonNull
    public String getName() {
        return repoPath.getName();
    }

}
