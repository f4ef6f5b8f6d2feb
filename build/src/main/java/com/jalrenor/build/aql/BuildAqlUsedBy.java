/*
 * Finds the builds whose modules list a dependency with a given checksum and streams one UsedBy
 * per distinct result row, each holding a BuildRunImpl plus the module name and dependency scope.
 * The checksum choice matches the produced-by lookup: SHA-1 first, then MD5, else an empty stream
 * with no query. Around the query call the code sets a static inner-join flag on
 * BasicSqlGenerator, so the flag is class-level state visible to other callers while it is on.
 */
package com.jalrenor.build.aql;

import com.jalrenor.build.acl.model.BuildRunImpl;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import jakarta.annotation.Nullable;

import java.util.Objects;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.aql.AqlService;
import org.artifactory.aql.api.AqlApiElement;
import org.artifactory.aql.api.domain.sensitive.AqlApiBuild;
import org.artifactory.aql.result.rows.AqlBuild;
import org.artifactory.checksum.ChecksumType;
import org.artifactory.storage.db.aql.sql.builder.query.sql.type.BasicSqlGenerator;

@Slf4j
@RequiredArgsConstructor
public class BuildAqlUsedBy {
    private final AqlService aqlService;

    @NonNull
    public Stream<UsedBy> getDependentBuilds(@Nullable String sha1, @Nullable String md5) {
        // Null means neither checksum passed validation, so no query is built.
        AqlApiElement<AqlApiBuild> queryChecksumFilter = buildChecksumFilterForDependencies(sha1, md5);
        if (Objects.isNull(queryChecksumFilter)) {
            return Stream.empty();
        }

        AqlApiBuild buildDependenciesQuery = AqlApiBuild.create()
                .filter(queryChecksumFilter)
                .distinct(true)
                .include(AqlApiBuild.name(), AqlApiBuild.module().dependecy().scope(), AqlApiBuild.number(),
                        AqlApiBuild.started(), AqlApiBuild.module().name(), AqlApiBuild.url(), AqlApiBuild.buildRepo());

        try {
            // Inner join is enabled only while the query is generated and run
            BasicSqlGenerator.setUseInnerJoin(true);

            return aqlService.executeQueryLazy(buildDependenciesQuery)
                    .asStream(e -> {
                        if (Objects.nonNull(e)) {
                            log.error("Failed to read dependent builds item from stream {}", e.getMessage());
                        }
                    })
                    .filter(Objects::nonNull)
                    .map(this::buildUsedBy);
        } finally {
            // The finally block runs whether the method returns the stream or throws, so the flag
            // is set back to false on both paths.
            BasicSqlGenerator.setUseInnerJoin(false);
        }
    }


    @Nullable
    private AqlApiElement<AqlApiBuild> buildChecksumFilterForDependencies(@Nullable String sha1, @Nullable String md5) {
        if (ChecksumType.sha1.isValid(sha1)) {
            // SHA-1 is tried first; MD5 is used only when the SHA-1 value is not valid.
            return AqlApiBuild.module().dependecy().sha1().equal(sha1);
        } else if (ChecksumType.md5.isValid(md5)) {
            return AqlApiBuild.module().dependecy().md5().equal(md5);
        }
        return null;
    }

    @NonNull
    private UsedBy buildUsedBy(@NonNull AqlBuild aqlBuild) {
        // The start time is turned back into formatted text here, unlike the produced-by lookup,
        // which keeps the numeric value.
        String started = BuildInfoUtils.formatBuildTime(aqlBuild.getBuildStarted().getTime());
        BuildRunImpl build = new BuildRunImpl(aqlBuild.getBuildName(), aqlBuild.getBuildNumber(), started,
                aqlBuild.getBuildUrl(), aqlBuild.getBuildPromotionStatus(), aqlBuild.getBuildRepo());

        // Module name and scope sit beside the build run rather than inside it.
        return new UsedBy(build, aqlBuild.getBuildModuleName(), aqlBuild.getBuildDependencyScope());
    }
}
