/*
 * Holds one principal's permission flags and lets them be widened, either merged with another set
 * or all granted at once.
 */
package com.jalrenor.build.acl.model.api.permission;

import lombok.Data;

/**
 * Model class for an effective permission defined in Artifactory.
 */
@Data
public class EffectivePermission {
    private String principal;
    private boolean delete;
    private boolean deploy;
    private boolean annotate;
    private boolean read;
    private boolean distribute;
    private Boolean managed;
    private boolean managedXrayMeta;
    private Integer mask;

    /**
     * Merges by OR on six flags, so a flag never turns false: read false here and true in the
     * other gives true; managed and mask stay unchanged.
     */
    public void aggregate(EffectivePermission otherEffective) {
        this.read = this.read || otherEffective.read;
        this.distribute = this.distribute || otherEffective.distribute;
        this.annotate = this.annotate || otherEffective.annotate;
        this.deploy = this.deploy || otherEffective.deploy;
        this.delete = this.delete || otherEffective.delete;
        this.managedXrayMeta = this.managedXrayMeta || otherEffective.managedXrayMeta;
    }

    /**
     * Sets the same six flags that aggregate merges; managed and mask are left as they are.
     */
    public void grantAdmin() {
        this.read = true;
        this.distribute = true;
        this.annotate = true;
        this.deploy = true;
        this.delete = true;
        this.managedXrayMeta = true;
    }
}
