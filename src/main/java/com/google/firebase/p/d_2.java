package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {

  private static volatile d_2 a = null;
  private final Set<f_2> b = new HashSet<>();

  d_2() {}

  /**
   * Double-checked lazy singleton; the volatile field makes a fully built instance visible to
   * other threads.
   */
  public static d_2 a() {
    if (a == null) {
      synchronized (d_2.class) {
        if (a == null) {
          a = new d_2();
        }
      }
    }
    return a;
  }

  /**
   * Returns a read-only view, not a copy.
   */
  Set<f_2> b() {
    synchronized (b) {
      return Collections.unmodifiableSet(b);
    }
  }
}
