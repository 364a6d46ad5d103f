package com.google.firebase.useragent;

/**
 * Value implementation of LibraryVersion: equal when name and version are equal.
 */
final class AutoValue_LibraryVersion extends LibraryVersion {

  private final String libraryName;

  private final String version;

  AutoValue_LibraryVersion(String name, String version) {
    if (name == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = name;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.getLibraryName()) && this.version.equals(that.getVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }
}
