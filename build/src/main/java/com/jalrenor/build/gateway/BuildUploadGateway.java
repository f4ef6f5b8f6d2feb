/*
 * Deploys a JSON string as a file at a repository path through the upload service and turns the
 * outcome into a result string or an exception. The payload is wrapped in a stream and sent in a
 * deploy request, and the response is captured in memory, so its status is checked only after the
 * stream has been closed.
 */
package com.jalrenor.build.gateway;

import java.nio.charset.StandardCharsets;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.artifactory.api.repo.exception.RepoRejectException;
import org.artifactory.api.request.UploadService;
import org.artifactory.exception.factory.ExceptionFactory;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.repo.service.deploy.ArtifactoryDeployRequest;
import org.artifactory.repo.service.deploy.ArtifactoryDeployRequestBuilder;
import org.artifactory.request.InternalCapturingResponse;
import org.artifactory.rest.exception.RestException;
import org.jfrog.common.iostreams.in.StringInputStream;
import org.jfrog.storage.binstore.exceptions.BinaryRejectedException;

@RequiredArgsConstructor
@Slf4j
public class BuildUploadGateway {
    private final UploadService uploadService;

    /**
     * Uploads the specified JSON payload to the designated repository path.
     *
     * @param repoPath the repository path where the payload should be uploaded
     * @param payload  the JSON payload to be uploaded
     * @return the response from the upload operation as a String
     */
    @NonNull
    public String upload(@NonNull String repoPath, @NonNull String payload) {
        // Content length counts UTF-8 bytes, not characters: the 9-character payload {"a":"é"} is
        // 10 bytes because é encodes as two.
        Integer contentLength = payload.getBytes(StandardCharsets.UTF_8).length;
        InternalCapturingResponse response = new InternalCapturingResponse();

        // The try-with-resources closes the payload stream whether the upload succeeds or throws.
        try (StringInputStream inputStream = new StringInputStream(payload, StandardCharsets.UTF_8)) {
            ArtifactoryDeployRequest deployRequest = createDeployRequest(repoPath, inputStream, contentLength);
            uploadService.upload(deployRequest, response);
        } catch (BinaryRejectedException | RepoRejectException rej) {
            // Rejected uploads are reported to the caller as a conflict
            log.debug("Rejected error occurred", rej);
            throw ExceptionFactory.conflictException(rej.getMessage());
        } catch (Exception e) {
            // Every other failure, including one raised while building the request, becomes a bad
            // request carrying the cause's message.
            throw ExceptionFactory.badRequestException("Error during build json deploy: %s", e, e.getMessage());
        }
        return parseUploadResponse(response);
    }

    @NonNull
    private String parseUploadResponse(@NonNull InternalCapturingResponse response) {
        // Forbidden is checked before the general range so a 403 maps to a forbidden exception;
        // any other status of 400 or more, such as 409, is rethrown as a RestException with that
        // same status.
        if (response.getStatus() == HttpStatus.SC_FORBIDDEN) {
            throw ExceptionFactory.forbiddenException(response.getStatusMessage());
        }
        if (response.getStatus() >= HttpStatus.SC_BAD_REQUEST) {
            throw new RestException(response.getStatus(), response.getStatusMessage());
        }
        // Statuses below 400 return the captured body text.
        return response.getResultAsString();
    }

    @NonNull
    private ArtifactoryDeployRequest createDeployRequest(
            @NonNull String rawRepoPath,
            @NonNull StringInputStream inputStream,
            @NonNull Integer contentLength
    ) {
        var repoPath = RepoPathFactory.create(rawRepoPath);
        return new ArtifactoryDeployRequestBuilder(repoPath)
                .inputStream(inputStream)
                .contentLength(contentLength)
                .trustServerChecksums(true)
                .build();
    }
}
