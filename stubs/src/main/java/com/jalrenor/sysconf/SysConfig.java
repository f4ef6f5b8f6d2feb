// Stand-in for the host: system settings as plain key/value pairs.
package com.jalrenor.sysconf;

import java.util.Map;

import lombok.Value;

@Value
public class SysConfig {
    Map<String, String> values;

    public String get(String key) {
        return values.get(key);
    }
}
