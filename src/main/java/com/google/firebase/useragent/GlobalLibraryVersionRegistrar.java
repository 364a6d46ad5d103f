package com.google.firebase.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Process-wide set of library versions added to the user agent at run time. */
public class GlobalLibraryVersionRegistrar {

  private static volatile GlobalLibraryVersionRegistrar instance = null;
  private final Set<LibraryVersion> infos = new HashSet<>();

  GlobalLibraryVersionRegistrar() {}

  /**
   * Double-checked lazy singleton; the volatile field makes a fully built instance visible to
   * other threads.
   */
  public static GlobalLibraryVersionRegistrar getInstance() {
    if (instance == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        if (instance == null) {
          instance = new GlobalLibraryVersionRegistrar();
        }
      }
    }
    return instance;
  }

  /**
   * Returns a read-only view, not a copy.
   */
  Set<LibraryVersion> getRegisteredVersions() {
    synchronized (infos) {
      return Collections.unmodifiableSet(infos);
    }
  }
}
