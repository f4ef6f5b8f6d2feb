// Stand-in for the host: the storage layer's view of the application context.
package org.artifactory.storage.spring;

import org.artifactory.api.context.ArtifactoryContext;

public interface ArtifactoryStorageContext extends ArtifactoryContext {
}
