// Stand-in for the host: a group with an admin flag.
package org.artifactory.security;

import lombok.Value;

@Value
public class GroupInfo {
    String groupName;
    boolean admin;
}
