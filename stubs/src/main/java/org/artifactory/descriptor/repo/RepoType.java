// Stand-in for the host: a repository's package type.
package org.artifactory.descriptor.repo;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum RepoType {
    BuildInfo("buildinfo"),
    Generic("generic"),
    ReleaseBundles("releasebundles");

    private final String type;

    /** Matches the type name case-insensitively. */
    public static RepoType fromType(String type) {
        return Arrays.stream(values()).filter(t -> t.type.equalsIgnoreCase(type)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown package type: " + type));
    }
}
