/*
 * Checks that starting the context builds the bridge implementation and calls init on the
 * handed-in bridge, that listener reload calls are forwarded to it, and that a backup diff turns
 * excludeBuilds into an excluded build-info repository only while a marker file exists. Each test
 * gets a fresh context, two backups added to the central descriptor and a build-info repository
 * created through the bridge. The marker file lives under the host home and is shared across
 * tests, so stop deletes it.
 */
package com.jalrenor.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.build.bridge.BuildBridgeToArtifactoryImpl;
import com.jalrenor.build.listener.BuildEventListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.artifactory.api.config.CentralConfigService;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.descriptor.backup.BackupDescriptor;
import org.artifactory.repo.RepoConfigChangesReload;
import org.jfrog.common.config.diff.DataDiff;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start, the lifecycle calls and the backup conversion.
 */
class LifecycleJobsTest {
    /**
     * The existence of this file gates the conversion, and a conversion removes it.
     */
    private static final File MARKER = ArtifactoryHome.get().getCreateBackupExcludedBuildNames();
    private BridgeContext host;
    private BackupDescriptor excludingBuilds;
    private BackupDescriptor keepingBuilds;

    @BeforeEach
    void start() {
        host = new BridgeContext();
        excludingBuilds = new BackupDescriptor("nightly");
        excludingBuilds.setExcludeBuilds(true);
        keepingBuilds = new BackupDescriptor("full");
        List<BackupDescriptor> backups = host.bean(CentralConfigService.class).getDescriptor().getBackups();
        backups.add(excludingBuilds);
        backups.add(keepingBuilds);
        // This is the repository the conversion is expected to add to backups that exclude builds.
        host.bridge.createBuildRepo("artifactory-build-info");
    }

    @AfterEach
    void stop() {
        // Deleted first, so a marker left by a failed test cannot set off a conversion in the next
        // one.
        MARKER.delete();
        host.close();
    }

    @Test
    void startBuildsTheBridgeAndTheLifecycleReachesTheHandedInBridge() {
        assertInstanceOf(BuildBridgeToArtifactoryImpl.class, host.bridge);
        // init is already recorded by the refresh in the BridgeContext constructor, before any
        // test code runs.
        assertEquals(List.of("init"), host.lifecycleCalls);

        BuildEventListener listener = host.bean(BuildEventListener.class);
        // A reload with null arguments is still forwarded and records "reload".
        listener.reload(null, null);
        listener.onRepoConfigReload(new RepoConfigChangesReload(List.of("libs")));
        assertEquals(List.of("init", "reload", "onRepoConfigReload"), host.lifecycleCalls);
    }

    @Test
    void backupDiffWithMarkerConvertsOnce() throws IOException {
        createMarker();
        // The diff key names the nightly backup's excludeBuilds; only that backup gets the
        // repository, the full backup stays empty, and the marker is removed, so a later reload
        // will not convert again.
        host.bean(BuildEventListener.class).reload(null, List.of(new DataDiff<>("backups.nightly.excludeBuilds", false, true)));

        assertEquals(List.of("artifactory-build-info"), excludingBuilds.getExcludedRepositories());
        assertTrue(keepingBuilds.getExcludedRepositories().isEmpty());
        assertFalse(MARKER.exists());
    }

    @Test
    void noConversionWithoutMarkerOrForOtherDiffs() throws IOException {
        BuildEventListener listener = host.bean(BuildEventListener.class);
        // Without the marker even a backups diff converts nothing; with the marker a diff outside
        // backups converts nothing and leaves the marker in place.
        listener.reload(null, List.of(new DataDiff<>("backups.nightly", null, "x")));
        createMarker();
        listener.reload(null, List.of(new DataDiff<>("security.anonAccessEnabled", false, true)));

        assertTrue(excludingBuilds.getExcludedRepositories().isEmpty());
        assertTrue(MARKER.exists());
    }

    private static void createMarker() throws IOException {
        // The parent directory may not exist yet; asserting createNewFile makes a leftover marker
        // fail the test.
        MARKER.getParentFile().mkdirs();
        assertTrue(MARKER.createNewFile());
    }
}
