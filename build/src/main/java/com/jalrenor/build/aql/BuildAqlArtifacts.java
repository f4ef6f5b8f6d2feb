/*
 * Finds the artifacts that carry a build's name and number properties and returns them as
 * BuildArtifactAqlRow objects, each copied field by field from an AQL row. Both public methods get
 * their filter from createAqlForBuildArtifactsByNameNumber, wrap it in an item query and run it
 * eagerly through the injected AqlService. The timestamp variant adds one more property term to
 * the same AND clause before running it, so it returns a subset of what the name-and-number
 * variant returns for the same inputs. The AND clause holds up to four parts in this order: an OR
 * clause of included repositories, one not-equals term per excluded repository, build.name
 * equality and build.number equality.
 */
package com.jalrenor.build.aql;

import com.jalrenor.build.acl.model.BuildArtifactAqlRow;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.util.BuildInfoUtils;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.artifactory.aql.AqlService;
import org.artifactory.aql.api.domain.sensitive.AqlApiItem;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.model.AqlComparatorEnum;
import org.artifactory.aql.result.AqlEagerResult;
import org.artifactory.aql.result.rows.AqlBaseFullRowImpl;
import org.jfrog.build.api.Build;

@Slf4j
@RequiredArgsConstructor
public class BuildAqlArtifacts {
    /**
     * The only state held, so one instance can serve any number of builds and calls.
     */
    private final AqlService aqlService;

    /**
     * Get list of build artifacts. Relies on the build.timestamp property.
     *
     * @param buildWrapper   Build data
     * @param sourceRepos    Search in theses repositories only
     * @param excludedRepos  Exclude these repositories
     * @return artifacts
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberTimestamp(
            @NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos) {
        Build build = buildWrapper.getBuild();

        String buildName = build.getName();
        String buildNumber = build.getNumber();
        // The parsed start time is turned into text with String.valueOf, so the build.timestamp
        // property must equal that exact text to match.
        String startedTimestamp = String.valueOf(BuildInfoUtils.parseBuildTime(build.getStarted()));

        log.debug("Run AQL artifacts search for build {}:{}:{}", buildName, buildNumber, startedTimestamp);
        AqlBase.AndClause and = createAqlForBuildArtifactsByNameNumber(buildName, buildNumber, sourceRepos, excludedRepos);
        // Appended after the name and number terms, so an item must also carry this timestamp;
        // items without the property drop out.
        and.append(AqlApiItem.property().property("build.timestamp", AqlComparatorEnum.equals, startedTimestamp));

        AqlBase buildArtifactsQuery = AqlApiItem.create().filter(and);
        // The whole result is loaded before conversion, and its size is logged before the rows are
        // mapped.
        AqlEagerResult<AqlBaseFullRowImpl> result = aqlService.executeQueryEager(buildArtifactsQuery);

        log.debug("AQL artifacts search for build {}:{}:{} returned {} items", buildName, buildNumber, startedTimestamp, result.getResults().size());
        return convertAqlRowToFileInfos(result.getResults());
    }

    /**
     * Get list of build artifacts. Does *not* use build.timestamp property.
     *
     * @param buildWrapper   Build data
     * @param sourceRepos    Search in theses repositories only
     * @param excludedRepos  Exclude these repositories
     * @return artifacts
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumber(
            @NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos) {
        Build build = buildWrapper.getBuild();

        String buildName = build.getName();
        String buildNumber = build.getNumber();
        log.debug("Run AQL artifacts search for build {}:{} without timestamp", buildName, buildNumber);
        // Same clause as the timestamp variant minus the build.timestamp term, so artifacts with
        // no or a different timestamp still match.
        AqlBase.AndClause andFallback = createAqlForBuildArtifactsByNameNumber(buildName, buildNumber, sourceRepos, excludedRepos);

        AqlBase buildArtifactsQuery = AqlApiItem.create().filter(andFallback);
        AqlEagerResult<AqlBaseFullRowImpl> result = aqlService.executeQueryEager(buildArtifactsQuery);
        log.debug("AQL artifacts search for build {}:{} without timestamp returned {} items", buildName, buildNumber, result.getResults().size());

        return convertAqlRowToFileInfos(result.getResults());
    }

    /**
     * AQL<br>
     * items.find(<br>
     *   {<br>
     *     "repo": {"$eq":"<target-repo>"},<br>
     *     "@build.name": {"$eq":"<build name>"},<br>
     *     "@build.number": {"$eq":"<build number>"},<br>
     *     "@build.timestamp": {"$eq":"<build started>"}<br>
     *   })<br>
     */
    @NonNull
    private AqlBase.AndClause createAqlForBuildArtifactsByNameNumber(
            @NonNull String buildName, @NonNull String buildNumber, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos) {
        AqlBase.AndClause and = AqlBase.and();

        // A null or empty list adds no repository restriction, so every repository is searched.
        if (CollectionUtils.isNotEmpty(sourceRepos)) {
            addIncludedRepos(and, sourceRepos);
        }

        if (CollectionUtils.isNotEmpty(excludedRepos)) {
            // The source list is passed along so a name present in both lists stays included
            // rather than excluded. Example: sources [a, b], excluded [b, c] gives (repo = a OR
            // repo = b) AND repo != c.
            addExcludedRepos(and, excludedRepos, sourceRepos);
        }

        // The name and number terms are appended last and are present whatever the repository
        // lists hold.
        and.append(AqlApiItem.property().property("build.name", AqlComparatorEnum.equals, buildName));
        and.append(AqlApiItem.property().property("build.number", AqlComparatorEnum.equals, buildNumber));
        return and;
    }

