// Stand-in for the host: the workers addon; logs and records each worker run.
package org.artifactory.addon.worker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.unifiedevent.constants.SupportedUnifiedEvents;

@Slf4j
@Getter
public class WorkersAddon {
    /** One line per call: method and arguments in call order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public void run(SupportedUnifiedEvents event, Object payload) {
        String call = "run(" + event + ", " + payload + ")";
        log.info(call);
        calls.add(call);
    }
}
