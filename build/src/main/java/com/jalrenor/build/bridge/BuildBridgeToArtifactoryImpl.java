package com.jalrenor.build.bridge;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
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
import com.jalrenor.build.gateway.BuildAccessGateway;
import com.jalrenor.build.gateway.BuildAqlGateway;
import com.jalrenor.build.gateway.BuildConfigGateway;
import com.jalrenor.build.gateway.BuildEvidenceGateway;
import com.jalrenor.build.gateway.BuildFileGateway;
import com.jalrenor.build.gateway.BuildNodeGateway;
import com.jalrenor.build.gateway.BuildPermissionGateway;
import com.jalrenor.build.gateway.BuildPluginGateway;
import com.jalrenor.build.gateway.BuildPropertyGateway;
import com.jalrenor.build.gateway.BuildRepoGateway;
import com.jalrenor.build.gateway.BuildUploadGateway;
import com.jalrenor.build.gateway.BuildWorkerGateway;
import com.jalrenor.build.gateway.BuildXrayGateway;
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
import lombok.RequiredArgsConstructor;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.retention.ArtifactRetentionAddon;
import org.artifactory.api.common.BasicStatusHolder;
import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.context.ContextHelper;
import org.artifactory.api.events.EventLogHintManager;
import org.artifactory.api.repo.DeployService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.common.status.MutableStatusHolder;
import org.artifactory.descriptor.security.SecurityDescriptor;
import org.artifactory.entitlement.EntitlementType;
import org.artifactory.event.EventHintType;
import org.artifactory.platform.PlatformConfigService;
import org.artifactory.projects.ProjectsService;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.repo.interceptor.BuildPromotionInterceptors;
import org.artifactory.repo.system.SystemRepoConfigFactory;
import org.artifactory.repo.system.SystemRepos;
import org.artifactory.request.BuildArtifactoryRequestImpl;
import org.artifactory.storage.db.DbService;
import org.artifactory.storage.spring.ArtifactoryStorageContext;
import org.artifactory.storage.spring.StorageContextHelper;
import org.artifactory.util.HttpUtils;
import org.artifactory.util.bundles.BundleConfigurationUtil;
import org.artifactory.webapp.servlet.HttpArtifactoryResponse;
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
import org.jfrog.storage.binstore.ifc.BinaryService;
import org.jfrog.storage.binstore.ifc.model.BinaryElement;

/**
 * 构建模块与构件相关操作的中枢
 */
@RequiredArgsConstructor
public class BuildBridgeToArtifactoryImpl implements BuildBridgeToArtifactory {

    /**
     * 数据库操作工具类
     */
    private final DbService dbService;
    /**
     * JDBC助手类
     */
    private final JdbcHelper jdbcHelper;
    /**
     * 插件管理器
     */
    private final AddonsManager addonsManager;
    /**
     * 二进制服务类
     */
    private final BinaryService binaryService;
    /**
     * 部署服务类
     */
    private final DeployService deployService;
    /**
     * 中心配置服务类
     */
    private final CentralConfigService configService;
    /**
     * 平台配置服务类
     */
    private final PlatformConfigService platformConfigService;
    /**
     * 项目服务类
     */
    private final ProjectsService projectsService;
    /**
     * 安全服务类
     */
    private final SecurityService securityService;
    /**
     * 系统仓库配置工厂类
     */
    private final SystemRepoConfigFactory systemRepoConfigFactory;
    /**
     * build访问网关类
     */
    private final BuildAccessGateway accessGateway;
    /**
     * build AQL网关类
     */
    private final BuildAqlGateway aqlGateway;
    /**
     * build配置网关类
     */
    private final BuildConfigGateway configGateway;
    /**
     * build证据网关类
     */
    private final BuildEvidenceGateway evidenceGateway;
    /**
     * build文件网关类
     */
    private final BuildFileGateway fileGateway;
    /**
     * build节点网关类
     */
    private final BuildNodeGateway nodeGateway;
    /**
     * build权限网关类
     */
    private final BuildPermissionGateway permissionGateway;
    /**
     * build插件网关类
     */
    private final BuildPluginGateway pluginGateway;
    /**
     * build属性网关类
     */
    private final BuildPropertyGateway propertyGateway;
    /**
     * buildrepo网关类
     */
    private final BuildRepoGateway repoGateway;
    /**
     * build上传网关类
     */
    private final BuildUploadGateway uploadGateway;
    /**
     * build工作网关类
     */
    private final BuildWorkerGateway workerGateway;
    /**
     * build xray网关类
     */
    private final BuildXrayGateway xrayGateway;

