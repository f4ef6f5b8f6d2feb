// Stand-in for the host: a user's membership in a group.
package org.artifactory.security;

import lombok.Value;

@Value
public class UserGroupInfo {
    String groupName;
}
