// Stand-in for the host: a filter element (criterion, AND or OR clause) of an AQL query on domain T.
package org.artifactory.aql.api;

public interface AqlApiElement<T> {
}