    /**
     * 判断当前用户是不是管理员
     *
     * @return boolean
     */
    public boolean isAdmin() {
        return securityService.isAdmin();
    }

    /**
     * 判断当前用户是不是匿名用户
     *
     * @return boolean
     */
    public boolean isAnonymous() {
        return securityService.isAnonymous();
    }

    /**
     * 当前用户是不是资源管理员
     *
     * @return boolean
     */
    public boolean isResourceManager() {
        return securityService.isResourceManager();
    }

    /**
     * 判断当前服务是不是边缘服务
     *
     * @return boolean
     */
    public boolean isEdgeInstance() {
        // Edge status comes from the license entitlement, not from any configuration value, so it
        // reflects only what AddonsManager reports as entitled.
        return addonsManager.isEntitled(EntitlementType.EDGE);
    }

    /**
     * 判断当前服务是否是冷备服务
     *
     * @return boolean
     */
    public boolean isColdInstance() {
        // The addon returned by addonByType is used directly with no null check. Both
        // cold-instance variants, V1 and V2, count as cold here.
        return addonsManager.addonByType(ArtifactRetentionAddon.class).isColdInstanceV1orV2();
    }

    /**
     * 以系统管理员身份执行runnable
     *
     * @param runnable runnable
     */
    public void doAsSystem(@NonNull Runnable runnable) {
        // Parameters marked with Lombok's NonNull get a generated check that throws
        // NullPointerException on null before the body runs. This applies to every such parameter
        // in this class, including boxed values such as the Long sizes and start times.
        securityService.doAsSystem(runnable);
    }

    /**
     * 创建新的状态holder
     *
     * @return MutableStatusHolder
     */
    @Override
    @NonNull
    public MutableStatusHolder newStatusHolder() {
        // Each call returns a new, independent holder, so statuses from separate operations never
        // mix unless the caller shares a holder itself.
        return new BasicStatusHolder();
    }

    /**
     * 获取当前用户名
     *
     * @return String
     */
    @NonNull
    public String getCurrentUsername() {
        return securityService.currentUsername();
    }

    /**
     * 获取临时工作文件夹
     *
     * @return File
     */
    @NonNull
    public File getTempWorkDir() {
        // The home directory is resolved through the static ContextHelper at call time, not
        // through an injected field.
        return ContextHelper.get().getArtifactoryHome().getTempWorkDir();
    }

    /**
     * 获取系统配置的日期时间格式
     *
     * @return String
     */
    @NonNull
    public String getDateTimeFormat() {
        // The format string comes from the platform general config, not from the central config
        // used elsewhere in this class.
        return platformConfigService.getPlatformGeneralConfig().getDateFormat();
    }

    /**
     * 获取下一个数据库ID
     *
     * @return long
     */
    public long getNextDatabaseId() {
        // Every call consumes a new id from the database sequence, even if the id is never used.
        return dbService.nextId();
    }

    /**
     * 获取数据库类型
     *
     * @return DbType
     */
    @NonNull
    public DbType getDatabaseType() {
        return dbService.getDatabaseType();
    }

    /**
     * 获取JdbcHelper
     *
     * @return JdbcHelper
     */
    @NonNull
    public JdbcHelper getJdbcHelper() {
        // This returns the injected helper instance itself, not a copy.
        return this.jdbcHelper;
    }

    /**
     * 通过request获取Servlet的上下文地址
     *
     * @param request httprequest
     * @return String
     */
    @NonNull
    public String getServletContextUrl(@NonNull HttpServletRequest request) {
        // The base URL is computed from the current request together with the global context, so
        // it can differ between requests.
        return HttpUtils.getServletContextUrl(ContextHelper.get(), request);
    }

