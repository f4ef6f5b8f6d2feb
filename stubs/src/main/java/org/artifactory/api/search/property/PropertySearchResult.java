// Stand-in for the host: an item found by a property search.
package org.artifactory.api.search.property;

import lombok.Value;

import org.artifactory.fs.ItemInfo;

@Value
public class PropertySearchResult {
    ItemInfo itemInfo;
}
