package com.jalrenor.build.acl.model;

import lombok.Value;

/**
 * A build whose module produced an artifact; started is in epoch millis.
 */
@Value
public class ProducedBy {
    String name;
    String number;
    long started;
    String ciUrl;
    String releaseStatus;
    String moduleId;
    String buildRepo;
}
