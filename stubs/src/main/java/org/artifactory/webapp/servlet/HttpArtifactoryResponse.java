// Stand-in for the host: a response over the servlet response.
package org.artifactory.webapp.servlet;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class HttpArtifactoryResponse {
    private final HttpServletResponse servletResponse;

    public void sendRedirect(String url) throws IOException {
        servletResponse.sendRedirect(url);
    }
}
