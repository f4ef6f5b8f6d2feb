// Stand-in for the host: declares the host's beans over one shared in-memory store, the way the
// host's own context offers them to the build module. The example and the tests start this same
// host; they add their users, groups, permission targets, repositories and projects to its beans.
package org.artifactory.spring;

import com.jalrenor.sysconf.SysConfig;

import java.util.Map;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.PropertiesAddon;
import org.artifactory.addon.plugin.PluginsAddon;
import org.artifactory.addon.retention.ArtifactRetentionAddon;
import org.artifactory.addon.worker.WorkersAddon;
import org.artifactory.addon.xray.XrayAddon;
import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.config.RepositoryConfigService;
import org.artifactory.api.config.SystemConfiguration;
import org.artifactory.api.repo.DeployService;
import org.artifactory.api.request.UploadService;
import org.artifactory.api.search.SearchService;
import org.artifactory.api.security.AuthorizationService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.api.security.UserGroupService;
import org.artifactory.aql.AqlService;
import org.artifactory.build.Builds;
import org.artifactory.descriptor.config.CentralConfigDescriptor;
import org.artifactory.evidence.EvidenceCreationService;
import org.artifactory.metadata.service.MetadataEntityFacade;
import org.artifactory.platform.PlatformConfigService;
import org.artifactory.platform.PlatformGeneralConfig;
import org.artifactory.projects.ProjectsService;
import org.artifactory.repo.interceptor.BuildPromotionInterceptors;
import org.artifactory.repo.service.InternalRepositoryService;
import org.artifactory.repo.system.SystemRepoConfigFactory;
import org.artifactory.storage.HostStore;
import org.artifactory.storage.db.DbService;
import org.artifactory.storage.db.fs.dao.NodesDao;
import org.artifactory.storage.fs.service.FileService;
import org.jfrog.storage.DbType;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.binstore.ifc.BinaryService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HostStandInConfig {

    @Bean
    public HostContext hostContext() {
        return new HostContext();
    }

    @Bean
    public HostStore hostStore() {
        return new HostStore();
    }

    @Bean
    public SecurityService securityService() {
        return new SecurityService();
    }

    @Bean
    public AuthorizationService authorizationService(SecurityService securityService) {
        return new AuthorizationService(securityService);
    }

    @Bean
    public UserGroupService userGroupService(SecurityService securityService) {
        return new UserGroupService(securityService);
    }

    @Bean
    public ProjectsService projectsService(SecurityService securityService) {
        return new ProjectsService(securityService);
    }

    @Bean
    public InternalRepositoryService internalRepositoryService(HostStore store, SecurityService securityService) {
        return new InternalRepositoryService(store, securityService);
    }

    @Bean
    public RepositoryConfigService repositoryConfigService(HostStore store) {
        return new RepositoryConfigService(store);
    }

    @Bean
    public FileService fileService(HostStore store) {
        return new FileService(store);
    }

    @Bean
    public UploadService uploadService(HostStore store, SecurityService securityService,
            AuthorizationService authorizationService) {
        return new UploadService(store, securityService, authorizationService);
    }

    @Bean
    public NodesDao nodesDao(HostStore store) {
        return new NodesDao(store);
    }

    @Bean
    public BinaryService binaryService(HostStore store) {
        return new BinaryService(store);
    }

    @Bean
    public SearchService searchService(HostStore store) {
        return new SearchService(store);
    }

    @Bean
    public MetadataEntityFacade metadataEntityFacade(HostStore store) {
        return new MetadataEntityFacade(store);
    }

    @Bean
    public SystemRepoConfigFactory systemRepoConfigFactory(HostStore store) {
        return new SystemRepoConfigFactory(store);
    }

    @Bean
    public AqlService aqlService(HostStore store) {
        return new AqlService(store);
    }

    @Bean
    public DeployService deployService() {
        return new DeployService();
    }

    @Bean
    public PropertiesAddon propertiesAddon(HostStore store) {
        return new PropertiesAddon(store);
    }

    @Bean
    public PluginsAddon pluginsAddon() {
        return new PluginsAddon();
    }

    @Bean
    public WorkersAddon workersAddon() {
        return new WorkersAddon();
    }

    @Bean
    public XrayAddon xrayAddon() {
        return new XrayAddon();
    }

    @Bean
    public AddonsManager addonsManager(PropertiesAddon propertiesAddon, PluginsAddon pluginsAddon,
            WorkersAddon workersAddon, XrayAddon xrayAddon) {
        return new AddonsManager(propertiesAddon, pluginsAddon, workersAddon, xrayAddon, new ArtifactRetentionAddon());
    }

    @Bean
    public Builds builds() {
        return new Builds();
    }

    @Bean
    public EvidenceCreationService evidenceCreationService() {
        return new EvidenceCreationService();
    }

    @Bean
    public BuildPromotionInterceptors buildPromotionInterceptors() {
        return new BuildPromotionInterceptors();
    }

    @Bean
    public CentralConfigService centralConfigService() {
        // In this stub the descriptor starts empty and the node id is fixed to "node-1", whereas
        // the host loads its central configuration and node id from its own setup.
        return new CentralConfigService(new CentralConfigDescriptor(),
                new SystemConfiguration(new SysConfig(Map.of("host.node.id", "node-1"))));
    }

    @Bean
    public PlatformConfigService platformConfigService() {
        // The date format is fixed in this stub, whereas the host takes it from its platform
        // configuration.
        return new PlatformConfigService(new PlatformGeneralConfig("dd-MM-yy HH:mm:ss z"));
    }

    @Bean
    public DbService dbService() {
        // In this stub the database type is always Derby and no database is opened, unlike the
        // host, which uses whichever database it is configured with.
        return new DbService(DbType.DERBY);
    }

    @Bean
    public JdbcHelper jdbcHelper() {
        return new JdbcHelper();
    }
}
