// Stand-in for the host: the kinds of resource a project can own.
package org.jfrog.access.common;

public enum ResourceType {
    REPOSITORY, BUILD
}
