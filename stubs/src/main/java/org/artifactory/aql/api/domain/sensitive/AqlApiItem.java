// Stand-in for the host: an AQL query on the items domain (stored files).
package org.artifactory.aql.api.domain.sensitive;

import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains.AqlApiComparator;
import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains.AqlApiPropertyDynamicFieldsDomain;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.result.rows.AqlBaseFullRowImpl;

public class AqlApiItem extends AqlBase<AqlApiItem, AqlBaseFullRowImpl> {

    public static AqlApiItem create() {
        return new AqlApiItem();
    }

    public static AqlApiComparator<AqlApiItem> repo() {
        return new AqlApiComparator<>("repo");
    }

    public static AqlApiPropertyDynamicFieldsDomain<AqlApiItem> property() {
        return new AqlApiPropertyDynamicFieldsDomain<>();
    }
}
