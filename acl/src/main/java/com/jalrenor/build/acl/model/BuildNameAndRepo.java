/*
 * Mutable name and repository pair ordered by name first, then by repository; for example (a, r2)
 * sorts before (b, r1).
 */
package com.jalrenor.build.acl.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class BuildNameAndRepo implements Comparable<BuildNameAndRepo> {
    private String name;
    private String repo;

    @Override
    public int compareTo(@NonNull BuildNameAndRepo o) {
        int nameDiff = getName().compareTo(o.getName());
        if (nameDiff != 0) {
            return nameDiff;
        }
        // A null name or repo on either side makes compareTo throw NullPointerException.
        return getRepo().compareTo(o.getRepo());
    }
}
