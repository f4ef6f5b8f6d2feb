// Stand-in for the host: the host's JDBC helper. Nothing in the stand-in reaches a database; the
// bridge only hands the instance on.
package org.jfrog.storage;

public class JdbcHelper {
}
