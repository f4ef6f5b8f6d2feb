// Stand-in for the host: the build promotion interceptors; logs and records each promotion.
package org.artifactory.repo.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.jfrog.build.api.Build;
import org.jfrog.build.api.release.Promotion;

@Slf4j
@Getter
public class BuildPromotionInterceptors {
    /** One line per call: method and arguments in call order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public void afterPromote(Build build, String buildRepo, Promotion promotion) {
        String call = "afterPromote(" + build + ", " + buildRepo + ", " + promotion + ")";
        log.info(call);
        calls.add(call);
    }
}
