/*
 * Adapts the repository service, repository configuration service and metadata facade to the build
 * module, turning raw path and key strings into repository paths and returning build-level models,
 * Optionals or merged statuses. Absent items usually come back as Optional.empty, while failures
 * in the checksum lookup and a missing resource stream become HTTP-style exceptions from
 * ExceptionFactory. Undeploy, copy and move take a status holder owned by the caller and merge
 * each service result into it, so one holder can gather the outcomes of several calls.
 */
package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildArtifactChecksums;
import com.jalrenor.build.acl.model.BuildArtifactMetadata;
import com.jalrenor.build.acl.model.BuildRepoDescriptor;

import jakarta.annotation.Nullable;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.api.common.BasicStatusHolder;
import org.artifactory.api.config.RepositoryConfigService;
import org.artifactory.api.repo.exception.ItemNotFoundRuntimeException;
import org.artifactory.common.status.MutableStatusHolder;
import org.artifactory.descriptor.repo.LocalCacheRepoDescriptor;
import org.artifactory.descriptor.repo.LocalRepoDescriptor;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.RepoDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.exception.factory.ExceptionFactory;
import org.artifactory.factory.InfoFactoryHolder;
import org.artifactory.fs.FileInfo;
import org.artifactory.fs.ItemInfo;
import org.artifactory.io.NullResourceStreamHandle;
import org.artifactory.md.Properties;
import org.artifactory.metadata.service.MetadataEntityFacade;
import org.artifactory.repo.InternalRepoPathFactory;
import org.artifactory.repo.RepoDetailsType;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.repo.service.InternalRepositoryService;
import org.artifactory.sapi.interceptor.context.DeleteContext;
import org.artifactory.util.DoesNotExistException;

@Slf4j
@RequiredArgsConstructor
public class BuildRepoGateway {
    private final RepositoryConfigService repositoryConfigService;
    private final InternalRepositoryService repositoryService;
    private final MetadataEntityFacade metadataEntityFacade;

    @NonNull
    public Optional<BuildArtifactMetadata> getArtifactMetadata(@NonNull String repoPath) {
        // The metadata BOM is looked up by the raw path string; when none exists the Optional
        // stays empty, otherwise its package type, name, version and package id are copied into a
        // BuildArtifactMetadata.
        return metadataEntityFacade.getMetadataBom(repoPath)
                .map(bom -> BuildArtifactMetadata.builder()
                        .packageType(bom.getPackageType())
                        .name(bom.getName())
                        .version(bom.getVersion())
                        .packageId(bom.getPkgid())
                        .build()
                );
    }

    @NonNull
    public Optional<BuildArtifactChecksums> getArtifactChecksums(@NonNull String repoKey, @NonNull String path) {
        // Built from a separate key and path with InternalRepoPathFactory, unlike the other
        // methods, which parse one raw string through RepoPathFactory.
        var repoPath = InternalRepoPathFactory.create(repoKey, path);
        try {
            // Virtual repositories use their own item lookup, so the key is checked for a virtual
            // repository first and the plain lookup serves every other repository.
            ItemInfo itemInfo = repositoryService.isVirtualRepoExist(repoPath.getRepoKey())
                    ? repositoryService.getVirtualItemInfo(repoPath)
                    : repositoryService.getItemInfo(repoPath);
            // Only file items carry checksums; a folder or a null item fails this pattern match
            // and falls through to an empty result.
            if (itemInfo instanceof FileInfo fileInfo) {
                return Optional.of(new BuildArtifactChecksums(fileInfo.getSha1(), fileInfo.getMd5()));
            }
        } catch (IllegalArgumentException | ItemNotFoundRuntimeException e) {
            // An invalid path or a missing item is reported as a bad request rather than as an
            // empty result, and any other failure becomes an internal server error with the cause
            // attached.
            throw ExceptionFactory.badRequestException("Failed to retrieve build information for the specified artifact.", e);
        } catch (Exception e) {
            throw ExceptionFactory.internalServerException("The system was unable to fetch build details for the artifact.", e);
        }
        return Optional.empty();
    }


    public boolean repoPathExists(@NonNull String rawRepoPath) {
        var repoPath = RepoPathFactory.create(rawRepoPath);
        return repositoryService.exists(repoPath);
    }

    @NonNull
    public Optional<String> getDefaultDeploymentRepoKey(@Nullable String repoKey) {
        try {
            // A null repoKey is passed straight to the service; a null answer or a
            // DoesNotExistException both end as an empty Optional.
            return Optional.ofNullable(repositoryService.getDefaultDeploymentRepoKey(repoKey));
        } catch (DoesNotExistException e) {
            return Optional.empty();
        }
    }

    @NonNull
    public Optional<BuildRepoDescriptor> getRepoDescriptor(@NonNull String repoKey) {
        RepoDescriptor repoDescriptor = repositoryService.repoDescriptorByKey(repoKey);
        return Objects.isNull(repoDescriptor) ? Optional.empty() : Optional.of(createRepoDescriptor(repoDescriptor));
    }

