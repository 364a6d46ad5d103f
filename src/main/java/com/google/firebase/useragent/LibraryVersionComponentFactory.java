package com.google.firebase.useragent;

import android.content.Context;

/** Factory that builds a LibraryVersion whose version is read from the Context by a VersionExtractor. */
final class LibraryVersionComponentFactory implements com.google.firebase.components.ComponentFactory {

  private final String componentId;
  private final LibraryVersionComponent.VersionExtractor<Context> extractor;

  private LibraryVersionComponentFactory(String componentId, LibraryVersionComponent.VersionExtractor<Context> extractor) {
    this.componentId = componentId;
    this.extractor = extractor;
  }

  static com.google.firebase.components.ComponentFactory of(String componentId, LibraryVersionComponent.VersionExtractor<Context> extractor) {
    return new LibraryVersionComponentFactory(componentId, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The Context comes from the container when the component is created, and the extractor's
    // result becomes the version for this component id.
    final Context context = container.get(Context.class);
    return LibraryVersion.create(componentId, extractor.extract(context));
  }
}
