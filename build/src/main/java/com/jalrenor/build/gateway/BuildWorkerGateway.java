/*
 * Forwards a build event to the workers addon, translating the build-level event type into a
 * unified event by constant name, so every BuildWorkerEventType name used here must also exist in
 * SupportedUnifiedEvents.
 */
package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildWorkerEventType;
import com.jalrenor.build.acl.model.BuildWrapper;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.worker.WorkersAddon;
import org.artifactory.unifiedevent.constants.SupportedUnifiedEvents;

@RequiredArgsConstructor
public class BuildWorkerGateway {
    private final AddonsManager addonsManager;

    public void runWorkers(@NonNull BuildWrapper build, @NonNull BuildWorkerEventType type) {
        SupportedUnifiedEvents action = SupportedUnifiedEvents.valueOf(type.name());
        addonsManager.addonByType(WorkersAddon.class).run(action, build);
    }
}
