/*
 * Runs entirely inside doAsSystem: reads the central descriptor, collects the keys of local
 * repositories of type BuildInfo, adds the missing ones to each backup flagged to exclude builds,
 * saves the descriptor, and only then deletes the marker file.
 */
package com.jalrenor.build.converter;

import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.descriptor.backup.BackupDescriptor;
import org.artifactory.descriptor.config.CentralConfigDescriptor;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.repo.service.InternalRepositoryService;

/**
 * Makes every backup that excludes builds also exclude the build-info repositories, then deletes
 * the marker file so that the conversion runs once.
 */
@Slf4j
@RequiredArgsConstructor
public class BuildBackupConverter {
    private final CentralConfigService centralConfigService;
    private final InternalRepositoryService repositoryService;
    private final SecurityService securityService;

    public void convert() {
        // The configuration is edited and saved as the system user, whoever triggered the reload.
        securityService.doAsSystem(() -> {
            CentralConfigDescriptor descriptor = centralConfigService.getDescriptor();
            // Only local repositories whose type is BuildInfo are collected, so an empty list
            // leaves every backup unchanged while the descriptor is still saved.
            List<String> buildInfoRepoKeys = repositoryService.getLocalRepositoriesDescriptors().stream()
                    .filter(repo -> repo.getType() == RepoType.BuildInfo)
                    .map(RepoBaseDescriptor::getKey)
                    .toList();
            descriptor.getBackups().stream()
                    .filter(BackupDescriptor::isExcludeBuilds)
                    .forEach(backup -> excludeRepos(backup, buildInfoRepoKeys));
            centralConfigService.saveDescriptor(descriptor);
            // A failed delete is only logged, so convert still returns normally.
            if (!ArtifactoryHome.get().getCreateBackupExcludedBuildNames().delete()) {
                log.warn("Could not delete the backup conversion marker file");
            }
        });
    }

    private void excludeRepos(@NonNull BackupDescriptor backup, @NonNull List<String> repoKeys) {
        List<String> excluded = backup.getExcludedRepositories();
        // Keys already present are skipped, so nothing is added twice; for example, excluded [bi1]
        // plus keys [bi1, bi2] gives [bi1, bi2]. Nothing sets the list back on the backup, so the
        // change reaches the save only through the list that getExcludedRepositories returns.
        repoKeys.stream().filter(key -> !excluded.contains(key)).forEach(excluded::add);
        // The log names every build-info key, including those that were already excluded.
        log.info("Backup {} now excludes the build-info repositories {}", backup.getKey(), repoKeys);
    }
}
