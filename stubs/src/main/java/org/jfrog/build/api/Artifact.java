// Stand-in for the host: an artifact a build produced; the project only names the type.
package org.jfrog.build.api;

public class Artifact {
}
