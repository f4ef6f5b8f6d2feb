// Stand-in for the host: a build given as input to a release bundle; it only needs to exist.
package com.jalrenor.bh.acl.producer.model;

public class BundleInputBuild {
}
