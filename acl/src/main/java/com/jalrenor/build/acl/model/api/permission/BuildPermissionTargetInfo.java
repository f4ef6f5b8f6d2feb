package com.jalrenor.build.acl.model.api.permission;

import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * Model class for an Artifactory permission target.
 */
@Data
public class BuildPermissionTargetInfo {
    /**
     * Name of the permission.
     */
    private String permissionName;
    /**
     * Artifactory user groups of this permission target.
     */
    private Set<String> groups;
    /**
     * Artifactory users of this permission target.
     */
    private Set<String> users;
    /**
     * List of full repository paths included by this permission target.
     */
    private List<String> includePatterns;
    /**
     * List of full repository paths excluded by this permission target.
     */
    private List<String> excludePatterns;
}
