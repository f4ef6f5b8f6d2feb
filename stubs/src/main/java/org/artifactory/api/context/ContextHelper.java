// Stand-in for the host: hands out the current application context.
package org.artifactory.api.context;

public final class ContextHelper {
    private static volatile ArtifactoryContext context;

    private ContextHelper() {
    }

    public static ArtifactoryContext get() {
        return context;
    }

    public static void bind(ArtifactoryContext current) {
        context = current;
    }
}
