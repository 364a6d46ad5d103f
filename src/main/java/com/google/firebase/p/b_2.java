package com.google.firebase.p;

import java.util.Set;

/**
 * Factory that builds c_2 from every registered f_2 and the shared d_2 instance.
 */
final class b_2 implements com.google.firebase.components.h_2 {

  private static final b_2 a = new b_2();

  private b_2() {}

  @Override
  public Object a(com.google.firebase.components.e_2 componentContainer) {
    Set<f_2> libraryVersions = componentContainer.b(f_2.class);
    return new c_2(libraryVersions, d_2.a());
  }

  static com.google.firebase.components.h_2 b() {
    return a;
  }
}
