// Stand-in for the host: an error that carries the HTTP status of the answer.
package org.artifactory.rest.exception;

import lombok.Getter;

@Getter
public class RestException extends RuntimeException {
    private final int status;

    public RestException(int status, String message) {
        super(message);
        this.status = status;
    }

    public RestException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }
}
