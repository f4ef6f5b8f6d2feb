/*
 * Creates and deploys evidence for a build promotion through the EvidenceCreationService bean,
 * which is looked up from the application context on each call. If that lookup fails with a
 * runtime exception, a warning is logged and no evidence is created, so the caller's promotion is
 * not failed.
 */
package com.jalrenor.build.gateway;

import java.util.Optional;

import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.api.context.ContextHelper;
import org.artifactory.evidence.EvidenceCreationService;
import org.jfrog.build.api.release.PromotionStatus;

@Slf4j
@NoArgsConstructor
public class BuildEvidenceGateway {
    /**
     * Creates evidence for a build promotion.
     */
    public void createEvidenceForBuildPromotion(
            @NonNull String buildRepo,
            @NonNull String buildName,
            @NonNull String buildNumber,
            @NonNull String started,
            @NonNull PromotionStatus promotionStatus) {
        // When the lookup gives an empty Optional, nothing happens and no error reaches the
        // caller.
        getEvidenceCreationService().ifPresent(service -> service.createAndDeployEvidenceForBuildPromotion(
                buildRepo, buildName, buildNumber, started, promotionStatus)
        );
    }

    /**
     * Return the evidence creation service.
     */
    @NonNull
    private Optional<EvidenceCreationService> getEvidenceCreationService() {
        try {
            // A null bean makes Optional.of throw NullPointerException inside this try, so it also
            // ends as an empty Optional.
            return Optional.of(ContextHelper.get().beanForType(EvidenceCreationService.class));
        } catch (RuntimeException e) {
            log.warn("Failed to get EvidenceCreationService: {}", e.getMessage());
            return Optional.empty();
        }
    }
}
