// Stand-in for the host: one changed field of a configuration, with its old and new value.
package org.jfrog.common.config.diff;

import lombok.Value;

@Value
public class DataDiff<T> {
    String fieldName;
    T oldValue;
    T newValue;
}
