/*
 * Checks BuildInfoUtils and BuildRepoPathEncoder against fixed values: one start time, MILLIS, is
 * formatted once into STARTED and reused, so every test compares path suffixes, parsed times and
 * coordinates against the same number.
 */
package com.jalrenor.build.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalrenor.build.acl.encode.BuildRepoPathEncoder;
import com.jalrenor.build.acl.model.BuildCoordinate;
import com.jalrenor.build.acl.model.BuildRepoPath;
import com.jalrenor.build.acl.model.BuildRunImpl;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import org.artifactory.rest.exception.RestException;
import org.jfrog.build.api.Build;
import org.junit.jupiter.api.Test;

/**
 * Build JSON paths, times and project keys.
 */
class BuildInfoUtilsTest {
    /**
     * The millisecond part, 123, is not zero, so the round trip also proves that formatting and
     * parsing keep millisecond precision.
     */
    private static final long MILLIS = 1_700_000_000_123L;
    private static final String STARTED = BuildInfoUtils.formatBuildTime(MILLIS);

    @Test
    void jsonPathRoundTripsThroughCoordinates() {
        BuildRepoPath path = BuildInfoUtils.generateBuildJsonRepoPath(
                new BuildRunImpl("team/app", "1.0/rc-2", STARTED, "proj-build-info"));

        assertEquals("proj-build-info", path.getRepoKey());
        // The expected path keeps the slash in the name "team/app" as a folder but turns the slash
        // in the number "1.0/rc-2" into %2F, then adds "-" + MILLIS + ".json".
        assertEquals("team/app/1.0%2Frc-2-" + MILLIS + ".json", path.getRelativePath());
        BuildCoordinate coordinate = BuildInfoUtils.extractCoordinatesFromPath(path.getRelativePath(), "proj-build-info");
        // The number comes back still encoded, as "1.0%2Frc-2", and is not decoded.
        assertEquals(new BuildCoordinate("team/app", "1.0%2Frc-2", MILLIS, "proj-build-info"), coordinate);
        // A path without the "-millis.json" ending yields null instead of an exception.
        assertNull(BuildInfoUtils.extractCoordinatesFromPath("team/app/no-time.txt", "proj-build-info"));

        Build build = new Build();
        build.setName("app");
        build.setNumber("7");
        build.setStarted(STARTED);
        assertEquals("app/7-" + MILLIS + ".json", BuildInfoUtils.generateBuildJsonRepoPath(build, "r").getRelativePath());
    }

    @Test
    void blankPartsAreBadRequests() {
        RestException missingNumber = assertThrows(RestException.class,
                () -> BuildInfoUtils.generateBuildJsonRepoPath(new BuildRunImpl("app", " ", STARTED, "repo")));
        // A blank number gives status 400, which is the bad-request code.
        assertEquals(400, missingNumber.getStatus());
        RestException missingRepo = assertThrows(RestException.class,
                () -> BuildInfoUtils.generateBuildJsonRepoPath(new BuildRunImpl("app", "1", STARTED, "")));
        assertEquals(400, missingRepo.getStatus());
        assertEquals("Build JSON must have a Build-Info repoKey", missingRepo.getMessage());
    }

    @Test
    void encoderKeepsOrEncodesSlashes() {
        // With encodeSlash false, "/" stays, ':' becomes %3A and '%' becomes %25.
        assertEquals("a/b%3Ac%25", BuildRepoPathEncoder.encode("a/b:c%", false));
        // 'é' is above 0x20 and not in FORBIDDEN, so it stays as is; '\n' is 0x0A, below 0x20, so
        // it becomes %0A.
        assertEquals("a%2Fb-\u00e9%0A", BuildRepoPathEncoder.encode("a/b-\u00e9\n", true));
    }

    @Test
    void timeFormatsAndParses() {
        assertEquals(MILLIS, BuildInfoUtils.parseBuildTime(STARTED));
        assertEquals(STARTED, BuildInfoUtils.formatBuildTime(String.valueOf(MILLIS)));
        // A date with no time part is rejected.
        assertThrows(IllegalArgumentException.class, () -> BuildInfoUtils.parseBuildTime("2024-01-01"));
    }

    @Test
    void projectKeysOfBuildInfoRepos() {
        assertEquals("proj1", BuildInfoUtils.getAssociatedProjectKey("proj1-build-info"));
        // A key without the build-info suffix, or a blank key, gives an empty string, not null.
        assertEquals("", BuildInfoUtils.getAssociatedProjectKey("generic-local"));
        assertEquals("", BuildInfoUtils.getAssociatedProjectKey(" "));
        assertEquals("default", BuildInfoUtils.getProjectKeyFromBuildInfoRepoKey("artifactory-build-info"));
        assertEquals("proj1", BuildInfoUtils.getProjectKeyFromBuildInfoRepoKey("proj1-build-info"));
    }
}
