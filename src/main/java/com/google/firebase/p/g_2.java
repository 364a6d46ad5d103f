package com.google.firebase.p;

import android.content.Context;

final class g_2 implements com.google.firebase.components.ComponentFactory {

  private final String a;
  private final h_2.a_2<Context> b;

  private g_2(String componentId, h_2.a_2<Context> extractor) {
    this.a = componentId;
    this.b = extractor;
  }

  static com.google.firebase.components.ComponentFactory b(String componentId, h_2.a_2<Context> extractor) {
    return new g_2(componentId, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The Context comes from the container when the component is created, and the extractor's
    // result becomes the version for this component id.
    final Context context = container.get(Context.class);
    return f_2.a(a, b.a(context));
  }
}
