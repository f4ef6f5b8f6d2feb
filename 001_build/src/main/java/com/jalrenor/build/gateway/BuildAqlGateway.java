package com.jalrenor.build.gateway;

import com.jalrenor.build.acl.model.BuildArtifactAqlRow;
import com.jalrenor.build.acl.model.BuildWrapper;
import com.jalrenor.build.acl.model.ProducedBy;
import com.jalrenor.build.acl.model.UsedBy;
import com.jalrenor.build.aql.BuildAqlArtifacts;
import com.jalrenor.build.aql.BuildAqlProducedBy;
import com.jalrenor.build.aql.BuildAqlUsedBy;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * This class encapsulates all operations that are related to build AQLs.
 */
@Slf4j
@RequiredArgsConstructor
public class BuildAqlGateway {
    /**
     * The three AQL helpers are injected through the generated constructor. The gateway only
     * delegates to them and adds no filtering, caching or error handling of its own.
     */
    private final BuildAqlArtifacts buildAqlArtifacts;
    private final BuildAqlProducedBy buildAqlProducedBy;
    private final BuildAqlUsedBy buildAqlUsedBy;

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
}
