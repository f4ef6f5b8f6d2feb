// Stand-in for the host: hands out the addons it was made with; no licence entitlement passes.
package org.artifactory.addon;

import java.util.List;

import org.artifactory.entitlement.EntitlementType;

public class AddonsManager {
    private final List<Object> addons;

    public AddonsManager(Object... addons) {
        this.addons = List.of(addons);
    }

    /** The addon that is an instance of the type; none is an IllegalStateException. */
    public <T> T addonByType(Class<T> type) {
        return addons.stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElseThrow(() -> new IllegalStateException("No addon of type " + type.getName()));
    }

    /** A licence entitlement stays refused. */
    public boolean isEntitled(EntitlementType type) {
        return false;
    }
}
