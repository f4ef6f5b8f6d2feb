// Stand-in for the host: the checksum algorithms of stored items.
package org.artifactory.checksum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ChecksumType {
    sha1("SHA-1", 40),
    md5("MD5", 32),
    sha256("SHA-256", 64);

    private final String alg;
    private final int length;

    /** A checksum of this type: hexadecimal of the right length. */
    public boolean isValid(String checksum) {
        return checksum != null && checksum.length() == length && checksum.matches("[0-9a-fA-F]+");
    }
}
