/*
 * Notifies the Xray addon of a build's creation or deletion, passing the build name, number, start
 * time and repository through unchanged.
 */
package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildXrayEvent;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.xray.XrayAddon;

@RequiredArgsConstructor
public class BuildXrayGateway {
    private final AddonsManager addonsManager;

    public void runXrayInterceptor(@NonNull BuildXrayEvent type,
                                   @NonNull String buildName,
                                   @NonNull String buildNumber,
                                   @NonNull Long buildStarted,
                                   @NonNull String buildRepo) {
        var xrayAddon = addonsManager.addonByType(XrayAddon.class);
        // Only these two event types call an interceptor; for any other value the switch does
        // nothing, though the addon has already been looked up.
        switch (type) {
            case CREATE_BUILD -> xrayAddon.callAddBuildInterceptor(buildName, buildNumber, buildStarted, buildRepo);
            case DELETE_BUILD -> xrayAddon.callDeleteBuildInterceptor(buildName, buildNumber, buildStarted, buildRepo);
        }
    }
}
