/*
 * Immutable, builder-made summary of a repository: its key, its type and two kind flags.
 */
package com.jalrenor.build.acl.model;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class BuildRepoDescriptor {
    String key;
    String type;
    boolean localOrFederated;
    boolean cache;
}
