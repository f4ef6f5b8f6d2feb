// Stand-in for the host: a build run with its build and the repository holding it.
package org.artifactory.build;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.jfrog.build.api.Build;

@Getter
@ToString
@AllArgsConstructor
public class DetailedBuildRunImpl {
    private final Build build;
    private final String buildRepo;
}
