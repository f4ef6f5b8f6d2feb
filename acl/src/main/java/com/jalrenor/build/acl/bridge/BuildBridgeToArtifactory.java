/*
 * Declares the operations that build-handling code needs from the host repository server, so that
 * code depends only on this interface and the model types it imports. The calls fall into groups:
 * caller identity and instance kind, configuration and database access, repository and file
 * operations with status reporting, permission and project lookups, AQL-backed artifact and build
 * queries, and hooks that run interceptors and workers for build events. Most results are declared
 * non-null, and possible absence is expressed through Optional. A MutableStatusHolder from
 * newStatusHolder can carry the outcomes of the copy, move and undeploy calls.
 */
package com.jalrenor.build.acl.bridge;

import com.jalrenor.build.acl.model.BuildAccessLogType;
import com.jalrenor.build.acl.model.BuildArtifactAqlRow;
import com.jalrenor.build.acl.model.BuildArtifactChecksums;
import com.jalrenor.build.acl.model.BuildArtifactMetadata;
import com.jalrenor.build.acl.model.BuildFileInfo;
import com.jalrenor.build.acl.model.BuildNode;
import com.jalrenor.build.acl.model.BuildPluginType;
import com.jalrenor.build.acl.model.BuildRepoDescriptor;
import com.jalrenor.build.acl.model.BuildSecurityDescriptor;
import com.jalrenor.build.acl.model.BuildWorkerEventType;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.BuildXrayEvent;
import com.jalrenor.build.acl.model.BuildsSearchFilter;
import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.acl.model.ProducedBy;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.acl.model.api.permission.BuildPermissionsModel;
import com.jalrenor.sysconf.SysConfig;

import jakarta.annotation.Nullable;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import lombok.NonNull;

import org.artifactory.common.status.MutableStatusHolder;
import org.artifactory.event.EventHintType;
import org.jfrog.access.client.project.ProjectEntity;
import org.jfrog.access.client.project.ProjectResourceEntity;
import org.jfrog.access.client.project.ProjectSlimEntity;
import org.jfrog.access.common.PermissionScopeResourceType;
import org.jfrog.access.common.ResourceType;
import org.jfrog.build.api.Build;
import org.jfrog.build.api.release.Promotion;
import org.jfrog.build.api.release.PromotionStatus;
import org.jfrog.storage.DbType;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.binstore.ifc.model.BinaryElement;

public interface BuildBridgeToArtifactory {

