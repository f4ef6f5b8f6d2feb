/*
 * Immutable row holding one stored artifact's location, authors, checksums, size and timestamps.
 */
package com.jalrenor.build.acl.model;

import java.util.Date;

import lombok.Value;

@Value
public class BuildArtifactAqlRow {

    /**
     * Boxed Long, so it can hold null, unlike the primitive size field.
     */
    Long nodeId;

    String repoKey;

    String directoryPath;

    String name;

    String createdBy;

    String modifiedBy;

    String originalMd5;

    String actualMd5;

    String originalSha1;

    String actualSha1;

    String sha2;

    long size;

    Date created;

    Date modified;

    Date updated;
}
