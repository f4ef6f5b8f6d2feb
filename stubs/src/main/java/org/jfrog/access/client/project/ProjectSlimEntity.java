// Stand-in for the host: a project's key and display name.
package org.jfrog.access.client.project;

import lombok.Value;

@Value
public class ProjectSlimEntity {
    String projectKey;
    String displayName;
}
