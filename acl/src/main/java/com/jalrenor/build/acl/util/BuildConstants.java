/*
 * Collects string constants for build-info code: repository and package type names, fixed
 * repository keys, build property keys, a job queue name, a marker key, an export directory name
 * and JSON media types. Lombok's @UtilityClass makes the class final and gives it a private
 * constructor, so the class cannot be instantiated and its values are read only through static
 * access.
 */
package com.jalrenor.build.acl.util;

import lombok.experimental.UtilityClass;

@UtilityClass
public class BuildConstants {

    /**
     * These are plain strings rather than an enum, so String.equals on them is exact and
     * case-sensitive.
     */
    public static final String REPO_TYPE_LOCAL = "LOCAL";
    public static final String REPO_TYPE_FEDERATED = "FEDERATED";

    /**
     * Package type names are lowercase, unlike the uppercase repository type names above.
     */
    public static final String PACKAGE_TYPE_BUILD_INFO = "buildinfo";
    /**
     * Key of the default build-info repository; BuildInfoUtils maps any repo key starting with it
     * to the "default" project.
     */
    public static final String BUILDINFO_REPO_KEY = "artifactory-build-info";
    /**
     * Project build-info repo keys end with this suffix; BuildInfoUtils splits on it as a regex
     * and keeps the text before it, so "proj1-build-info" gives "proj1".
     */
    public static final String BUILD_INFO_REPO_KEY_SUFFIX = "-build-info";
    public static final String DEFAULT_RBV2_REPO = "release-bundles-v2";
    public static final String TRASH_REPO_KEY = "auto-trashcan";
    public static final String PACKAGE_TYPE_RB = "releasebundles";

    // build info properties
    public static final String PROP_BUILD_NAME = "build.name";
    public static final String PROP_BUILD_NUMBER = "build.number";
    public static final String PROP_BUILD_TIMESTAMP = "build.timestamp";

    public static final String BUILD_RETENTION_JOB_WQ_NAME = "Build Retention Job";

    // markers
    public static final String MARKER_DELETE_BUILD_ARTIFACT = "delete.build.artifact";

    public static final String BUILDS_EXPORT_DIR = "builds";

    /**
     * Each media type ends in the +json structured syntax suffix, which marks its body as JSON.
     * The build types sit under the org.jfrog.build namespace.
     */
    public static final String MT_BUILDS = "application/vnd.org.jfrog.build.Builds+json";
    public static final String MT_BUILDS_BY_NAME = "application/vnd.org.jfrog.build.BuildsByName+json";
    public static final String MT_BUILD_INFO = "application/vnd.org.jfrog.build.BuildInfo+json";
    public static final String MT_BUILD_INFO_MODULE = "application/vnd.org.jfrog.build.BuildInfoModule+json";
    public static final String MT_BUILD_PATTERN_ARTIFACTS_REQUEST = "application/vnd.org.jfrog.build.BuildPatternArtifactsRequest+json";
    public static final String MT_BUILD_PATTERN_ARTIFACTS_RESULT = "application/vnd.org.jfrog.build.BuildPatternArtifactsResult+json";
    public static final String MT_BUILDS_DIFF = "application/vnd.org.jfrog.build.BuildsDiff+json";
    /**
     * This type and the two promotion types below use the org.jfrog.artifactory namespace instead
     * of the build one.
     */
    public static final String MT_LEGACY_ARTIFACTORY_APP = "application/vnd.org.jfrog.artifactory+json";
    public static final String MT_PROMOTION_REQUEST = "application/vnd.org.jfrog.artifactory.build.PromotionRequest+json";
    public static final String MT_PROMOTION_RESULT = "application/vnd.org.jfrog.artifactory.build.PromotionResult+json";
}
