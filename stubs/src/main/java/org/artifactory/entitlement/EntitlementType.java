// Stand-in for the host: the licence entitlements a caller may ask about.
package org.artifactory.entitlement;

public enum EntitlementType {
    EDGE
}
