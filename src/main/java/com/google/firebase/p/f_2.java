package com.google.firebase.p;

/**
 * A library's name and version, as published in the user agent (name/version).
 */
abstract class f_2 {

  /** Creates the value for the given library name and version. */
  static f_2 a(String name, String version) {
    return new a(name, version);
  }

  /** @return the library name. */
  public abstract String b();

  /** @return the library version. */
  public abstract String c();
}
