// Stand-in for the host: the checksums of an item.
package org.artifactory.checksum;

import java.util.EnumMap;
import java.util.Map;

public class ChecksumsInfo {
    private final Map<ChecksumType, ChecksumInfo> checksums = new EnumMap<>(ChecksumType.class);

    public void addChecksumInfo(ChecksumInfo info) {
        checksums.put(info.getType(), info);
    }

    public ChecksumInfo getChecksumInfo(ChecksumType type) {
        return checksums.get(type);
    }
}
