// Stand-in for the host: the options of a delete.
package org.artifactory.sapi.interceptor.context;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.artifactory.repo.RepoPath;

@Getter
@Setter
@Accessors(fluent = true, chain = true)
@RequiredArgsConstructor
public class DeleteContext {
    private final RepoPath repoPath;
    private boolean triggerMetadataCalculation;
    private boolean skipTrashcan;
    /** A missing path is no error. */
    private boolean idempotentDelete;
    private boolean buildDeleteInterceptorAvoided;

    public DeleteContext avoidBuildDeleteInterceptor() {
        return buildDeleteInterceptorAvoided(true);
    }
}