    /**
     * 获取构建安全配置信息
     *
     * @return BuildSecurityDescriptor
     */
    @NonNull
    public BuildSecurityDescriptor getSecurityDescriptor() {
        // Only three security flags are copied into the build model. Any other security setting
        // has to be added to the builder below before build code can see it.
        SecurityDescriptor desc = configService.getDescriptor().getSecurity();
        // The descriptor is a snapshot taken when this method is called. Later changes to the
        // central config are not reflected in an instance that is already built.
        return BuildSecurityDescriptor.builder()
                .buildGlobalBasicReadAllowed(desc.isBuildGlobalBasicReadAllowed())
                .buildGlobalBasicReadForAnonymous(desc.isBuildGlobalBasicReadForAnonymous())
                .hideUnauthorizedResources(desc.isHideUnauthorizedResources())
                .build();
    }

    /**
     * 获取系统配置
     *
     * @return SysConfig
     */
    @NonNull
    public SysConfig getSysConfig() {
        // The SysConfig is read from the central config's system configuration on every call;
        // nothing is cached here.
        return configService
                .getSystemConfiguration()
                .getSysConfig();
    }

    /**
     * 获取配置文件中自定义的某个属性
     *
     * @param key   the key
     * @param clazz the class
     * @return T
     * @param <T> TYPE
     */
    @NonNull
    public <T> T getArtifactoryProperty(@NonNull String key, @NonNull Class<T> clazz) {
        // The value is returned already typed as clazz by the config gateway. A mismatch between
        // the stored value and clazz is handled there.
        return configGateway.getArtifactoryConfig(key, clazz);
    }

    /**
     * 创建build仓库
     *
     * @param repoKey repoKey
     */
    public void createBuildRepo(@NonNull String repoKey) {
        // The repository is created from the BUILDINFO system repo template under the given key,
        // so its settings come from that template and not from the caller.
        systemRepoConfigFactory.buildSystemRepo(SystemRepos.SystemRepoConfig.BUILDINFO, repoKey);
    }

    /**
     * 获取仓库descriptor
     *
     * @param repoKey repoKey
     * @return Optional<BuildRepoDescriptor>
     */
    @NonNull
    public Optional<BuildRepoDescriptor> getRepoDescriptor(@NonNull String repoKey) {
        return repoGateway.getRepoDescriptor(repoKey);
    }

    /**
     * 根据输入的仓库key获取默认的部署仓库key
     *
     * @param repoKey 仓库key
     * @return Optional<String>
     */
    @NonNull
    public Optional<String> getDefaultDeploymentRepoKey(@Nullable String repoKey) {
        // repoKey may be null and is passed to the gateway as null. What a null key resolves to is
        // decided there.
        return repoGateway.getDefaultDeploymentRepoKey(repoKey);
    }

    /**
     * 根据输入的仓库类型和包类型，获取仓库名称
     *
     * @param repoTypes   仓库类型
     * @param packageType 包类型
     * @return Set<String>
     */
    @NonNull
    public Set<String> getRepoKeys(@NonNull Set<String> repoTypes, @NonNull String packageType) {
        return repoGateway.getRepoKeys(repoTypes, packageType);
    }

    /**
     * 获取指定仓库的输入流
     *
     * @param repoPath 仓库路径
     * @return InputStream
     */
    @NonNull
    public InputStream getResourceStream(@NonNull String repoPath) {
        return repoGateway.getResourceStream(repoPath);
    }

    /**
     * 获取虚拟仓库列表
     *
     * @return List<String>
     */
    @NonNull
    public List<String> getVirtualRepoKeys() {
        return repoGateway.getVirtualRepoKeys();
    }

    /**
     * 获取指定仓库的基础信息
     *
     * @param repoPath 仓库路径
     * @return BuildFileInfo
     */
    @NonNull
    public BuildFileInfo getFileInfo(@NonNull String repoPath) {
        return fileGateway.getFileInfo(repoPath);
    }

    /**
     * 文件上传
     *
     * @param repoPath 仓库路径
     * @param payload  文件内容
     * @return String
     */
    @NonNull
    public String upload(@NonNull String repoPath, @NonNull String payload) {
        return uploadGateway.upload(repoPath, payload);
    }

    /**
     * 构件是否存在
     *
     * @param repoPath 仓库的全路径
     * @return boolean
     */
    public boolean repoPathExists(@NonNull String repoPath) {
        // key for the existence check is the full repository path, not just a repository key.
        return repoGateway.repoPathExists(repoPath);
    }

