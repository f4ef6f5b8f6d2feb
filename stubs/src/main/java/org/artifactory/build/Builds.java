// Stand-in for the host: the build service handed to user plugins; it only needs to exist as a bean.
package org.artifactory.build;

public class Builds {
}
