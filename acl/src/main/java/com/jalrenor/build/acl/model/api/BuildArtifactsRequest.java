package com.jalrenor.build.acl.model.api;

/**
 * Asks for the artifacts of a build; BuildFacade names it, and nothing here reads it.
 */
public class BuildArtifactsRequest {
}
