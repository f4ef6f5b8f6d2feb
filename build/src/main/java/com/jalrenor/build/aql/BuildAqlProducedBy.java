/*
 * Finds the builds whose module artifacts have a given checksum and streams one ProducedBy per
 * distinct result row. The filter tests SHA-1 first and falls back to MD5; when neither passes
 * ChecksumType validation, no query is run and an empty stream is returned. Rows are read through
 * executeQueryLazy and asStream, and null rows are dropped before mapping.
 */
package com.jalrenor.build.aql;

import com.jalrenor.build.acl.model.ProducedBy;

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

@Slf4j
@RequiredArgsConstructor
public class BuildAqlProducedBy {
    private final AqlService aqlService;

    @NonNull
    public Stream<ProducedBy> getProducedBuilds(@Nullable String sha1, @Nullable String md5) {
        // Null means neither checksum was usable.
        AqlApiElement<AqlApiBuild> queryChecksumFilter = buildChecksumFilterForArtifacts(sha1, md5);
        if (Objects.isNull(queryChecksumFilter)) {
            return Stream.empty();
        }

        AqlApiBuild producedBuildsQuery = AqlApiBuild.create()
                .filter(queryChecksumFilter)
                .distinct(true)
                .include(AqlApiBuild.name(), AqlApiBuild.number(), AqlApiBuild.started(), AqlApiBuild.module().name(),
                        AqlApiBuild.url(), AqlApiBuild.buildPromotions().status(), AqlApiBuild.buildRepo());

        return aqlService.executeQueryLazy(producedBuildsQuery)
                .asStream(e -> {
                    // The error callback only logs and does not stop the stream.
                    if (Objects.nonNull(e)) {
                        log.error("Failed to read produced builds from stream {}", e.getMessage());
                    }
                })
                .filter(Objects::nonNull)
                .map(this::buildProducedBy);
    }

    @Nullable
    private AqlApiElement<AqlApiBuild> buildChecksumFilterForArtifacts(@Nullable String sha1, @Nullable String md5) {
        // A valid SHA-1 wins even when a valid MD5 is also given. Example: sha1 null and a valid
        // md5 gives the md5 filter; both invalid gives null.
        if (ChecksumType.sha1.isValid(sha1)) {
            return AqlApiBuild.module().artifact().sha1().equal(sha1);
        } else if (ChecksumType.md5.isValid(md5)) {
            return AqlApiBuild.module().artifact().md5().equal(md5);
        }
        return null;
    }

    @NonNull
    private ProducedBy buildProducedBy(@NonNull AqlBuild aqlBuild) {
        // The start time is passed as the getTime() value of the row's started field, not as
        // formatted text.
        return new ProducedBy(aqlBuild.getBuildName(), aqlBuild.getBuildNumber(), aqlBuild.getBuildStarted().getTime(),
                aqlBuild.getBuildUrl(), aqlBuild.getBuildPromotionStatus(), aqlBuild.getBuildModuleName(), aqlBuild.getBuildRepo());
    }
}
