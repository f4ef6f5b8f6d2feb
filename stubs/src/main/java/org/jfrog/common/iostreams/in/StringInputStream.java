// Stand-in for the host: a stream over the bytes of a string.
package org.jfrog.common.iostreams.in;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

public class StringInputStream extends ByteArrayInputStream {

    public StringInputStream(String value, Charset charset) {
        super(value.getBytes(charset));
    }
}
