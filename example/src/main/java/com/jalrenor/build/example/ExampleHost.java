package com.jalrenor.build.example;

import com.jalrenor.build.acl.bridge.BuildBridgeFromArtifactory;
import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.BuildsSearchFilter;
import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.acl.util.BuildConstants;
import com.jalrenor.build.acl.util.BuildInfoUtils;
import com.jalrenor.build.config.BuildBridgeBeansConfig;
import com.jalrenor.build.config.BuildBridgeListenerBeansConfig;

import java.util.List;

import org.artifactory.spring.HostStandInConfig;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Plays the host: starts its context with the stand-in's beans and the bridge's two configurations,
 * hands in a BuildBridgeFromArtifactory that prints each lifecycle call, then uses the bridge as the
 * build module would.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        // The try-with-resources closes the context even when a step throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.register(HostStandInConfig.class, BuildBridgeBeansConfig.class, BuildBridgeListenerBeansConfig.class);
            // Registered before refresh, so the bean exists when the context creates its
            // singletons; the supplier builds the instance when the bean is first created.
            context.registerBean(BuildBridgeFromArtifactory.class, PrintingBridgeFromArtifactory::new);
            // Refresh creates the beans; calling getBean before this would fail because the
            // context is not yet active.
            context.refresh();

            BuildBridgeToArtifactory bridge = context.getBean(BuildBridgeToArtifactory.class);
            // One timestamp string is used for both the repository path and the JSON, so the file
            // and its content name the same build.
            String started = BuildInfoUtils.formatBuildTime(System.currentTimeMillis());
            String jsonPath = BuildInfoUtils.generateBuildJsonRepoPath("example-app", "1", started, BuildConstants.BUILDINFO_REPO_KEY).toString();
            // Name and number repeat the arguments given to the path above; the JSON is written by
            // hand without escaping.
            String json = "{\"name\":\"example-app\",\"number\":\"1\",\"started\":\"" + started + "\"}";
            // The build repository is created before the upload that writes into it, and both run
            // inside the same doAsSystem callback.
            bridge.doAsSystem(() -> {
                bridge.createBuildRepo(BuildConstants.BUILDINFO_REPO_KEY);
                System.out.println("Uploaded: " + bridge.upload(jsonPath, json));
            });

            // Only the name is set on the filter; the sort order is whatever forValue returns for
            // null.
            BuildsSearchFilter filter = BuildsSearchFilter.builder()
                    .name("example-app")
                    .sortOrder(BuildsSearchFilter.SortOrder.forValue(null))
                    .build();
            List<GeneralBuild> builds = bridge.getBuildNumbersByBuildName(filter);
            // An empty result prints nothing.
            builds.forEach(build -> System.out.println("Build found: " + build));
        }
    }

    /**
     * The build module's side of the bridge, as the host hands it in.
     */
    private static final class PrintingBridgeFromArtifactory implements BuildBridgeFromArtifactory {

        /**
         * Each lifecycle method only prints its name, so the console shows which calls the host
         * makes and in what order.
         */
        @Override
        public void init() {
            System.out.println("Lifecycle call: init");
        }

        @Override
        public void reload() {
            System.out.println("Lifecycle call: reload");
        }

        @Override
        public void onRepoConfigReload() {
            System.out.println("Lifecycle call: onRepoConfigReload");
        }
    }
}
