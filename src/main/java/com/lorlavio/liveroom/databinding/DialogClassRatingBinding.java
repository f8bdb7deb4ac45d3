/*
 * Typed view holder for the dialog_class_rating layout. Inflate builds the view tree and passes it
 * to bind, which looks up five required children by ID and stores them in final fields next to the
 * root FrameLayout. Callers then reach the title, subtitle, options container, close icon and
 * submit button directly instead of searching the tree. If any child is absent, bind throws
 * instead of returning a partial binding.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class DialogClassRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSubmitRating;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llOptionsContainer;

  @NonNull
  public final TextView tvRatingSubtitle;

  @NonNull
  public final TextView tvRatingTitle;

  private DialogClassRatingBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnSubmitRating, @NonNull ImageView ivClose,
      @NonNull LinearLayout llOptionsContainer, @NonNull TextView tvRatingSubtitle,
      @NonNull TextView tvRatingTitle) {
    this.rootView = rootView;
    this.btnSubmitRating = btnSubmitRating;
    this.ivClose = ivClose;
    this.llOptionsContainer = llOptionsContainer;
    this.tvRatingSubtitle = tvRatingSubtitle;
    this.tvRatingTitle = tvRatingTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClassRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClassRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand, so the inflated view itself is
    // returned. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_class_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClassRatingBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the failure path after the block can name whichever lookup
    // failed.
    int id;
    // Each failed lookup breaks out of this labeled block. Only when all five children are found
    // does the return inside the block run. findChildViewById searches among the root's
    // descendants.
    missingId: {
      id = R.id.btn_submit_rating;
      TextView btnSubmitRating = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRating == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      LinearLayout llOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_rating_subtitle;
      TextView tvRatingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_rating_title;
      TextView tvRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other view type throws
      // ClassCastException here.
      return new DialogClassRatingBinding((FrameLayout) rootView, btnSubmitRating, ivClose,
          llOptionsContainer, tvRatingSubtitle, tvRatingTitle);
    }
    // For example, if tv_rating_subtitle is absent, id still holds that value and the message ends
    // with "<package>:id/tv_rating_subtitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
