// Stand-in for the host: collects the outcome of an operation.
package org.artifactory.common.status;

public interface MutableStatusHolder {

    void status(String message, int statusCode);

    void error(String message, int statusCode);

    void merge(MutableStatusHolder other);

    boolean isError();
}
