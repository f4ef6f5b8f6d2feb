/*
 * Registers the build event listener as a Spring bean. It receives the BuildBridgeFromArtifactory
 * bean, resolved from the method parameter and null-checked by Lombok, and the repository service
 * from the Lombok constructor.
 */
package com.jalrenor.build.config;

import com.jalrenor.build.acl.bridge.BuildBridgeFromArtifactory;
import com.jalrenor.build.listener.BuildEventListener;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.artifactory.repo.service.InternalRepositoryService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@AllArgsConstructor
@Configuration
public class BuildBridgeListenerBeansConfig {
    private final InternalRepositoryService repositoryService;

    @Bean
    public BuildEventListener buildEventListener(@NonNull BuildBridgeFromArtifactory buildBridgeFromArtifactory) {
        return new BuildEventListener(buildBridgeFromArtifactory, repositoryService);
    }
}
