// Stand-in for the host: makes REST errors with their HTTP status and a formatted message.
package org.artifactory.exception.factory;

import org.apache.http.HttpStatus;
import org.artifactory.rest.exception.RestException;

public final class ExceptionFactory {

    private ExceptionFactory() {
    }

    public static RestException badRequestException(String format, Object... args) {
        return create(HttpStatus.SC_BAD_REQUEST, null, format, args);
    }

    public static RestException badRequestException(String format, Throwable cause, Object... args) {
        return create(HttpStatus.SC_BAD_REQUEST, cause, format, args);
    }

    public static RestException forbiddenException(String format, Object... args) {
        return create(HttpStatus.SC_FORBIDDEN, null, format, args);
    }

    public static RestException notFoundException(String format, Object... args) {
        return create(HttpStatus.SC_NOT_FOUND, null, format, args);
    }

    public static RestException notFoundException(String format, Throwable cause, Object... args) {
        return create(HttpStatus.SC_NOT_FOUND, cause, format, args);
    }

    public static RestException conflictException(String format, Object... args) {
        return create(HttpStatus.SC_CONFLICT, null, format, args);
    }

    public static RestException internalServerException(String format, Object... args) {
        return create(HttpStatus.SC_INTERNAL_SERVER_ERROR, null, format, args);
    }

    public static RestException internalServerException(String format, Throwable cause, Object... args) {
        return create(HttpStatus.SC_INTERNAL_SERVER_ERROR, cause, format, args);
    }

    private static RestException create(int status, Throwable cause, String format, Object... args) {
        return new RestException(status, args.length == 0 ? format : String.format(format, args), cause);
    }
}