    /**
     * 添加元数据
     *
     * @param repoPath   文件全路径
     * @param properties 需要更新的属性值
     */
    public void addProperties(@NonNull String repoPath, @NonNull Map<String, Collection<String>> properties) {
        propertyGateway.addProperties(repoPath, properties);
    }

    /**
     * 重命名属性值
     *
     * @param propertyKey key值
     * @param valueFrom   修改前的属性值
     * @param valueTo     修改后的属性值
     */
    public void renameProperty(@NonNull String propertyKey, @NonNull String valueFrom, @NonNull String valueTo) {
        // The call always goes to the gateway's build-name rename, and propertyKey is passed
        // through as given. Only valueFrom is replaced by valueTo, and no other property kind is
        // handled here.
        propertyGateway.renameBuildNameProperty(propertyKey, valueFrom, valueTo);
    }

    /**
     * 拷贝
     *
     * @param repoPathsToCopy 来源资源
     * @param targetRepoKey   目标仓库
     * @param status          拷贝状态
     * @param dryRun          是否为试运行
     * @param failFast        是否遇到错误停止执行
     */
    public void copy(@NonNull Set<String> repoPathsToCopy, @NonNull String targetRepoKey, @NonNull MutableStatusHolder status, boolean dryRun, boolean failFast) {
        // Per-path outcomes are recorded in status, not thrown. failFast and dryRun pass through
        // unchanged, so their meaning is defined entirely by the repo gateway.
        repoGateway.copy(repoPathsToCopy, targetRepoKey, status, failFast, dryRun);
    }

    /**
     * 移动构件
     *
     * @param repoPathsToMove 源资源
     * @param targetRepoKey   目标仓库
     * @param status          操作状态,移动成功 OR 移动失败
     * @param dryRun          是否为试运行
     * @param failFast        是否遇到错误停止执行
     */
    public void move(@NonNull Set<String> repoPathsToMove, @NonNull String targetRepoKey, @NonNull MutableStatusHolder status, boolean dryRun, boolean failFast) {
        // Same contract as copy: results go into status, and the failFast and dryRun flags are
        // handed to the gateway untouched.
        repoGateway.move(repoPathsToMove, targetRepoKey, status, failFast, dryRun);
    }

    /**
     * 删除构件
     *
     * @param repoPath                   仓库路径
     * @param status                     操作状态
     * @param triggerMetadataCalculation 成功删除后触发metaData计算
     * @param pruneEmptyFolders          成功删除后删除空文件夹
     * @param skipTrashcan               是否跳过回收站
     * @param skipBuildDeleteInterceptor 是否跳过build删除拦截器
     * @param idempotentDelete           是否为幂等删除
     */
    public void undeploy(@NonNull String repoPath, @NonNull MutableStatusHolder status,
                         boolean triggerMetadataCalculation, boolean pruneEmptyFolders,
                         boolean skipTrashcan, boolean skipBuildDeleteInterceptor, boolean idempotentDelete) {
        // All five flags pass straight through in the same order as this method's parameters.
        // Reordering parameters here without changing the call would silently swap their meanings,
        // because they are all booleans.
        repoGateway.undeploy(repoPath, status, triggerMetadataCalculation, pruneEmptyFolders, skipTrashcan, skipBuildDeleteInterceptor, idempotentDelete);
    }

    /**
     * 文件存储配额计算
     *
     * @param repoKey 目标仓库
     * @param size    文件大小
     * @return boolean
     */
    public boolean assertStorageQuota(@NonNull String repoKey, @NonNull Long size) {
        // size is a boxed Long, so a null size is rejected by the NonNull check before the gateway
        // is reached. The boolean result is passed back unchanged.
        return repoGateway.assertStorageQuota(repoKey, size);
    }

    /**
     * 放入事件日志提示
     *
     * @param type  提示类型
     * @param value 提示值
     */
    public void putEventLogHint(@NonNull EventHintType type, @NonNull String value) {
        // Hints are stored through the static EventLogHintManager, not in this instance.
        // removeEventLogHint is the matching call for clearing a hint of the same type.
        EventLogHintManager.put(type, value);
    }

