// Stand-in for the host: the scan addon; logs and records each build interceptor call.
package org.artifactory.addon.xray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
public class XrayAddon {
    /** One line per call: method and arguments in call order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public void callAddBuildInterceptor(String buildName, String buildNumber, long buildStarted, String buildRepo) {
        record("callAddBuildInterceptor", buildName, buildNumber, buildStarted, buildRepo);
    }

    public void callDeleteBuildInterceptor(String buildName, String buildNumber, long buildStarted, String buildRepo) {
        record("callDeleteBuildInterceptor", buildName, buildNumber, buildStarted, buildRepo);
    }

    private void record(String method, String buildName, String buildNumber, long buildStarted, String buildRepo) {
        String call = method + "(" + buildName + ", " + buildNumber + ", " + buildStarted + ", " + buildRepo + ")";
        log.info(call);
        calls.add(call);
    }
}
