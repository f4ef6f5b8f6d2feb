package com.jalrenor.build.acl.model;

import lombok.Value;

/**
 * One build of a name, as the build list shows it; started is in epoch millis. Value equality lets
 * rows of the same build collapse.
 */
@Value
public class GeneralBuild {
    String name;
    String number;
    long started;
    String ciUrl;
    String releaseStatus;
    String buildRepo;
}
