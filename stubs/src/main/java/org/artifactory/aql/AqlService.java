// Stand-in for the host: the AQL service, run in memory on the shared store's files and build-info JSON.
package org.artifactory.aql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.artifactory.aql.api.AqlApiElement;
import org.artifactory.aql.api.domain.sensitive.AqlApiBuild;
import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains.AqlApiComparator;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.model.AqlComparatorEnum;
import org.artifactory.aql.result.AqlEagerResult;
import org.artifactory.aql.result.AqlLazyResult;
import org.artifactory.aql.result.rows.AqlBaseFullRowImpl;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.RepoType;
import org.artifactory.fs.FileInfo;
import org.artifactory.storage.HostStore;
import org.artifactory.storage.db.aql.sql.builder.query.sql.type.BasicSqlGenerator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@RequiredArgsConstructor
public class AqlService {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private final HostStore store;

    public AqlEagerResult<AqlBaseFullRowImpl> executeQueryEager(AqlBase<?, ?> query) {
        return new AqlEagerResult<>(run(query));
    }

    /** Runs the query now (the join mode is read at call time) and streams the rows. */
    public AqlLazyResult<AqlBaseFullRowImpl> executeQueryLazy(AqlBase<?, ?> query) {
        return new AqlLazyResult<>(run(query));
    }

    private List<AqlBaseFullRowImpl> run(AqlBase<?, ?> query) {
        Set<String> named = new HashSet<>();
        collectFields(query.getFilter(), named);
        query.getIncludes().forEach(f -> named.add(f.getField()));
        query.getSortFields().forEach(f -> named.add(f.getField()));

        Stream<Map<String, Object>> rows = query instanceof AqlApiBuild
                ? store.files().stream().flatMap(f -> buildRows(f, named).stream())
                : store.files().stream().map(AqlService::itemRow);
        rows = rows.filter(row -> matches(query.getFilter(), row));
        if (!query.getSortFields().isEmpty()) {
            Comparator<Map<String, Object>> order = query.getSortFields().stream()
                    .map(f -> byField(f.getField())).reduce(Comparator::thenComparing).orElseThrow();
            rows = rows.sorted(query.isAscending() ? order : order.reversed());
        }
        if (query.isDistinct()) {
            Set<Object> seen = new HashSet<>();
            List<String> included = query.getIncludes().stream().map(AqlApiComparator::getField).toList();
            rows = rows.filter(row -> seen.add(included.isEmpty() ? row : included.stream().map(row::get).toList()));
        }
        return rows.skip(query.getOffset()).limit(query.getLimit()).map(AqlBaseFullRowImpl::new).toList();
    }

    private static void collectFields(AqlApiElement<?> element, Set<String> fields) {
        if (element instanceof AqlBase.CriteriaClause<?> criteria) {
            fields.add(criteria.getField());
        } else if (element instanceof AqlBase.Clause<?> clause) {
            clause.getElements().forEach(e -> collectFields(e, fields));
        }
    }

    private static boolean matches(AqlApiElement<?> element, Map<String, Object> row) {
        if (element instanceof AqlBase.CriteriaClause<?> criteria) {
            Object actual = row.get(criteria.getField());
            Collection<?> values = actual instanceof Collection<?> many ? many : Collections.singletonList(actual);
            return values.stream().anyMatch(v -> compare(criteria.getComparator(), v, criteria.getValue()));
        }
        if (element instanceof AqlBase.Clause<?> clause && !clause.getElements().isEmpty()) {
            return clause instanceof AqlBase.OrClause
                    ? clause.getElements().stream().anyMatch(e -> matches(e, row))
                    : clause.getElements().stream().allMatch(e -> matches(e, row));
        }
        return true;
    }

