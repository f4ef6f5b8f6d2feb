/*
 * Lists the checksum algorithms with their algorithm name, file extension and hex digest length,
 * and checks candidate strings against them.
 */
package com.jalrenor.build.acl.model;

import jakarta.annotation.Nullable;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

/**
 * Supported hashing algorithms by Artifactory build info
 */
@AllArgsConstructor
public enum BuildChecksumType {
  SHA1("SHA-1", ".sha1", 40),
  MD5("MD5", ".md5", 32),
  SHA256("SHA-256", ".sha256", 64);

  @Getter
  private final String alg;
  @Getter
  private final String ext;
  @Getter
  private final int length;

  // Validate that the checksum is hexadecimal and has valid length.
  public boolean isValid(@Nullable String checksum) {
    // Null fails first; for example SHA1 needs exactly 40 characters, each 0-9, a-f or A-F, so
    // uppercase digests also pass.
    return Objects.nonNull(checksum) && checksum.length() == this.length && checksum.chars().allMatch(this::isValidHexadecimalCharacter);
  }

  private boolean isValidHexadecimalCharacter(int c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }

  @NonNull
  public String toColumnName() {
    // Lowercases the constant name, giving sha1, md5 or sha256.
    return this.name().toLowerCase();
  }
}
