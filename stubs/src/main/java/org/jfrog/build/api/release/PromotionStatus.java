// Stand-in for the host: a promotion status entry of a build.
package org.jfrog.build.api.release;

import lombok.Data;

@Data
public class PromotionStatus {
    private String status;
}
