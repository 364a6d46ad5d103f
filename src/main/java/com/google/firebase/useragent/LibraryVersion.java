package com.google.firebase.useragent;

/**
 * A library's name and version, as published in the user agent (name/version).
 */
abstract class LibraryVersion {

  /** Creates the value for the given library name and version. */
  static LibraryVersion create(String name, String version) {
    return new AutoValue_LibraryVersion(name, version);
  }

  /** @return the library name. */
  public abstract String getLibraryName();

  /** @return the library version. */
  public abstract String getVersion();
}
