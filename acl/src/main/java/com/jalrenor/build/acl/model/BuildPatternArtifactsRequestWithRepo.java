/*
 * Pattern-based request for a build's artifacts that adds the key of the repository holding the
 * build information.
 */
package com.jalrenor.build.acl.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jfrog.build.api.dependency.BuildPatternArtifactsRequest;

@NoArgsConstructor
@Getter
@Setter
public class BuildPatternArtifactsRequestWithRepo extends BuildPatternArtifactsRequest {

    private String buildRepo;

    public BuildPatternArtifactsRequestWithRepo(String buildName, String buildNumber, String buildRepo, String project) {
        // Name, number and project go to the parent request; only the repository key is kept here.
        super(buildName, buildNumber, project);
        this.buildRepo = buildRepo;
    }
}
