/*
 * Settings for one build import; the final fields make up the generated constructor, while
 * excludeBuildInfoRepo is set afterwards.
 */
package com.jalrenor.build.acl.model;

import java.io.File;

import lombok.Data;

import org.artifactory.common.status.MutableStatusHolder;

@Data
public class BuildImportSettings {
    private final File baseDir;
    private final boolean failFast;
    private final boolean hybridMigration;
    private final MutableStatusHolder status;

    private boolean excludeBuildInfoRepo;
}
