// Stand-in for the host: a request to deploy a stream at a repository path.
package org.artifactory.repo.service.deploy;

import java.io.InputStream;

import lombok.Value;

import org.artifactory.repo.RepoPath;

@Value
public class ArtifactoryDeployRequest {
    RepoPath repoPath;
    InputStream inputStream;
    long contentLength;
    boolean trustServerChecksums;
}
