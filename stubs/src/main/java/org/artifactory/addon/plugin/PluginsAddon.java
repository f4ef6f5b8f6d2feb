// Stand-in for the host: the plugins addon; logs and records each plugin run.
package org.artifactory.addon.plugin;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.build.Builds;

@Slf4j
@Getter
public class PluginsAddon {
    /** One line per call: method and arguments in call order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public void execPluginActions(Class<? extends PluginAction> type, Builds builds, Object... context) {
        String call = "execPluginActions(" + type.getSimpleName() + ", " + builds + ", " + Arrays.toString(context) + ")";
        log.info(call);
        calls.add(call);
    }
}
