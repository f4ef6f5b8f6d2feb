package com.jalrenor.build.acl.model;

/**
 * Narrows a search for builds by checksum; BuildFacade names it, and nothing here reads it.
 */
public class BuildSearchCriteria {
}
