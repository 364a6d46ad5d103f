package com.google.firebase.useragent;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Publishes the string containing space separated library versions. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  /** The user agent String. */
  private final String userAgent;

  private final GlobalLibraryVersionRegistrar registrar;

  /**
   * The library set is formatted once here; only the registry set is read again on each call to
   * getUserAgent().
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar registry) {
    this.userAgent = toUserAgent(libraries);
    this.registrar = registry;
  }

  public static com.google.firebase.components.Component<UserAgentPublisher> component() {
    return com.google.firebase.components.Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisherFactory.instance())
        .build();
  }

  @Override
  public String getUserAgent() {
    Set<LibraryVersion> additionalAgents = registrar.getRegisteredVersions();
    if (!additionalAgents.isEmpty()) {
      // Registry entries follow after one space, e.g. "x/1 y/2" plus registry "z/3" gives "x/1 y/2
      // z/3".
      return userAgent + ' ' + toUserAgent(additionalAgents);
    }
    return userAgent;
  }

  /**
   * Formats each entry as name/version in the set's iteration order; an empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> infos) {
    StringBuilder sb = new StringBuilder();
    Iterator<LibraryVersion> it = infos.iterator();
    while (it.hasNext()) {
      LibraryVersion info = it.next();
      sb.append(info.getLibraryName()).append('/').append(info.getVersion());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }
}
