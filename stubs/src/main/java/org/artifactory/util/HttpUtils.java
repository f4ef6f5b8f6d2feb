// Stand-in for the host: HTTP helpers.
package org.artifactory.util;

import jakarta.servlet.http.HttpServletRequest;

import org.artifactory.api.context.ArtifactoryContext;

public final class HttpUtils {

    private HttpUtils() {
    }

    /** scheme://host:port/contextPath of the request. */
    public static String getServletContextUrl(ArtifactoryContext context, HttpServletRequest request) {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath();
    }
}
