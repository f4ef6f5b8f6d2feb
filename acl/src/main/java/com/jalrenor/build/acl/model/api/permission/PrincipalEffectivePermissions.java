package com.jalrenor.build.acl.model.api.permission;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Data;

/**
 * The effective permission of one user or group, with the permission targets that grant it. Once
 * the principal counts more than {@link #MAX_PERMISSION_TARGETS} targets, the cap flag turns on
 * and no more target names are recorded.
 */
@Data
public class PrincipalEffectivePermissions {
    public static final int MAX_PERMISSION_TARGETS = 10;

    private final String principal;
    private final EffectivePermission permission = new EffectivePermission();
    private final Set<String> permissionTargets = new LinkedHashSet<>();
    private boolean admin;
    private int permissionTargetsCount;
    private boolean permissionTargetsCap;

    public PrincipalEffectivePermissions(String principal) {
        this.principal = principal;
        this.permission.setPrincipal(principal);
    }

    public void advancePermissionTargetsCount() {
        permissionTargetsCount++;
        if (permissionTargetsCount > MAX_PERMISSION_TARGETS) {
            permissionTargetsCap = true;
        }
    }
}
