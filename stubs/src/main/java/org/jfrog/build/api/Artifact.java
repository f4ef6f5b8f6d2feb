// Stand-in for the host: an artifact a build produced.
package org.jfrog.build.api;

import lombok.Data;

@Data
public class Artifact {
    private String name;
    private String sha1;
    private String md5;
}
