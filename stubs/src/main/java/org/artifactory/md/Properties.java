// Stand-in for the host: an item's properties, several values to a key.
package org.artifactory.md;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import java.util.Set;

public class Properties {
    private final SetMultimap<String, String> values = LinkedHashMultimap.create();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Set<String> get(String key) {
        return values.get(key);
    }

    public void removeAll(String key) {
        values.removeAll(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}
