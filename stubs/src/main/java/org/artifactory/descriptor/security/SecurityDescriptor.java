// Stand-in for the host: the security settings of the central configuration.
package org.artifactory.descriptor.security;

import lombok.Data;

@Data
public class SecurityDescriptor {
    private boolean buildGlobalBasicReadAllowed;
    private boolean buildGlobalBasicReadForAnonymous;
    private boolean hideUnauthorizedResources;
}
