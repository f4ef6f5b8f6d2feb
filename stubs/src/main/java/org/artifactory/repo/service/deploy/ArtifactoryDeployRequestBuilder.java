// Stand-in for the host: builds a deploy request for a repository path.
package org.artifactory.repo.service.deploy;

import java.io.InputStream;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.artifactory.repo.RepoPath;

@Setter
@Accessors(fluent = true, chain = true)
@RequiredArgsConstructor
public class ArtifactoryDeployRequestBuilder {
    private final RepoPath repoPath;
    private InputStream inputStream;
    private long contentLength;
    private boolean trustServerChecksums;

    public ArtifactoryDeployRequest build() {
        return new ArtifactoryDeployRequest(repoPath, inputStream, contentLength, trustServerChecksums);
    }
}