    /** Null never matches; dates and numbers compare as longs (epoch millis), the rest as text. */
    private static boolean compare(AqlComparatorEnum comparator, Object actual, Object expected) {
        if (actual == null || expected == null) {
            return false;
        }
        Object a = actual instanceof Date date ? date.getTime() : actual;
        Object b = expected instanceof Date date ? date.getTime() : expected;
        int cmp = a instanceof Number x && b instanceof Number y
                ? Long.compare(x.longValue(), y.longValue()) : a.toString().compareTo(b.toString());
        return switch (comparator) {
            case equals -> cmp == 0;
            case notEquals -> cmp != 0;
            case greaterEquals -> cmp >= 0;
            case lessEquals -> cmp <= 0;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Map<String, Object>> byField(String field) {
        return Comparator.comparing(row -> (Comparable) row.get(field), Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    private static Map<String, Object> itemRow(FileInfo file) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", file.getId());
        row.put("repo", file.getRepoKey());
        row.put("path", file.getRepoPath().getParentPath());
        row.put("name", file.getName());
        row.put("created_by", file.getCreatedBy());
        row.put("modified_by", file.getModifiedBy());
        // Both the original and the actual MD5 and SHA-1 fields take the file's single stored
        // checksum, so they always match in this stub; the host keeps the checksum the client sent
        // apart from the one it computed, and the two can differ there.
        row.put("original_md5", file.getMd5());
        row.put("actual_md5", file.getMd5());
        row.put("original_sha1", file.getSha1());
        row.put("actual_sha1", file.getSha1());
        row.put("sha256", file.getSha2());
        row.put("size", file.getSize());
        row.put("created", new Date(file.getCreated()));
        row.put("modified", new Date(file.getLastModified()));
        row.put("updated", new Date(file.getLastUpdated()));
        file.getProperties().keySet().forEach(key -> row.put("@" + key, List.copyOf(file.getProperties().get(key))));
        return row;
    }

    /**
     * One row per combination of the named sub-domain entries (module, artifact, dependency and
     * scope, promotion); an invalid build JSON gives none.
     */
    private List<Map<String, Object>> buildRows(FileInfo file, Set<String> named) {
        RepoBaseDescriptor repo = store.getRepo(file.getRepoKey());
        List<Map<String, Object>> rows = new ArrayList<>();
        if (repo == null || repo.getType() != RepoType.BuildInfo) {
            return rows;
        }
        boolean inner = BasicSqlGenerator.isUseInnerJoin();
        boolean artifacts = named.stream().anyMatch(f -> f.startsWith("module.artifact."));
        boolean dependencies = named.stream().anyMatch(f -> f.startsWith("module.dependency."));
        boolean modules = named.stream().anyMatch(f -> f.startsWith("module."));
        boolean promotions = named.stream().anyMatch(f -> f.startsWith("promotion."));
        try {
            JsonNode build = JSON.readTree(file.getContent());
            if (text(build, "name") == null) {
                return rows;
            }
            Map<String, Object> base = new HashMap<>();
            base.put("build.name", text(build, "name"));
            base.put("build.number", text(build, "number"));
            base.put("build.started", time(text(build, "started")));
            base.put("build.url", text(build, "url"));
            base.put("build.repo", file.getRepoKey());
            for (JsonNode module : entries(modules, build.path("modules"), inner)) {
                for (JsonNode artifact : entries(artifacts, module.path("artifacts"), inner)) {
                    for (JsonNode dependency : entries(dependencies, module.path("dependencies"), inner)) {
                        for (JsonNode scope : entries(dependencies, dependency.path("scopes"), false)) {
                            for (JsonNode promotion : entries(promotions, build.path("statuses"), inner)) {
                                Map<String, Object> row = new HashMap<>(base);
                                row.put("module.name", text(module, "id"));
                                row.put("module.artifact.sha1", text(artifact, "sha1"));
                                row.put("module.artifact.md5", text(artifact, "md5"));
                                row.put("module.dependency.sha1", text(dependency, "sha1"));
                                row.put("module.dependency.md5", text(dependency, "md5"));
                                row.put("module.dependency.scope", scope.isValueNode() ? scope.asText() : null);
                                row.put("promotion.status", text(promotion, "status"));
                                row.put("promotion.created", time(text(promotion, "timestamp")));
                                rows.add(row);
                            }
                        }
                    }
                }
            }
            return rows;
        } catch (IOException | IllegalArgumentException e) {
            return List.of();
        }
    }

    /**
     * The entries of a sub-domain: one empty entry when the query does not name it, else its
     * entries, or one empty entry (null fields) when it has none and the join is not inner.
     */
    private static List<JsonNode> entries(boolean named, JsonNode array, boolean inner) {
        List<JsonNode> entries = new ArrayList<>();
        if (named) {
            array.forEach(entries::add);
        }
        if (entries.isEmpty() && !(named && inner)) {
            entries.add(MissingNode.getInstance());
        }
        return entries;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.path(field);
        return value.isValueNode() && !value.isNull() ? value.asText() : null;
    }

    private static Date time(String text) {
        return text == null ? null : new Date(TIME.parseMillis(text));
    }
}
