// Stand-in for the host: a virtual repository over member repositories.
package org.artifactory.descriptor.repo;

import java.util.List;

import lombok.Getter;

@Getter
public class VirtualRepoDescriptor extends RepoBaseDescriptor {
    private final List<String> repositories;
    private final String defaultDeploymentRepo;

    public VirtualRepoDescriptor(String key, RepoType type, List<String> repositories, String defaultDeploymentRepo) {
        super(key, type);
        this.repositories = repositories;
        this.defaultDeploymentRepo = defaultDeploymentRepo;
    }
}
