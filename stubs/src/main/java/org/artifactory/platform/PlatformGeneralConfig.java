// Stand-in for the host: the platform's general settings.
package org.artifactory.platform;

import lombok.Value;

@Value
public class PlatformGeneralConfig {
    String dateFormat;
}
