package com.jalrenor.build;

import static com.jalrenor.build.RepositoryJobsTest.assertStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.build.acl.bridge.BuildBridgeToArtifactory;
import com.jalrenor.build.acl.model.api.permission.BuildPermissionsModel;
import com.jalrenor.build.acl.model.api.permission.EffectivePermission;
import com.jalrenor.build.acl.model.api.permission.PrincipalEffectivePermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.artifactory.api.security.AuthorizationService;
import org.artifactory.api.security.SecurityService;
import org.artifactory.projects.ProjectsService;
import org.artifactory.security.AceInfo;
import org.artifactory.security.Acl;
import org.artifactory.security.ArtifactoryPermission;
import org.artifactory.security.BuildAcl;
import org.artifactory.security.BuildPermissionTarget;
import org.artifactory.security.GroupInfo;
import org.artifactory.security.RepoPermissionTarget;
import org.artifactory.security.UserGroupInfo;
import org.artifactory.security.UserInfo;
import org.jfrog.access.client.project.ProjectEntity;
import org.jfrog.access.client.project.ProjectResourceEntity;
import org.jfrog.access.common.PermissionScopeResourceType;
import org.jfrog.access.common.ResourceType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Users and instance, permissions and projects.
 */
class SecurityJobsTest {
    private static final String REPO = "artifactory-build-info";
    private BridgeContext host;
    private BuildBridgeToArtifactory bridge;
    private SecurityService security;
    private AuthorizationService authorization;

    @BeforeEach
    void start() {
        host = new BridgeContext();
        bridge = host.bridge;
        security = host.bean(SecurityService.class);
        authorization = host.bean(AuthorizationService.class);
        security.addGroup(new GroupInfo("devs", false));
        security.addGroup(new GroupInfo("ops", true));
        security.addUser(new UserInfo("admin", true, false, Set.of()));
        security.addUser(new UserInfo("bob", false, false, Set.of(new UserGroupInfo("devs"))));
        security.addUser(new UserInfo("dan", false, false, Set.of(new UserGroupInfo("devs"))));
        security.addUser(new UserInfo("rita", false, true, Set.of()));
        security.addUser(new UserInfo("olga", false, false, Set.of(new UserGroupInfo("ops"))));
        // Gives bob read on every path in libs; the permission checks rely on it.
        authorization.addAcl(new Acl(new RepoPermissionTarget("libs-read", List.of("libs"), List.of("**"), List.of()),
                List.of(ace("bob", false, ArtifactoryPermission.READ))));
        // Across app-builds and app-delete bob gets read directly, deploy through devs and delete
        // directly, hence RDd; dan gets read and deploy only through devs, hence RD.
        buildTarget("app-builds", "app/**", ace("bob", false, ArtifactoryPermission.READ),
                ace("devs", true, ArtifactoryPermission.READ, ArtifactoryPermission.DEPLOY));
        buildTarget("app-delete", "app/**", ace("bob", false, ArtifactoryPermission.DELETE),
                ace("ops", true, ArtifactoryPermission.READ));
        buildTarget("other-builds", "other/**", ace("devs", true, ArtifactoryPermission.ANNOTATE));
    }

    @AfterEach
    void stop() {
        // Cleared in stop so a failed assertion in userAndInstance cannot leave cold mode set for
        // later tests.
        System.clearProperty("host.coldInstance");
        host.close();
    }

    @Test
    void userAndInstance() {
        // No user has been set yet, so the thread's user is anonymous.
        assertTrue(bridge.isAnonymous());
        assertFalse(bridge.isAdmin());
        security.setCurrentUser("admin");
        assertTrue(bridge.isAdmin());
        assertFalse(bridge.isAnonymous());
        security.setCurrentUser("rita");
        assertEquals("rita", bridge.getCurrentUsername());
        assertTrue(bridge.isResourceManager());
        assertFalse(bridge.isAdmin());

        List<String> seen = new ArrayList<>();
        // The action runs as _system with admin rights, and the current user is rita again
        // afterwards.
        bridge.doAsSystem(() -> seen.add(bridge.getCurrentUsername() + ":" + bridge.isAdmin()));
        assertEquals(List.of("_system:true"), seen);
        assertEquals("rita", bridge.getCurrentUsername());

        assertFalse(bridge.isEdgeInstance());
        assertFalse(bridge.isColdInstance());
        // The cold flag is read from the system property at call time, so setting it after start
        // takes effect.
        System.setProperty("host.coldInstance", "true");
        assertTrue(bridge.isColdInstance());
    }

