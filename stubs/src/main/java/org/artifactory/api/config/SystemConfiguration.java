// Stand-in for the host: the system configuration that carries the SysConfig.
package org.artifactory.api.config;

import com.jalrenor.sysconf.SysConfig;

import lombok.Value;

@Value
public class SystemConfiguration {
    SysConfig sysConfig;
}
