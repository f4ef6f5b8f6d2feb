/*
 * Mutable build identity of name, number, date and repository, with Lombok accessors, equality,
 * and no-argument and all-argument constructors.
 */
package com.jalrenor.build.acl.model;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Build Coordinate information
 */
@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"buildName", "buildNumber", "date", "buildRepo"}))
@NoArgsConstructor
public class BuildCoordinate {
    private String buildName;
    private String buildNumber;
    private long date;
    private String buildRepo;

    // Leaves buildNumber null and date zero.
    public BuildCoordinate(String buildName, String buildRepo) {
        this.buildName = buildName;
        this.buildRepo = buildRepo;
    }
}
