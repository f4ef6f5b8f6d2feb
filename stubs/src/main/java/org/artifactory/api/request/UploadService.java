// Stand-in for the host: stores an uploaded stream at its repository path as the current user.
package org.artifactory.api.request;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpStatus;
import org.artifactory.api.repo.exception.RepoRejectException;
import org.artifactory.api.security.AuthorizationService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.descriptor.repo.LocalCacheRepoDescriptor;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.VirtualRepoDescriptor;
import org.artifactory.fs.FileInfo;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.service.deploy.ArtifactoryDeployRequest;
import org.artifactory.request.InternalCapturingResponse;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class UploadService {
    private final HostStore store;
    private final SecurityService securityService;
    private final AuthorizationService authorizationService;

    /**
     * Answers 201 with the stored path and checksums as JSON, 404 for an unknown repository, 403
     * when the current user may not deploy there; a cache target is rejected.
     */
    public void upload(ArtifactoryDeployRequest request, InternalCapturingResponse response)
            throws RepoRejectException, IOException {
        RepoPath repoPath = request.getRepoPath();
        RepoBaseDescriptor repo = store.getRepo(repoPath.getRepoKey());
        if (repo instanceof VirtualRepoDescriptor virtual) {
            if (virtual.getDefaultDeploymentRepo() == null) {
                throw new RepoRejectException("Virtual repository has no default deployment repository: " + repo.getKey());
            }
            repoPath = new RepoPath(virtual.getDefaultDeploymentRepo(), repoPath.getPath());
            repo = store.getRepo(repoPath.getRepoKey());
        }
        if (repo == null) {
            response.sendError(HttpStatus.SC_NOT_FOUND, "Repository not found: " + repoPath.getRepoKey());
            return;
        }
        if (repo instanceof LocalCacheRepoDescriptor) {
            throw new RepoRejectException("Cannot deploy to the cache repository: " + repo.getKey());
        }
        if (!authorizationService.canDeploy(repoPath)) {
            response.sendError(HttpStatus.SC_FORBIDDEN, "Not permitted to deploy to: " + repoPath);
            return;
        }
        FileInfo file = store.store(repoPath, request.getInputStream().readAllBytes(), securityService.currentUsername());
        response.setStatus(HttpStatus.SC_CREATED);
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode body = mapper.createObjectNode().put("repo", file.getRepoKey()).put("path", file.getRelPath())
                .put("size", file.getSize());
        body.putObject("checksums").put("sha1", file.getSha1()).put("md5", file.getMd5()).put("sha256", file.getSha2());
        mapper.writeValue(response.getOutputStream(), body);
    }
}
