package com.jalrenor.build.acl.model;

import lombok.Value;

/**
 * The SHA-1 and MD5 checksums of an artifact.
 */
@Value
public class BuildArtifactChecksums {
    String sha1;
    String md5;
}
