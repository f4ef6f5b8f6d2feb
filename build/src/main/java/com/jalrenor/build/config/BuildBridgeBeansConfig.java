/*
 * Wires the build module's bridge into Artifactory. Platform services arrive by constructor
 * injection and are grouped into one gateway bean per concern. Those gateways, plus further
 * services passed directly, are then assembled into the single primary BuildBridgeToArtifactory.
 * The three AQL query beans feed the AQL gateway, which in turn feeds the bridge, so Spring
 * creates them first from the bean-method parameters. Builds is the one optional dependency: it is
 * set through a setter after construction and may stay null.
 */
package com.jalrenor.build.config;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.aql.BuildAqlArtifacts;
import com.jalrenor.build.aql.BuildAqlProducedBy;
import com.jalrenor.build.aql.BuildAqlUsedBy;
import com.jalrenor.build.bridge.BuildBridgeToArtifactoryImpl;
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

import jakarta.annotation.Nullable;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.addon.AddonsManager;
import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.config.RepositoryConfigService;
import org.artifactory.api.repo.DeployService;
import org.artifactory.api.request.UploadService;
import org.artifactory.api.search.SearchService;
import org.artifactory.api.security.AuthorizationService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.api.security.UserGroupService;
import org.artifactory.aql.AqlService;
import org.artifactory.build.Builds;
import org.artifactory.metadata.service.MetadataEntityFacade;
import org.artifactory.platform.PlatformConfigService;
import org.artifactory.projects.ProjectsService;
import org.artifactory.repo.service.InternalRepositoryService;
import org.artifactory.repo.system.SystemRepoConfigFactory;
import org.artifactory.storage.db.DbService;
import org.artifactory.storage.db.fs.dao.NodesDao;
import org.artifactory.storage.fs.service.FileService;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.binstore.ifc.BinaryService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Slf4j
@RequiredArgsConstructor
@Configuration
public class BuildBridgeBeansConfig {
    /**
     * Each final field is set by the Lombok-generated constructor, so Spring must supply every one
     * of these services as a bean. Unlike builds below, none of them is optional.
     */
    private final NodesDao nodesDao;
    private final DbService dbService;
    private final JdbcHelper jdbcHelper;
    private final AqlService aqlService;
    private final FileService fileService;
    private final AddonsManager addonsManager;
    private final BinaryService binaryService;
    private final DeployService deployService;
    private final SearchService searchService;
    private final ProjectsService projectsService;
    private final CentralConfigService configService;
    private final AuthorizationService authorizationService;
    private final UserGroupService userGroupService;
    private final PlatformConfigService platformConfigService;
    private final InternalRepositoryService repositoryService;
    private final RepositoryConfigService repositoryConfigService;
    private final MetadataEntityFacade metadataEntityFacade;
    private final SystemRepoConfigFactory systemRepoConfigFactory;
    private final SecurityService securityService;
    private final UploadService uploadService;

    // Optional: injected only when a Builds bean is available
    private Builds builds;

    /**
     * With required set to false, Spring skips this call when no Builds bean exists, so builds
     * stays null. That null then reaches BuildPluginGateway, the only bean here that uses it.
     */
    @Autowired(required = false)
    public void setBuilds(@Nullable Builds builds) {
        this.builds = builds;
    }

    /**
     * The three AQL query beans below and the AQL gateway all share the one injected AqlService.
     */
    @Bean
    public BuildAqlArtifacts buildAqlArtifacts() {
        return new BuildAqlArtifacts(aqlService);
    }

    @Bean
    public BuildAqlProducedBy buildAqlProducedBy() {
        return new BuildAqlProducedBy(aqlService);
    }

    @Bean
    public BuildAqlUsedBy buildAqlUsedBy() {
        return new BuildAqlUsedBy(aqlService);
    }

    /**
     * This gateway, like the config and evidence gateways below, is built with no arguments and so
     * takes none of the injected services.
     */
    @Bean
    public BuildAccessGateway buildAccessGateway() {
        return new BuildAccessGateway();
    }

