/*
 * Checks the bridge's AQL lookups against data uploaded through the bridge itself. Before each
 * test, a fresh BridgeContext gets two generic repos and two build-info repos, and admin sign-in
 * runs before any repo is created. Three artifacts tagged as build app 1 and five build JSONs are
 * then stored, and each test closes the context afterwards. The tests cover artifacts by name and
 * number with and without a timestamp, producer and consumer builds by checksum, and build-number
 * listing with its filters, sort order and paging.
 */
package com.jalrenor.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.hash.Hashing;
import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.BuildArtifactAqlRow;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.BuildsSearchFilter;
import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.acl.model.ProducedBy;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.artifactory.descriptor.repo.LocalRepoDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.storage.HostStore;
import org.jfrog.build.api.Build;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Build artifacts, builds by checksum and build numbers by AQL, on data uploaded through the
 * bridge.
 */
@SuppressWarnings("deprecation")
class AqlJobsTest {
    private static final String BUILD_REPO = "artifactory-build-info";
    private static final long T1 = 1_700_000_000_000L;
    /**
     * These are computed from the content "A", so they match the checksums of libs/a.jar uploaded
     * below.
     */
    private static final String SHA1_A = Hashing.sha1().hashString("A", StandardCharsets.UTF_8).toString();
    private static final String MD5_A = Hashing.md5().hashString("A", StandardCharsets.UTF_8).toString();
    private BridgeContext host;
    private BuildBridgeToArtifactory bridge;

    @BeforeEach
    void start() {
        host = new BridgeContext();
        bridge = host.bridge;
        HostStore store = host.bean(HostStore.class);
        store.addRepo(new LocalRepoDescriptor("libs", RepoType.Generic));
        store.addRepo(new LocalRepoDescriptor("other", RepoType.Generic));
        host.signInAdmin();
        bridge.createBuildRepo(BUILD_REPO);
        bridge.createBuildRepo("proj-build-info");

        // All three artifacts carry build app 1, but c.jar has timestamp T1 - 1, so only the plain
        // name-and-number query returns it.
        artifact("libs/a.jar", "A", T1);
        artifact("other/b.jar", "B", T1);
        artifact("libs/c.jar", "C", T1 - 1);
        // Module m1 lists a.jar's checksums as an artifact, which makes app 1 its producer.
        String module = "{\"id\":\"m1\",\"artifacts\":[{\"sha1\":\"" + SHA1_A + "\",\"md5\":\"" + MD5_A + "\"}]}";
        build(BUILD_REPO, "app", "1", T1, module, "{\"status\":\"released\",\"timestamp\":\"" + time(T1 + 5) + "\"}");
        build(BUILD_REPO, "app", "2", T1 + 10, null, null);
        build(BUILD_REPO, "app", "10", T1 + 20, null, null);
        // Build app 4 lives in the second build repo, so the default filter, which pins
        // BUILD_REPO, never returns it.
        build("proj-build-info", "app", "4", T1 + 30, null, null);
        // The dependency carries only an MD5 and two scopes, so a lookup by MD5 yields one UsedBy
        // per scope and a lookup by SHA1 yields none.
        build(BUILD_REPO, "consumer", "5", T1, "{\"id\":\"c1\",\"dependencies\":[{\"md5\":\"" + MD5_A
                + "\",\"scopes\":[\"compile\",\"test\"]}]}", null);
    }

    @AfterEach
    void stop() {
        host.close();
    }

    @Test
    void buildArtifactsByNameNumberAndTimestamp() {
        BuildWrapper app1 = new BuildWrapper(buildModel("app", "1", T1), BUILD_REPO);
        assertEquals(List.of("a.jar", "b.jar"), names(bridge.getBuildArtifactsByNameNumberTimestampByAql(app1, null, null)));
        // A blank entry in the source list leaves the result unchanged.
        assertEquals(List.of("a.jar", "b.jar"),
                names(bridge.getBuildArtifactsByNameNumberTimestampByAql(app1, List.of("libs", " ", "other"), null)));
        assertEquals(List.of("a.jar"), names(bridge.getBuildArtifactsByNameNumberTimestampByAql(app1, null, List.of("other"))));
        // The assertion expects b.jar even though other appears in both the source and the
        // excluded list.
        assertEquals(List.of("b.jar"),
                names(bridge.getBuildArtifactsByNameNumberTimestampByAql(app1, List.of("other"), List.of("other", "libs"))));
        assertEquals(List.of("a.jar", "b.jar", "c.jar"), names(bridge.getBuildArtifactsByNameNumberByAql(app1, null, null)));
        BuildArtifactAqlRow row = bridge.getBuildArtifactsByNameNumberByAql(app1, List.of("libs"), null).get(0);
        assertEquals("libs", row.getRepoKey());
        assertEquals(SHA1_A, row.getActualSha1());
        // Size is 1 because "A" is one byte in UTF-8.
        assertEquals(1, row.getSize());
    }

