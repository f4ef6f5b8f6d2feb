// Stand-in for the host: a project with its key, display name and admin users.
package org.jfrog.access.client.project;

import java.util.Set;

import lombok.Value;

@Value
public class ProjectEntity {
    String projectKey;
    String displayName;
    Set<String> adminUsers;
}
