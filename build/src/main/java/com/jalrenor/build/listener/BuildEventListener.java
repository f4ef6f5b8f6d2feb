/*
 * Connects build handling to the server's lifecycle by passing its init, config reload and
 * repository config reload events on to a bridge object. On a config reload it also checks whether
 * any changed field concerns backups. If so, it runs a backup conversion, but only when a marker
 * file exists in the server home. The repository service is held here, while the other services
 * the converter needs are looked up from the context when the conversion runs.
 */
package com.jalrenor.build.listener;

import com.jalrenor.build.acl.bridge.BuildBridgeFromArtifactory;
import com.jalrenor.build.converter.BuildBackupConverter;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.context.ArtifactoryContext;
import org.artifactory.api.context.ContextHelper;
import org.artifactory.api.security.SecurityService;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.config.CentralConfigKey;
import org.artifactory.descriptor.config.CentralConfigDescriptor;
import org.artifactory.repo.RepoConfigChangesReload;
import org.artifactory.repo.service.InternalRepositoryService;
import org.artifactory.spring.Reloadable;
import org.artifactory.spring.ReloadableBean;
import org.artifactory.spring.RepoConfigChangeListener;
import org.artifactory.version.CompoundVersionDetails;
import org.jfrog.common.config.diff.DataDiff;

/**
 * Event listener for build-related functionality.
 */
@Slf4j
@Reloadable(beanClass = BuildEventListener.class, initAfter = {InternalRepositoryService.class})
@RequiredArgsConstructor
public class BuildEventListener implements ReloadableBean, RepoConfigChangeListener {

    // Receives every lifecycle call this listener gets.
    private final BuildBridgeFromArtifactory bridgeFromArtifactory;
    // Passed to the converter together with services fetched at conversion time.
    private final InternalRepositoryService repositoryService;

    @Override
    public void init() {
        bridgeFromArtifactory.init();
    }

    // The bridge reloads first, then the backup conversion may run. Either argument may be null.
    @Override
    public void reload(@Nullable CentralConfigDescriptor oldDescriptor, @Nullable List<DataDiff<?>> configDiff) {
        bridgeFromArtifactory.reload();
        if (isConversionRequired(configDiff)) {
            convert(null, null);
        }
    }

    @Override
    public void onRepoConfigReload(@Nullable RepoConfigChangesReload repoConfigChangesReload) {
        bridgeFromArtifactory.onRepoConfigReload();
    }

    // Neither version argument is read, so reload can pass nulls.
    public void convert(@Nullable CompoundVersionDetails source, @Nullable CompoundVersionDetails target) {
        // If the marker file is absent, the method does nothing.
        if (ArtifactoryHome.get().getCreateBackupExcludedBuildNames().exists()) {
            log.debug("Found marker file, executing conversion");
            ArtifactoryContext artifactoryContext = ContextHelper.get();
            CentralConfigService centralConfigService = artifactoryContext.beanForType(CentralConfigService.class);
            SecurityService securityService = artifactoryContext.beanForType(SecurityService.class);
            new BuildBackupConverter(centralConfigService, repositoryService, securityService).convert();
        }
    }

    // Returns false for a null list and skips null entries. A diff matches when its field name
    // contains the backups key anywhere, including nested paths.
    private boolean isConversionRequired(@Nullable List<DataDiff<?>> configDiff) {
        return Objects.nonNull(configDiff) && configDiff.stream()
                .filter(Objects::nonNull)
                .anyMatch(diff -> diff.getFieldName().contains(CentralConfigKey.backups.getKey()));
    }
}
