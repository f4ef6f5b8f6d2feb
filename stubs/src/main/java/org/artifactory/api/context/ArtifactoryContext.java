// Stand-in for the host: the host's application context as its code sees it.
package org.artifactory.api.context;

import org.artifactory.common.home.ArtifactoryHome;

public interface ArtifactoryContext {

    /** The bean of that type; a missing bean is a runtime exception. */
    <T> T beanForType(Class<T> type);

    ArtifactoryHome getArtifactoryHome();
}
