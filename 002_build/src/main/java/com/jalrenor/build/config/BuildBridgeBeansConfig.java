package com.jalrenor.build.config;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.bridge.BuildBridgeToArtifactoryImpl;
import com.jalrenor.build.gateway.BuildAqlGateway;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.artifactory.api.config.CentralConfigService;
import org.artifactory.aql.AqlService;
import org.artifactory.storage.db.DbService;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.binstore.ifc.BinaryService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * Supplies the build bridge beans from Artifactory services injected through the Lombok
 * constructor.
 */
@AllArgsConstructor
@Configuration
public class BuildBridgeBeansConfig {

    private final DbService dbService;
    private final JdbcHelper jdbcHelper;
    private final AqlService aqlService;
    private final BinaryService binaryService;
    private final CentralConfigService configService;

    @Bean
    public BuildAqlGateway buildAqlGateway() {
        return new BuildAqlGateway(aqlService);
    }

    /**
     * Primary makes this the bean Spring picks when more than one BuildBridgeToArtifactory exists.
     */
    @Bean
    @Primary
    public BuildBridgeToArtifactory buildBridgeToArtifactory(@NonNull BuildAqlGateway buildAqlGateway) {
        // Arguments must follow the field order of BuildBridgeToArtifactoryImpl, because its
        // Lombok constructor takes fields in declaration order.
        return new BuildBridgeToArtifactoryImpl(dbService, jdbcHelper, binaryService, configService, buildAqlGateway);
    }
}
