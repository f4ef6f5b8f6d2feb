// Stand-in for the host: looks up the users and groups held by the security stand-in.
package org.artifactory.api.security;

import com.google.common.collect.ImmutableSetMultimap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.artifactory.security.GroupInfo;
import org.artifactory.security.UserInfo;

@RequiredArgsConstructor
public class UserGroupService {
    private final SecurityService security;

    /** Throws UsernameNotFoundException for an unknown user. */
    public UserInfo findUser(String username) {
        return security.findUser(username);
    }

    /** User name to admin status (own flag or an admin group); only the admins when asked. */
    public Map<String, Boolean> getAllUsersAndAdminStatus(boolean justAdmins) {
        Map<String, Boolean> result = new HashMap<>();
        for (UserInfo user : security.getUsers()) {
            boolean admin = security.isAdmin(user);
            if (admin || !justAdmins) {
                result.put(user.getUsername(), admin);
            }
        }
        return result;
    }

    public Set<String> getAllAdminGroupsNames() {
        return security.getGroups().stream().filter(GroupInfo::isAdmin).map(GroupInfo::getGroupName)
                .collect(Collectors.toSet());
    }

    /** User name to the names of their groups. */
    public ImmutableSetMultimap<String, String> getAllUsersInGroups() {
        ImmutableSetMultimap.Builder<String, String> result = ImmutableSetMultimap.builder();
        security.getUsers().forEach(u -> u.getGroups().forEach(g -> result.put(u.getUsername(), g.getGroupName())));
        return result.build();
    }
}
