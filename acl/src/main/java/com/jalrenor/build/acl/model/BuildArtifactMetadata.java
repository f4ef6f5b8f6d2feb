/*
 * Immutable package type, name, version and id, built through Lombok's generated builder.
 */
package com.jalrenor.build.acl.model;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class BuildArtifactMetadata {

    String packageType;

    String name;

    String version;

    String packageId;
}
