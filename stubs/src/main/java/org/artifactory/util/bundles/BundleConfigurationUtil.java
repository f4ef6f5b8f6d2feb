// Stand-in for the host: reads the project key from a release-bundle repository key.
package org.artifactory.util.bundles;

public final class BundleConfigurationUtil {
    public static final String RELEASE_BUNDLES_REPO = "release-bundles-v2";
    private static final String SUFFIX = "-" + RELEASE_BUNDLES_REPO;

    private BundleConfigurationUtil() {
    }

    /** "release-bundles-v2" is the default project's, "<key>-release-bundles-v2" project key's; empty otherwise. */
    public static String extractProjectKey(String repoKey) {
        if (RELEASE_BUNDLES_REPO.equals(repoKey)) {
            return "default";
        }
        return repoKey.endsWith(SUFFIX) ? repoKey.substring(0, repoKey.length() - SUFFIX.length()) : "";
    }
}
