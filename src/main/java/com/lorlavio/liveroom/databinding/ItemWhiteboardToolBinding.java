/*
 * Typed view holder for the item_whiteboard_tool layout. Inflate creates the tree and bind
 * requires five ImageViews by ID: the char, eraser, pen and rect buttons and an indicator. The
 * root LinearLayout is exposed both through getRoot() and as whiteboardToolView, which are the
 * same object. If a child is missing, bind throws with its resource name instead of building a
 * binding.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemWhiteboardToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnChar;

  @NonNull
  public final ImageView btnEraser;

  @NonNull
  public final ImageView btnPen;

  @NonNull
  public final ImageView btnRect;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final LinearLayout whiteboardToolView;

  private ItemWhiteboardToolBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnChar,
      @NonNull ImageView btnEraser, @NonNull ImageView btnPen, @NonNull ImageView btnRect,
      @NonNull ImageView indicator, @NonNull LinearLayout whiteboardToolView) {
    this.rootView = rootView;
    this.btnChar = btnChar;
    this.btnEraser = btnEraser;
    this.btnPen = btnPen;
    this.btnRect = btnRect;
    this.indicator = indicator;
    this.whiteboardToolView = whiteboardToolView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteboardToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteboardToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added manually, so the returned binding wraps the tool row, not the
    // parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_whiteboard_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteboardToolBinding bind(@NonNull View rootView) {
    // Remembers which ID was being looked up, for the message thrown after the labeled block.
    int id;
    // All five lookups must succeed to reach the return. The first null exits the block, leaving
    // id set to that child.
    missingId: {
      id = R.id.btnChar;
      ImageView btnChar = ViewBindings.findChildViewById(rootView, id);
      if (btnChar == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageView btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnPen;
      ImageView btnPen = ViewBindings.findChildViewById(rootView, id);
      if (btnPen == null) {
        break missingId;
      }

      id = R.id.btnRect;
      ImageView btnRect = ViewBindings.findChildViewById(rootView, id);
      if (btnRect == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Cast only after every child is found. A root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-ID error.
      LinearLayout whiteboardToolView = (LinearLayout) rootView;

      return new ItemWhiteboardToolBinding((LinearLayout) rootView, btnChar, btnEraser, btnPen,
          btnRect, indicator, whiteboardToolView);
    }
    // For example, if btnRect is absent, the exception ends with ":id/btnRect", and indicator is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
