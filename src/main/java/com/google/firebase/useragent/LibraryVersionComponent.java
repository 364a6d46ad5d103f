package com.google.firebase.useragent;

import android.content.Context;

import com.google.firebase.components.Dependency;

/** Creates components that publish library versions. */
public class LibraryVersionComponent {
  /** Creates a component that registers the given library name and version. */
  public static com.google.firebase.components.Component<?> create(String libraryName, String libraryVersion) {
    // The LibraryVersion is built right away from the given strings and registered as a ready value.
    return com.google.firebase.components.Component.intoSet(LibraryVersion.create(libraryName, libraryVersion), LibraryVersion.class);
  }

  /**
   * Creates a component that registers a library version read through the Android context by the
   * given extractor.
   */
  public static com.google.firebase.components.Component<?> fromContext(String libraryName, VersionExtractor<Context> extractor) {
    // Declares Context as a dependency so that LibraryVersionComponentFactory can fetch it from the container when the
    // version is read.
    return com.google.firebase.components.Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(LibraryVersionComponentFactory.of(libraryName, extractor))
        .build();
  }

  /**
   * Extracts the version of a library from a context.
   *
   * @param <T> a context to use to find the version.
   */
  public interface VersionExtractor<T> {
    /** Returns the library version found through the given context. */
    String extract(T context);
  }
}
