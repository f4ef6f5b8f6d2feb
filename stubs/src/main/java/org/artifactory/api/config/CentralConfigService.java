// Stand-in for the host: holds the central configuration and saves edits to it.
package org.artifactory.api.config;

import lombok.Getter;

import org.artifactory.descriptor.config.CentralConfigDescriptor;

@Getter
public class CentralConfigService {
    private CentralConfigDescriptor descriptor;
    private final SystemConfiguration systemConfiguration;

    public CentralConfigService(CentralConfigDescriptor descriptor, SystemConfiguration systemConfiguration) {
        this.descriptor = descriptor;
        this.systemConfiguration = systemConfiguration;
    }

    /** Replaces the central configuration with the edited one. */
    public synchronized void saveDescriptor(CentralConfigDescriptor edited) {
        this.descriptor = edited;
    }
}
