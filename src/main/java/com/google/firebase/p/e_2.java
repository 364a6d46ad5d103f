package com.google.firebase.p;

/** Helper to read a library version name. */
public final class e_2 {
  /** @return The version name, or null when the class holding it is missing. */
  public static String a() {
    // The catch covers builds where the class holding the version is absent.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