    private void addIncludedRepos(@NonNull AqlBase.AndClause and, @NonNull List<String> sourceRepos) {
        log.debug("Search limited to repos: {}", sourceRepos);
        // Blank names are skipped; the remaining names go into one OR clause inside the AND clause,
        // so an item in any of them matches.
        AqlBase.OrClause or = AqlBase.or();
        sourceRepos.stream()
                .filter(StringUtils::isNotBlank)
                .forEach(sourceRepo -> or.append(AqlApiItem.repo().equal(sourceRepo)));
        and.append(or);
    }

    private void addExcludedRepos(@NonNull AqlBase.AndClause and, @NonNull List<String> excludedRepos, @Nullable List<String> sourceRepos) {
        log.debug("Search excludes repos: {}", excludedRepos);
        excludedRepos.stream()
                .filter(StringUtils::isNotBlank).forEach(excludedRepo -> {
                    // The check is exact string equality against the raw source list; with no
                    // source list every non-blank excluded name becomes its own not-equals term.
                    if (Objects.isNull(sourceRepos) || !sourceRepos.contains(excludedRepo)) {
                        and.append(AqlApiItem.repo().notEquals(excludedRepo));
                    }
                });
    }

    @NonNull
    private List<BuildArtifactAqlRow> convertAqlRowToFileInfos(@NonNull List<AqlBaseFullRowImpl> rows) {
        // Row order from the query is kept, and Stream.toList returns an unmodifiable list.
        return rows.stream().map(this::convertAqlRowToFileInfo).toList();
    }

    @NonNull
    private BuildArtifactAqlRow convertAqlRowToFileInfo(@NonNull AqlBaseFullRowImpl row) {
        // Arguments are positional, so this order must follow the BuildArtifactAqlRow constructor;
        // two checksums of each kind, original and actual, are copied separately.
        return new BuildArtifactAqlRow(row.getNodeId(), row.getRepo(), row.getPath(), row.getName(),
                row.getCreatedBy(), row.getModifiedBy(), row.getOriginalMd5(), row.getActualMd5(),
                row.getOriginalSha1(), row.getActualSha1(), row.getSha2(), row.getSize(),
                row.getCreated(), row.getModified(), row.getUpdated());
    }
}
