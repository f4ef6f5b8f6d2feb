/*
 * Answers permission questions about builds and artifacts by delegating to the authorization and
 * user/group services, and turns lists of build ACLs into a permissions model. To build the model,
 * admin users and admin groups are seeded first with admin rights. Then each ACL's entries are
 * merged per principal into separate user and group maps. Finally, the rights of non-admin groups
 * are copied onto their member users. The same ACL list is also mapped into one target description
 * per ACL. Both maps are local to each call, so the step order inside toBuildPermissionsModel
 * decides what each principal ends up with.
 */
package com.jalrenor.build.gateway;

import com.google.common.collect.ImmutableSetMultimap;
import com.jalrenor.build.acl.model.api.permission.BuildPermissionTargetInfo;
import com.jalrenor.build.acl.model.api.permission.BuildPermissionsModel;
import com.jalrenor.build.acl.model.api.permission.EffectivePermission;
import com.jalrenor.build.acl.model.api.permission.PrincipalEffectivePermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.artifactory.api.security.AuthorizationService;
import org.artifactory.api.security.UserGroupService;
import org.artifactory.exception.factory.ExceptionFactory;
import org.artifactory.mime.NamingUtils;
import org.artifactory.repo.InternalRepoPathFactory;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.security.AceInfo;
import org.artifactory.security.ArtifactoryPermission;
import org.artifactory.security.BuildAcl;
import org.artifactory.security.BuildPermissionTarget;
import org.artifactory.security.UserGroupInfo;
import org.artifactory.util.AolUtils;
import org.jfrog.access.common.PermissionScopeResourceType;
import org.jfrog.client.util.PathUtils;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

@AllArgsConstructor
public class BuildPermissionGateway {
    private final AuthorizationService authorizationService;
    private final UserGroupService userGroupService;

    /**
     * Parses the path and the permission display name, then asks the authorization service. Any
     * exception from these steps is rethrown as an internal server error whose message names the
     * type, permission and path.
     */
    public boolean hasPermission(@NonNull PermissionScopeResourceType type,
            @NonNull String permission,
            @NonNull String path) {
        try {
            RepoPath repoPath = RepoPathFactory.create(path);
            ArtifactoryPermission permissionType = ArtifactoryPermission.fromDisplayName(permission);
            return authorizationService.hasPermission(type, repoPath, permissionType);
        } catch (Exception e) {
            String message = String.format("Failed to verify %s/%s permission for path: %s", type, permission, path);
            throw ExceptionFactory.internalServerException(message, e);
        }
    }

    /**
     * Returns no actions at all when the caller cannot read the path. Otherwise Download and
     * ShowInTree are always offered, and View is added for viewable names or a "class" extension.
     * For example, a path ending in Foo.class gets all three actions.
     */
    public @NonNull List<String> getArtifactActions(@NonNull String repoKey, @NonNull String path) {
        RepoPath repoPath = RepoPathFactory.create(repoKey, path);
        if (!authorizationService.canRead(repoPath)) {
            return List.of();
        }

        List<String> actions = new LinkedList<>();
        actions.add("Download");
        actions.add("ShowInTree");

        if (NamingUtils.isViewable(path) || "class".equals(PathUtils.getExtension(path))) {
            actions.add("View");
        }
        return actions;
    }

    public @NonNull BuildPermissionsModel getBuildEffectivePermissions(@NonNull String buildName,
            @NonNull String buildNumber,
            @NonNull String buildStarted,
            @NonNull String buildRepo) {
        return toBuildPermissionsModel(
                authorizationService.getBuildPathAcls(buildName, buildNumber, buildStarted, buildRepo));
    }

    /**
     * The repository root yields every build ACL, while any deeper path yields only the ACLs for
     * that path.
     */
    public @NonNull BuildPermissionsModel getBuildEffectivePermissionsByRepoPath(@NonNull String repoKey,
            @NonNull String path) {
        RepoPath repoPath = InternalRepoPathFactory.create(repoKey, path);
        List<BuildAcl> acls = repoPath.isRoot()
                ? authorizationService.getAllBuildAcls(true)
                : authorizationService.getBuildPathAcls(repoPath, true);
        return toBuildPermissionsModel(acls);
    }

    /**
     * Admins go in first, so that computeIfAbsent reuses their entries and ACL grants merge into
     * them. Group rights are spread to users only after every ACL has been merged, so each member
     * gets the group's full set. The lists come from map values, so each principal appears once
     * per list.
     */
    private @NonNull BuildPermissionsModel toBuildPermissionsModel(@NonNull List<BuildAcl> acls) {
        Map<String, PrincipalEffectivePermissions> userPermissions = new HashMap<>();
        Map<String, PrincipalEffectivePermissions> groupPermissions = new HashMap<>();
        addAdmins(userPermissions, groupPermissions, AolUtils.isAol());
        acls.forEach(acl -> addAclAces(acl, userPermissions, groupPermissions));
        grantGroupUsersPermissions(groupPermissions, userPermissions);
        // Target info is built per ACL and keeps the order of the input list.
        List<BuildPermissionTargetInfo> permissionTargets = acls.stream().map(this::toPermissionTargetInfo).toList();
        return new BuildPermissionsModel(new ArrayList<>(userPermissions.values()),
                new ArrayList<>(groupPermissions.values()),
                permissionTargets);
    }

