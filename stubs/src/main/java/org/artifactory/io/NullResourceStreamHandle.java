// Stand-in for the host: the handle given for a file that does not exist; its stream is empty.
package org.artifactory.io;

import java.io.InputStream;

public class NullResourceStreamHandle extends ResourceStreamHandle {

    public NullResourceStreamHandle() {
        super(InputStream.nullInputStream());
    }
}
