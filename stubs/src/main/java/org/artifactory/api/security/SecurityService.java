// Stand-in for the host: the current user and the users and groups that the host side adds.
package org.artifactory.api.security;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.artifactory.security.GroupInfo;
import org.artifactory.security.UserGroupInfo;
import org.artifactory.security.UserInfo;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/** Holds the user and group data that the authorization, user-group and projects stand-ins share. */
public class SecurityService {
    public static final String ANONYMOUS = "anonymous";
    public static final String SYSTEM = "_system";
    private static final UserInfo SYSTEM_USER = new UserInfo(SYSTEM, true, false, Set.of());

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, GroupInfo> groups = new ConcurrentHashMap<>();
    /** The current user's name, per thread, as the host keeps it per request. */
    private final ThreadLocal<String> current = ThreadLocal.withInitial(() -> ANONYMOUS);

    public void addUser(UserInfo user) {
        users.put(user.getUsername(), user);
    }

    public void addGroup(GroupInfo group) {
        groups.put(group.getGroupName(), group);
    }

    /** The host side authenticates a user on the calling thread ({@link #ANONYMOUS} logs out). */
    public void setCurrentUser(String username) {
        current.set(username);
    }

    public String currentUsername() {
        return current.get();
    }

    public boolean isAnonymous() {
        return ANONYMOUS.equals(currentUsername());
    }

    public boolean isAdmin() {
        return isAdmin(currentUser());
    }

    public boolean isResourceManager() {
        UserInfo user = currentUser();
        return user != null && user.isResourceManager();
    }

    /** Runs the callback as the admin system user, then restores the caller, also when it throws. */
    public void doAsSystem(Runnable runnable) {
        String caller = current.get();
        current.set(SYSTEM);
        try {
            runnable.run();
        } finally {
            current.set(caller);
        }
    }

    /** The current user, null for a name the host side never added (such as anonymous). */
    public UserInfo currentUser() {
        String name = currentUsername();
        return SYSTEM.equals(name) ? SYSTEM_USER : users.get(name);
    }

    /** The current user's group names. */
    public Set<String> currentGroupNames() {
        UserInfo user = currentUser();
        return user == null ? Set.of()
                : user.getGroups().stream().map(UserGroupInfo::getGroupName).collect(Collectors.toSet());
    }

    /** An admin by the user's own flag or through an admin group. */
    public boolean isAdmin(UserInfo user) {
        return user != null && (user.isAdmin() || user.getGroups().stream()
                .map(g -> groups.get(g.getGroupName()))
                .anyMatch(g -> g != null && g.isAdmin()));
    }

    public UserInfo findUser(String username) {
        UserInfo user = users.get(username);
        if (user == null) {
            throw new UsernameNotFoundException("User not found: " + username);
        }
        return user;
    }

    public Collection<UserInfo> getUsers() {
        return users.values();
    }

    public Collection<GroupInfo> getGroups() {
        return groups.values();
    }
}
