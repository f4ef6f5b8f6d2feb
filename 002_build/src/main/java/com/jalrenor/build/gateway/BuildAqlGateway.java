package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.GeneralBuild;
import com.jalrenor.build.api.rest.BuildsSearchFilter;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.artifactory.aql.AqlService;
import org.artifactory.aql.api.domain.sensitive.AqlApiBuild;
import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.result.rows.AqlBaseFullRowImpl;

@AllArgsConstructor
public class BuildAqlGateway {
    private final AqlService aqlService;

    @NonNull
    public List<GeneralBuild> getBuildNumbersByBuildName(@NonNull BuildsSearchFilter filter) {
        List<AqlBaseFullRowImpl> allBuildNames = getAqlBuildNumbersByBuildName(filter);

        // Promotion fields in the query can return several rows for one build. distinct drops
        // equal results and keeps encounter order, so the query's sort survives.
        return allBuildNames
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