    @Test
    void permissionChecksAndArtifactActions() {
        security.setCurrentUser("bob");
        assertTrue(bridge.hasPermission(PermissionScopeResourceType.REPO, "libs/a.jar", "read"));
        assertFalse(bridge.hasPermission(PermissionScopeResourceType.REPO, "libs/a.jar", "deploy"));
        assertTrue(bridge.hasPermission(PermissionScopeResourceType.BUILD, REPO + "/app/1-5.json", "delete"));
        assertStatus(500, () -> bridge.hasPermission(PermissionScopeResourceType.REPO, "libs/a.jar", "fly"));

        // Every readable file gets Download and ShowInTree; .txt and .class files also get View;
        // in a repository bob cannot read the list is empty.
        assertEquals(List.of("Download", "ShowInTree"), bridge.getArtifactActions("libs", "a.jar"));
        assertEquals(List.of("Download", "ShowInTree", "View"), bridge.getArtifactActions("libs", "a/notes.txt"));
        assertEquals(List.of("Download", "ShowInTree", "View"), bridge.getArtifactActions("libs", "a/Main.class"));
        assertEquals(List.of(), bridge.getArtifactActions("other", "a.jar"));
    }

    @Test
    void buildEffectivePermissions() {
        BuildPermissionsModel model = bridge.getBuildEffectivePermissions("app", "1", "5", REPO);
        Map<String, PrincipalEffectivePermissions> users = byPrincipal(model.getUserEffectivePermissions());
        Map<String, PrincipalEffectivePermissions> groups = byPrincipal(model.getGroupEffectivePermissions());

        // admin is reported as admin, with delete, though no entry names that user.
        assertTrue(users.get("admin").isAdmin());
        assertTrue(users.get("admin").getPermission().isDelete());
        // bob's permission merges both app targets; dan's comes only from app-builds through devs.
        assertEquals("RDd", flags(users.get("bob").getPermission()));
        assertEquals(Set.of("app-builds", "app-delete"), users.get("bob").getPermissionTargets());
        assertEquals(2, users.get("bob").getPermissionTargetsCount());
        assertEquals("RD", flags(users.get("dan").getPermission()));
        assertEquals(Set.of("app-builds"), users.get("dan").getPermissionTargets());
        // ops is an admin group, so olga is reported as admin with an empty target set.
        assertTrue(groups.get("ops").isAdmin());
        assertTrue(users.get("olga").isAdmin());
        assertEquals(Set.of(), users.get("olga").getPermissionTargets());
        assertEquals(List.of("app-builds", "app-delete"),
                model.getPermissionTargets().stream().map(t -> t.getPermissionName()).toList());
        assertEquals(Set.of("devs"), model.getPermissionTargets().get(0).getGroups());

        Set<String> rootTargets = bridge.getBuildEffectivePermissionsByRepoPath(REPO, "").getPermissionTargets().stream()
                .map(t -> t.getPermissionName()).collect(Collectors.toSet());
        assertEquals(Set.of("app-builds", "app-delete", "other-builds"), rootTargets);
        assertEquals(2, bridge.getBuildEffectivePermissionsByRepoPath(REPO, "app/1-5.json").getPermissionTargets().size());
    }