    @NonNull
    private BuildRepoDescriptor createRepoDescriptor(@NonNull RepoDescriptor repoDescriptor) {
        // Both flags come from the runtime class of the descriptor: localOrFederated is set for
        // any LocalRepoDescriptor instance and cache for any LocalCacheRepoDescriptor instance.
        return BuildRepoDescriptor.builder()
                .key(repoDescriptor.getKey())
                .type(repoDescriptor.getType().getType())
                .localOrFederated(repoDescriptor instanceof LocalRepoDescriptor)
                .cache(repoDescriptor instanceof LocalCacheRepoDescriptor)
                .build();
    }

    @NonNull
    public List<String> getVirtualRepoKeys() {
        return repositoryService.getVirtualRepoDescriptors()
                .stream()
                .map(RepoBaseDescriptor::getKey)
                .toList();
    }

    @SuppressWarnings("unused")
    @NonNull
    public Set<String> getRepoKeys(@NonNull Set<String> rawRepoTypes, @NonNull String rawPackageType) {
        // Each raw repo type string is resolved with RepoDetailsType.valueOf, so it must match a
        // constant name exactly, and duplicates collapse in the resulting set.
        RepoType repoType = RepoType.fromType(rawPackageType);
        Set<RepoDetailsType> repoTypes = rawRepoTypes.stream()
                .map(RepoDetailsType::valueOf)
                .collect(Collectors.toSet());
        return repositoryConfigService.getRepoConfigKeysByTypeAndPackageType(repoTypes, repoType);
    }

    @NonNull
    public InputStream getResourceStream(@NonNull String rawRepoPath) {
        var repoPath = RepoPathFactory.create(rawRepoPath);
        var streamHandle = repositoryService.getResourceStreamHandle(repoPath);
        // The service reports a missing artifact with a NullResourceStreamHandle rather than null,
        // so that class is checked to throw not found with the raw path in the message.
        if (streamHandle instanceof NullResourceStreamHandle) {
            throw ExceptionFactory.notFoundException("Artifact does not exist: %s", rawRepoPath);
        }
        // Only the input stream is returned, so closing it is left to the caller.
        return streamHandle.getInputStream();
    }

    @SuppressWarnings({"unused", "UnusedReturnValue"})
    public boolean assertStorageQuota(@NonNull String repoKey, @NonNull Long size) {
        // A fresh status holder collects any quota error, so the result reflects only this check:
        // true when no error was recorded.
        BasicStatusHolder status = new BasicStatusHolder();
        repositoryService.assertStorageQuota(repoKey, status, size);
        return !status.isError();
    }

    @SuppressWarnings("unused")
    public void undeploy(@NonNull String rawRepoPath,
                         @NonNull MutableStatusHolder status,
                         boolean triggerMetadataCalculation,
                         boolean pruneEmptyFolders,
                         boolean skipTrashcan,
                         boolean skipBuildDeleteInterceptor,
                         boolean idempotentDelete
    ) {
        var repoPath = RepoPathFactory.create(rawRepoPath);
        // The build delete interceptor is avoided only when asked, so by default a delete still
        // passes through it.
        DeleteContext ctx = new DeleteContext(repoPath)
                .triggerMetadataCalculation(triggerMetadataCalculation)
                .skipTrashcan(skipTrashcan)
                .idempotentDelete(idempotentDelete);
        if (skipBuildDeleteInterceptor) {
            ctx.avoidBuildDeleteInterceptor();
        }
        BasicStatusHolder undeployStatus = repositoryService.undeploy(repoPath, pruneEmptyFolders, ctx);
        // Merging instead of replacing lets one caller-owned status collect results from several
        // undeploy calls.
        status.merge(undeployStatus);
    }

    public void copy(@NonNull Set<String> repoPathsToCopy,
                     @NonNull String targetRepoKey,
                     @NonNull MutableStatusHolder status,
                     boolean failFast,
                     boolean dryRun
    ) {
        // An empty property set is passed, so the copy attaches no extra properties.
        Properties properties = buildEmptyProperties();
        Set<RepoPath> repoPaths = convertRepoPaths(repoPathsToCopy);
        // The service takes dryRun before failFast, the reverse of this method's parameter order;
        // move does the same.
        status.merge(repositoryService.copy(repoPaths, targetRepoKey, properties, dryRun, failFast));
    }

    public void move(@NonNull Set<String> repoPathsToMove,
                     @NonNull String targetRepoKey,
                     @NonNull MutableStatusHolder status,
                     boolean failFast,
                     boolean dryRun) {
        Properties properties = buildEmptyProperties();
        Set<RepoPath> repoPaths = convertRepoPaths(repoPathsToMove);
        status.merge(repositoryService.move(repoPaths, targetRepoKey, properties, dryRun, failFast));
    }

    @NonNull
    private Set<RepoPath> convertRepoPaths(@NonNull Set<String> rawRepoPaths) {
        // Raw paths that parse to equal RepoPath values collapse into one entry of the set.
        return rawRepoPaths.stream().map(RepoPathFactory::create).collect(Collectors.toSet());
    }

    @NonNull
    private Properties buildEmptyProperties() {
        return InfoFactoryHolder.get().createProperties();
    }
}
