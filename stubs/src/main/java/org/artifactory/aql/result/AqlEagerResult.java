// Stand-in for the host: the rows of an AQL query, all read.
package org.artifactory.aql.result;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AqlEagerResult<T> {
    private final List<T> results;
}
