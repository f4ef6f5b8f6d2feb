// Stand-in for the host: a build request over the servlet request.
package org.artifactory.request;

import jakarta.servlet.http.HttpServletRequest;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class BuildArtifactoryRequestImpl {
    private final HttpServletRequest servletRequest;
}
