// Stand-in for the host: the package metadata of a stored file.
package org.artifactory.metadata.service;

import lombok.Value;

@Value
public class MetadataBom {
    String packageType;
    String name;
    String version;
    String pkgid;
}
