// Stand-in for the host: deploy requests that the host answers itself.
package org.artifactory.api.repo;

import java.io.IOException;

import org.artifactory.api.context.ContextHelper;
import org.artifactory.request.BuildArtifactoryRequestImpl;
import org.artifactory.util.HttpUtils;
import org.artifactory.webapp.servlet.HttpArtifactoryResponse;

public class DeployService {

    /** Redirects to the build upload address of the repository under the request's context URL. */
    public void handleBuildUploadRedirect(BuildArtifactoryRequestImpl request, HttpArtifactoryResponse response,
            String repoKey) throws IOException {
        String contextUrl = HttpUtils.getServletContextUrl(ContextHelper.get(), request.getServletRequest());
        response.sendRedirect(contextUrl + "/api/build/" + repoKey);
    }
}
