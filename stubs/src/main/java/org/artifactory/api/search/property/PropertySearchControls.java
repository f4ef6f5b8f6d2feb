// Stand-in for the host: the criteria of a property search; every criterion must hold.
package org.artifactory.api.search.property;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class PropertySearchControls {
    /** Kept as given; the stand-in returns every match. */
    @Setter
    private boolean limitSearchResults = true;
    @Getter
    private final List<Criterion> criteria = new ArrayList<>();

    /** A fuzzy criterion matches values that contain the value. */
    public void put(String key, String value, boolean fuzzy) {
        criteria.add(new Criterion(key, value, fuzzy));
    }

    public record Criterion(String key, String value, boolean fuzzy) {
    }
}
