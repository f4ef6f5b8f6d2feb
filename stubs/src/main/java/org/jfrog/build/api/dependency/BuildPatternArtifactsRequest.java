// Stand-in for the host: a request for the artifacts of a build.
package org.jfrog.build.api.dependency;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BuildPatternArtifactsRequest {
    private String buildName;
    private String buildNumber;
    private String project;
}
