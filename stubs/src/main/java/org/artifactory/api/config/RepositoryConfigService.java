// Stand-in for the host: answers questions about the repository configuration.
package org.artifactory.api.config;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.repo.RepoDetailsType;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class RepositoryConfigService {
    private final HostStore store;

    /** Keys of the repositories of one of the kinds and of the package type. */
    public Set<String> getRepoConfigKeysByTypeAndPackageType(Set<RepoDetailsType> types, RepoType packageType) {
        return store.getRepos().stream()
                .filter(r -> r.getType() == packageType && types.contains(RepoDetailsType.of(r)))
                .map(RepoBaseDescriptor::getKey)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
