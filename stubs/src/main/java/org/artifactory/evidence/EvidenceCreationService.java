// Stand-in for the host: evidence creation; logs and records each request.
package org.artifactory.evidence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.jfrog.build.api.release.PromotionStatus;

@Slf4j
@Getter
public class EvidenceCreationService {
    /** One line per call: method and arguments in call order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public void createAndDeployEvidenceForBuildPromotion(String buildRepo, String buildName, String buildNumber,
            String started, PromotionStatus promotionStatus) {
        String call = "createAndDeployEvidenceForBuildPromotion(" + buildRepo + ", " + buildName + ", " + buildNumber
                + ", " + started + ", " + promotionStatus + ")";
        log.info(call);
        calls.add(call);
    }
}
