// Stand-in for the host: the scope a permission is checked in.
package org.jfrog.access.common;

public enum PermissionScopeResourceType {
    REPO, BUILD
}
