package com.jalrenor.build.acl.model;

/**
 * Read-only view of a build run; toString is redeclared as part of the contract.
 */
public interface BuildRun extends BuildId {

    String getCiUrl();

    String getReleaseStatus();

    String getReleaseRepoKey();

    @Override
    String toString();
}
