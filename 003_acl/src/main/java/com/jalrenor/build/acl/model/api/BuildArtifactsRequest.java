package com.jalrenor.build.acl.model.api;

import java.util.List;

import lombok.Data;

/**
 * Asks for the artifacts of a build, by name and number, in the listed repositories.
 */
@Data
public class BuildArtifactsRequest {
    private String buildName;
    private String buildNumber;
    private String buildRepo;
    private List<String> repos;
}
