package com.jalrenor.build;

import com.jalrenor.build.acl.bridge.BuildBridgeFromArtifactory;
import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.config.BuildBridgeBeansConfig;
import com.jalrenor.build.config.BuildBridgeListenerBeansConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.artifactory.api.security.SecurityService;
import org.artifactory.security.UserInfo;
import org.artifactory.spring.HostStandInConfig;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the host stand-in's context with the bridge's two configurations and a handed-in
 * BuildBridgeFromArtifactory that records its calls, as the example does.
 */
public final class BridgeContext implements AutoCloseable {
    public final List<String> lifecycleCalls = new ArrayList<>();
    public final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    public final BuildBridgeToArtifactory bridge;

    public BridgeContext() {
        context.register(HostStandInConfig.class, BuildBridgeBeansConfig.class, BuildBridgeListenerBeansConfig.class);
        context.registerBean(BuildBridgeFromArtifactory.class, () -> new BuildBridgeFromArtifactory() {
            @Override
            public void init() {
                lifecycleCalls.add("init");
            }

            @Override
            public void reload() {
                lifecycleCalls.add("reload");
            }

            @Override
            public void onRepoConfigReload() {
                lifecycleCalls.add("onRepoConfigReload");
            }
        });
        context.refresh();
        bridge = context.getBean(BuildBridgeToArtifactory.class);
    }

    public <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    /** Adds an admin user and makes it the current user of this thread. */
    public void signInAdmin() {
        bean(SecurityService.class).addUser(new UserInfo("admin", true, false, Set.of()));
        bean(SecurityService.class).setCurrentUser("admin");
    }

    /** Closes the context; the thread's current user goes back to anonymous. */
    @Override
    public void close() {
        bean(SecurityService.class).setCurrentUser(SecurityService.ANONYMOUS);
        context.close();
    }
}
