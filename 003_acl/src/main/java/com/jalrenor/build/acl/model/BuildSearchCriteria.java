package com.jalrenor.build.acl.model;

import lombok.Data;

/**
 * Narrows a search for builds by checksum.
 */
@Data
public class BuildSearchCriteria {
    private String buildName;
    private String buildNumber;
}
