// Stand-in for the host: the central configuration, with its security flags and backups.
package org.artifactory.descriptor.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.artifactory.descriptor.backup.BackupDescriptor;
import org.artifactory.descriptor.security.SecurityDescriptor;

@Data
public class CentralConfigDescriptor {
    private SecurityDescriptor security = new SecurityDescriptor();
    private List<BackupDescriptor> backups = new ArrayList<>();
}
