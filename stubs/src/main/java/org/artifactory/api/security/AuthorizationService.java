// Stand-in for the host: answers permission checks from the permission targets.
package org.artifactory.api.security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import lombok.RequiredArgsConstructor;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.security.Acl;
import org.artifactory.security.ArtifactoryPermission;
import org.artifactory.security.BuildAcl;
import org.artifactory.security.RepoPermissionTarget;
import org.jfrog.access.common.PermissionScopeResourceType;

/** Repository ACLs (on a RepoPermissionTarget) and build ACLs (BuildAcl); admins may do all. */
@RequiredArgsConstructor
public class AuthorizationService {
    private final SecurityService security;
    private final List<Acl> acls = new CopyOnWriteArrayList<>();

    /** The host side adds an ACL: a BuildAcl, or an Acl on a RepoPermissionTarget. */
    public void addAcl(Acl acl) {
        acls.add(acl);
    }

    /** REPO scope checks the repository targets on the path, BUILD scope the build targets on repoPath's path. */
    public boolean hasPermission(PermissionScopeResourceType type, RepoPath repoPath, ArtifactoryPermission permission) {
        if (security.isAdmin()) {
            return true;
        }
        String user = security.currentUsername();
        var groups = security.currentGroupNames();
        return acls.stream()
                .filter(acl -> type == PermissionScopeResourceType.BUILD
                        ? acl instanceof BuildAcl && acl.getPermissionTarget().matches(repoPath.getPath())
                        : acl.getPermissionTarget() instanceof RepoPermissionTarget target && target.matches(repoPath))
                .anyMatch(acl -> acl.grants(user, groups, permission));
    }

    public boolean canRead(RepoPath repoPath) {
        return hasPermission(PermissionScopeResourceType.REPO, repoPath, ArtifactoryPermission.READ);
    }

    public boolean canDeploy(RepoPath repoPath) {
        return hasPermission(PermissionScopeResourceType.REPO, repoPath, ArtifactoryPermission.DEPLOY);
    }

    /** The build ACLs whose target matches the build path "buildName/buildNumber-buildStarted.json". */
    public List<BuildAcl> getBuildPathAcls(String buildName, String buildNumber, String buildStarted, String buildRepo) {
        return getBuildPathAcls(RepoPathFactory.create(buildRepo, buildName + "/" + buildNumber + "-" + buildStarted + ".json"), true);
    }

    /** The build ACLs whose target matches the path; the flag is accepted and not used by the stand-in. */
    public List<BuildAcl> getBuildPathAcls(RepoPath buildPath, boolean flag) {
        return buildAcls(acl -> acl.getPermissionTarget().matches(buildPath.getPath()));
    }

    /** Every build ACL; the flag is accepted and not used by the stand-in. */
    public List<BuildAcl> getAllBuildAcls(boolean flag) {
        return buildAcls(acl -> true);
    }

    private List<BuildAcl> buildAcls(Predicate<BuildAcl> filter) {
        return acls.stream().filter(BuildAcl.class::isInstance).map(BuildAcl.class::cast).filter(filter).toList();
    }
}
