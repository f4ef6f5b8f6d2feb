// Stand-in for the host: what every repository, real or virtual, has.
package org.artifactory.descriptor.repo;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public abstract class RepoBaseDescriptor {
    private final String key;
    private final RepoType type;
}