    /**
     * 移除事件日志提示
     *
     * @param type 提示类型
     */
    public void removeEventLogHint(@NonNull EventHintType type) {
        // Only the hint of the given type is removed; hints of other types stay in place.
        EventLogHintManager.remove(type);
    }

    /**
     * 获取二进制元素
     *
     * @param checksums 校验和列表
     * @return Set<BinaryElement>
     */
    @NonNull
    public Set<BinaryElement> findBinaries(@NonNull Set<String> checksums) {
        // Checksums are looked up in the binary store, not in the repository tree. Paths for a
        // checksum come from getNodesBySha1 instead.
        return binaryService.findBinaries(checksums);
    }

    /**
     * 根据sha1获取节点
     *
     * @param checksums 需要搜索的sha1列表
     * @return List<BuildNode>
     */
    @NonNull
    public List<BuildNode> getNodesBySha1(@NonNull List<String> checksums) {
        return nodeGateway.getNodesBySha1(checksums);
    }

    /**
     * 记录build访问事件
     *
     * @param type     访问事件类型
     * @param buildRef 需要操作的build引用
     */
    public void logAccessEvent(@NonNull BuildAccessLogType type, @NonNull String buildRef) {
        accessGateway.logAccessEvent(type, buildRef);
    }

    /**
     * 判断当前用户是否有对应的资源权限
     *
     * @param type       权限作用域类型
     * @param repoPath   目标资源
     * @param permission 权限值
     * @return boolean
     */
    public boolean hasPermission(@NonNull PermissionScopeResourceType type, @NonNull String repoPath, @NonNull String permission) {
        return permissionGateway.hasPermission(type, permission, repoPath);
    }

    /**
     * 获取构件的所有权限
     *
     * @param repoKey 仓库key
     * @param path    构件路径
     * @return List<String>
     */
    @NonNull
    public List<String> getArtifactActions(@NonNull String repoKey, @NonNull String path) {
        return permissionGateway.getArtifactActions(repoKey, path);
    }

    /**
     * 获取构件详情的元信息
     *
     * @param repoPath 仓库路径
     * @return Optional<BuildArtifactMetadata>
     */
    @NonNull
    public Optional<BuildArtifactMetadata> getArtifactMetadata(@NonNull String repoPath) {
        return repoGateway.getArtifactMetadata(repoPath);
    }

    /**
     * 构件详情-获取构件的校验和
     *
     * @param repoKey 仓库key
     * @param path    制品路径
     * @return Optional<BuildArtifactChecksums>
     */
    @NonNull
    public Optional<BuildArtifactChecksums> getArtifactChecksums(@NonNull String repoKey, @NonNull String path) {
        return repoGateway.getArtifactChecksums(repoKey, path);
    }

    /**
     * 根据仓库路径获取构建的有效权限
     *
     * @param repoKey 仓库key
     * @param path    路径
     * @return BuildPermissionsModel
     */
    @NonNull
    public BuildPermissionsModel getBuildEffectivePermissionsByRepoPath(@NonNull String repoKey, @NonNull String path) {
        return permissionGateway.getBuildEffectivePermissionsByRepoPath(repoKey, path);
    }

    /**
     * 获取构建的有效权限
     *
     * @param buildName    构建名称
     * @param buildNumber  构建号
     * @param buildStarted 构建开始时间
     * @param buildRepo    构建仓库
     * @return BuildPermissionsModel
     */
    @NonNull
    public BuildPermissionsModel getBuildEffectivePermissions(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo) {
        return permissionGateway.getBuildEffectivePermissions(buildName, buildNumber, buildStarted, buildRepo);
    }

    /**
     * 获取构建指定用户权限
     *
     * @param buildName    构建名称
     * @param buildNumber  构建号
     * @param buildStarted 构建开始时间
     * @param buildRepo    构建仓库
     * @param username     用户名
     * @return List<String>
     */
    @NonNull
    public List<String> getBuildPermissionsByUser(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo, @NonNull String username) {
        return permissionGateway.getBuildPermissionsByUser(buildName, buildNumber, buildStarted, buildRepo, username);
    }

