package com.google.firebase.p;

/** Provides the user agent string: the space separated name/version of each registered library. */
public interface i {
  /** @return the user agent string. */
  String a();
}
