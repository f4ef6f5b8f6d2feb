// Stand-in for the host: something asked for by name does not exist.
package org.artifactory.util;

public class DoesNotExistException extends RuntimeException {

    public DoesNotExistException(String message) {
        super(message);
    }
}
