package com.google.firebase.p;

import java.util.Set;

/**
 * Factory that builds c_2 from every registered f_2 and the shared d_2 instance.
 */
final class b_2 implements com.google.firebase.components.ComponentFactory {

  private static final b_2 a = new b_2();

  private b_2() {}

  @Override
  public Object create(com.google.firebase.components.ComponentContainer componentContainer) {
    Set<f_2> libraryVersions = componentContainer.setOf(f_2.class);
    return new c_2(libraryVersions, d_2.a());
  }

  static com.google.firebase.components.ComponentFactory b() {
    return a;
  }
}
