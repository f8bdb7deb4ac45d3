/*
 * Typed view holder for the item_rating_option layout, one instance per rating option view.
 * Inflate creates the tree and calls bind, which requires the check badge, option image, card and
 * label by ID. The root FrameLayout is exposed twice, as flOptionRoot and through getRoot(), and
 * both give the same object. A missing child makes bind throw naming its resource.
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

public final class ItemRatingOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flOptionRoot;

  @NonNull
  public final ImageView ivCheckBadge;

  @NonNull
  public final ImageView ivOptionImage;

  @NonNull
  public final LinearLayout llOptionCard;

  @NonNull
  public final TextView tvOptionLabel;

  private ItemRatingOptionBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flOptionRoot,
      @NonNull ImageView ivCheckBadge, @NonNull ImageView ivOptionImage,
      @NonNull LinearLayout llOptionCard, @NonNull TextView tvOptionLabel) {
    this.rootView = rootView;
    this.flOptionRoot = flOptionRoot;
    this.ivCheckBadge = ivCheckBadge;
    this.ivOptionImage = ivOptionImage;
    this.llOptionCard = llOptionCard;
    this.tvOptionLabel = tvOptionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view afterwards, so the item view is returned rather than the
    // parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_rating_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingOptionBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException before the missing-ID check can report anything.
    FrameLayout flOptionRoot = (FrameLayout) rootView;

    // Tracks the last ID tried, so the message after the block names the first child not found.
    int id;
    // Any null lookup breaks out, skipping the constructor call. The order of the lookups decides
    // which ID is reported when several are missing.
    missingId: {
      id = R.id.iv_check_badge;
      ImageView ivCheckBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBadge == null) {
        break missingId;
      }

      id = R.id.iv_option_image;
      ImageView ivOptionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionImage == null) {
        break missingId;
      }

      id = R.id.ll_option_card;
      LinearLayout llOptionCard = ViewBindings.findChildViewById(rootView, id);
      if (llOptionCard == null) {
        break missingId;
      }

      id = R.id.tv_option_label;
      TextView tvOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionLabel == null) {
        break missingId;
      }

      return new ItemRatingOptionBinding((FrameLayout) rootView, flOptionRoot, ivCheckBadge,
          ivOptionImage, llOptionCard, tvOptionLabel);
    }
    // getResourceName returns the "package:id/name" form, for example ending in
    // "id/tv_option_label" when only the label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