    /**
     * Resolves the user's group names first; an unknown user yields an empty list rather than an
     * error. An ACL counts when it has an entry for the user directly or for any of those groups,
     * and each counted ACL contributes its permission target name.
     */
    public @NonNull List<String> getBuildPermissionsByUser(@NonNull String buildName,
            @NonNull String buildNumber,
            @NonNull String buildStarted,
            @NonNull String buildRepo,
            @NonNull String username) {
        Set<String> userGroups;
        try {
            userGroups = userGroupService.findUser(username).getGroups().stream().map(UserGroupInfo::getGroupName)
                    .collect(Collectors.toSet());
        } catch (UsernameNotFoundException e) {
            return List.of();
        }

        return authorizationService.getBuildPathAcls(buildName, buildNumber, buildStarted, buildRepo)
                .stream()
                .filter(acl -> userInAcl(acl, username, userGroups))
                .map(acl -> ((BuildPermissionTarget) acl.getPermissionTarget()).getName())
                .toList();
    }

    /**
     * Only group entries with exactly this name count, so a user entry with the same name does not
     * match.
     */
    public @NonNull List<String> getBuildPermissionsByGroup(@NonNull String buildName,
            @NonNull String buildNumber,
            @NonNull String buildStarted,
            @NonNull String buildRepo,
            @NonNull String groupName) {
        return authorizationService.getBuildPathAcls(buildName, buildNumber, buildStarted, buildRepo)
                .stream()
                .filter(acl -> aceMatchesGroup(acl, groupName))
                .map(acl -> ((BuildPermissionTarget) acl.getPermissionTarget()).getName())
                .toList();
    }

    private boolean userInAcl(@NonNull BuildAcl acl, @NonNull String username, @NonNull Set<String> userGroups) {
        return aceMatchesPrincipal(acl, username) || aceMatchesUserGroup(acl, userGroups);
    }

    private boolean aceMatchesGroup(@NonNull BuildAcl acl, @NonNull String groupName) {
        return acl.getMutableAces()
                .stream()
                .anyMatch(ace -> ace.getPrincipal().equals(groupName) && ace.isGroup());
    }

    /**
     * Only group entries are checked against the user's group names.
     */
    private boolean aceMatchesUserGroup(@NonNull BuildAcl acl, @NonNull Set<String> userGroups) {
        return acl.getMutableAces()
                .stream()
                .anyMatch(ace -> ace.isGroup() && userGroups.contains(ace.getPrincipal()));
    }

    /**
     * Only user entries match here, even if a group has the same name.
     */
    private boolean aceMatchesPrincipal(@NonNull BuildAcl acl, @NonNull String principal) {
        return acl.getMutableAces()
                .stream()
                .anyMatch(ace -> ace.getPrincipal().equals(principal) && !ace.isGroup());
    }

    /**
     * Grants admin to each user name key in the map returned for the true flag, and to each admin
     * group name. The Boolean values in the map are not read.
     */
    private void addAdmins(@NonNull Map<String, PrincipalEffectivePermissions> userPermissions,
            @NonNull Map<String, PrincipalEffectivePermissions> groupPermissions,
            boolean isAol) {
        Map<String, Boolean> adminUsers = userGroupService.getAllUsersAndAdminStatus(true);
        // When isAol is set, "super" is removed from the map before granting, so that user gets no
        // admin entry from this step.
        if (isAol) {
            adminUsers.remove("super");
        }
        adminUsers.keySet().forEach(adminUser -> grantAdmin(adminUser, userPermissions));
        userGroupService.getAllAdminGroupsNames().forEach(adminGroup -> grantAdmin(adminGroup, groupPermissions));
    }

    /**
     * Creates the entry if absent, grants admin on its permission and sets the admin flag. Later,
     * that flag is what keeps an admin group's rights from being copied to its members.
     */
    private void grantAdmin(@NonNull String principal,
            @NonNull Map<String, PrincipalEffectivePermissions> permissions) {
        PrincipalEffectivePermissions principalPermissions = permissions.computeIfAbsent(principal,
                PrincipalEffectivePermissions::new);
        principalPermissions.getPermission().grantAdmin();
        principalPermissions.setAdmin(true);
    }

