package com.jalrenor.build.acl.model;

import lombok.Value;

/**
 * A build whose module depends on an artifact, with the scope of that dependency.
 */
@Value
public class UsedBy {
    BuildRun build;
    String moduleId;
    String scope;
}
