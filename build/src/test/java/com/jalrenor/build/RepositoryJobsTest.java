/*
 * Exercises the bridge's repository, upload, file-info, checksum, metadata, copy/move/undeploy,
 * property, binary and node calls against the HostStore of a fresh context. start registers local,
 * federated, cache and virtual repositories, signs in an admin and uploads one JSON file through
 * the bridge, so every test begins with libs/org/tool-1.2.json created by admin. Failures are
 * checked with assertStatus, which the other test classes import, expecting a RestException with a
 * given HTTP status.
 */
package com.jalrenor.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.BuildArtifactChecksums;
import com.jalrenor.build.acl.model.BuildArtifactMetadata;
import com.jalrenor.build.acl.model.BuildFileInfo;
import com.jalrenor.build.acl.model.BuildNode;
import com.jalrenor.build.acl.model.BuildRepoDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.artifactory.api.common.BasicStatusHolder;
import org.artifactory.api.security.SecurityService;
import org.artifactory.common.status.MutableStatusHolder;
import org.artifactory.descriptor.repo.FederatedRepoDescriptor;
import org.artifactory.descriptor.repo.LocalCacheRepoDescriptor;
import org.artifactory.descriptor.repo.LocalRepoDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.descriptor.repo.VirtualRepoDescriptor;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.rest.exception.RestException;
import org.artifactory.storage.HostStore;
import org.jfrog.storage.binstore.ifc.model.BinaryElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Repositories, upload, file details, copy/move/delete, properties, binaries and nodes, with the
 * data put in through the bridge.
 */
class RepositoryJobsTest {
    /**
     * All ASCII, so its length in characters is also the expected file size.
     */
    private static final String CONTENT = "{\"a\":1}";
    private BridgeContext host;
    private BuildBridgeToArtifactory bridge;
    private HostStore store;

    @BeforeEach
    void start() {
        host = new BridgeContext();
        bridge = host.bridge;
        store = host.bean(HostStore.class);
        store.addRepo(new LocalRepoDescriptor("libs", RepoType.Generic));
        store.addRepo(new LocalRepoDescriptor("target", RepoType.Generic));
        store.addRepo(new FederatedRepoDescriptor("fed", RepoType.Generic));
        store.addRepo(new LocalCacheRepoDescriptor("remote-cache", RepoType.Generic));
        // A virtual repository over libs with libs as its default deployment target; uploads to
        // virt are expected to land in libs.
        store.addRepo(new VirtualRepoDescriptor("virt", RepoType.Generic, List.of("libs"), "libs"));
        // The admin must be signed in before the upload; the anonymous case in the upload test is
        // refused with 403.
        host.signInAdmin();
        bridge.upload("libs/org/tool-1.2.json", CONTENT);
    }

    @AfterEach
    void stop() {
        host.close();
    }