    @Test
    void producedAndDependentBuildsByChecksum() {
        // The URL is null because the build JSON written by build has no url field.
        ProducedBy produced = new ProducedBy("app", "1", T1, null, "released", "m1", BUILD_REPO);
        assertEquals(List.of(produced), bridge.getProducedBuildsByAql(SHA1_A, null).toList());
        // A SHA1 that matches nothing still finds the producer through a matching MD5. A null SHA1
        // with a non-matching MD5 finds nothing.
        assertEquals(List.of(produced), bridge.getProducedBuildsByAql("not-a-sha1", MD5_A).toList());
        assertEquals(List.of(), bridge.getProducedBuildsByAql(null, "bad").toList());

        List<UsedBy> used = bridge.getDependentBuildsByAql(null, MD5_A).toList();
        // The scopes are compared as a set, so the order of the rows does not matter.
        assertEquals(Set.of("compile", "test"), Set.copyOf(used.stream().map(UsedBy::getScope).toList()));
        assertEquals("consumer", used.get(0).getBuild().getName());
        assertEquals(time(T1), used.get(0).getBuild().getStarted());
        assertEquals(List.of(), bridge.getDependentBuildsByAql(SHA1_A, null).toList());
    }

    @Test
    void buildNumbersByBuildName() {
        // The default sort is by start time, descending: 10 (T1+20), 2 (T1+10), 1 (T1).
        assertEquals(List.of("10", "2", "1"), numbers(filter().build()));
        // Build numbers sort as strings, so ascending order puts 10 before 2.
        assertEquals(List.of("1", "10", "2"), numbers(filter().orderBy("number").sortOrder("asc").build()));
        // Both bounds are inclusive. After T1+10 keeps 10 and 2, and before T1+10 keeps 2 and 1.
        assertEquals(List.of("10", "2"), numbers(filter().after(T1 + 10).build()));
        assertEquals(List.of("2", "1"), numbers(filter().before(T1 + 10).build()));
        assertEquals(List.of("10", "1"), numbers(filter().numbers(List.of("1", "10")).build()));
        // Offset 1 and limit 1 over [10, 2, 1] leave only 2.
        assertEquals(List.of("2"), numbers(filter().offset(1).limit(1).build()));
        assertEquals(List.of("4"), numbers(filter().buildRepo("proj-build-info").build()));

        GeneralBuild first = bridge.getBuildNumbersByBuildName(filter().numbers(List.of("1")).build()).get(0);
        // Build 1 has one promotion. The gateway's distinct step keeps one GeneralBuild for it,
        // with status released and no URL.
        assertEquals(new GeneralBuild("app", "1", T1, null, "released", BUILD_REPO), first);
    }

    private BuildsSearchFilter.BuildsSearchFilterBuilder filter() {
        return BuildsSearchFilter.builder().name("app").buildRepo(BUILD_REPO).sortOrder("desc");
    }

    private List<String> numbers(BuildsSearchFilter filter) {
        return bridge.getBuildNumbersByBuildName(filter).stream().map(GeneralBuild::getNumber).toList();
    }

    private static List<String> names(List<BuildArtifactAqlRow> rows) {
        // Names are sorted so the assertions do not depend on the order of the query rows.
        return rows.stream().map(BuildArtifactAqlRow::getName).sorted().toList();
    }

    private void artifact(String path, String content, long timestamp) {
        bridge.upload(path, content);
        bridge.addProperties(path, Map.of("build.name", List.of("app"), "build.number", List.of("1"),
                "build.timestamp", List.of(String.valueOf(timestamp))));
    }

    private void build(String repo, String name, String number, long started, String module, String status) {
        // The modules and statuses arrays are added only when given. No url field is ever written.
        String json = "{\"name\":\"" + name + "\",\"number\":\"" + number + "\",\"started\":\"" + time(started) + "\""
                + (module == null ? "" : ",\"modules\":[" + module + "]")
                + (status == null ? "" : ",\"statuses\":[" + status + "]") + "}";
        bridge.upload(BuildInfoUtils.generateBuildJsonRepoPath(name, number, time(started), repo).toString(), json);
    }

    private static Build buildModel(String name, String number, long started) {
        Build build = new Build();
        build.setName(name);
        build.setNumber(number);
        build.setStarted(time(started));
        return build;
    }

    /**
     * The same formatter produces both the stored JSON times and the expected values, so they
     * compare equal.
     */
    private static String time(long millis) {
        return BuildInfoUtils.formatBuildTime(millis);
    }
}