    @Bean
    public BuildAqlGateway buildAqlGateway(
            @NonNull BuildAqlArtifacts buildAqlArtifacts,
            @NonNull BuildAqlProducedBy buildAqlProducedBy,
            @NonNull BuildAqlUsedBy buildAqlUsedBy
    ) {
        // The AqlService is passed again beside the three query beans, so the gateway holds it
        // directly as well as through them.
        return new BuildAqlGateway(
                buildAqlArtifacts, buildAqlProducedBy, buildAqlUsedBy, aqlService
        );
    }

    @Bean
    public BuildConfigGateway buildConfigGateway() {
        return new BuildConfigGateway();
    }

    @Bean
    public BuildEvidenceGateway buildEvidenceGateway() {
        return new BuildEvidenceGateway();
    }


    @Bean
    public BuildFileGateway buildFileGateway() {
        return new BuildFileGateway(
                fileService
        );
    }

    @Bean
    public BuildNodeGateway buildNodeGateway() {
        return new BuildNodeGateway(
                nodesDao
        );
    }

    @Bean
    public BuildPermissionGateway buildPermissionGateway() {
        return new BuildPermissionGateway(
                authorizationService,
                userGroupService
        );
    }

    /**
     * builds is read when this method runs, after setter injection on this configuration has
     * finished, so the gateway gets either the Builds bean or null.
     */
    @Bean
    public BuildPluginGateway buildPluginGateway() {
        return new BuildPluginGateway(
                builds,
                addonsManager
        );
    }

    /**
     * addonsManager is shared: the plugin, property, worker and Xray gateways and the bridge
     * itself all receive the same instance.
     */
    @Bean
    public BuildPropertyGateway buildPropertyGateway() {
        return new BuildPropertyGateway(
                addonsManager,
                searchService
        );
    }

    @Bean
    public BuildRepoGateway buildRepoGateway() {
        // The repository gateway groups the three repository-related services; repositoryService
        // here is the InternalRepositoryService field.
        return new BuildRepoGateway(
                repositoryConfigService,
                repositoryService,
                metadataEntityFacade
        );
    }

    /**
     * uploadService is handed only to this gateway, as fileService is only to the file gateway, so
     * the bridge reaches both through gateways rather than holding the services itself.
     */
    @Bean
    public BuildUploadGateway buildUploadGateway() {
        return new BuildUploadGateway(
                uploadService
        );
    }

    @Bean
    public BuildWorkerGateway buildWorkerGateway() {
        return new BuildWorkerGateway(
                addonsManager
        );
    }

    @Bean
    public BuildXrayGateway buildXrayGateway() {
        return new BuildXrayGateway(
                addonsManager
        );
    }

    @Primary
    @Bean
    public BuildBridgeToArtifactory buildBridgeToArtifactory(
            @NonNull BuildAccessGateway buildAccessGateway,
            @NonNull BuildAqlGateway buildAqlGateway,
            @NonNull BuildConfigGateway buildConfigGateway,
            @NonNull BuildEvidenceGateway buildEvidenceGateway,
            @NonNull BuildFileGateway buildFileGateway,
            @NonNull BuildNodeGateway buildNodeGateway,
            @NonNull BuildPermissionGateway buildPermissionGateway,
            @NonNull BuildPluginGateway buildPluginGateway,
            @NonNull BuildPropertyGateway buildPropertyGateway,
            @NonNull BuildRepoGateway buildRepoGateway,
            @NonNull BuildUploadGateway buildUploadGateway,
            @NonNull BuildWorkerGateway buildWorkerGateway,
            @NonNull BuildXrayGateway buildXrayGateway
    ) {
        // Ten platform services go in first, passed directly rather than through a gateway,
        // followed by the thirteen gateways in the same order as this method's parameters.
        return new BuildBridgeToArtifactoryImpl(
                dbService,
                jdbcHelper,
                addonsManager,
                binaryService,
                deployService,
                configService,
                platformConfigService,
                projectsService,
                securityService,
                systemRepoConfigFactory,
                buildAccessGateway,
                buildAqlGateway,
                buildConfigGateway,
                buildEvidenceGateway,
                buildFileGateway,
                buildNodeGateway,
                buildPermissionGateway,
                buildPluginGateway,
                buildPropertyGateway,
                buildRepoGateway,
                buildUploadGateway,
                buildWorkerGateway,
                buildXrayGateway
        );
    }
}
