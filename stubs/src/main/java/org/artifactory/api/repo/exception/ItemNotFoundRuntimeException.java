// Stand-in for the host: no item at the repository path.
package org.artifactory.api.repo.exception;

public class ItemNotFoundRuntimeException extends RuntimeException {

    public ItemNotFoundRuntimeException(String message) {
        super(message);
    }
}
