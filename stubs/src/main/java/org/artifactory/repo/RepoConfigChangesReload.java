// Stand-in for the host: the repositories whose configuration changed.
package org.artifactory.repo;

import java.util.List;

import lombok.Value;

@Value
public class RepoConfigChangesReload {
    List<String> changedRepoKeys;
}
