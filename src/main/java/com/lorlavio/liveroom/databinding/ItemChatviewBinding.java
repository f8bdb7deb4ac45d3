/*
 * Wraps an inflated item_chatview in a binding: both inflate overloads end in bind, which casts
 * the view to LinearLayout and keeps it for getRoot.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlavio.liveroom.R;

/**
 * Binding for item_chatview, whose views have no ids: only the LinearLayout root is held.
 */
public final class ItemChatviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemChatviewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets its layout params, but attaching is left to addView.
    // That happens only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_chatview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatviewBinding bind(@NonNull View rootView) {
    // A caller that ignores @NonNull and passes null gets an exception naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemChatviewBinding((LinearLayout) rootView);
  }
}
