// Stand-in for the host: the database kinds the host runs on.
package org.jfrog.storage;

public enum DbType {
    DERBY,
    POSTGRESQL,
    MYSQL,
    ORACLE,
    MSSQL
}
