/*
 * Checks the bridge's environment, database, configuration, event-hint, access-log, interceptor
 * and upload-redirect calls against the beans of a fresh BridgeContext started for each test. Each
 * test either changes host state before a bridge call or reads back the calls a host bean
 * recorded, which ties each bridge method to the host call it makes. The build prepared in start
 * is used only by the interceptor test. stop closes the context, so no bean state or current user
 * carries into the next test.
 */
package com.jalrenor.build;

import static com.jalrenor.build.RepositoryJobsTest.assertStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.BuildAccessLogType;
import com.jalrenor.build.acl.model.BuildPluginType;
import com.jalrenor.build.acl.model.BuildSecurityDescriptor;
import com.jalrenor.build.acl.model.BuildWorkerEventType;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.BuildXrayEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.artifactory.addon.plugin.PluginsAddon;
import org.artifactory.addon.worker.WorkersAddon;
import org.artifactory.addon.xray.XrayAddon;
import org.artifactory.api.config.CentralConfigService;
import org.artifactory.api.events.EventLogHintManager;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.descriptor.security.SecurityDescriptor;
import org.artifactory.event.EventHintType;
import org.artifactory.evidence.EvidenceCreationService;
import org.artifactory.repo.interceptor.BuildPromotionInterceptors;
import org.artifactory.security.AccessLogger;
import org.jfrog.build.api.Build;
import org.jfrog.build.api.release.Promotion;
import org.jfrog.build.api.release.PromotionStatus;
import org.jfrog.storage.DbType;
import org.jfrog.storage.JdbcHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Environment, database, configuration values, events and access log, interceptors and the build
 * upload redirect.
 */
class EnvironmentJobsTest {
    /**
     * A new context per test, because the host beans keep lists of the calls made to them and a
     * shared context would let one test's calls show up in another's assertions.
     */
    private BridgeContext host;
    private BuildBridgeToArtifactory bridge;
    private Build build;

    @BeforeEach
    void start() {
        host = new BridgeContext();
        bridge = host.bridge;
        // Name "app" and number "1" match the strings the interceptor test expects; the build's
        // own string form appears in the expected promotion call.
        build = new Build();
        build.setName("app");
        build.setNumber("1");
        build.setStarted("2024-01-01T00:00:00.000+0000");
    }

    @AfterEach
    void stop() {
        host.close();
    }

    @Test
    void environmentAndDatabase() {
        // The temp directory is whatever the host home reports, so the test compares against
        // ArtifactoryHome rather than a fixed path.
        assertEquals(ArtifactoryHome.get().getTempWorkDir(), bridge.getTempWorkDir());
        assertEquals("dd-MM-yy HH:mm:ss z", bridge.getDateTimeFormat());
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setScheme("https");
        request.setServerName("repo.example");
        request.setServerPort(8443);
        request.setContextPath("/host");
        assertEquals("https://repo.example:8443/host", bridge.getServletContextUrl(request));

        // The two flags are set on the host's central config after start, and the bridge is
        // expected to show them on the very next call.
        SecurityDescriptor security = host.bean(CentralConfigService.class).getDescriptor().getSecurity();
        security.setBuildGlobalBasicReadAllowed(true);
        security.setHideUnauthorizedResources(true);
        assertEquals(BuildSecurityDescriptor.builder().buildGlobalBasicReadAllowed(true).hideUnauthorizedResources(true)
                .build(), bridge.getSecurityDescriptor());
        // In this setup the system config map holds host.node.id with the value node-1.
        assertEquals("node-1", bridge.getSysConfig().get("host.node.id"));
        // Each call must give a new holder, so two callers never write into the same status by
        // accident.
        assertNotSame(bridge.newStatusHolder(), bridge.newStatusHolder());

        // Database ids come out consecutive; the start value is not fixed, only that the next call
        // returns id + 1.
        long id = bridge.getNextDatabaseId();
        assertEquals(id + 1, bridge.getNextDatabaseId());
        assertEquals(DbType.DERBY, bridge.getDatabaseType());
        // assertSame shows the bridge hands out the host's own JdbcHelper bean, not a copy or
        // wrapper.
        assertSame(host.bean(JdbcHelper.class), bridge.getJdbcHelper());
    }

    @Test
    void configurationValues() {
        // One configured value, "500", converted on request to Integer 500, Long 500L or the
        // String "500".
        assertEquals(500, bridge.getArtifactoryProperty("host.search.maxResults", Integer.class));
        assertEquals(500L, bridge.getArtifactoryProperty("host.search.maxResults", Long.class));
        assertEquals("500", bridge.getArtifactoryProperty("host.search.maxResults", String.class));
        assertEquals(true, bridge.getArtifactoryProperty("host.build.multiRepo.enabled", Boolean.class));
        // An unknown key and an unsupported target type such as Double both surface as a
        // RestException with status 500.
        assertStatus(500, () -> bridge.getArtifactoryProperty("host.unknown", String.class));
        assertStatus(500, () -> bridge.getArtifactoryProperty("host.search.maxResults", Double.class));
        // A system property overrides the configured value; 5000000000 is above the int range but
        // fits a long, and the Long conversion is expected to keep it whole. The finally clears it
        // so later tests see 500 again.
        System.setProperty("host.search.maxResults", "5000000000");
        try {
            assertEquals(5000000000L, bridge.getArtifactoryProperty("host.search.maxResults", Long.class));
        } finally {
            System.clearProperty("host.search.maxResults");
        }
    }

