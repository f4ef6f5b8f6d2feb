/*
 * Runs build-save plugin actions for a build: the build and its repository key are wrapped as a
 * detailed run, and the plugin type picks the before-save or after-save action class to execute
 * through the plugins addon.
 */
package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildPluginType;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.plugin.PluginAction;
import org.artifactory.addon.plugin.PluginsAddon;
import org.artifactory.addon.plugin.build.AfterBuildSaveAction;
import org.artifactory.addon.plugin.build.BeforeBuildSaveAction;
import org.artifactory.build.Builds;
import org.artifactory.build.DetailedBuildRunImpl;
import org.jfrog.build.api.Build;

@AllArgsConstructor
public class BuildPluginGateway {
    private final Builds builds;
    private final AddonsManager addonsManager;

    public void runPluginInterceptor(@NonNull BuildPluginType type, @NonNull Build build, @NonNull String buildRepo) {
        DetailedBuildRunImpl buildRun = new DetailedBuildRunImpl(build, buildRepo);
        // Any type other than BEFORE_CREATE and AFTER_CREATE runs nothing.
        switch (type) {
            case BEFORE_CREATE -> runInterceptor(buildRun, BeforeBuildSaveAction.class);
            case AFTER_CREATE -> runInterceptor(buildRun, AfterBuildSaveAction.class);
            default -> {
            }
        }
    }

    private void runInterceptor(@NonNull DetailedBuildRunImpl buildRun,
            @NonNull Class<? extends PluginAction> interceptor) {
        // When builds is null nothing runs, and the addon is looked up only after this check.
        if (Objects.nonNull(builds)) {
            PluginsAddon pluginsAddon = addonsManager.addonByType(PluginsAddon.class);
            pluginsAddon.execPluginActions(interceptor, builds, buildRun);
        }
    }

}
