// Stand-in for the host: a resource (by name) assigned to a project.
package org.jfrog.access.client.project;

import lombok.Value;

@Value
public class ProjectResourceEntity {
    String name;
}
