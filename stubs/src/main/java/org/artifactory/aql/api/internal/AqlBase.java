// Stand-in for the host: an AQL query kept as plain data (filter, includes, sort, paging, distinct).
package org.artifactory.aql.api.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Value;

import org.artifactory.aql.api.AqlApiElement;
import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains.AqlApiComparator;
import org.artifactory.aql.model.AqlComparatorEnum;

/** T is the query's own domain type, R its row type. */
@Getter
public abstract class AqlBase<T extends AqlBase<T, R>, R> {
    private AqlApiElement<T> filter;
    private final List<AqlApiComparator<T>> includes = new ArrayList<>();
    private final List<AqlApiComparator<T>> sortFields = new ArrayList<>();
    private boolean ascending = true;
    private boolean distinct;
    private int offset;
    private long limit = Long.MAX_VALUE;

    public T filter(AqlApiElement<T> filter) {
        this.filter = filter;
        return self();
    }

    @SafeVarargs
    public final T include(AqlApiComparator<T>... fields) {
        for (AqlApiComparator<T> field : fields) {
            includes.add(field);
        }
        return self();
    }

    public T addSortElement(AqlApiComparator<T> field) {
        sortFields.add(field);
        return self();
    }

    public T asc() {
        ascending = true;
        return self();
    }

    public T desc() {
        ascending = false;
        return self();
    }

    public T distinct(boolean distinct) {
        this.distinct = distinct;
        return self();
    }

    public T offset(int offset) {
        this.offset = offset;
        return self();
    }

    public T limit(long limit) {
        this.limit = limit;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** An AND of the given elements; null elements are skipped. */
    @SafeVarargs
    public static <T> AndClause<T> and(AqlApiElement<T>... elements) {
        AndClause<T> and = new AndClause<>();
        for (AqlApiElement<T> element : elements) {
            and.append(element);
        }
        return and;
    }

    /** An OR of the given elements; null elements are skipped. */
    @SafeVarargs
    public static <T> OrClause<T> or(AqlApiElement<T>... elements) {
        OrClause<T> or = new OrClause<>();
        for (AqlApiElement<T> element : elements) {
            or.append(element);
        }
        return or;
    }

    /** AND or OR of nested elements; an empty clause constrains nothing. */
    @Getter
    public abstract static class Clause<T> implements AqlApiElement<T> {
        private final List<AqlApiElement<T>> elements = new ArrayList<>();

        public void append(AqlApiElement<T> element) {
            if (Objects.nonNull(element)) {
                elements.add(element);
            }
        }
    }

    public static class AndClause<T> extends Clause<T> {
    }

    public static class OrClause<T> extends Clause<T> {
    }

    /** One criterion: a field ("@key" for a property) compared with a value. */
    @Value
    public static class CriteriaClause<T> implements AqlApiElement<T> {
        String field;
        AqlComparatorEnum comparator;
        Object value;
    }
}