    @Test
    void eventHintsAndAccessLog() {
        // Hints are kept per key: after BUILD_NUMBER is removed only BUILD_NAME stays, as read
        // back from the static EventLogHintManager.
        bridge.putEventLogHint(EventHintType.BUILD_NAME, "app");
        bridge.putEventLogHint(EventHintType.BUILD_NUMBER, "1");
        bridge.removeEventLogHint(EventHintType.BUILD_NUMBER);
        assertEquals(Map.of(EventHintType.BUILD_NAME, "app"), EventLogHintManager.getHints());

        // Every access-log type is logged with "app:" plus its name; each becomes an ACCEPTED or
        // DENIED line with its action, so BUILD_PROMOTE_DENIED gives "[DENIED PROMOTE] build
        // app:BUILD_PROMOTE_DENIED".
        Arrays.stream(BuildAccessLogType.values()).forEach(type -> bridge.logAccessEvent(type, "app:" + type));
        List<String> lines = AccessLogger.getLines();
        // Only the last six lines are compared, in enum declaration order, so lines logged before
        // this test do not affect it.
        assertEquals(List.of("[ACCEPTED CREATE] build app:BUILD_CREATE", "[DENIED CREATE] build app:BUILD_CREATE_DENIED",
                "[ACCEPTED PROMOTE] build app:BUILD_PROMOTE", "[DENIED PROMOTE] build app:BUILD_PROMOTE_DENIED",
                "[ACCEPTED DELETE] build app:BUILD_DELETE", "[DENIED DELETE] build app:BUILD_DELETE_DENIED"),
                lines.subList(lines.size() - 6, lines.size()));
    }

    @Test
    void interceptorsReachTheHostInItsArgumentOrder() {
        // CREATE_BUILD reaches callAddBuildInterceptor and DELETE_BUILD reaches
        // callDeleteBuildInterceptor, with name, number, 5 and repo in the bridge's own argument
        // order.
        bridge.runXrayInterceptor(BuildXrayEvent.CREATE_BUILD, "app", "1", 5L, "repo");
        bridge.runXrayInterceptor(BuildXrayEvent.DELETE_BUILD, "app", "1", 5L, "repo");
        assertEquals(List.of("callAddBuildInterceptor(app, 1, 5, repo)", "callDeleteBuildInterceptor(app, 1, 5, repo)"),
                host.bean(XrayAddon.class).getCalls());

        // BEFORE_CREATE and AFTER_CREATE map to BeforeBuildSaveAction and AfterBuildSaveAction;
        // only the action prefix and, for the second call, buildRepo=repo are checked.
        bridge.runPluginInterceptor(BuildPluginType.BEFORE_CREATE, build, "repo");
        bridge.runPluginInterceptor(BuildPluginType.AFTER_CREATE, build, "repo");
        List<String> plugins = host.bean(PluginsAddon.class).getCalls();
        assertEquals(2, plugins.size());
        assertTrue(plugins.get(0).startsWith("execPluginActions(BeforeBuildSaveAction, "));
        assertTrue(plugins.get(1).startsWith("execPluginActions(AfterBuildSaveAction, "));
        assertTrue(plugins.get(1).contains("buildRepo=repo"));

        Promotion promotion = new Promotion();
        promotion.setStatus("released");
        // The bridge takes promotion, build, repo, but afterPromote is expected to receive build,
        // repo, promotion.
        bridge.runBuildPromotionInterceptor(promotion, build, "repo");
        assertEquals(List.of("afterPromote(" + build + ", repo, " + promotion + ")"),
                host.bean(BuildPromotionInterceptors.class).getCalls());

        BuildWrapper wrapper = new BuildWrapper(build, "repo");
        // The worker is run with the event's name and the same wrapper object passed in.
        bridge.runWorkers(BuildWorkerEventType.AFTER_BUILD_INFO_SAVE, wrapper);
        assertEquals(List.of("run(AFTER_BUILD_INFO_SAVE, " + wrapper + ")"), host.bean(WorkersAddon.class).getCalls());

        PromotionStatus status = new PromotionStatus();
        status.setStatus("released");
        // The evidence bean is fetched before its definition is removed, so its recorded calls can
        // still be read afterwards.
        EvidenceCreationService evidence = host.bean(EvidenceCreationService.class);
        bridge.createEvidenceForBuildPromotion("repo", "app", "1", "5", status);
        host.context.removeBeanDefinition("evidenceCreationService");
        // With the bean gone, this call for build number "2" must neither throw nor be recorded;
        // only the first call appears below.
        bridge.createEvidenceForBuildPromotion("repo", "app", "2", "5", status);
        assertEquals(List.of("createAndDeployEvidenceForBuildPromotion(repo, app, 1, 5, " + status + ")"),
                evidence.getCalls());
    }

    @Test
    void buildUploadRedirectsToTheRepositoryOfTheServletPath() throws IOException {
        MockHttpServletRequest request = new MockHttpServletRequest("PUT", "/host/api/build/proj-build-info");
        request.setServerName("repo.example");
        request.setServerPort(8081);
        request.setContextPath("/host");
        MockHttpServletResponse response = new MockHttpServletResponse();
        bridge.redirectBuildUpload(request, response, "proj-build-info/app/1");
        assertEquals("http://repo.example:8081/host/api/build/proj-build-info", response.getRedirectedUrl());
    }
}
