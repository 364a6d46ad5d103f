package com.google.firebase.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Process-wide set of library versions added to the user agent at run time. */
public class GlobalLibraryVersionRegistrar {

  private static volatile GlobalLibraryVersionRegistrar a = null;
  private final Set<LibraryVersion> b = new HashSet<>();

  GlobalLibraryVersionRegistrar() {}

  /**
   * Double-checked lazy singleton; the volatile field makes a fully built instance visible to
   * other threads.
   */
  public static GlobalLibraryVersionRegistrar a() {
    if (a == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        if (a == null) {
          a = new GlobalLibraryVersionRegistrar();
        }
      }
    }
    return a;
  }

  /**
   * Returns a read-only view, not a copy.
   */
  Set<LibraryVersion> b() {
    synchronized (b) {
      return Collections.unmodifiableSet(b);
    }
  }
}
