package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildArtifactAqlRow;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.BuildsSearchFilter;
import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.acl.model.ProducedBy;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.aql.BuildAqlArtifacts;
import com.jalrenor.build.aql.BuildAqlProducedBy;
import com.jalrenor.build.aql.BuildAqlUsedBy;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.artifactory.aql.AqlService;
import org.artifactory.aql.api.domain.sensitive.AqlApiBuild;
import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.result.rows.AqlBaseFullRowImpl;

/**
 * This class encapsulates all operations that are related to build AQLs.
 */
@Slf4j
@RequiredArgsConstructor
public class BuildAqlGateway {
    /**
     * The three AQL helpers are injected through the generated constructor. The gateway only
     * delegates to them and adds no filtering, caching or error handling of its own. The
     * AqlService runs the build numbers query that the gateway builds itself.
     */
    private final BuildAqlArtifacts buildAqlArtifacts;
    private final BuildAqlProducedBy buildAqlProducedBy;
    private final BuildAqlUsedBy buildAqlUsedBy;
    private final AqlService aqlService;

    /**
     * Find and return a list of build artifacts by build name and number, as well as including timestamp information
     * for the build.
     *
     * @param buildWrapper includes the build details, such as name and number
     * @param sourceRepos optional list of repository names and prefixes from which the artifacts are included
     * @param excludedRepos optional list of repository names and prefixes from which the artifacts are excluded
     * @return a list of build artifact AQL rows
     * @see BuildAqlArtifacts#getBuildArtifactsByNameNumberTimestamp(BuildWrapper, List, List)
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumberTimestamp(
            @NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos
    ) {
        // Null sourceRepos or excludedRepos are passed through unchanged, so BuildAqlArtifacts
        // decides how a missing filter is treated.
        return buildAqlArtifacts.getBuildArtifactsByNameNumberTimestamp(buildWrapper, sourceRepos, excludedRepos);
    }

    /**
     * Find and return a list of build artifacts by build name and number.
     *
     * @param buildWrapper includes the build details, such as name and number
     * @param sourceRepos optional list of repository names and prefixes from which the artifacts are included
     * @param excludedRepos optional list of repository names and prefixes from which the artifacts are excluded
     * @return a list of build artifact AQL rows
     * @see BuildAqlArtifacts#getBuildArtifactsByNameNumber(BuildWrapper, List, List)
     */
    @NonNull
    public List<BuildArtifactAqlRow> getBuildArtifactsByNameNumber(
            @NonNull BuildWrapper buildWrapper, @Nullable List<String> sourceRepos, @Nullable List<String> excludedRepos
    ) {
        // Same delegation as the timestamp variant; only the underlying query differs.
        return buildAqlArtifacts.getBuildArtifactsByNameNumber(buildWrapper, sourceRepos, excludedRepos);
    }

    /**
     * Find and return a list of builds that were produced from a filesystem artifact with an active SHA1 or MD5 checksum.
     *
     * @param sha1 the artifact SHA1 checksum for searching
     * @param md5 the artifact MD5 checksum for searching
     * @return a list of build producer details
     * @see BuildAqlProducedBy#getProducedBuilds(String, String)
     */
    @NonNull
    public Stream<ProducedBy> getProducedBuilds(@Nullable String sha1, @Nullable String md5) {
        // The Stream is returned as is and can be consumed only once. Either checksum may be null,
        // as declared.
        return buildAqlProducedBy.getProducedBuilds(sha1, md5);
    }

    /**
     * Find and return a list of builds that included a filesystem artifact with an active SHA1 or MD5 checksum in
     * their build dependency list.
     *
     * @param sha1 the artifact SHA1 checksum for searching
     * @param md5 the artifact MD5 checksum for searching
     * @return a list of build dependency details
     * @see BuildAqlUsedBy#getDependentBuilds(String, String)
     */
    @NonNull
    public Stream<UsedBy> getDependentBuilds(@Nullable String sha1, @Nullable String md5) {
        // Mirrors getProducedBuilds but searches the dependency side. The returned Stream is
        // handed straight to the caller.
        return buildAqlUsedBy.getDependentBuilds(sha1, md5);
    }

