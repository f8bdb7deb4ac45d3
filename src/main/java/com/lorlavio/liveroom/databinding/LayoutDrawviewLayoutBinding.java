/*
 * Binds layout_drawview_layout: inflate produces the view tree and hands it to bind, which looks
 * up twenty-three child views by id, one after another. Only when all are found does bind build
 * the binding through the private constructor. The first lookup that comes back null ends the
 * search and becomes a NullPointerException naming that view's resource, so a returned binding
 * never holds a null field. The root is only cast to FrameLayout, never looked up.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.DragView;
import com.lorlavio.liveroom.view.DrawView;

/**
 * Binding for layout_drawview_layout. The root FrameLayout has no id, and every child view is
 * required.
 */
public final class LayoutDrawviewLayoutBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. Unlike the children it is not looked up, because it is
   * the inflated view itself.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnChar;

  @NonNull
  public final ImageView btnEraser;

  @NonNull
  public final ImageView btnMouse;

  @NonNull
  public final ImageView btnPen;

  @NonNull
  public final ImageView btnRect;

  @NonNull
  public final LinearLayout colorPickView;

  /**
   * Typed as the app's own DrawView, so the layout must declare that class at this id; otherwise
   * the generic lookup's assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final DrawView drawView;

  @NonNull
  public final ImageView drawViewBackGroundImg;

  @NonNull
  public final LinearLayout drawViewBottomLayout;

  @NonNull
  public final ImageView drawViewImgBg;

  @NonNull
  public final LinearLayout drawViewTopLayout;

  @NonNull
  public final GridView gvColor;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final DragView mouseDrag;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final DragView toolsDrag;

  @NonNull
  public final TextView tvWhiteBoardName;

  /**
   * A Chronometer despite the tv prefix, so besides showing text it can run as a clock through
   * start and stop.
   */
  @NonNull
  public final Chronometer tvWhiteBoardTime;

  @NonNull
  public final TextView tvtiletime;

  @NonNull
  public final ImageView videoShot;

  /**
   * Typed as plain View, so any widget at this id passes the lookup.
   */
  @NonNull
  public final View viewline;

  @NonNull
  public final LinearLayout whiteboardToolView;

  private LayoutDrawviewLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnChar,
      @NonNull ImageView btnEraser, @NonNull ImageView btnMouse, @NonNull ImageView btnPen,
      @NonNull ImageView btnRect, @NonNull LinearLayout colorPickView, @NonNull DrawView drawView,
      @NonNull ImageView drawViewBackGroundImg, @NonNull LinearLayout drawViewBottomLayout,
      @NonNull ImageView drawViewImgBg, @NonNull LinearLayout drawViewTopLayout, @NonNull GridView
      gvColor, @NonNull ImageView indicator, @NonNull ImageView ivType, @NonNull DragView
      mouseDrag, @NonNull SeekBar seekbar, @NonNull DragView toolsDrag, @NonNull TextView
      tvWhiteBoardName, @NonNull Chronometer tvWhiteBoardTime, @NonNull TextView tvtiletime,
      @NonNull ImageView videoShot, @NonNull View viewline, @NonNull LinearLayout
      whiteboardToolView) {
    this.rootView = rootView;
    this.btnChar = btnChar;
    this.btnEraser = btnEraser;
    this.btnMouse = btnMouse;
    this.btnPen = btnPen;
    this.btnRect = btnRect;
    this.colorPickView = colorPickView;
    this.drawView = drawView;
    this.drawViewBackGroundImg = drawViewBackGroundImg;
    this.drawViewBottomLayout = drawViewBottomLayout;
    this.drawViewImgBg = drawViewImgBg;
    this.drawViewTopLayout = drawViewTopLayout;
    this.gvColor = gvColor;
    this.indicator = indicator;
    this.ivType = ivType;
    this.mouseDrag = mouseDrag;
    this.seekbar = seekbar;
    this.toolsDrag = toolsDrag;
    this.tvWhiteBoardName = tvWhiteBoardName;
    this.tvWhiteBoardTime = tvWhiteBoardTime;
    this.tvtiletime = tvtiletime;
    this.videoShot = videoShot;
    this.viewline = viewline;
    this.whiteboardToolView = whiteboardToolView;
  }

  /**
   * Returns FrameLayout, narrowing ViewBinding's View return type so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Passing the parent lets the inflater build
    // layout params for the root, and addView then attaches only on request; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_drawview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also the entry point for a tree inflated by other code. It checks the children's ids and
   * types, and checks the root's own type only at the final cast.
   */
  @NonNull
  public static LayoutDrawviewLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block, jumping past the return to the error below.
    // Reaching the return means all twenty-three views exist.
    missingId: {
      id = R.id.btnChar;
      // findChildViewById searches below the root, not the root itself. The checks run in field
      // order, starting with btnChar, so when several views are missing, the earliest one in this
      // order is reported.
      ImageView btnChar = ViewBindings.findChildViewById(rootView, id);
      if (btnChar == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageView btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnMouse;
      ImageView btnMouse = ViewBindings.findChildViewById(rootView, id);
      if (btnMouse == null) {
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

      id = R.id.colorPickView;
      LinearLayout colorPickView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickView == null) {
        break missingId;
      }

      id = R.id.drawView;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.drawViewBackGroundImg;
      ImageView drawViewBackGroundImg = ViewBindings.findChildViewById(rootView, id);
      if (drawViewBackGroundImg == null) {
        break missingId;
      }

      id = R.id.drawViewBottomLayout;
      LinearLayout drawViewBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawViewBottomLayout == null) {
        break missingId;
      }

      id = R.id.drawViewImgBg;
      ImageView drawViewImgBg = ViewBindings.findChildViewById(rootView, id);
      if (drawViewImgBg == null) {
        break missingId;
      }

      id = R.id.drawViewTopLayout;
      LinearLayout drawViewTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawViewTopLayout == null) {
        break missingId;
      }

      id = R.id.gvColor;
      GridView gvColor = ViewBindings.findChildViewById(rootView, id);
      if (gvColor == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.mouseDrag;
      DragView mouseDrag = ViewBindings.findChildViewById(rootView, id);
      if (mouseDrag == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.toolsDrag;
      DragView toolsDrag = ViewBindings.findChildViewById(rootView, id);
      if (toolsDrag == null) {
        break missingId;
      }

      id = R.id.tvWhiteBoardName;
      TextView tvWhiteBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBoardName == null) {
        break missingId;
      }

      id = R.id.tvWhiteBoardTime;
      Chronometer tvWhiteBoardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBoardTime == null) {
        break missingId;
      }

      id = R.id.tvtiletime;
      TextView tvtiletime = ViewBindings.findChildViewById(rootView, id);
      if (tvtiletime == null) {
        break missingId;
      }

      id = R.id.videoShot;
      ImageView videoShot = ViewBindings.findChildViewById(rootView, id);
      if (videoShot == null) {
        break missingId;
      }

      id = R.id.viewline;
      View viewline = ViewBindings.findChildViewById(rootView, id);
      if (viewline == null) {
        break missingId;
      }

      id = R.id.whiteboardToolView;
      LinearLayout whiteboardToolView = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardToolView == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type fails here with ClassCastException
      // even after every child was found.
      return new LayoutDrawviewLayoutBinding((FrameLayout) rootView, btnChar, btnEraser, btnMouse,
          btnPen, btnRect, colorPickView, drawView, drawViewBackGroundImg, drawViewBottomLayout,
          drawViewImgBg, drawViewTopLayout, gvColor, indicator, ivType, mouseDrag, seekbar,
          toolsDrag, tvWhiteBoardName, tvWhiteBoardTime, tvtiletime, videoShot, viewline,
          whiteboardToolView);
    }
    // getResourceName gives the full name in the form package:id/entry, for example ending in
    // id/btnPen, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