    /**
     * The five checks that follow take no arguments, so each answers for the current caller or
     * instance and not for a given resource.
     */
    boolean isAdmin();
    boolean isAnonymous();
    boolean isResourceManager();
    boolean isEdgeInstance();
    boolean isColdInstance();
    /**
     * The work is a Runnable, so it returns nothing and cannot throw checked exceptions; any
     * result has to leave through state the callback captures.
     */
    void doAsSystem(@NonNull Runnable callback);
    /**
     * Gives callers a MutableStatusHolder for copy, move and undeploy without their depending on a
     * concrete holder class.
     */
    @NonNull MutableStatusHolder newStatusHolder();
    @NonNull String getCurrentUsername();
    @NonNull File getTempWorkDir();
    @NonNull String getDateTimeFormat();
    /**
     * Returns a primitive long, so the result is always a number and never null.
     */
    long getNextDatabaseId();
    @NonNull DbType getDatabaseType();
    @NonNull JdbcHelper getJdbcHelper();
    /**
     * The URL is derived from the given request, so callers without a live request cannot use it.
     */
    @NonNull String getServletContextUrl(@NonNull HttpServletRequest request);
    @NonNull BuildSecurityDescriptor getSecurityDescriptor();
    @NonNull SysConfig getSysConfig();
    /**
     * The Class argument fixes the result type. The result is non-null, so a missing property
     * cannot be signalled by null.
     */
    @NonNull <T> T getArtifactoryProperty(@NonNull String property, @NonNull Class<T> clazz);
    void createBuildRepo(@NonNull String repoKey);
    /**
     * An Optional result, so callers must handle the empty case instead of checking for null.
     */
    @NonNull Optional<BuildRepoDescriptor> getRepoDescriptor(@NonNull String repoKey);
    /**
     * repoKey may be null here, and the result may be empty.
     */
    @NonNull Optional<String> getDefaultDeploymentRepoKey(@Nullable String repoKey);
    /**
     * Filters on a set of repository types but on only one package type; callers who need several
     * package types must call once for each.
     */
    @NonNull Set<String> getRepoKeys(@NonNull Set<String> repoTypes, @NonNull String packageType);
    @NonNull InputStream getResourceStream(@NonNull String repoPath);
    @NonNull List<String> getVirtualRepoKeys();
    @NonNull BuildFileInfo getFileInfo(@NonNull String sourceRepoPath);
    /**
     * Takes the payload as a String, unlike getResourceStream, which returns an InputStream.
     */
    @NonNull String upload(@NonNull String repoPath, @NonNull String payload);
    boolean repoPathExists(@NonNull String topRepoPath);
    /**
     * Each key maps to a Collection, so one call can set several values for the same property.
     */
    void addProperties(@NonNull String repoPath, @NonNull Map<String, Collection<String>> properties);
    /**
     * The property key stays fixed and one value is exchanged for another. Unlike addProperties,
     * it takes no repository path.
     */
    void renameProperty(@NonNull String propertyKey, @NonNull String valueFrom, @NonNull String valueTo);
    /**
     * Outcomes are recorded in the caller's status holder. dryRun and failFast are passed straight
     * through.
     */
    void copy(@NonNull Set<String> pathsToCopy, @NonNull String targetRepo, @NonNull MutableStatusHolder status, boolean dryRun, boolean failFast);
    /**
     * Takes the same parameter shape as copy.
     */
    void move(@NonNull Set<String> pathsToMove, @NonNull String targetRepo, @NonNull MutableStatusHolder status, boolean dryRun, boolean failFast);
    /**
     * Five boolean flags in a row. Callers must keep their positional order, because the compiler
     * cannot catch a swapped pair.
     */
    void undeploy(@NonNull String repoPath, @NonNull MutableStatusHolder status, boolean triggerMetadataCalculation, boolean pruneEmptyFolders, boolean skipTrashcan, boolean skipBuildDeleteInterceptor, boolean idempotentDelete);
    /**
     * The size is a boxed Long declared non-null, so callers must not pass null.
     */
    boolean assertStorageQuota(@NonNull String repoKey, @NonNull Long binarySize);
    /**
     * A hint is put with a key and a value, but removeEventLogHint takes the key alone.
     */
    void putEventLogHint(@NonNull EventHintType key, @NonNull String value);
    void removeEventLogHint(@NonNull EventHintType key);
    /**
     * Both the input and the result are Sets, so duplicate checksums collapse. In contrast,
     * getNodesBySha1 takes a List.
     */
    @NonNull Set<BinaryElement> findBinaries(@NonNull Set<String> sha1List);
    @NonNull List<BuildNode> getNodesBySha1(@NonNull List<String> sha1);
    void logAccessEvent(@NonNull BuildAccessLogType type, @NonNull String buildRef);
    /**
     * The three String-typed arguments describe a resource type, a resource name and an action
     * name, all of which the caller must supply.
     */
    boolean hasPermission(@NonNull PermissionScopeResourceType resourceType, @NonNull String resourceName, @NonNull String action);
    @NonNull List<String> getArtifactActions(@NonNull String repoKey, @NonNull String path);
    @NonNull Optional<BuildArtifactMetadata> getArtifactMetadata(@NonNull String repoPath);
    @NonNull Optional<BuildArtifactChecksums> getArtifactChecksums(@NonNull String repoKey, @NonNull String path);
    /**
     * Identifies the artifact by a repository key and a path given separately, not by a single
     * combined repository path.
     */
    @NonNull BuildPermissionsModel getBuildEffectivePermissionsByRepoPath(@NonNull String repoKey, @NonNull String path);
    /**
     * A build is identified by name, number, start time and build repository. All four are
     * Strings, so a swapped pair compiles without error. The two methods after this one keep the
     * same order and add a user or group name last.
     */
    @NonNull BuildPermissionsModel getBuildEffectivePermissions(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo);
    @NonNull List<String> getBuildPermissionsByUser(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo, @NonNull String username);
    @NonNull List<String> getBuildPermissionsByGroup(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo, @NonNull String groupName);
    boolean isProjectAdmin(@NonNull String projectKey);
    @NonNull List<ProjectEntity> getAllProjects();
    /**
     * Returns a plain non-null String, unlike getProjectSpec, which wraps its result in an
     * Optional.
     */
    @NonNull String getProjectForResource(@NonNull String resourceName, @NonNull ResourceType resourceType);
    /**
     * The caller passes isNewResource, so it must already know whether the resource exists in the
     * project.
     */
    void upsertProjectResource(@NonNull String projectKey, @NonNull ResourceType resourceType, @NonNull ProjectResourceEntity resource, boolean isNewResource);
    @NonNull Optional<ProjectSlimEntity> getProjectSpec(@NonNull String projectKey);
    @NonNull String extractProjectKeyFromReleaseBundleRepoKey(@NonNull String repoKey);
    /**
     * Declares IOException because it works on the servlet response.
     */
    void redirectBuildUpload(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, @NonNull String originalServletPath) throws IOException;
    /**
     * Both filter lists may be null. This variant takes the build timestamp into account, unlike
     * the next one.
     */
    @NonNull List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberTimestampByAql(@NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos);
    @NonNull List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberByAql(@NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos);
    /**
     * Unlike most methods here, the returned Stream carries no nullability contract. Both checksums
     * may be null.
     */
    Stream<ProducedBy> getProducedBuildsByAql(@Nullable String sha1, @Nullable String md5);
    /**
     * Same nullability rules as getProducedBuildsByAql.
     */
    Stream<UsedBy> getDependentBuildsByAql(@Nullable String sha1, @Nullable String md5);
    /**
     * All search criteria arrive in one filter object, and the result is a list of GeneralBuild
     * entries.
     */
    @NonNull List<GeneralBuild> getBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter);
    /**
     * Here the build start time is a String, matching the permission methods above.
     */
    void createEvidenceForBuildPromotion(@NonNull String buildRepo, @NonNull String buildName, @NonNull String buildNumber, @NonNull String started, @NonNull PromotionStatus promotionStatus);
    /**
     * In this method the build start time is a Long, whereas most other build methods take it as a
     * String, so callers must convert between the two forms.
     */
    void runXrayInterceptor(@NonNull BuildXrayEvent type, @NonNull String buildName, @NonNull String buildNumber, @NonNull Long buildStarted, @NonNull String buildRepo);
    /**
     * Takes the full Build object and its repository, instead of the name and number identifiers
     * used by the Xray hook.
     */
    void runPluginInterceptor(@NonNull BuildPluginType type, @NonNull Build build, @NonNull String buildRepo);
    void runBuildPromotionInterceptor(@NonNull Promotion promotion, @NonNull Build build, @NonNull String buildRepo);
    /**
     * The only hook that takes a BuildWrapper rather than a Build or separate identifiers, and it
     * needs no repository argument.
     */
    void runWorkers(@NonNull BuildWorkerEventType type, @NonNull BuildWrapper buildModel);
}
