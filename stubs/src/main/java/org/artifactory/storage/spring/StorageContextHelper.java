// Stand-in for the host: hands out the storage context, the same one ContextHelper holds.
package org.artifactory.storage.spring;

import org.artifactory.api.context.ContextHelper;

public final class StorageContextHelper {

    private StorageContextHelper() {
    }

    public static ArtifactoryStorageContext get() {
        return (ArtifactoryStorageContext) ContextHelper.get();
    }
}
