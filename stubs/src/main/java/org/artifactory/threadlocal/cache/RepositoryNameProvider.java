// Stand-in for the host: anything that names the repository it belongs to.
package org.artifactory.threadlocal.cache;

public interface RepositoryNameProvider {

    String getRepo();
}
