package com.google.firebase.useragent;

import java.util.Set;

/**
 * Factory that builds DefaultUserAgentPublisher from every registered LibraryVersion and the shared GlobalLibraryVersionRegistrar instance.
 */
final class DefaultUserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {

  private static final DefaultUserAgentPublisherFactory a = new DefaultUserAgentPublisherFactory();

  private DefaultUserAgentPublisherFactory() {}

  @Override
  public Object create(com.google.firebase.components.ComponentContainer componentContainer) {
    Set<LibraryVersion> libraryVersions = componentContainer.setOf(LibraryVersion.class);
    return new DefaultUserAgentPublisher(libraryVersions, GlobalLibraryVersionRegistrar.a());
  }

  static com.google.firebase.components.ComponentFactory b() {
    return a;
  }
}
