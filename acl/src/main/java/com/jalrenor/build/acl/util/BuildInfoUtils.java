package com.jalrenor.build.acl.util;

import com.jalrenor.build.acl.encode.BuildRepoPathEncoder;
import com.jalrenor.build.acl.model.BuildCoordinate;
import com.jalrenor.build.acl.model.BuildRepoPath;
import com.jalrenor.build.acl.model.BuildRun;

import jakarta.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.artifactory.exception.factory.ExceptionFactory;
import org.jfrog.build.api.Build;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class BuildInfoUtils {
    /**
     * Z prints the numeric offset, such as +0000; with no zone set on the formatter, printing uses
     * the default time zone.
     */
    private static final DateTimeFormatter BUILD_FORMATTER = DateTimeFormat.forPattern(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Greedy groups split at the last '/' and at the last '-' that is followed by digits; group 3
     * must hold the epoch millis that createBuildPath writes.
     */
    private static final Pattern BUILD_COORDINATES_PATTERN = Pattern.compile("^(.*)\\/(.*)-([\\d]*)\\.json$");

    public static String formatBuildTime(long time) {
        return BUILD_FORMATTER.print(time);
    }

    public static String formatBuildTime(String time) {
        // The argument must be decimal epoch millis, otherwise Long.parseLong throws
        // NumberFormatException.
        return BUILD_FORMATTER.print(Long.parseLong(time));
    }

    public static long parseBuildTime(String buildTimeFormat) {
        // Joda throws IllegalArgumentException if the text does not match the pattern exactly.
        return BUILD_FORMATTER.parseDateTime(buildTimeFormat).getMillis();
    }

    public static String getAssociatedProjectKey(String projectBuildInfoRepoKey) {
        if (StringUtils.isBlank(projectBuildInfoRepoKey)) {
            return "";
        }
        if (!projectBuildInfoRepoKey.contains(BuildConstants.BUILD_INFO_REPO_KEY_SUFFIX)) {
            return "";
        }
        // Keeps only the text before the first occurrence of the suffix.
        return projectBuildInfoRepoKey.split(BuildConstants.BUILD_INFO_REPO_KEY_SUFFIX)[0];
    }

    @NonNull
    public static String getProjectKeyFromBuildInfoRepoKey(@NonNull String repoKey) {
        // Because this uses startsWith, any key that begins with the default key maps to
        // "default". A key without the suffix comes back unchanged.
        return repoKey.startsWith(BuildConstants.BUILDINFO_REPO_KEY) ? "default" : (repoKey.split(BuildConstants.BUILD_INFO_REPO_KEY_SUFFIX)[0]);
    }

    /**
     * Returns the repo path to the JSON file of the given build
     *
     * @param build to be retrieved
     */
    @NonNull
    public static BuildRepoPath generateBuildJsonRepoPath(@NonNull BuildRun build) {
        // Lombok @NonNull rejects only null, so blank fields are rejected here as a bad request
        // before any path is built.
        validateBuildRef(build.getName(), build.getNumber(), build.getStarted(), build.getBuildRepo());
        return generateBuildJsonRepoPath(build.getName(), build.getNumber(), build.getStarted(), build.getBuildRepo());
    }

    /**
     * Returns the repo path to the JSON file of the given build
     *
     * @param build    to be retrieved
     * @param repoKey  holds the build
     */
    @NonNull
    public static BuildRepoPath generateBuildJsonRepoPath(Build build, String repoKey) {
        validateBuildRef(build.getName(), build.getNumber(), build.getStarted(), repoKey);
        return generateBuildJsonRepoPath(build.getName(), build.getNumber(), build.getStarted(), repoKey);
    }

    /**
     * Returns the repo path to the JSON file of the build with the given coordinates.
     */
    @NonNull
    public static BuildRepoPath generateBuildJsonRepoPath(
        @NonNull String buildName,
        @NonNull String buildNumber,
        @NonNull String buildStarted,
        @NonNull String buildRepo
    ) {
        // calc the path within the repository
        String path = createBuildPath(buildName, buildNumber, buildStarted);
        return new BuildRepoPath(buildRepo, path);
    }

    private static void validateBuildRef(
            @Nullable String buildName,
            @Nullable String buildNumber,
            @Nullable String buildStarted,
            @Nullable String buildRepo) {
        if (StringUtils.isBlank(buildName) || StringUtils.isBlank(buildNumber) || StringUtils.isBlank(buildStarted)) {
            throw ExceptionFactory.badRequestException("Build model must contain build name, number and started timestamp");
        }
        if (StringUtils.isBlank(buildRepo)) {
            throw ExceptionFactory.badRequestException("Build JSON must have a Build-Info repoKey");
        }
    }
    /*
     * The build JSON file's path inside a repository where Build-Info repositories reside.
     * Will base its time-stamp on the build's 'startedDate' property.
     * It is the client's responsibility to ensure the value is in standard Build.Started format.
     */
    @NonNull
    private static String createBuildPath(@NonNull String buildName, @NonNull String buildNumber, @NonNull String buildStarted
    ) {
        String dirName = BuildRepoPathEncoder.encode(buildName, false);
        // The number is encoded with the opposite flag from the name. The file name takes the form
        // "<number>-<epoch millis>.json", which extractCoordinatesFromPath parses back.
        String fileName = BuildRepoPathEncoder.encode(buildNumber, true)
                        + '-'
                        + parseBuildTime(buildStarted)
                        + ".json";
        return dirName + '/' + fileName;
    }

    @Nullable
    public static BuildCoordinate extractCoordinatesFromPath(@NonNull String buildCoordinates,
            @NonNull String buildRepo) {
        Matcher matcher = BUILD_COORDINATES_PATTERN.matcher(buildCoordinates);
        if (matcher.matches()) {
            // The groups are returned as they appear in the path, with no decoding.
            String buildName = matcher.group(1);
            String buildNumber = matcher.group(2);
            long buildTime = Long.parseLong(matcher.group(3));
            return new BuildCoordinate(buildName, buildNumber, buildTime, buildRepo);
        }
        return null;
    }

}