    @NonNull
    public List<GeneralBuild> getBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter) {
        List<AqlBaseFullRowImpl> buildRows = getAqlBuildNumbersByBuildName(filter);

        // Promotion fields in the query can return several rows for one build. distinct drops
        // equal results and keeps encounter order, so the query's sort survives.
        return buildRows
                .stream()
                .map(this::createGeneralInfo)
                .distinct()
                .toList();
    }

    @NonNull
    private List<AqlBaseFullRowImpl> getAqlBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter) {
        // Each clause stays null when its filter is unset, and all of them are passed to
        // AqlBase.and unchanged.
        AqlBase.CriteriaClause<AqlApiBuild> buildRepoEquals = null;
        AqlBase.CriteriaClause<AqlApiBuild> nameEquals = null;
        AqlBase.CriteriaClause<AqlApiBuild> before = null;
        AqlBase.CriteriaClause<AqlApiBuild> after = null;
        AqlBase.OrClause<AqlApiBuild> numbersOrClause = null;

        if (StringUtils.isNotBlank(filter.getBuildRepo())) {
            buildRepoEquals = AqlApiBuild.buildRepo().equal(filter.getBuildRepo());
        }

        if (StringUtils.isNotBlank(filter.getName())) {
            nameEquals = AqlApiBuild.name().equal(filter.getName());
        }

        // Zero means no bound. Both bounds are inclusive on the start time.
        if (filter.getAfter() != 0) {
            after = AqlApiBuild.started().greaterEquals(filter.getAfter());
        }

        if (filter.getBefore() != 0) {
            before = AqlApiBuild.started().lessEquals(filter.getBefore());
        }

        // A null numbers collection means no filter on build number. Otherwise any listed number
        // matches.
        if (Objects.nonNull(filter.getNumbers())) {
            numbersOrClause = AqlBase.or();
            for (String number : filter.getNumbers()) {
                numbersOrClause.append(AqlApiBuild.number().equal(number));
            }
        }

        // Results sort by the chosen field, then by promotion creation time, descending by
        // default.
        AqlBase<?, ?> aql = AqlApiBuild
            .create()
            .include(
                    AqlApiBuild.number(),
                    AqlApiBuild.url(),
                    AqlApiBuild.started(),
                    AqlApiBuild.buildPromotions().status(),
                    AqlApiBuild.buildPromotions().created(),
                    AqlApiBuild.buildRepo())
            .filter(AqlBase.and(
                            buildRepoEquals,
                            nameEquals,
                            after,
                            before,
                            numbersOrClause
                    )
            ).addSortElement(sortResultsBy(filter))
            .addSortElement(AqlApiBuild.buildPromotions().created())
            .desc();

        // Only the exact string "asc" switches the direction. Any other value keeps descending.
        if (filter.getSortOrder().equals("asc")) {
            aql.asc();
        }

        // An offset or limit of zero or less is not applied, so the results are not paged.
        if (filter.getOffset() > 0) {
            aql.offset((int) filter.getOffset());
        }

        if (filter.getLimit() > 0) {
            aql.limit(filter.getLimit());
        }

        return aqlService.executeQueryEager(aql).getResults();
    }

    @NonNull
    private AqlApiDynamicFieldsDomains.AqlApiComparator<AqlApiBuild> sortResultsBy(@NonNull BuildsSearchFilter filter) {
        // Only the exact value "number" sorts by build number. Anything else, including null,
        // sorts by start time.
        if ("number".equals(filter.getOrderBy())) {
            return AqlApiBuild.number();
        }
        return AqlApiBuild.started();
    }

    @NonNull
    private GeneralBuild createGeneralInfo(@NonNull AqlBaseFullRowImpl build) {
        return new GeneralBuild(
                build.getBuildName(),
                build.getBuildNumber(),
                build.getBuildStarted().getTime(),
                build.getBuildUrl(),
                build.getBuildPromotionStatus(),
                build.getBuildRepo()
        );
    }
}