    /**
     * 获取构建指定用户组权限
     *
     * @param buildName    构建名称
     * @param buildNumber  构建号
     * @param buildStarted 构建开始时间
     * @param buildRepo    构建仓库
     * @param groupName    用户组名
     * @return List<String>
     */
    @NonNull
    public List<String> getBuildPermissionsByGroup(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted, @NonNull String buildRepo, @NonNull String groupName) {
        return permissionGateway.getBuildPermissionsByGroup(buildName, buildNumber, buildStarted, buildRepo, groupName);
    }

    /**
     * 是否是项目管理员
     *
     * @param projectKey 项目key
     * @return boolean
     */
    public boolean isProjectAdmin(@NonNull String projectKey) {
        return projectsService.isProjectAdmin(projectKey);
    }

    /**
     * 获取所有project
     *
     * @return List<ProjectEntity>
     */
    @NonNull
    public List<ProjectEntity> getAllProjects() {
        return projectsService.getAllProjectsEntities();
    }

    /**
     * 获取指定资源所属的project
     *
     * @param resourceName 资源名称
     * @param resourceType 资源类型
     * @return String
     */
    @NonNull
    public String getProjectForResource(@NonNull String resourceName, @NonNull ResourceType resourceType) {
        // Unlike getProjectSpec, the result is returned unwrapped, so whatever ProjectsService
        // returns for a resource without a project reaches the caller as is.
        return projectsService.getProjectForResource(resourceName, resourceType);
    }

    /**
     * 更新或者增加项目资源
     *
     * @param projectKey    项目key
     * @param resourceType  资源类型
     * @param resource      资源信息
     * @param isNewResource 是否为新资源
     */
    public void upsertProjectResource(@NonNull String projectKey, @NonNull ResourceType resourceType, @NonNull ProjectResourceEntity resource,
                                      boolean isNewResource) {
        projectsService.upsertProjectResource(projectKey, resourceType, resource, isNewResource);
    }

    /**
     * 获取指定key的项目实体
     *
     * @param projectKey 项目key
     * @return Optional<ProjectSlimEntity>
     */
    @NonNull
    public Optional<ProjectSlimEntity> getProjectSpec(@NonNull String projectKey) {
        // This is the only project lookup here that wraps its result. A null spec from
        // ProjectsService becomes Optional.empty(), so callers must test isPresent rather than
        // null.
        return Optional.ofNullable(projectsService.getProjectSpec(projectKey));
    }

    /**
     * 从ReleaseBundleRepoKey解析出项目前缀
     *
     * @param bundleRepoKey ReleaseBundleRepoKey
     * @return String
     */
    @NonNull
    public String extractProjectKeyFromReleaseBundleRepoKey(@NonNull String bundleRepoKey) {
        return BundleConfigurationUtil.extractProjectKey(bundleRepoKey);
    }

    /**
     * buildupload重定向
     *
     * @param request             httpServletRequest
     * @param response            response
     * @param originalServletPath request路径
     * @throws IOException IO
     */
    public void redirectBuildUpload(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, @NonNull String originalServletPath) throws IOException {
        // Only the repository key parsed from originalServletPath reaches the deploy service; the
        // rest of that path is not passed on. The raw servlet request and response are wrapped so
        // the deploy service receives Artifactory request and response types.
        deployService.handleBuildUploadRedirect(new BuildArtifactoryRequestImpl(request), new HttpArtifactoryResponse(response),
                RepoPathFactory.create(originalServletPath).getRepoKey());
    }

    /**
     * 使用build名称、build号、时间查找构件
     *
     * @param buildWrapper  构建实体
     * @param sourceRepos   源仓库列表
     * @param excludedRepos 排除仓库列表
     * @return List<BuildArtifactAqlRow>
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberTimestampByAql(@NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos) {
        // The source and excluded repository lists are nullable and are forwarded as given,
        // including null.
        return aqlGateway.getBuildArtifactsByNameNumberTimestamp(buildWrapper, sourceRepos, excludedRepos);
    }

    /**
     * 使用build名称、build号查找构件
     *
     * @param buildWrapper  构建实体
     * @param sourceRepos   源仓库列表
     * @param excludedRepos 排除仓库列表
     * @return List<BuildArtifactAqlRow>
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberByAql(@NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos) {
        // Same filters as the timestamp variant, but the build start time is not part of the
        // match.
        return aqlGateway.getBuildArtifactsByNameNumber(buildWrapper, sourceRepos, excludedRepos);
    }

    /**
     * 查找产出该文件的构建
     *
     * @param sha1 文件的sha1
     * @param md5  文件的md5
     * @return Stream<ProducedBy>
     */
    public Stream<ProducedBy> getProducedBuildsByAql(@Nullable String sha1, @Nullable String md5) {
        // sha1 and md5 are both nullable. The returned Stream carries no NonNull marker, so
        // callers should not assume it is non-null.
        return aqlGateway.getProducedBuilds(sha1, md5);
    }

