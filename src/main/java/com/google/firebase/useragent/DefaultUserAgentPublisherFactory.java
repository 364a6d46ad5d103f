package com.google.firebase.useragent;

import java.util.Set;

/**
 * Factory that builds DefaultUserAgentPublisher from every registered LibraryVersion and the shared GlobalLibraryVersionRegistrar instance.
 */
final class DefaultUserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {

  private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

  private DefaultUserAgentPublisherFactory() {}

  @Override
  public Object create(com.google.firebase.components.ComponentContainer componentContainer) {
    Set<LibraryVersion> libraryVersions = componentContainer.setOf(LibraryVersion.class);
    return new DefaultUserAgentPublisher(libraryVersions, GlobalLibraryVersionRegistrar.getInstance());
  }

  static com.google.firebase.components.ComponentFactory instance() {
    return INSTANCE;
  }
}
