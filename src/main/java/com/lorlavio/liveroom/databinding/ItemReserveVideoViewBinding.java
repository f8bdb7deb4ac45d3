/*
 * Typed view holder for the item_reserve_video_view layout. Inflate builds the tree and bind finds
 * the background, head image, student-name text and teacher-not-in-room text by ID. The root
 * CardView is stored both as the private root and as videoViewCardView, which are the same
 * instance. bind throws naming the first required child it cannot find, so a successful binding
 * always has every field set.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemReserveVideoViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout bgVideo;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvTeacherNotInRoom;

  @NonNull
  public final CardView videoViewCardView;

  private ItemReserveVideoViewBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout bgVideo, @NonNull ImageView imgHead,
      @NonNull TextView tvStudentName, @NonNull TextView tvTeacherNotInRoom,
      @NonNull CardView videoViewCardView) {
    this.rootView = rootView;
    this.bgVideo = bgVideo;
    this.imgHead = imgHead;
    this.tvStudentName = tvStudentName;
    this.tvTeacherNotInRoom = tvTeacherNotInRoom;
    this.videoViewCardView = videoViewCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReserveVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the root in XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReserveVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand, so bind receives the item view itself. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_reserve_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReserveVideoViewBinding bind(@NonNull View rootView) {
    // Last attempted ID, read only on the failure path to build the exception message.
    int id;
    // A break from any check jumps past the return to the throw. Lookups run in declaration order,
    // so the earliest missing ID wins.
    missingId: {
      id = R.id.bg_video;
      ConstraintLayout bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.imgHead;
      ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvTeacherNotInRoom;
      TextView tvTeacherNotInRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherNotInRoom == null) {
        break missingId;
      }

      // Here the root is cast only after all four children are found, so a missing child is
      // reported before a wrong root type would surface as ClassCastException.
      CardView videoViewCardView = (CardView) rootView;

      return new ItemReserveVideoViewBinding((CardView) rootView, bgVideo, imgHead, tvStudentName,
          tvTeacherNotInRoom, videoViewCardView);
    }
    // For example, a layout without tvTeacherNotInRoom produces a message ending in
    // ":id/tvTeacherNotInRoom".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
