// Stand-in for the host: a user with an admin flag, a resource-manager flag and group memberships.
package org.artifactory.security;

import java.util.Set;

import lombok.Value;

@Value
public class UserInfo {
    String username;
    boolean admin;
    boolean resourceManager;
    Set<UserGroupInfo> groups;
}
