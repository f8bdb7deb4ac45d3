/*
 * Typed view holder for the skip_button_container_content layout. Inflate builds the tree and bind
 * finds the skip image and countdown text by ID, keeping them with the root LinearLayout. If
 * either is missing, bind throws naming that resource.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class SkipButtonContainerContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSkip;

  @NonNull
  public final TextView tvCountdown;

  private SkipButtonContainerContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgSkip, @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.imgSkip = imgSkip;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkipButtonContainerContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkipButtonContainerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so the content view is returned. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.skip_button_container_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkipButtonContainerContentBinding bind(@NonNull View rootView) {
    // Keeps the ID last tried, so the failure message can name it.
    int id;
    // The first failed lookup breaks out. If imgSkip is missing, tvCountdown is never searched
    // for.
    missingId: {
      id = R.id.imgSkip;
      ImageView imgSkip = ViewBindings.findChildViewById(rootView, id);
      if (imgSkip == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Another view type throws ClassCastException here.
      return new SkipButtonContainerContentBinding((LinearLayout) rootView, imgSkip, tvCountdown);
    }
    // For example, a layout without tvCountdown yields a message ending in ":id/tvCountdown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