    /**
     * 查找依赖该文件的构建
     *
     * @param sha1 文件的sha1
     * @param md5  文件的md5
     * @return Stream<UsedBy>
     */
    public Stream<UsedBy> getDependentBuildsByAql(@Nullable String sha1, @Nullable String md5) {
        // Same nullable checksum inputs as getProducedBuildsByAql, returning the builds that
        // depend on the file rather than those that produced it.
        return aqlGateway.getDependentBuilds(sha1, md5);
    }

    @NonNull
    @Override
    public List<GeneralBuild> getBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter) {
        return aqlGateway.getBuildNumbersByBuildName(filter);
    }

    /**
     * 生成构建晋级的证据
     *
     * @param buildRepo       构建仓库
     * @param buildName       构建名称
     * @param buildNumber     构建号
     * @param started         构建开始时间
     * @param promotionStatus 晋级状态
     */
    public void createEvidenceForBuildPromotion(@NonNull String buildRepo, @NonNull String buildName, @NonNull String buildNumber,
                                                @NonNull String started, @NonNull PromotionStatus promotionStatus) {
        evidenceGateway.createEvidenceForBuildPromotion(buildRepo, buildName, buildNumber, started, promotionStatus);
    }

    /**
     * 运行构建的xray拦截器
     *
     * @param type         xray事件类型
     * @param buildName    构建名称
     * @param buildNumber  构建号
     * @param buildStarted 构建开始时间
     * @param buildRepo    构建仓库
     */
    public void runXrayInterceptor(@NonNull BuildXrayEvent type, @NonNull String buildName, @NonNull String buildNumber,
                                   @NonNull Long buildStarted, @NonNull String buildRepo) {
        // buildStarted is a Long here, while the evidence and permission methods take the start
        // time as a String. Convert the value when moving it between these calls.
        xrayGateway.runXrayInterceptor(type, buildName, buildNumber, buildStarted, buildRepo);
    }

    /**
     * 运行插件拦截器
     *
     * @param type      build插件事件类型
     * @param build     build
     * @param buildRepo 构建仓库
     */
    public void runPluginInterceptor(@NonNull BuildPluginType type, @NonNull Build build, @NonNull String buildRepo) {
        pluginGateway.runPluginInterceptor(type, build, buildRepo);
    }

    /**
     * 运行构建晋级拦截器
     *
     * @param promotion 构建晋级信息
     * @param build     build
     * @param buildRepo 构建仓库
     */
    public void runBuildPromotionInterceptor(@NonNull Promotion promotion, @NonNull Build build, @NonNull String buildRepo) {
        ArtifactoryStorageContext context = StorageContextHelper.get();
        // The interceptors bean is looked up from the storage context on every call instead of
        // being held as a constructor field like the other collaborators. This method therefore
        // only works once that context is available, and the lookup must stay inside the method.
        BuildPromotionInterceptors interceptors = context.beanForType(BuildPromotionInterceptors.class);
        // afterPromote takes its arguments as build, repo, promotion, which is a different order
        // from this method's own parameters. Keep the order if either signature changes.
        interceptors.afterPromote(build, buildRepo, promotion);
    }

    /**
     * 运行构建工作流
     *
     * @param type  构建工作流事件类型
     * @param build 构建实体
     */
    public void runWorkers(@NonNull BuildWorkerEventType type, @NonNull BuildWrapper build) {
        // The gateway takes the build first and the event type second, the reverse of this
        // method's parameters. Swapping them back would not compile, but it is easy to misread
        // when adding overloads.
        workerGateway.runWorkers(build, type);
    }
}
