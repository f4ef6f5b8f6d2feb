// Stand-in for the host: a build-info record (only the fields the callers use).
package org.jfrog.build.api;

import lombok.Data;

@Data
public class Build {
    private String name;
    private String number;
    /** Start time in the build-info time format. */
    private String started;
}
