// Stand-in for the host: the kinds of event-log hints.
package org.artifactory.event;

public enum EventHintType {
    BUILD_NAME,
    BUILD_NUMBER,
    BUILD_REPO
}
