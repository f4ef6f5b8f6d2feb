package com.jalrenor.build.gateway;

import static org.artifactory.exception.factory.ExceptionFactory.badRequestException;
import static org.artifactory.exception.factory.ExceptionFactory.internalServerException;
import static org.artifactory.exception.factory.ExceptionFactory.notFoundException;

import com.jalrenor.build.acl.model.BuildFileInfo;
import com.jalrenor.build.acl.model.BuildRepoPath;

import java.util.Optional;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.artifactory.checksum.ChecksumType;
import org.artifactory.checksum.ChecksumsInfo;
import org.artifactory.fs.FileInfo;
import org.artifactory.fs.ItemInfo;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.rest.exception.RestException;
import org.artifactory.storage.fs.VfsItemNotFoundException;
import org.artifactory.storage.fs.service.FileService;

/**
 * This class encapsulates all file operations that are related to build info.
 */
@RequiredArgsConstructor
public class BuildFileGateway {
    private final FileService fileService;

    /**
     * Load the repository item from VFS for the provided repository file path and convert it to {@link BuildFileInfo}.
     *
     * @param rawRepoPath the full repository file path (e.g. {@code my-repo/repo/path/my-package:1.0.0.tgz})
     * @return the converted repository item in FS
     */
    @NonNull
    public BuildFileInfo getFileInfo(@NonNull String rawRepoPath) {
        // The raw path is parsed before the try block, so a failure in RepoPathFactory.create is
        // not turned into one of the exceptions below.
        RepoPath repoPath = RepoPathFactory.create(rawRepoPath);
        try {
            ItemInfo itemInfo = fileService.loadItem(repoPath);
            if (!(itemInfo instanceof FileInfo fileInfo)) {
                throw badRequestException("Found a directory instead of a file: %s", rawRepoPath);
            }
            return createBuildFileInfo(fileInfo);
        } catch (VfsItemNotFoundException e) {
            // A missing item maps to not-found. This clause and the next must come before the general
            // Exception clause, which turns any other failure into an internal server error; the bad
            // request for a folder passes through as it is.
            throw notFoundException("Not found repository path: %s", e, rawRepoPath);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            throw internalServerException("Failed to load the repository path: %s", e, rawRepoPath);
        }
    }

    /**
     * Create the {@link BuildFileInfo} using {@link FileInfo} properties.
     */
    @NonNull
    private BuildFileInfo createBuildFileInfo(@NonNull FileInfo fileInfo) {
        BuildRepoPath buildRepoPath = new BuildRepoPath(fileInfo.getRepoKey(), fileInfo.getRelPath());
        // Checksum info may be null. In that case all four md5 and sha1 fields are null, while
        // sha2 is still read directly from the file info.
        Optional<ChecksumsInfo> checksums = Optional.ofNullable(fileInfo.getChecksumsInfo());
        return new BuildFileInfo(
                fileInfo.getId(),
                buildRepoPath,
                fileInfo.getCreatedBy(),
                fileInfo.getModifiedBy(),
                checksums.map(c -> c.getChecksumInfo(ChecksumType.md5).getOriginal()).orElse(null),
                checksums.map(c -> c.getChecksumInfo(ChecksumType.md5).getActual()).orElse(null),
                checksums.map(c -> c.getChecksumInfo(ChecksumType.sha1).getOriginal()).orElse(null),
                checksums.map(c -> c.getChecksumInfo(ChecksumType.sha1).getActual()).orElse(null),
                fileInfo.getSha2(),
                fileInfo.getSize(),
                fileInfo.getCreated(),
                fileInfo.getLastModified(),
                fileInfo.getLastUpdated(),
                null);
    }
}
