// Stand-in for the host: a stored binary, known by its checksums.
package org.jfrog.storage.binstore.ifc.model;

import lombok.Value;

@Value
public class BinaryElement {
    String sha1;
    String md5;
    String sha2;
    long length;
}
