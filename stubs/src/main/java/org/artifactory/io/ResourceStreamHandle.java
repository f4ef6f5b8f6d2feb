// Stand-in for the host: a handle on the content of a stored file.
package org.artifactory.io;

import java.io.InputStream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class ResourceStreamHandle {
    private final InputStream inputStream;
}
