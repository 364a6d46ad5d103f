package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Dependency;

/** Creates components that publish library versions. */
public class h_2 {
  /** Creates a component that registers the given library name and version. */
  public static com.google.firebase.components.Component<?> a(String libraryName, String libraryVersion) {
    // The f_2 is built right away from the given strings and registered as a ready value.
    return com.google.firebase.components.Component.intoSet(f_2.a(libraryName, libraryVersion), f_2.class);
  }

  /**
   * Creates a component that registers a library version read through the Android context by the
   * given extractor.
   */
  public static com.google.firebase.components.Component<?> b(String libraryName, a_2<Context> extractor) {
    // Declares Context as a dependency so that g_2 can fetch it from the container when the
    // version is read.
    return com.google.firebase.components.Component.intoSetBuilder(f_2.class)
        .add(Dependency.required(Context.class))
        .factory(g_2.b(libraryName, extractor))
        .build();
  }

  /**
   * Extracts the version of a library from a context.
   *
   * @param <T> a context to use to find the version.
   */
  public interface a_2<T> {
    /** Returns the library version found through the given context. */
    String a(T context);
  }
}
