// Stand-in for the host: the field names of the central configuration.
package org.artifactory.config;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CentralConfigKey {
    backups("backups");

    private final String key;
}
