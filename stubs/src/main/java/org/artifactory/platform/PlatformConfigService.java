// Stand-in for the host: the platform's general configuration.
package org.artifactory.platform;

import lombok.Value;

@Value
public class PlatformConfigService {
    PlatformGeneralConfig platformGeneralConfig;
}
