// Stand-in for the host: the repository refuses the request (e.g. a deploy to a cache).
package org.artifactory.api.repo.exception;

public class RepoRejectException extends Exception {

    public RepoRejectException(String message) {
        super(message);
    }
}
