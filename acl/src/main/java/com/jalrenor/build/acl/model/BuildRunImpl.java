/*
 * Immutable, subclassable build run whose shorter constructors each delegate to the full one and
 * fill in defaults: id 0, an empty release repository key, a null CI link and release status, and
 * the constant build-info repository when none is given.
 */
package com.jalrenor.build.acl.model;

import com.jalrenor.build.acl.util.BuildConstants;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@ToString(of = {"buildId", "buildRepo", "name", "number", "started"})
@EqualsAndHashCode(of = {"name", "number", "started"})
public class BuildRunImpl implements BuildRun {

    long buildId;
    String buildRepo;
    String name;
    String number;
    String started;
    String ciUrl;
    String releaseStatus;
    String releaseRepoKey;

    public BuildRunImpl(String name, String number, Date started) {
        // The start date is formatted into the string form that getStartedDate later parses back;
        // a null date throws here.
        this(name, number, BuildInfoUtils.formatBuildTime(started.getTime()), BuildConstants.BUILDINFO_REPO_KEY);
    }

    public BuildRunImpl(String name, String number, String started) {
        this(name, number, started, null, null, BuildConstants.BUILDINFO_REPO_KEY);
    }

    public BuildRunImpl(String name, String number, String started, String buildRepo) {
        this(name, number, started, null, null, buildRepo);
    }

    public BuildRunImpl(String name, String number, String started, String ciUrl, String releaseStatus, String buildRepo) {
        this(0L, name, number, started, ciUrl, releaseStatus, "", buildRepo);
    }

    public BuildRunImpl(long buildId, String name, String number, String started, String ciUrl, String releaseStatus, String releaseRepoKey, String buildRepo) {
        this.buildId = buildId;
        this.name = name;
        this.number = number;
        this.started = started;
        this.ciUrl = ciUrl;
        this.releaseStatus = releaseStatus;
        this.releaseRepoKey = releaseRepoKey;
        this.buildRepo = buildRepo;
    }

    @Override
    public Date getStartedDate() {
        // Rebuilds a Date from the start string on each call, returning a fresh instance.
        return new Date(BuildInfoUtils.parseBuildTime(getStarted()));
    }
}
