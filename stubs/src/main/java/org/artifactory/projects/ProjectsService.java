// Stand-in for the host: the projects the host side adds and the resources assigned to them.
package org.artifactory.projects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import org.artifactory.api.security.SecurityService;
import org.jfrog.access.client.project.ProjectEntity;
import org.jfrog.access.client.project.ProjectResourceEntity;
import org.jfrog.access.client.project.ProjectSlimEntity;
import org.jfrog.access.common.ResourceType;

@RequiredArgsConstructor
public class ProjectsService {
    private final SecurityService security;
    private final Map<String, ProjectEntity> projects = new ConcurrentHashMap<>();
    /** (type, resource name) to project key. */
    private final Map<Map.Entry<ResourceType, String>, String> resources = new ConcurrentHashMap<>();

    public void addProject(ProjectEntity project) {
        projects.put(project.getProjectKey(), project);
    }

    /** True for admins and for the project's admin users. */
    public boolean isProjectAdmin(String projectKey) {
        ProjectEntity project = projects.get(projectKey);
        return security.isAdmin() || project != null && project.getAdminUsers().contains(security.currentUsername());
    }

    public List<ProjectEntity> getAllProjectsEntities() {
        return new ArrayList<>(projects.values());
    }

    /** Null for an unknown project. */
    public ProjectSlimEntity getProjectSpec(String projectKey) {
        ProjectEntity project = projects.get(projectKey);
        return project == null ? null : new ProjectSlimEntity(project.getProjectKey(), project.getDisplayName());
    }

    /** Assigns the resource to the project, replacing an earlier assignment; the flag is not used by the stand-in. */
    public void upsertProjectResource(String projectKey, ResourceType type, ProjectResourceEntity resource, boolean flag) {
        resources.put(Map.entry(type, resource.getName()), projectKey);
    }

    /** The project key of the resource, empty when it belongs to none. */
    public String getProjectForResource(String resourceName, ResourceType type) {
        return resources.getOrDefault(Map.entry(type, resourceName), "");
    }
}
