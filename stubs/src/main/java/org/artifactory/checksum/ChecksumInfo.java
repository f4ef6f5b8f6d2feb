// Stand-in for the host: one checksum of an item, as sent by the client and as computed.
package org.artifactory.checksum;

import lombok.Value;

@Value
public class ChecksumInfo {
    ChecksumType type;
    String original;
    String actual;
}
