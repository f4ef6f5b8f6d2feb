// Stand-in for the host: the actions an ace can grant, by display name.
package org.artifactory.security;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ArtifactoryPermission {
    READ("read"), ANNOTATE("annotate"), DEPLOY("deploy"), DELETE("delete"), DISTRIBUTE("distribute"),
    MANAGED_XRAY_META("managedXrayMeta");

    private final String displayName;

    public static ArtifactoryPermission fromDisplayName(String displayName) {
        return Arrays.stream(values()).filter(p -> p.displayName.equals(displayName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown permission: " + displayName));
    }
}
