package com.jalrenor.build.acl.model.api.permission;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Model class representing the permissions that users and groups have for a build.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BuildPermissionsModel {
    /**
     * User repository permissions affecting the managed build information.
     */
    private List<PrincipalEffectivePermissions> userEffectivePermissions;
    /**
     * Group repository permissions affecting the managed build information.
     */
    private List<PrincipalEffectivePermissions> groupEffectivePermissions;
    /**
     * Permission targets granting the effective repository permissions found above.
     */
    private List<BuildPermissionTargetInfo> permissionTargets;
}
