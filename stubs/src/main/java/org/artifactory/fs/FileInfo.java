// Stand-in for the host: a stored file with its bytes, properties and checksums.
package org.artifactory.fs;

import com.google.common.hash.Hashing;

import lombok.Getter;

import org.artifactory.checksum.ChecksumInfo;
import org.artifactory.checksum.ChecksumType;
import org.artifactory.checksum.ChecksumsInfo;
import org.artifactory.md.Properties;
import org.artifactory.repo.RepoPath;

@Getter
public class FileInfo extends ItemInfo {
    private final byte[] content;
    private final Properties properties = new Properties();
    private final String sha1;
    private final String md5;
    private final String sha2;

    @SuppressWarnings("deprecation")
    public FileInfo(RepoPath repoPath, byte[] content) {
        super(repoPath);
        this.content = content;
        this.sha1 = Hashing.sha1().hashBytes(content).toString();
        this.md5 = Hashing.md5().hashBytes(content).toString();
        this.sha2 = Hashing.sha256().hashBytes(content).toString();
    }

    public long getSize() {
        return content.length;
    }

    public ChecksumsInfo getChecksumsInfo() {
        ChecksumsInfo info = new ChecksumsInfo();
        // Original and actual get one computed hash here, unlike the host, where original is the
        // checksum the client sent and may differ.
        info.addChecksumInfo(new ChecksumInfo(ChecksumType.sha1, sha1, sha1));
        info.addChecksumInfo(new ChecksumInfo(ChecksumType.md5, md5, md5));
        info.addChecksumInfo(new ChecksumInfo(ChecksumType.sha256, sha2, sha2));
        return info;
    }
}
