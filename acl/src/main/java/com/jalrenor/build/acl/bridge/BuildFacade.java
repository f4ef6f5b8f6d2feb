/*
 * Declares the operations callers use to work with build info: storing builds, attaching and
 * detaching release bundles, permission checks, deletion, lookup, search, import and counts. A
 * build is addressed either by a BuildRun, which getBuildRun resolves from name, number, start
 * time and project key, or by name and number directly. Most methods take a project key that
 * scopes the call. Results come back as BuildWrapper models, BuildRun sets, file-info maps or
 * streams of the builds that use or produce a given build.
 */
package com.jalrenor.build.acl.bridge;

import com.jalrenor.bh.acl.producer.model.BundleInputBuild;
import com.jalrenor.build.acl.model.ArtifactoryBuildArtifact;
import com.jalrenor.build.acl.model.BuildChecksumType;
import com.jalrenor.build.acl.model.BuildFileInfo;
import com.jalrenor.build.acl.model.BuildImportSettings;
import com.jalrenor.build.acl.model.BuildNameAndRepo;
import com.jalrenor.build.acl.model.BuildRepoPath;
import com.jalrenor.build.acl.model.BuildRun;
import com.jalrenor.build.acl.model.BuildSearchCriteria;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.ProducedBy;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.acl.model.api.BuildArtifactsRequest;
import com.jalrenor.build.acl.model.api.permission.BuildPermissionsModel;

import jakarta.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Stream;

import lombok.NonNull;

import org.artifactory.common.status.MutableStatusHolder;
import org.jfrog.build.api.Build;
import org.jfrog.build.api.Dependency;
import org.springframework.transaction.annotation.Transactional;

public interface BuildFacade {

    /**
     * Takes the raw Build object with a project key, the same pair that preAddBuild and
     * deleteBuildInternal accept, and returns a non-null string.
     */
    @NonNull String addBuild(@NonNull Build buildObject, @NonNull String projectKey);
    /**
     * Takes an already wrapped BuildWrapper and no project key, unlike addBuild.
     */
    void addBuildInternal(@NonNull BuildWrapper buildModel);
    void attachReleaseBundle(@NonNull BundleInputBuild bundleInputBuild, @NonNull String projectKey, @NonNull String repositoryKey, @NonNull String version);
    /**
     * Identifies the build by repository key, name and number rather than by project key, so it is
     * not symmetric with attachReleaseBundle.
     */
    void detachReleaseBundle(@NonNull String repositoryKey, @NonNull String buildName, @NonNull String buildNumber);
    /**
     * Only buildNumber is marked non-null, so projectKey and buildName may be passed as null.
     */
    boolean canReadBuild(String projectKey, String buildName, @NonNull String buildNumber);
    boolean canUploadBuild(@NonNull String projectKey, @NonNull String buildName, @NonNull String buildNumber);
    @NonNull BuildPermissionsModel getBuildEffectivePermissions(@NonNull String projectKey, @NonNull String buildName);

    /**
     * Declared transactional; artifactsToo selects whether artifacts are removed along with the
     * build, and the void result means outcomes are reported through statusHolder.
     */
    @Transactional
    void deleteBuild(BuildRun buildRun, MutableStatusHolder statusHolder, boolean artifactsToo);

    /**
     * This overload adds a project key and drops the artifacts flag.
     */
    void deleteBuild(@NonNull BuildRun buildRun, @NonNull String projectKey, @NonNull MutableStatusHolder statusHolder);

    void deleteBuildInternal(@NonNull Build buildObject, @NonNull String projectKey, @NonNull MutableStatusHolder statusHolder);

    Set<BuildRun> findBuildsForChecksum(BuildSearchCriteria searchCriteria, BuildChecksumType checksumType, String checksumValue, @NonNull String projectKey);

    Set<String> getAllBuildInfoRepos();

    /**
     * Returns null when no build matches the run.
     */
    @Nullable BuildWrapper getBuild(BuildRun buildRun);

    Map<BuildFileInfo, String> getBuildArtifacts(BuildArtifactsRequest request);

    /**
     * Declares IOException, since producing the archive File can fail on I/O.
     */
    File getBuildArtifactsArchive(BuildArtifactsRequest request) throws IOException;

    /**
     * Null targetRepoKeys or artifactPaths are allowed by the signature.
     */
    Set<ArtifactoryBuildArtifact> getBuildArtifactsFileInfos(@NonNull BuildWrapper buildModel, @Nullable List<String> targetRepoKeys, @Nullable List<String> artifactPaths, boolean multiRepoEnabled);

    String getBuildAsJson(BuildRun buildRun);

    Map<Dependency, BuildFileInfo> getBuildDependenciesFileInfos(@NonNull BuildWrapper buildModel);

    @NonNull String getBuildInfoRepoForDefaultProject();
    String getBuildInfoRepoKeyByProject(String projectKey, boolean isMyBuild);
    /**
     * Reads a model from a stored build file and may return null.
     */
    @Nullable BuildWrapper getBuildModelFromFile(@NonNull BuildRepoPath buildRepoPath);
    List<String> getBuildNames(String projectKey);
    BuildRun getBuildRun(String buildName, String buildNumber, String buildStarted, @NonNull String projectKey);

    /**
     * Counts all builds in a repository, whereas getUniqueBuildsCountByRepoKey counts distinct
     * ones.
     */
    int getBuildsCountByRepoKey(String buildRepoPath);
    List<BuildNameAndRepo> getBuildsInfoInternally(String projectKey);

    @Nullable BuildWrapper getLatestBuildByNameAndNumber(String buildName, String buildNumber, String projectKey);
    @NonNull String getPreferredBuildRepo(@Nullable String downloadRepository, @Nullable String projectKey);
    int getTotalBuildsCount();
    int getUniqueBuildsCountByRepoKey(String buildRepoPath);
    boolean hasBasicReadPermissionForAllBuilds();
    void importBuilds(@NonNull BuildImportSettings settings);
    boolean isBuildBasicRead(String projectKey, @NonNull String buildName);
    /**
     * Overload that checks one specific run by name, number and start time instead of the build
     * name alone.
     */
    boolean isBuildBasicRead(String buildName, String buildNumber, String buildStarted, String projectKey);
    boolean isBuildExistsInDb(BuildWrapper buildModel);
    boolean isBuildInfoRepo(String buildRepoPath);
    /**
     * Accepts a null name and always yields a non-null repository name.
     */
    @NonNull String normaliseBuildRepoName(@Nullable String buildRepoName);
    void preAddBuild(@NonNull Build buildObject, @NonNull String projectKey);
    Stream<UsedBy> retrieveDependantBuilds(String buildName, String buildNumber);
    Stream<ProducedBy> retrieveProducedBuilds(String buildName, String buildNumber);
    SortedSet<BuildRun> searchBuildsByName(String projectKey, @NonNull String buildName);
    Set<BuildRun> searchBuildsByNameAndNumber(String projectKey, String buildName, @NonNull String buildNumber);
    /**
     * Same arguments as searchBuildsByNameAndNumber, offered as a separate internal entry point.
     */
    Set<BuildRun> searchBuildsByNameAndNumberInternal(String projectKey, String buildName, @NonNull String buildNumber);
    /**
     * Takes no project key, and the name may be null.
     */
    Set<BuildRun> searchBuildsByNameInternally(@Nullable String buildName);
    void updateBuild(@NonNull BuildWrapper buildModel);
}
