package com.jalrenor.build.bridge;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.api.rest.BuildsSearchFilter;
import com.jalrenor.build.gateway.BuildAqlGateway;
import com.jalrenor.sysconf.SysConfig;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.artifactory.api.config.CentralConfigService;
import org.artifactory.storage.db.DbService;
import org.jfrog.storage.DbType;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.binstore.ifc.BinaryService;
import org.jfrog.storage.binstore.ifc.model.BinaryElement;

/**
 * Adapter that exposes Artifactory services to build code through BuildBridgeToArtifactory. Every
 * method delegates to an injected service and adds no logic of its own.
 */
@AllArgsConstructor
public class BuildBridgeToArtifactoryImpl implements BuildBridgeToArtifactory {

    private final DbService dbService;
    private final JdbcHelper jdbcHelper;
    private final BinaryService binaryService;
    private final CentralConfigService configService;
    private final BuildAqlGateway buildAqlGateway;

    @Override
    public long getNextDatabaseId() {
        return dbService.nextId();
    }

    @Override
    @NonNull
    public DbType getDatabaseType() {
        return dbService.getDatabaseType();
    }

    @NonNull
    public JdbcHelper getJdbcHelper() {
        return jdbcHelper;
    }

    @NonNull
    @Override
    public SysConfig getSysConfig() {
        // Reads through the central config service on every call, so callers see the current
        // system configuration rather than a copy held here.
        return configService.getSystemConfiguration().getSysConfig();
    }

    @NonNull
    @Override
    public Set<BinaryElement> findBinaries(@NonNull Set<String> checksums) {
        return binaryService.findBinaries(checksums);
    }

    @NonNull
    @Override
    public List<GeneralBuild> getBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter) {
        return buildAqlGateway.getBuildNumbersByBuildName(filter);
    }
}
