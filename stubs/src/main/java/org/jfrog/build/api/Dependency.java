// Stand-in for the host: a dependency a build used; the project only names the type.
package org.jfrog.build.api;

public class Dependency {
}
