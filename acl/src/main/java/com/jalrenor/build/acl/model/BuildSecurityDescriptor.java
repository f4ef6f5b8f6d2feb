/*
 * Immutable, builder-made value holding three boolean flags for build read access and for hiding
 * unauthorized resources.
 */
package com.jalrenor.build.acl.model;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class BuildSecurityDescriptor {
    boolean buildGlobalBasicReadAllowed;
    boolean buildGlobalBasicReadForAnonymous;
    boolean hideUnauthorizedResources;
}
