// Stand-in for the host: the binary store, here the distinct contents of the stored files.
package org.jfrog.storage.binstore.ifc;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.artifactory.storage.HostStore;
import org.jfrog.storage.binstore.ifc.model.BinaryElement;

@RequiredArgsConstructor
public class BinaryService {
    private final HostStore store;

    /** The binaries whose SHA-1 is one of the checksums. */
    public Set<BinaryElement> findBinaries(Collection<String> sha1s) {
        return store.files().stream().filter(f -> sha1s.contains(f.getSha1()))
                .map(f -> new BinaryElement(f.getSha1(), f.getMd5(), f.getSha2(), f.getSize()))
                .collect(Collectors.toSet());
    }
}
