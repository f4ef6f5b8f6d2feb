// Stand-in for the host: a build promotion request.
package org.jfrog.build.api.release;

import lombok.Data;

@Data
public class Promotion {
    private String status;
}
