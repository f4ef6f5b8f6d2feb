// Stand-in for the host: the comparators of an AQL criterion.
package org.artifactory.aql.model;

public enum AqlComparatorEnum {
    equals, notEquals, greaterEquals, lessEquals
}
