// Stand-in for the host: makes REST errors with their HTTP status and a formatted message.
package org.artifactory.exception.factory;

import org.artifactory.rest.exception.RestException;

public final class ExceptionFactory {

    private ExceptionFactory() {
    }

    public static RestException badRequestException(String format, Object... args) {
        return create(400, null, format, args);
    }

    public static RestException badRequestException(String format, Throwable cause, Object... args) {
        return create(400, cause, format, args);
    }

    public static RestException forbiddenException(String format, Object... args) {
        return create(403, null, format, args);
    }

    public static RestException notFoundException(String format, Object... args) {
        return create(404, null, format, args);
    }

    public static RestException notFoundException(String format, Throwable cause, Object... args) {
        return create(404, cause, format, args);
    }

    public static RestException conflictException(String format, Object... args) {
        return create(409, null, format, args);
    }

    public static RestException internalServerException(String format, Object... args) {
        return create(500, null, format, args);
    }

    public static RestException internalServerException(String format, Throwable cause, Object... args) {
        return create(500, cause, format, args);
    }

    private static RestException create(int status, Throwable cause, String format, Object... args) {
        return new RestException(status, args.length == 0 ? format : String.format(format, args), cause);
    }
}
