// Stand-in for the host: the binary store refuses a binary.
package org.jfrog.storage.binstore.exceptions;

public class BinaryRejectedException extends RuntimeException {

    public BinaryRejectedException(String message) {
        super(message);
    }
}
