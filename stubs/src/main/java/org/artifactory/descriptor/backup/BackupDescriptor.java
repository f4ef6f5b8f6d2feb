// Stand-in for the host: one backup of the central configuration.
package org.artifactory.descriptor.backup;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class BackupDescriptor {
    private final String key;
    private boolean excludeBuilds;
    private List<String> excludedRepositories = new ArrayList<>();
}
