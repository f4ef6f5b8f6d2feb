// Stand-in for the host: hands out ids from a sequence and names its database type.
package org.artifactory.storage.db;

import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jfrog.storage.DbType;

@RequiredArgsConstructor
public class DbService {
    @Getter
    private final DbType databaseType;
    private final AtomicLong sequence = new AtomicLong();

    public long nextId() {
        return sequence.incrementAndGet();
    }
}
