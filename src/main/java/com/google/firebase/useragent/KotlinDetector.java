package com.google.firebase.useragent;

/** Helper to read a library version name. */
public final class KotlinDetector {
  /** @return The version name, or null when the class holding it is missing. */
  public static String detectVersion() {
    // The catch covers builds where the class holding the version is absent.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