    @Test
    void permissionTargetNamesAreCapped() {
        // Inclusive bound, so more targets naming dan directly are added than the cap allows.
        for (int i = 0; i <= PrincipalEffectivePermissions.MAX_PERMISSION_TARGETS; i++) {
            buildTarget("extra-" + i, "app/**", ace("dan", false, ArtifactoryPermission.READ));
        }
        PrincipalEffectivePermissions dan = byPrincipal(
                bridge.getBuildEffectivePermissions("app", "1", "5", REPO).getUserEffectivePermissions()).get("dan");
        // The count and the cap flag show the full number, while the name set is cut down to the
        // cap.
        assertEquals(PrincipalEffectivePermissions.MAX_PERMISSION_TARGETS + 1, dan.getPermissionTargetsCount());
        assertTrue(dan.isPermissionTargetsCap());
        assertEquals(PrincipalEffectivePermissions.MAX_PERMISSION_TARGETS, dan.getPermissionTargets().size());
    }

    @Test
    void buildPermissionsByUserAndGroup() {
        // Targets reached through a group count for a user: dan gets app-builds through devs, and
        // an unknown user gets none.
        assertEquals(List.of("app-builds", "app-delete"), bridge.getBuildPermissionsByUser("app", "1", "5", REPO, "bob"));
        assertEquals(List.of("app-builds"), bridge.getBuildPermissionsByUser("app", "1", "5", REPO, "dan"));
        assertEquals(List.of(), bridge.getBuildPermissionsByUser("app", "1", "5", REPO, "nobody"));
        assertEquals(List.of("app-builds"), bridge.getBuildPermissionsByGroup("app", "1", "5", REPO, "devs"));
        // By group the build name decides the match: devs gets app-builds for app and other-builds
        // for other.
        assertEquals(List.of("other-builds"), bridge.getBuildPermissionsByGroup("other", "1", "5", REPO, "devs"));
    }

    @Test
    void projects() {
        ProjectsService projects = host.bean(ProjectsService.class);
        // bob is in p1's user set, and is project admin of p1 only.
        projects.addProject(new ProjectEntity("p1", "Project one", Set.of("bob")));
        projects.addProject(new ProjectEntity("p2", "Project two", Set.of()));
        security.setCurrentUser("bob");
        assertTrue(bridge.isProjectAdmin("p1"));
        assertFalse(bridge.isProjectAdmin("p2"));
        assertEquals(List.of("p1", "p2"), bridge.getAllProjects().stream().map(ProjectEntity::getProjectKey).sorted().toList());

        // After the upsert, libs is looked up as a resource of p1.
        bridge.upsertProjectResource("p1", ResourceType.REPOSITORY, new ProjectResourceEntity("libs"), true);
        assertEquals("p1", bridge.getProjectForResource("libs", ResourceType.REPOSITORY));
        assertEquals("Project one", bridge.getProjectSpec("p1").get().getDisplayName());
        assertTrue(bridge.getProjectSpec("nope").isEmpty());
        // The text before -release-bundles-v2 is the project key; with no prefix the answer is
        // "default".
        assertEquals("p1", bridge.extractProjectKeyFromReleaseBundleRepoKey("p1-release-bundles-v2"));
        assertEquals("default", bridge.extractProjectKeyFromReleaseBundleRepoKey("release-bundles-v2"));
    }

    /**
     * One include pattern and no excludes per build target.
     */
    private void buildTarget(String name, String include, AceInfo... aces) {
        authorization.addAcl(new BuildAcl(new BuildPermissionTarget(name, List.of(include), List.of()), List.of(aces)));
    }

    private static AceInfo ace(String principal, boolean group, ArtifactoryPermission... permissions) {
        return new AceInfo(principal, group, Set.of(permissions));
    }

    private static Map<String, PrincipalEffectivePermissions> byPrincipal(List<PrincipalEffectivePermissions> list) {
        return list.stream().collect(Collectors.toMap(PrincipalEffectivePermissions::getPrincipal, Function.identity()));
    }

    /** R read, D deploy, d delete, A annotate. */
    private static String flags(EffectivePermission permission) {
        // The letters follow a fixed order, so read, deploy and delete give RDd.
        return (permission.isRead() ? "R" : "") + (permission.isDeploy() ? "D" : "") + (permission.isDelete() ? "d" : "")
                + (permission.isAnnotate() ? "A" : "");
    }
}
