// Stand-in for the host: the system repositories the host can create, with their package types.
package org.artifactory.repo.system;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.artifactory.descriptor.repo.RepoType;

public final class SystemRepos {

    private SystemRepos() {
    }

    @Getter
    @AllArgsConstructor
    public enum SystemRepoConfig {
        BUILDINFO(RepoType.BuildInfo);

        private final RepoType type;
    }
}
