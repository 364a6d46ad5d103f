package com.google.firebase.useragent;

/** Provides the user agent string: the space separated name/version of each registered library. */
public interface UserAgentPublisher {
  /** @return the user agent string. */
  String getUserAgent();
}
