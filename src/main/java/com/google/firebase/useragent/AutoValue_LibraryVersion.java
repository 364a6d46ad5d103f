package com.google.firebase.useragent;

/**
 * Value implementation of LibraryVersion: equal when name and version are equal.
 */
final class AutoValue_LibraryVersion extends LibraryVersion {

  private final String a;

  private final String b;

  AutoValue_LibraryVersion(String name, String version) {
    if (name == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = name;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.b = version;
  }

  @Override
  public String b() {
    return a;
  }

  @Override
  public String c() {
    return b;
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + a + ", version=" + b + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.a.equals(that.b()) && this.b.equals(that.c());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= a.hashCode();
    h *= 1000003;
    h ^= b.hashCode();
    return h;
  }
}
