// Stand-in for the host: a dependency a build used.
package org.jfrog.build.api;

import lombok.Data;

@Data
public class Dependency {
    private String id;
    private String sha1;
    private String md5;
}
