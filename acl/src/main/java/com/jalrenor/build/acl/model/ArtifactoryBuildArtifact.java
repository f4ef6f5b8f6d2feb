package com.jalrenor.build.acl.model;

import jakarta.annotation.Nullable;

import java.beans.ConstructorProperties;

import lombok.Value;

import org.jfrog.build.api.Artifact;

/**
 * Represents a Build Artifact together with its file information.
 */

@Value
public class ArtifactoryBuildArtifact {
    /**
     * Either part may be absent, and the constructor accepts nulls unchecked, so readers must
     * handle null for both fields.
     */
    @Nullable
    Artifact artifact;
    @Nullable
    BuildFileInfo fileInfo;

    /**
     * Constructs a new ArtifactoryBuildArtifact object.
     */
    @ConstructorProperties({"artifact", "fileInfo"})
    public ArtifactoryBuildArtifact(
        @Nullable Artifact artifact,
        @Nullable BuildFileInfo fileInfo
    ) {
        this.artifact = artifact;
        this.fileInfo = fileInfo;
    }
}
