package com.google.firebase.p;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Publishes the string containing space separated library versions. */
public class c_2 implements i {
  /** The user agent String. */
  private final String a;

  private final d_2 b;

  /**
   * The library set is formatted once here; only the registry set is read again on each call to
   * a().
   */
  c_2(Set<f_2> libraries, d_2 registry) {
    this.a = d(libraries);
    this.b = registry;
  }

  public static com.google.firebase.components.Component<i> b() {
    return com.google.firebase.components.Component.builder(i.class)
        .add(Dependency.setOf(f_2.class))
        .factory(b_2.b())
        .build();
  }

  @Override
  public String a() {
    Set<f_2> additionalAgents = b.b();
    if (!additionalAgents.isEmpty()) {
      // Registry entries follow after one space, e.g. "x/1 y/2" plus registry "z/3" gives "x/1 y/2
      // z/3".
      return a + ' ' + d(additionalAgents);
    }
    return a;
  }

  /**
   * Formats each entry as name/version in the set's iteration order; an empty set gives "".
   */
  private static String d(Set<f_2> infos) {
    StringBuilder sb = new StringBuilder();
    Iterator<f_2> it = infos.iterator();
    while (it.hasNext()) {
      f_2 info = it.next();
      sb.append(info.b()).append('/').append(info.c());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }
}
