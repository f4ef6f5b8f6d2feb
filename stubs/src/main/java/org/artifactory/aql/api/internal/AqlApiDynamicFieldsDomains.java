// Stand-in for the host: AQL fields and properties that criteria, includes and sorts name.
package org.artifactory.aql.api.internal;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.artifactory.aql.api.internal.AqlBase.CriteriaClause;
import org.artifactory.aql.model.AqlComparatorEnum;

public class AqlApiDynamicFieldsDomains {

    /** A field of domain T. */
    @Getter
    @AllArgsConstructor
    public static class AqlApiComparator<T> {
        private final String field;

        public CriteriaClause<T> equal(Object value) {
            return new CriteriaClause<>(field, AqlComparatorEnum.equals, value);
        }

        public CriteriaClause<T> notEquals(Object value) {
            return new CriteriaClause<>(field, AqlComparatorEnum.notEquals, value);
        }

        public CriteriaClause<T> greaterEquals(Object value) {
            return new CriteriaClause<>(field, AqlComparatorEnum.greaterEquals, value);
        }

        public CriteriaClause<T> lessEquals(Object value) {
            return new CriteriaClause<>(field, AqlComparatorEnum.lessEquals, value);
        }
    }

    /** The properties of domain T; a criterion matches when any value of the key does. */
    public static class AqlApiPropertyDynamicFieldsDomain<T> {

        public CriteriaClause<T> property(String key, AqlComparatorEnum comparator, String value) {
            return new CriteriaClause<>("@" + key, comparator, value);
        }
    }
}
