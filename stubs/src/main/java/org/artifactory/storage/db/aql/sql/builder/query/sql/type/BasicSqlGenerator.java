// Stand-in for the host: the join mode of AQL builds queries (inner join drops builds lacking a named sub-domain).
package org.artifactory.storage.db.aql.sql.builder.query.sql.type;

import lombok.Getter;
import lombok.Setter;

public class BasicSqlGenerator {
    @Getter
    @Setter
    private static volatile boolean useInnerJoin;
}
