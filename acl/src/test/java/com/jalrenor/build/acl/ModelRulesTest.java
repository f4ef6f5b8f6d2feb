/*
 * Pins down model behavior that callers rely on: how BuildRepoPath normalizes its parts, checksum
 * format checks, fallbacks for sort columns and orders, how EffectivePermission merges and grants
 * admin, how BuildNameAndRepo sorts, and which fields BuildRunImpl equality uses. Each test builds
 * small inputs and asserts exact outputs, so a change in normalization or defaults fails here
 * first.
 */
package com.jalrenor.build.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.build.acl.model.BuildChecksumType;
import com.jalrenor.build.acl.model.BuildNameAndRepo;
import com.jalrenor.build.acl.model.BuildRepoPath;
import com.jalrenor.build.acl.model.BuildRunImpl;
import com.jalrenor.build.acl.model.BuildsSearchFilter;
import com.jalrenor.build.acl.model.api.permission.EffectivePermission;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the library's models.
 */
class ModelRulesTest {

    @Test
    void repoPathJoinsAndTrims() {
        // The repo key is trimmed and the slashes at each end of both path parts are dropped
        // before they are joined with '/', so "/a/b/" and "c.txt/" become "a/b/c.txt".
        BuildRepoPath joined = new BuildRepoPath(" repo ", "/a/b/", "c.txt/");
        assertEquals("repo", joined.getRepoKey());
        assertEquals("a/b/c.txt", joined.getRelativePath());
        assertEquals("c.txt", joined.getName());
        // A parent of "." adds no folder.
        assertEquals("c.txt", new BuildRepoPath("repo", ".", "c.txt").getRelativePath());
        BuildRepoPath root = new BuildRepoPath("repo", "/");
        // The root path prints as the repo key followed by a single '/'.
        assertEquals("repo/", root.toString());
        assertEquals("d.json", new BuildRepoPath("repo", "/x/d.json").getName());
        assertThrows(IllegalArgumentException.class, () -> new BuildRepoPath(" ", "a"));
    }

    @Test
    void checksumValidity() {
        // Forty uppercase hex digits pass, so the check ignores case.
        assertTrue(BuildChecksumType.SHA1.isValid("A".repeat(40)));
        assertFalse(BuildChecksumType.SHA1.isValid("g".repeat(40)));
        // The length check depends on the type: 40 characters is a valid length for SHA1 but not
        // for MD5.
        assertFalse(BuildChecksumType.MD5.isValid("a".repeat(40)));
        assertFalse(BuildChecksumType.SHA256.isValid(null));
        assertEquals("sha256", BuildChecksumType.SHA256.toColumnName());
    }

    @Test
    void searchFilterLookups() {
        assertEquals("build_number", BuildsSearchFilter.OrderByColumn.forValue("number"));
        // An unknown column such as "size", or null, falls back to "build_date".
        assertEquals("build_date", BuildsSearchFilter.OrderByColumn.forValue("size"));
        assertEquals("build_date", BuildsSearchFilter.OrderByColumn.forValue(null));
        // Matching ignores case, and null falls back to "desc".
        assertEquals("asc", BuildsSearchFilter.SortOrder.forValue("Asc"));
        assertEquals("desc", BuildsSearchFilter.SortOrder.forValue(null));
    }

    @Test
    void effectivePermissionMergesByOrAndGrantsAdmin() {
        EffectivePermission mine = new EffectivePermission();
        mine.setRead(true);
        mine.setMask(1);
        EffectivePermission other = new EffectivePermission();
        other.setDeploy(true);
        other.setMask(2);
        // aggregate ORs the boolean flags together but leaves the receiver's mask alone, so the
        // mask stays 1 and not 3.
        mine.aggregate(other);
        assertTrue(mine.isRead() && mine.isDeploy());
        assertFalse(mine.isDelete());
        assertEquals(1, mine.getMask());

        other.grantAdmin();
        assertTrue(other.isRead() && other.isDelete() && other.isAnnotate() && other.isDistribute()
                && other.isManagedXrayMeta());
        // grantAdmin turns on every flag but leaves managed null.
        assertEquals(null, other.getManaged());
    }

    @Test
    void buildNameAndRepoOrderByNameThenRepo() {
        List<BuildNameAndRepo> list = new ArrayList<>(List.of(new BuildNameAndRepo("b", "r1"),
                new BuildNameAndRepo("a", "r2"), new BuildNameAndRepo("a", "r1")));
        Collections.sort(list);
        assertEquals(List.of(new BuildNameAndRepo("a", "r1"), new BuildNameAndRepo("a", "r2"),
                new BuildNameAndRepo("b", "r1")), list);
    }

    @Test
    void buildRunEqualityAndStartedDate() {
        String started = BuildInfoUtils.formatBuildTime(1_000L);
        BuildRunImpl run = new BuildRunImpl("app", "1", started);
        // Equality ignores the build repo, so runs with the same name, number and start time are
        // equal.
        assertEquals(new BuildRunImpl("app", "1", started, "other-repo"), run);
        assertNotEquals(new BuildRunImpl("app", "2", started), run);
        // The three-argument constructor sets the repo to "artifactory-build-info" and the release
        // repo key to an empty string.
        assertEquals("artifactory-build-info", run.getBuildRepo());
        assertEquals("", run.getReleaseRepoKey());
        assertEquals(1_000L, run.getStartedDate().getTime());
    }
}