    @Test
    void repositories() throws IOException {
        // A build-info repository made through the bridge is expected to have type buildinfo and
        // count as local or federated.
        bridge.createBuildRepo("proj-build-info");
        assertEquals(Optional.of(BuildRepoDescriptor.builder().key("proj-build-info").type("buildinfo")
                .localOrFederated(true).build()), bridge.getRepoDescriptor("proj-build-info"));
        assertTrue(bridge.getRepoDescriptor("remote-cache").get().isCache());
        // A virtual repository gives no descriptor here, yet it does give its default deployment
        // key; an unknown key gives empty.
        assertEquals(Optional.empty(), bridge.getRepoDescriptor("virt"));
        assertEquals(Optional.of("libs"), bridge.getDefaultDeploymentRepoKey("virt"));
        assertEquals(Optional.empty(), bridge.getDefaultDeploymentRepoKey("unknown"));
        // Kinds are matched by upper-case name and the package type by lower-case name; the cache
        // and virtual repositories are generic but left out.
        assertEquals(Set.of("libs", "target", "fed"), bridge.getRepoKeys(Set.of("LOCAL", "FEDERATED"), "generic"));
        assertEquals(Set.of("proj-build-info"), bridge.getRepoKeys(Set.of("LOCAL"), "buildinfo"));
        assertEquals(List.of("virt"), bridge.getVirtualRepoKeys());
        // A folder path counts as existing.
        assertTrue(bridge.repoPathExists("libs/org"));
        assertFalse(bridge.repoPathExists("libs/none.json"));
        try (InputStream in = bridge.getResourceStream("libs/org/tool-1.2.json")) {
            assertEquals(CONTENT, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A missing file is reported as a 404 RestException rather than an empty stream.
        assertStatus(404, () -> bridge.getResourceStream("libs/none.json"));
    }

    @Test
    void uploadAnswersTheBodyOrMapsTheFailure() {
        // The answer body is JSON whose path is relative to the repository the file landed in,
        // here libs through virt.
        assertTrue(bridge.upload("virt/b.json", CONTENT).contains("\"path\":\"b.json\""));
        assertTrue(bridge.repoPathExists("libs/b.json"));
        // Unknown repository gives 404, the cache repository 409, a bare root path 400, and an
        // anonymous user 403.
        assertStatus(404, () -> bridge.upload("nope/b.json", CONTENT));
        assertStatus(409, () -> bridge.upload("remote-cache/b.json", CONTENT));
        assertStatus(400, () -> bridge.upload("/", CONTENT));
        host.bean(SecurityService.class).setCurrentUser(SecurityService.ANONYMOUS);
        assertStatus(403, () -> bridge.upload("libs/c.json", CONTENT));
    }

    @Test
    void fileDetails() {
        BuildFileInfo info = bridge.getFileInfo("libs/org/tool-1.2.json");
        assertEquals("libs", info.getRepoKey());
        assertEquals("org/tool-1.2.json", info.getRelativePath());
        assertEquals(CONTENT.length(), info.getSize());
        assertEquals("admin", info.getCreatedBy());
        // For a fresh upload the actual and original sha1 are both expected to equal the stored
        // file's sha1.
        String sha1 = store.getFile(RepoPathFactory.create("libs/org/tool-1.2.json")).getSha1();
        assertEquals(sha1, info.getActualSha1());
        assertEquals(sha1, info.getOriginalSha1());
        // A folder is refused with 400 and a message that starts with the fixed text checked
        // below.
        RestException folder = assertStatus(400, () -> bridge.getFileInfo("libs/org"));
        assertTrue(folder.getMessage().startsWith("Found a directory instead of a file"));
        assertStatus(404, () -> bridge.getFileInfo("libs/none.json"));

        BuildArtifactChecksums checksums = bridge.getArtifactChecksums("libs", "org/tool-1.2.json").get();
        assertEquals(sha1, checksums.getSha1());
        assertEquals(info.getActualMd5(), checksums.getMd5());
        // Through virt the same checksums are found as in libs; a folder gives empty, and a
        // missing file gives 400, unlike the 404 of getFileInfo.
        assertEquals(Optional.of(checksums), bridge.getArtifactChecksums("virt", "org/tool-1.2.json"));
        assertEquals(Optional.empty(), bridge.getArtifactChecksums("libs", "org"));
        assertStatus(400, () -> bridge.getArtifactChecksums("libs", "none.json"));

        assertEquals(Optional.of(BuildArtifactMetadata.builder().packageType("generic").name("tool").version("1.2")
                .packageId("generic://tool:1.2").build()), bridge.getArtifactMetadata("libs/org/tool-1.2.json"));
        assertEquals(Optional.empty(), bridge.getArtifactMetadata("libs/none.json"));
    }

    @Test
    void copyMoveAndUndeployMergeIntoTheCallersStatus() {
        // One holder is passed to all calls; the entry "earlier" shows the bridge's results are
        // added to it, not written over it.
        MutableStatusHolder status = bridge.newStatusHolder();
        status.status("earlier", 200);
        // With the fourth argument true nothing is copied; the same call with false puts the
        // folder's file into target.
        bridge.copy(Set.of("libs/org"), "target", status, true, false);
        assertFalse(bridge.repoPathExists("target/org/tool-1.2.json"));
        bridge.copy(Set.of("libs/org"), "target", status, false, false);
        assertTrue(bridge.repoPathExists("target/org/tool-1.2.json"));
        assertFalse(status.isError());

        // One source exists and one does not: the existing file moves to fed, the missing one adds
        // exactly one 404 error, and "earlier" is still the first entry.
        bridge.move(Set.of("libs/org/tool-1.2.json", "libs/none.json"), "fed", status, false, false);
        assertTrue(bridge.repoPathExists("fed/org/tool-1.2.json"));
        assertFalse(bridge.repoPathExists("libs/org/tool-1.2.json"));
        assertEquals(List.of(404), ((BasicStatusHolder) status).getErrors().stream()
                .map(BasicStatusHolder.Entry::getStatusCode).toList());
        assertEquals("earlier", ((BasicStatusHolder) status).getEntries().get(0).getMessage());

        MutableStatusHolder deleted = bridge.newStatusHolder();
        // The two calls differ only in the last flag; after them the file is gone and no error has
        // been recorded.
        bridge.undeploy("target/org", deleted, false, true, true, false, false);
        bridge.undeploy("target/org", deleted, false, true, true, false, true);
        assertFalse(bridge.repoPathExists("target/org/tool-1.2.json"));
        assertFalse(deleted.isError());
        // Undeploying the already removed path again marks the holder as failed.
        bridge.undeploy("target/org", deleted, false, true, true, false, false);
        assertTrue(deleted.isError());

        // A 10-byte request is within the quota; Long.MAX_VALUE is not.
        assertTrue(bridge.assertStorageQuota("libs", 10L));
        assertFalse(bridge.assertStorageQuota("libs", Long.MAX_VALUE));
    }

    @Test
    void propertiesAreAddedAndRenamed() {
        bridge.upload("target/other.json", CONTENT);
        Map<String, Collection<String>> props = Map.of("build.name", List.of("old"), "tag", List.of("a", "b"));
        // The map gives one key two values; both are stored and read back as a set.
        bridge.addProperties("libs/org/tool-1.2.json", props);
        bridge.addProperties("target/other.json", Map.of("build.name", List.of("old")));
        assertEquals(Set.of("a", "b"), properties("libs/org/tool-1.2.json", "tag"));

        // The rename swaps value old for new on build.name across all files, here in both libs and
        // target.
        bridge.renameProperty("build.name", "old", "new");
        assertEquals(Set.of("new"), properties("libs/org/tool-1.2.json", "build.name"));
        assertEquals(Set.of("new"), properties("target/other.json", "build.name"));
    }

    @Test
    void binariesAndNodesBySha1() {
        String sha1 = store.getFile(RepoPathFactory.create("libs/org/tool-1.2.json")).getSha1();
        // Only one of the two sha1s belongs to a stored binary, so the result holds just the
        // match.
        Set<BinaryElement> binaries = bridge.findBinaries(Set.of(sha1, "0".repeat(40)));
        assertEquals(1, binaries.size());
        assertEquals(sha1, binaries.iterator().next().getSha1());
        // Each node splits the stored path into repository, parent folder and file name.
        List<BuildNode> nodes = bridge.getNodesBySha1(List.of(sha1));
        assertEquals(1, nodes.size());
        assertEquals("libs", nodes.get(0).getRepo());
        assertEquals("org", nodes.get(0).getPath());
        assertEquals("tool-1.2.json", nodes.get(0).getName());
        assertTrue(nodes.get(0).isFile());
    }

    /**
     * Reads the stored property values of one key as a set.
     */
    private Set<String> properties(String path, String key) {
        return store.getFile(RepoPathFactory.create(path)).getProperties().get(key);
    }

    /**
     * Returns the exception so callers can also check its message, as the folder case in
     * fileDetails does.
     */
    static RestException assertStatus(int status, Runnable call) {
        RestException e = assertThrows(RestException.class, call::run);
        assertEquals(status, e.getStatus());
        return e;
    }
}