    /**
     * Each entry goes to the group map or the user map by its isGroup flag and merges its rights
     * into that principal. The principal's target count is advanced for every entry, whether or
     * not the target name is recorded under the cap.
     */
    private void addAclAces(@NonNull BuildAcl acl,
            @NonNull Map<String, PrincipalEffectivePermissions> userPermissions,
            @NonNull Map<String, PrincipalEffectivePermissions> groupPermissions) {
        String permissionTargetName = ((BuildPermissionTarget) acl.getPermissionTarget()).getName();
        acl.getMutableAces().forEach(ace -> {
            Map<String, PrincipalEffectivePermissions> target = ace.isGroup() ? groupPermissions : userPermissions;
            PrincipalEffectivePermissions principalPermissions = target.computeIfAbsent(ace.getPrincipal(),
                    PrincipalEffectivePermissions::new);
            aggregateAce(principalPermissions.getPermission(), ace);
            principalPermissions.advancePermissionTargetsCount();
            addPermissionTargetWithCap(principalPermissions, permissionTargetName);
        });
    }

    /**
     * Each right is ORed in, so rights only accumulate. Once any ACL grants read to a principal,
     * later entries without read leave it set.
     */
    private void aggregateAce(@NonNull EffectivePermission permission, @NonNull AceInfo ace) {
        permission.setRead(permission.isRead() || ace.canRead());
        permission.setDistribute(permission.isDistribute() || ace.canDistribute());
        permission.setAnnotate(permission.isAnnotate() || ace.canAnnotate());
        permission.setDeploy(permission.isDeploy() || ace.canDeploy());
        permission.setDelete(permission.isDelete() || ace.canDelete());
        permission.setManagedXrayMeta(permission.isManagedXrayMeta() || ace.canManagedXrayMeta());
    }

    /**
     * When membership data is null or empty, group rights reach no user.
     */
    private void grantGroupUsersPermissions(@NonNull Map<String, PrincipalEffectivePermissions> groupPermissions,
            @NonNull Map<String, PrincipalEffectivePermissions> userPermissions) {
        ImmutableSetMultimap<String, String> usersInGroups = userGroupService.getAllUsersInGroups();
        if (usersInGroups == null || usersInGroups.isEmpty()) {
            return;
        }
        // The multimap is inverted so it can be looked up by group name, which is the principal of
        // each group entry.
        Map<String, Collection<String>> usersByGroup = usersInGroups.inverse().asMap();
        for (PrincipalEffectivePermissions groupPermission : groupPermissions.values()) {
            Collection<String> groupUsers = usersByGroup.get(groupPermission.getPrincipal());
            // Admin groups are skipped, as are groups that have no members in the lookup.
            if (!groupPermission.isAdmin() && Objects.nonNull(groupUsers)) {
                groupUsers.forEach(user -> copyPermissionsToUser(groupPermission, user, userPermissions));
            }
        }
    }

    /**
     * A member with no entry of its own gets one here, so a user granted rights only through a
     * group still appears in the result. The user's target count is not advanced in this step.
     */
    private void copyPermissionsToUser(@NonNull PrincipalEffectivePermissions groupPermission,
            @NonNull String username,
            @NonNull Map<String, PrincipalEffectivePermissions> userPermissions) {
        PrincipalEffectivePermissions userPermission = userPermissions.computeIfAbsent(username,
                PrincipalEffectivePermissions::new);
        // Merges the group's rights into the user's rights through aggregate on the user's
        // permission.
        userPermission.getPermission().aggregate(groupPermission.getPermission());
        for (String permissionTargetToAdd : groupPermission.getPermissionTargets()) {
            addPermissionTargetWithCap(userPermission, permissionTargetToAdd);
        }
    }

    /**
     * Once the principal is capped, further target names are dropped without notice.
     */
    private void addPermissionTargetWithCap(@NonNull PrincipalEffectivePermissions permission,
            @NonNull String permissionTargetName) {
        if (!permission.isPermissionTargetsCap()) {
            permission.getPermissionTargets().add(permissionTargetName);
        }
    }

    /**
     * Sorts the ACL's entries into sets of group names and user names, so a principal with several
     * entries is listed once. It also copies the target's name and its include and exclude
     * patterns.
     */
    private @NonNull BuildPermissionTargetInfo toPermissionTargetInfo(@NonNull BuildAcl acl) {
        BuildPermissionTarget permissionTarget = (BuildPermissionTarget) acl.getPermissionTarget();
        Set<String> groups = new HashSet<>();
        Set<String> users = new HashSet<>();
        acl.getMutableAces().forEach(ace -> {
            if (ace.isGroup()) {
                groups.add(ace.getPrincipal());
            } else {
                users.add(ace.getPrincipal());
            }
        });
        BuildPermissionTargetInfo info = new BuildPermissionTargetInfo();
        info.setPermissionName(permissionTarget.getName());
        info.setGroups(groups);
        info.setUsers(users);
        info.setIncludePatterns(permissionTarget.getIncludes());
        info.setExcludePatterns(permissionTarget.getExcludes());
        return info;
    }
}
