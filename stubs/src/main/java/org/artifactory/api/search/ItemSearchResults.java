// Stand-in for the host: the results of a search.
package org.artifactory.api.search;

import java.util.List;

import lombok.Value;

@Value
public class ItemSearchResults<T> {
    List<T> results;
}
