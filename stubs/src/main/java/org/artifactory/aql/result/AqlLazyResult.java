// Stand-in for the host: the rows of an AQL query handed out as a stream.
package org.artifactory.aql.result;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AqlLazyResult<T> {
    private final List<T> rows;

    /** The rows were read when the query ran, so no read error reaches onError. */
    public Stream<T> asStream(Consumer<Exception> onError) {
        return rows.stream();
    }
}
