// Stand-in for the host: no stored item at the repository path.
package org.artifactory.storage.fs;

public class VfsItemNotFoundException extends RuntimeException {

    public VfsItemNotFoundException(String message) {
        super(message);
    }
}
