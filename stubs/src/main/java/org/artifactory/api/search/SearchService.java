// Stand-in for the host: searches the stored files.
package org.artifactory.api.search;

import lombok.RequiredArgsConstructor;

import org.artifactory.api.search.property.PropertySearchControls;
import org.artifactory.api.search.property.PropertySearchResult;
import org.artifactory.fs.FileInfo;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class SearchService {
    private final HostStore store;

    /** The files whose properties meet every criterion. */
    public ItemSearchResults<PropertySearchResult> searchProperty(PropertySearchControls controls) {
        return new ItemSearchResults<>(store.files().stream()
                .filter(f -> controls.getCriteria().stream().allMatch(c -> matches(f, c)))
                .map(PropertySearchResult::new)
                .toList());
    }

    private static boolean matches(FileInfo file, PropertySearchControls.Criterion c) {
        return file.getProperties().get(c.key()).stream()
                .anyMatch(v -> c.fuzzy() ? v.contains(c.value()) : v.equals(c.value()));
    }
}
