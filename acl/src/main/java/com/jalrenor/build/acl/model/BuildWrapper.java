/*
 * Mutable holder that pairs a Build with its repository name. isBuildExist is true only when both
 * are set.
 */
package com.jalrenor.build.acl.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jfrog.build.api.Build;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BuildWrapper {
    private Build build;
    private String buildRepo;

    public boolean isBuildExist() {
        return (build != null) && (buildRepo != null);
    }

    /**
     * These accessors read straight from the Build, so they throw if build is null; check
     * isBuildExist first.
     */
    public String getName() {
        return build.getName();
    }

    public String getNumber() {
        return build.getNumber();
    }

    public String getStarted() {
        return build.getStarted();
    }
}
