/*
 * Builder-made search criteria for builds: name, repository, project key, time bounds, paging,
 * ordering and a list of build numbers. The nested enums turn free-form orderBy and sortOrder text
 * into a column name and a direction. Null or unknown input falls back to a default.
 */
package com.jalrenor.build.acl.model;

import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class BuildsSearchFilter {

    private String name;
    private String buildRepo;
    private String projectKey;
    private long before;
    private long after;
    private long limit;
    private long offset;
    private String orderBy;
    private String sortOrder;
    private List<String> numbers;

    @AllArgsConstructor
    public enum OrderByColumn {

        NAME("build_name"),
        DATE("build_date"),
        NUMBER("build_number");

        private static final Map<String, OrderByColumn> BY_NAME =
                Arrays.stream(values())
                        .collect(Collectors.toUnmodifiableMap(Enum::name, v -> v));
        private final String value;

        @NonNull
        public static String forValue(@Nullable String orderBy) {
            // Matching is case-insensitive on the constant name, so "number" gives build_number,
            // while null or unknown text such as "size" gives build_date.
            return Objects.isNull(orderBy) ? DATE.value : BY_NAME.getOrDefault(orderBy.toUpperCase(), DATE).value;
        }
    }

    @AllArgsConstructor
    public enum SortOrder {

        ASC("asc"),
        DESC("desc");

        private static final Map<String, SortOrder> BY_NAME =
                Arrays.stream(values())
                        .collect(Collectors.toUnmodifiableMap(Enum::name, v -> v));
        private final String value;

        public static String forValue(String direction) {
            // Uses the same lookup as OrderByColumn: "asc" gives asc, and null or any unrecognised
            // text gives desc.
            return Objects.isNull(direction) ? DESC.value : BY_NAME.getOrDefault(direction.toUpperCase(), DESC).value;
        }
    }
}
