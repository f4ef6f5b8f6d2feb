// Stand-in for the host: a named set of include/exclude Ant patterns on paths.
package org.artifactory.security;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.util.AntPathMatcher;

@Getter
@AllArgsConstructor
public class PermissionTarget {
    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private final String name;
    private final List<String> includes;
    private final List<String> excludes;

    /** A path matches when an include pattern matches it and no exclude does; no includes match nothing. */
    public boolean matches(String path) {
        return includes.stream().anyMatch(p -> MATCHER.match(p, path))
                && excludes.stream().noneMatch(p -> MATCHER.match(p, path));
    }
}
