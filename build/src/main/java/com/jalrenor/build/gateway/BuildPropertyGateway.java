/*
 * Adds and rewrites artifact properties through the properties addon. Adding writes all values of
 * each key to one repo path. Renaming searches for every artifact whose key holds the old value,
 * then for each one deletes the key and adds it back with the new value. A failure on one artifact
 * is logged, and the remaining artifacts are still processed.
 */
package com.jalrenor.build.gateway;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.artifactory.addon.AddonsManager;
import org.artifactory.addon.PropertiesAddon;
import org.artifactory.api.search.SearchService;
import org.artifactory.api.search.property.PropertySearchControls;
import org.artifactory.api.search.property.PropertySearchResult;
import org.artifactory.descriptor.property.Property;
import org.artifactory.repo.RepoPath;
import org.artifactory.repo.RepoPathFactory;

@AllArgsConstructor
@Slf4j
public class BuildPropertyGateway {
    private final AddonsManager addonsManager;
    private final SearchService searchService;

    /**
     * Each key is written with all its values in a single addProperty call. An empty map leaves
     * the path untouched.
     */
    public void addProperties(@NonNull String rawRepoPath, @NonNull Map<String, Collection<String>> properties) {
        PropertiesAddon propertiesAddon = addonsManager.addonByType(PropertiesAddon.class);
        RepoPath repoPath = RepoPathFactory.create(rawRepoPath);
        for (String key : properties.keySet()) {
            Collection<String> valuesForKey = properties.get(key);
            propertiesAddon.addProperty(repoPath, null, new Property(key), valuesForKey.toArray(new String[0]));
        }
    }

    public void renameBuildNameProperty(@NonNull String propertyKey,
            @NonNull String valueFrom,
            @NonNull String valueTo) {
        PropertiesAddon propertiesAddon = addonsManager.addonByType(PropertiesAddon.class);
        PropertySearchControls controls = buildPropertySearchControls(propertyKey, valueFrom);
        List<PropertySearchResult> searchResults = searchService.searchProperty(controls).getResults();
        // When nothing matches, only a warning is logged and the method returns, so renaming a
        // value that no artifact carries is not an error.
        if (searchResults.isEmpty()) {
            log.warn("Could not find artifacts with build name property value: {}", valueFrom);
            return;
        }
        // One Property that holds just the key is built once and reused for every matching
        // artifact.
        Property property = new Property();
        property.setName(propertyKey);
        for (PropertySearchResult propertySearchResult : searchResults) {
            replacePropertyValue(propertyKey, valueFrom, valueTo, property, propertySearchResult, propertiesAddon);
        }
        log.info("Renamed artifact build name properties from {} to {}", valueFrom, valueTo);
    }

    private void replacePropertyValue(@NonNull String propertyKey,
            @NonNull String valueFrom,
            @NonNull String valueTo,
            @NonNull Property property,
            @NonNull PropertySearchResult propertySearchResult,
            @NonNull PropertiesAddon propertiesAddon) {
        RepoPath path = propertySearchResult.getItemInfo().getRepoPath();
        try {
            // The key is deleted before the new value is added, so the old value does not remain
            // next to valueTo.
            propertiesAddon.deleteProperty(path, propertyKey);
            propertiesAddon.addProperty(path, null, property, valueTo);
            log.debug("Renamed build name properties from {} to {} for artifact {}", valueFrom, valueTo, path.getId());
        } catch (Exception e) {
            // The failure is logged with its cause and the loop moves on to the next artifact.
            log.error("Failed to rename build name properties of artifact {} from {} to {}",
                    path.getId(),
                    valueFrom,
                    valueTo,
                    e);
        }

    }

    /**
     * The result limit is turned off so the rename reaches every matching artifact, not a capped
     * subset.
     */
    private @NonNull PropertySearchControls buildPropertySearchControls(@NonNull String propertyKey,
            @NonNull String valueFrom) {
        PropertySearchControls controls = new PropertySearchControls();
        controls.setLimitSearchResults(false);
        controls.put(propertyKey, valueFrom, false);
        return controls;
    }
}
