/*
 * Binds the activity_liveroom layout to typed fields. inflate builds the view tree from
 * R.layout.activity_liveroom and hands its root to bind. bind looks up 83 descendants by id, four
 * of which are roots of included layouts that get their own bindings, and then calls the private
 * constructor, which only stores the references. Data moves one way, from inflate to bind to the
 * constructor, so every public field is fixed once an instance exists. The root must be a
 * ConstraintLayout and every listed id must be present. If any id is absent, bind throws a
 * NullPointerException naming the first one, so a partly filled binding is never returned.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorlavio.android.courseware.CoursewareView;
import com.lorlavio.android.tkCourseWare.TkWebView;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.DrawViewLayout;
import com.lorlavio.liveroom.view.RushAnswerView;
import com.lorlavio.liveroom.view.SignView;
import com.lorlavio.liveroom.view.TimerView;

import im.zego.zegodocs.ZegoDocsView;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot. Instances come only from bind, because the constructor is private. Each instance holds
 * strong references to every bound view, which keeps the whole tree reachable for as long as the
 * binding is.
 */
public final class ActivityLiveroomBinding implements ViewBinding {
  /**
   * Root of the bound tree, as passed to bind and cast to ConstraintLayout, and the value getRoot
   * returns. The trailing underscore keeps it apart from the public rootView field, which bind
   * fills with this same object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * One of three LottieAnimationView fields, with ribbonAnimationView and swipeAnimationView. Each
   * is bound only by its own id, so two ids exchanged in the layout would swap the animations with
   * no error here.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RelativeLayout careEye;

  @NonNull
  public final CardView contentView;

  /**
   * Shares its type with littleWhiteBoardDrawView, so the compiler cannot tell the two apart in
   * the positional constructor call; each comes from its own id lookup.
   */
  @NonNull
  public final DrawViewLayout courseDrawView;

  @NonNull
  public final ProgressBar courseProgressBar;

  @NonNull
  public final CoursewareView courseware;

  @NonNull
  public final ImageView cwImageView;

  /**
   * Filled from R.id.fl_truntable. The field name is that id turned to camel case, so renaming the
   * id in the layout renames this field and breaks every use of it.
   */
  @NonNull
  public final FrameLayout flTruntable;

  @NonNull
  public final ImageView imgAnser;

  @NonNull
  public final ImageView imgAnserMedal;

  @NonNull
  public final ImageView imgLaserPointer;

  @NonNull
  public final ImageView imgRushAnswerResultSuccessBg;

  @NonNull
  public final ImageView imgSign;

  @NonNull
  public final ImageView imgUnityAnserBg;

  @NonNull
  public final ImageView imgturntable;

  /**
   * Not a view but the binding of an included layout. It is built by ItemChatviewBinding.bind from
   * the include root found under R.id.includeChatView, and the views inside that layout are
   * reached through this object's own fields.
   */
  @NonNull
  public final ItemChatviewBinding includeChatView;

  /**
   * Binding of the layout included under R.id.includeItemPageTool; its inner views are fields of
   * ItemPageToolBinding, not of this class.
   */
  @NonNull
  public final ItemPageToolBinding includeItemPageTool;

  /**
   * Binding of the layout included under R.id.includeLayoutTileBar. The id and field keep that
   * spelling even though the wrapping type is LayoutTitlebarBinding.
   */
  @NonNull
  public final LayoutTitlebarBinding includeLayoutTileBar;

  /**
   * Binding of the layout included under R.id.includeSkipContent. It is separate from
   * skipButtonContainer, which is a plain LinearLayout found by its own id.
   */
  @NonNull
  public final SkipButtonContainerContentBinding includeSkipContent;

  @NonNull
  public final ImageView initBackIcon;

  @NonNull
  public final TextView initBackText;

  @NonNull
  public final ConstraintLayout initLayout;

  @NonNull
  public final TextView initLoading;

  /**
   * Material Components progress indicator, typed exactly, so the layout must place that class or
   * a subclass under R.id.initProgress.
   */
  @NonNull
  public final LinearProgressIndicator initProgress;

  @NonNull
  public final ImageView initProgressIcon;

  @NonNull
  public final ConstraintLayout layoutAnserMedal;

  @NonNull
  public final ConstraintLayout layoutCourse;

  @NonNull
  public final ConstraintLayout layoutFront;

  @NonNull
  public final ConstraintLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutMedal;

  @NonNull
  public final ConstraintLayout layoutMedalContainer;

  @NonNull
  public final LinearLayout layoutPraiseBottom;

  @NonNull
  public final ConstraintLayout layoutRefreshZegoView;

  @NonNull
  public final ConstraintLayout layoutRushAnswerContainer;

  @NonNull
  public final ConstraintLayout layoutRushAnswerResult;

  @NonNull
  public final LinearLayout layoutStarBottom;

  @NonNull
  public final FrameLayout layoutStudent;

  @NonNull
  public final ConstraintLayout layoutStudentBox;

  @NonNull
  public final FrameLayout layoutTeacher;

  /**
   * Looked up by R.id.layout_unityAnser. The field drops the underscore and capitalises the letter
   * after it, so a search for this field name will not find the id in the layout.
   */
  @NonNull
  public final ConstraintLayout layoutUnityAnser;

  /**
   * Looked up by R.id.layout_unity_ansered, with both underscores folded into camel case in the
   * field name.
   */
  @NonNull
  public final LinearLayout layoutUnityAnsered;

  @NonNull
  public final FrameLayout layoutVideoWall;

  /**
   * Second DrawViewLayout, alongside courseDrawView. Because both share a type, a swapped argument
   * in the constructor call would compile and silently bind each field to the other view.
   */
  @NonNull
  public final DrawViewLayout littleWhiteBoardDrawView;

  @NonNull
  public final SeekBar mediaSeekBar;

  @NonNull
  public final RelativeLayout mediaToolsView;

  @NonNull
  public final SurfaceView mediaView;

  @NonNull
  public final RecyclerView processList;

  @NonNull
  public final ConstraintLayout ribbonAnimationContainer;

  @NonNull
  public final LottieAnimationView ribbonAnimationView;

  /**
   * Same object as rootView_. bind passes its cast root into this constructor slot, so
   * binding.rootView == binding.getRoot() holds. Unlike the other fields, this one is not found by
   * an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RushAnswerView rushAnswerView;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final RelativeLayout shareView;

  @NonNull
  public final SignView signView;

  @NonNull
  public final LinearLayout skipButtonContainer;

  @NonNull
  public final LottieAnimationView swipeAnimationView;

  @NonNull
  public final ConstraintLayout timerContainer;

  @NonNull
  public final TimerView timerView;

  @NonNull
  public final LinearLayout titleBarGuide;

  @NonNull
  public final ImageView titleBarGuideAnim;

  /**
   * Declared as plain View, so only View methods are available on it without a cast. bind accepts
   * whatever view class carries R.id.titleBarMask.
   */
  @NonNull
  public final View titleBarMask;

  @NonNull
  public final ImageView titleBarToggle;

  @NonNull
  public final TkWebView tkView;

  @NonNull
  public final ConstraintLayout toolsContainer;

  @NonNull
  public final ConstraintLayout toolsLayout;

  @NonNull
  public final TextView tvAnserMedal;

  @NonNull
  public final TextView tvBtnRefreshZegoView;

  @NonNull
  public final TextView tvCurrTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvNetInfo;

  @NonNull
  public final TextView tvPraiseBottom;

  @NonNull
  public final TextView tvRushAnswerResultNot;

  @NonNull
  public final TextView tvRushAnswerResultSuccessDetail;

  @NonNull
  public final TextView tvRushAnswerSuccessTitle;

  @NonNull
  public final TextView tvStarBottom;

  @NonNull
  public final TextView tvStarUnityAnserNum;

  /**
   * Looked up by R.id.tv_unityAnserResult; the field name folds the underscore into camel case.
   */
  @NonNull
  public final TextView tvUnityAnserResult;

  /**
   * Looked up by R.id.tv_unity_unanserd, and spelt the same way apart from the underscores.
   */
  @NonNull
  public final TextView tvUnityUnanserd;

  @NonNull
  public final ConstraintLayout videoContentView;

  @NonNull
  public final ImageView videoWallImage;

  @NonNull
  public final TextView videoWallTitle;

  @NonNull
  public final ConstraintLayout whiteBoardVideo;

  /**
   * Stored like every other view after its lookup under R.id.zegoDocsView. This class calls
   * nothing on it beyond keeping the reference.
   */
  @NonNull
  public final ZegoDocsView zegoDocsView;

  @NonNull
  public final ConstraintLayout zegoView;

  /**
   * Only bind calls this. All 85 parameters are positional and many share a type, such as
   * ImageView, TextView and ConstraintLayout, so a swapped pair compiles but wires the wrong view
   * into a field. The argument list in bind must follow the field declaration order, with
   * rootView_ first and rootView in its own slot among the rest.
   */
  private ActivityLiveroomBinding(@NonNull ConstraintLayout rootView_,
      @NonNull LottieAnimationView animationView, @NonNull RelativeLayout careEye,
      @NonNull CardView contentView, @NonNull DrawViewLayout courseDrawView,
      @NonNull ProgressBar courseProgressBar, @NonNull CoursewareView courseware,
      @NonNull ImageView cwImageView, @NonNull FrameLayout flTruntable, @NonNull ImageView imgAnser,
      @NonNull ImageView imgAnserMedal, @NonNull ImageView imgLaserPointer,
      @NonNull ImageView imgRushAnswerResultSuccessBg, @NonNull ImageView imgSign,
      @NonNull ImageView imgUnityAnserBg, @NonNull ImageView imgturntable,
      @NonNull ItemChatviewBinding includeChatView,
      @NonNull ItemPageToolBinding includeItemPageTool,
      @NonNull LayoutTitlebarBinding includeLayoutTileBar,
      @NonNull SkipButtonContainerContentBinding includeSkipContent,
      @NonNull ImageView initBackIcon, @NonNull TextView initBackText,
      @NonNull ConstraintLayout initLayout, @NonNull TextView initLoading,
      @NonNull LinearProgressIndicator initProgress, @NonNull ImageView initProgressIcon,
      @NonNull ConstraintLayout layoutAnserMedal, @NonNull ConstraintLayout layoutCourse,
      @NonNull ConstraintLayout layoutFront, @NonNull ConstraintLayout layoutLoading,
      @NonNull LinearLayout layoutMedal, @NonNull ConstraintLayout layoutMedalContainer,
      @NonNull LinearLayout layoutPraiseBottom, @NonNull ConstraintLayout layoutRefreshZegoView,
      @NonNull ConstraintLayout layoutRushAnswerContainer,
      @NonNull ConstraintLayout layoutRushAnswerResult, @NonNull LinearLayout layoutStarBottom,
      @NonNull FrameLayout layoutStudent, @NonNull ConstraintLayout layoutStudentBox,
      @NonNull FrameLayout layoutTeacher, @NonNull ConstraintLayout layoutUnityAnser,
      @NonNull LinearLayout layoutUnityAnsered, @NonNull FrameLayout layoutVideoWall,
      @NonNull DrawViewLayout littleWhiteBoardDrawView, @NonNull SeekBar mediaSeekBar,
      @NonNull RelativeLayout mediaToolsView, @NonNull SurfaceView mediaView,
      @NonNull RecyclerView processList, @NonNull ConstraintLayout ribbonAnimationContainer,
      @NonNull LottieAnimationView ribbonAnimationView, @NonNull ConstraintLayout rootView,
      @NonNull RushAnswerView rushAnswerView, @NonNull RecyclerView rvVideo,
      @NonNull RelativeLayout shareView, @NonNull SignView signView,
      @NonNull LinearLayout skipButtonContainer, @NonNull LottieAnimationView swipeAnimationView,
      @NonNull ConstraintLayout timerContainer, @NonNull TimerView timerView,
      @NonNull LinearLayout titleBarGuide, @NonNull ImageView titleBarGuideAnim,
      @NonNull View titleBarMask, @NonNull ImageView titleBarToggle, @NonNull TkWebView tkView,
      @NonNull ConstraintLayout toolsContainer, @NonNull ConstraintLayout toolsLayout,
      @NonNull TextView tvAnserMedal, @NonNull TextView tvBtnRefreshZegoView,
      @NonNull TextView tvCurrTime, @NonNull TextView tvEndTime, @NonNull TextView tvNetInfo,
      @NonNull TextView tvPraiseBottom, @NonNull TextView tvRushAnswerResultNot,
      @NonNull TextView tvRushAnswerResultSuccessDetail,
      @NonNull TextView tvRushAnswerSuccessTitle, @NonNull TextView tvStarBottom,
      @NonNull TextView tvStarUnityAnserNum, @NonNull TextView tvUnityAnserResult,
      @NonNull TextView tvUnityUnanserd, @NonNull ConstraintLayout videoContentView,
      @NonNull ImageView videoWallImage, @NonNull TextView videoWallTitle,
      @NonNull ConstraintLayout whiteBoardVideo, @NonNull ZegoDocsView zegoDocsView,
      @NonNull ConstraintLayout zegoView) {
    // Plain reference stores with no null checks. The @NonNull contract is met by bind, which
    // reaches this constructor only after every lookup returned a view.
    this.rootView_ = rootView_;
    this.animationView = animationView;
    this.careEye = careEye;
    this.contentView = contentView;
    this.courseDrawView = courseDrawView;
    this.courseProgressBar = courseProgressBar;
    this.courseware = courseware;
    this.cwImageView = cwImageView;
    this.flTruntable = flTruntable;
    this.imgAnser = imgAnser;
    this.imgAnserMedal = imgAnserMedal;
    this.imgLaserPointer = imgLaserPointer;
    this.imgRushAnswerResultSuccessBg = imgRushAnswerResultSuccessBg;
    this.imgSign = imgSign;
    this.imgUnityAnserBg = imgUnityAnserBg;
    this.imgturntable = imgturntable;
    this.includeChatView = includeChatView;
    this.includeItemPageTool = includeItemPageTool;
    this.includeLayoutTileBar = includeLayoutTileBar;
    this.includeSkipContent = includeSkipContent;
    this.initBackIcon = initBackIcon;
    this.initBackText = initBackText;
    this.initLayout = initLayout;
    this.initLoading = initLoading;
    this.initProgress = initProgress;
    this.initProgressIcon = initProgressIcon;
    this.layoutAnserMedal = layoutAnserMedal;
    this.layoutCourse = layoutCourse;
    this.layoutFront = layoutFront;
    this.layoutLoading = layoutLoading;
    this.layoutMedal = layoutMedal;
    this.layoutMedalContainer = layoutMedalContainer;
    this.layoutPraiseBottom = layoutPraiseBottom;
    this.layoutRefreshZegoView = layoutRefreshZegoView;
    this.layoutRushAnswerContainer = layoutRushAnswerContainer;
    this.layoutRushAnswerResult = layoutRushAnswerResult;
    this.layoutStarBottom = layoutStarBottom;
    this.layoutStudent = layoutStudent;
    this.layoutStudentBox = layoutStudentBox;
    this.layoutTeacher = layoutTeacher;
    this.layoutUnityAnser = layoutUnityAnser;
    this.layoutUnityAnsered = layoutUnityAnsered;
    this.layoutVideoWall = layoutVideoWall;
    this.littleWhiteBoardDrawView = littleWhiteBoardDrawView;
    this.mediaSeekBar = mediaSeekBar;
    this.mediaToolsView = mediaToolsView;
    this.mediaView = mediaView;
    this.processList = processList;
    this.ribbonAnimationContainer = ribbonAnimationContainer;
    this.ribbonAnimationView = ribbonAnimationView;
    this.rootView = rootView;
    this.rushAnswerView = rushAnswerView;
    this.rvVideo = rvVideo;
    this.shareView = shareView;
    this.signView = signView;
    this.skipButtonContainer = skipButtonContainer;
    this.swipeAnimationView = swipeAnimationView;
    this.timerContainer = timerContainer;
    this.timerView = timerView;
    this.titleBarGuide = titleBarGuide;
    this.titleBarGuideAnim = titleBarGuideAnim;
    this.titleBarMask = titleBarMask;
    this.titleBarToggle = titleBarToggle;
    this.tkView = tkView;
    this.toolsContainer = toolsContainer;
    this.toolsLayout = toolsLayout;
    this.tvAnserMedal = tvAnserMedal;
    this.tvBtnRefreshZegoView = tvBtnRefreshZegoView;
    this.tvCurrTime = tvCurrTime;
    this.tvEndTime = tvEndTime;
    this.tvNetInfo = tvNetInfo;
    this.tvPraiseBottom = tvPraiseBottom;
    this.tvRushAnswerResultNot = tvRushAnswerResultNot;
    this.tvRushAnswerResultSuccessDetail = tvRushAnswerResultSuccessDetail;
    this.tvRushAnswerSuccessTitle = tvRushAnswerSuccessTitle;
    this.tvStarBottom = tvStarBottom;
    this.tvStarUnityAnserNum = tvStarUnityAnserNum;
    this.tvUnityAnserResult = tvUnityAnserResult;
    this.tvUnityUnanserd = tvUnityUnanserd;
    this.videoContentView = videoContentView;
    this.videoWallImage = videoWallImage;
    this.videoWallTitle = videoWallTitle;
    this.whiteBoardVideo = whiteBoardVideo;
    this.zegoDocsView = zegoDocsView;
    this.zegoView = zegoView;
  }

  /**
   * Returns the view given to bind, not any parent it was added to. Even after inflate(inflater,
   * parent, true), the layout's root is this view and not parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent and no attachment. The root's layout_ attributes therefore have no
   * parent LayoutParams to resolve against, and the caller must add the returned root to a
   * hierarchy, for example with setContentView, before it appears.
   */
  @NonNull
  public static ActivityLiveroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly. When it is false, parent may be null and only supplies LayoutParams
   * during inflation.
   */
  @NonNull
  public static ActivityLiveroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams from parent for
    // the root's layout attributes without adding the root yet. The inflater then returns the
    // layout's own root rather than parent, so bind always receives the ConstraintLayout it casts.
    View root = inflater.inflate(R.layout.activity_liveroom, parent, false);
    // Attachment happens before bind. If bind then throws for a missing id, the root has already
    // been added to parent and stays there.
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws instead of returning when any required view is absent. A NullPointerException from
    // here means the layout file and this class disagree about an id.
    return bind(root);
  }

  /**
   * Works on any already-built view, not only one inflated above. It needs the view itself to be a
   * ConstraintLayout and its descendants to carry all 83 required ids. A root of another type
   * fails with ClassCastException, but only after the 49 lookups before the cast have passed.
   */
  @NonNull
  public static ActivityLiveroomBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first one missing ends the lookup.
    int id;
    // Labelled block: each failed check breaks out to the throw below, while success returns from
    // inside, so code after the block runs only on failure. id is declared outside the block so it
    // still holds the id of the failed lookup when the message is built.
    missingId: {
      // Worked trace: if the layout lacked R.id.careEye, this lookup succeeds, the next one sets
      // id to R.id.careEye, gets null and breaks, and the message names careEye's resource. No
      // lookup after that one runs, so a second missing id shows up only once the first is
      // restored.
      id = R.id.animationView;
      // findChildViewById searches rootView's descendants for the id and returns null when none
      // matches. Its generic result is checked against the declared variable type, so a view of
      // some other class under this id fails with ClassCastException rather than the missing-view
      // error.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // If an id occurs more than once in the tree, only the first match the search reaches is
      // bound, and the other views get no field.
      id = R.id.careEye;
      RelativeLayout careEye = ViewBindings.findChildViewById(rootView, id);
      if (careEye == null) {
        break missingId;
      }

      id = R.id.contentView;
      CardView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.courseDrawView;
      DrawViewLayout courseDrawView = ViewBindings.findChildViewById(rootView, id);
      if (courseDrawView == null) {
        break missingId;
      }

      id = R.id.courseProgressBar;
      ProgressBar courseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (courseProgressBar == null) {
        break missingId;
      }

      id = R.id.courseware;
      CoursewareView courseware = ViewBindings.findChildViewById(rootView, id);
      if (courseware == null) {
        break missingId;
      }

      id = R.id.cwImageView;
      ImageView cwImageView = ViewBindings.findChildViewById(rootView, id);
      if (cwImageView == null) {
        break missingId;
      }

      // The resource id is spelt with an underscore; the local and the field use the camel-case
      // form flTruntable.
      id = R.id.fl_truntable;
      FrameLayout flTruntable = ViewBindings.findChildViewById(rootView, id);
      if (flTruntable == null) {
        break missingId;
      }

      id = R.id.imgAnser;
      ImageView imgAnser = ViewBindings.findChildViewById(rootView, id);
      if (imgAnser == null) {
        break missingId;
      }

      id = R.id.imgAnserMedal;
      ImageView imgAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (imgAnserMedal == null) {
        break missingId;
      }

      id = R.id.imgLaserPointer;
      ImageView imgLaserPointer = ViewBindings.findChildViewById(rootView, id);
      if (imgLaserPointer == null) {
        break missingId;
      }

      id = R.id.imgRushAnswerResultSuccessBg;
      ImageView imgRushAnswerResultSuccessBg = ViewBindings.findChildViewById(rootView, id);
      if (imgRushAnswerResultSuccessBg == null) {
        break missingId;
      }

      id = R.id.imgSign;
      ImageView imgSign = ViewBindings.findChildViewById(rootView, id);
      if (imgSign == null) {
        break missingId;
      }

      id = R.id.imgUnityAnserBg;
      ImageView imgUnityAnserBg = ViewBindings.findChildViewById(rootView, id);
      if (imgUnityAnserBg == null) {
        break missingId;
      }

      id = R.id.imgturntable;
      ImageView imgturntable = ViewBindings.findChildViewById(rootView, id);
      if (imgturntable == null) {
        break missingId;
      }

      // Included layouts are first found as plain View, since only their root's presence is
      // checked here, and the null check covers an include whose root is absent.
      id = R.id.includeChatView;
      View includeChatView = ViewBindings.findChildViewById(rootView, id);
      if (includeChatView == null) {
        break missingId;
      }
      // The include's root is handed to the included layout's own binding, whose bind resolves
      // that layout's views. The nested binding, not the raw view, is what gets passed on and
      // stored.
      ItemChatviewBinding includeChatViewBinding = ItemChatviewBinding.bind(includeChatView);

      id = R.id.includeItemPageTool;
      View includeItemPageTool = ViewBindings.findChildViewById(rootView, id);
      if (includeItemPageTool == null) {
        break missingId;
      }
      // Same two steps as the chat include: find the root by id, then wrap it with
      // ItemPageToolBinding.bind.
      ItemPageToolBinding includeItemPageToolBinding = ItemPageToolBinding.bind(includeItemPageTool);

      id = R.id.includeLayoutTileBar;
      View includeLayoutTileBar = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutTileBar == null) {
        break missingId;
      }
      // Id spelt includeLayoutTileBar while the binding type is LayoutTitlebarBinding; the local
      // keeps the id's spelling plus a Binding suffix.
      LayoutTitlebarBinding includeLayoutTileBarBinding = LayoutTitlebarBinding.bind(includeLayoutTileBar);

      id = R.id.includeSkipContent;
      View includeSkipContent = ViewBindings.findChildViewById(rootView, id);
      if (includeSkipContent == null) {
        break missingId;
      }
      // Fourth and last included layout. Every lookup after this one stores a plain view.
      SkipButtonContainerContentBinding includeSkipContentBinding = SkipButtonContainerContentBinding.bind(includeSkipContent);

      id = R.id.initBackIcon;
      ImageView initBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (initBackIcon == null) {
        break missingId;
      }

      id = R.id.initBackText;
      TextView initBackText = ViewBindings.findChildViewById(rootView, id);
      if (initBackText == null) {
        break missingId;
      }

      id = R.id.initLayout;
      ConstraintLayout initLayout = ViewBindings.findChildViewById(rootView, id);
      if (initLayout == null) {
        break missingId;
      }

      id = R.id.initLoading;
      TextView initLoading = ViewBindings.findChildViewById(rootView, id);
      if (initLoading == null) {
        break missingId;
      }

      id = R.id.initProgress;
      LinearProgressIndicator initProgress = ViewBindings.findChildViewById(rootView, id);
      if (initProgress == null) {
        break missingId;
      }

      id = R.id.initProgressIcon;
      ImageView initProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (initProgressIcon == null) {
        break missingId;
      }

      id = R.id.layoutAnserMedal;
      ConstraintLayout layoutAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnserMedal == null) {
        break missingId;
      }

      id = R.id.layoutCourse;
      ConstraintLayout layoutCourse = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourse == null) {
        break missingId;
      }

      id = R.id.layoutFront;
      ConstraintLayout layoutFront = ViewBindings.findChildViewById(rootView, id);
      if (layoutFront == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      ConstraintLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutMedal;
      LinearLayout layoutMedal = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedal == null) {
        break missingId;
      }

      id = R.id.layoutMedalContainer;
      ConstraintLayout layoutMedalContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedalContainer == null) {
        break missingId;
      }

      id = R.id.layoutPraiseBottom;
      LinearLayout layoutPraiseBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutPraiseBottom == null) {
        break missingId;
      }

      id = R.id.layoutRefreshZegoView;
      ConstraintLayout layoutRefreshZegoView = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefreshZegoView == null) {
        break missingId;
      }

      id = R.id.layoutRushAnswerContainer;
      ConstraintLayout layoutRushAnswerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutRushAnswerContainer == null) {
        break missingId;
      }

      id = R.id.layoutRushAnswerResult;
      ConstraintLayout layoutRushAnswerResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutRushAnswerResult == null) {
        break missingId;
      }

      id = R.id.layoutStarBottom;
      LinearLayout layoutStarBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutStarBottom == null) {
        break missingId;
      }

      id = R.id.layoutStudent;
      FrameLayout layoutStudent = ViewBindings.findChildViewById(rootView, id);
      if (layoutStudent == null) {
        break missingId;
      }

      id = R.id.layoutStudentBox;
      ConstraintLayout layoutStudentBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutStudentBox == null) {
        break missingId;
      }

      id = R.id.layoutTeacher;
      FrameLayout layoutTeacher = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeacher == null) {
        break missingId;
      }

      // Id R.id.layout_unityAnser feeds the layoutUnityAnser field; the names differ only by the
      // underscore.
      id = R.id.layout_unityAnser;
      ConstraintLayout layoutUnityAnser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnityAnser == null) {
        break missingId;
      }

      // Id R.id.layout_unity_ansered feeds the layoutUnityAnsered field.
      id = R.id.layout_unity_ansered;
      LinearLayout layoutUnityAnsered = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnityAnsered == null) {
        break missingId;
      }

      id = R.id.layoutVideoWall;
      FrameLayout layoutVideoWall = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoWall == null) {
        break missingId;
      }

      id = R.id.littleWhiteBoardDrawView;
      DrawViewLayout littleWhiteBoardDrawView = ViewBindings.findChildViewById(rootView, id);
      if (littleWhiteBoardDrawView == null) {
        break missingId;
      }

      id = R.id.mediaSeekBar;
      SeekBar mediaSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mediaSeekBar == null) {
        break missingId;
      }

      id = R.id.mediaToolsView;
      RelativeLayout mediaToolsView = ViewBindings.findChildViewById(rootView, id);
      if (mediaToolsView == null) {
        break missingId;
      }

      id = R.id.mediaView;
      SurfaceView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.processList;
      RecyclerView processList = ViewBindings.findChildViewById(rootView, id);
      if (processList == null) {
        break missingId;
      }

      id = R.id.ribbonAnimationContainer;
      ConstraintLayout ribbonAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (ribbonAnimationContainer == null) {
        break missingId;
      }

      id = R.id.ribbonAnimationView;
      LottieAnimationView ribbonAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (ribbonAnimationView == null) {
        break missingId;
      }

      // The root is cast here, not looked up, at the point where the rootView field falls in
      // declaration order. A root that is not a ConstraintLayout throws ClassCastException at this
      // step, after 49 successful lookups.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      // Lookups resume after the root slot, and a missing id from here on is still reported by its
      // resource name.
      id = R.id.rushAnswerView;
      RushAnswerView rushAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (rushAnswerView == null) {
        break missingId;
      }

      id = R.id.rvVideo;
      RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.shareView;
      RelativeLayout shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.signView;
      SignView signView = ViewBindings.findChildViewById(rootView, id);
      if (signView == null) {
        break missingId;
      }

      id = R.id.skipButtonContainer;
      LinearLayout skipButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skipButtonContainer == null) {
        break missingId;
      }

      id = R.id.swipeAnimationView;
      LottieAnimationView swipeAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (swipeAnimationView == null) {
        break missingId;
      }

      id = R.id.timerContainer;
      ConstraintLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.timerView;
      TimerView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.titleBarGuide;
      LinearLayout titleBarGuide = ViewBindings.findChildViewById(rootView, id);
      if (titleBarGuide == null) {
        break missingId;
      }

      id = R.id.titleBarGuideAnim;
      ImageView titleBarGuideAnim = ViewBindings.findChildViewById(rootView, id);
      if (titleBarGuideAnim == null) {
        break missingId;
      }

      id = R.id.titleBarMask;
      View titleBarMask = ViewBindings.findChildViewById(rootView, id);
      if (titleBarMask == null) {
        break missingId;
      }

      id = R.id.titleBarToggle;
      ImageView titleBarToggle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarToggle == null) {
        break missingId;
      }

      id = R.id.tkView;
      TkWebView tkView = ViewBindings.findChildViewById(rootView, id);
      if (tkView == null) {
        break missingId;
      }

      id = R.id.toolsContainer;
      ConstraintLayout toolsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsContainer == null) {
        break missingId;
      }

      id = R.id.toolsLayout;
      ConstraintLayout toolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolsLayout == null) {
        break missingId;
      }

      id = R.id.tvAnserMedal;
      TextView tvAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (tvAnserMedal == null) {
        break missingId;
      }

      id = R.id.tvBtnRefreshZegoView;
      TextView tvBtnRefreshZegoView = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRefreshZegoView == null) {
        break missingId;
      }

      id = R.id.tvCurrTime;
      TextView tvCurrTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrTime == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvNetInfo;
      TextView tvNetInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNetInfo == null) {
        break missingId;
      }

      id = R.id.tvPraiseBottom;
      TextView tvPraiseBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPraiseBottom == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerResultNot;
      TextView tvRushAnswerResultNot = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerResultNot == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerResultSuccessDetail;
      TextView tvRushAnswerResultSuccessDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerResultSuccessDetail == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerSuccessTitle;
      TextView tvRushAnswerSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerSuccessTitle == null) {
        break missingId;
      }

      id = R.id.tvStarBottom;
      TextView tvStarBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvStarBottom == null) {
        break missingId;
      }

      id = R.id.tvStarUnityAnserNum;
      TextView tvStarUnityAnserNum = ViewBindings.findChildViewById(rootView, id);
      if (tvStarUnityAnserNum == null) {
        break missingId;
      }

      // Id R.id.tv_unityAnserResult feeds the tvUnityAnserResult field.
      id = R.id.tv_unityAnserResult;
      TextView tvUnityAnserResult = ViewBindings.findChildViewById(rootView, id);
      if (tvUnityAnserResult == null) {
        break missingId;
      }

      // Id R.id.tv_unity_unanserd feeds the tvUnityUnanserd field.
      id = R.id.tv_unity_unanserd;
      TextView tvUnityUnanserd = ViewBindings.findChildViewById(rootView, id);
      if (tvUnityUnanserd == null) {
        break missingId;
      }

      id = R.id.videoContentView;
      ConstraintLayout videoContentView = ViewBindings.findChildViewById(rootView, id);
      if (videoContentView == null) {
        break missingId;
      }

      id = R.id.videoWallImage;
      ImageView videoWallImage = ViewBindings.findChildViewById(rootView, id);
      if (videoWallImage == null) {
        break missingId;
      }

      id = R.id.videoWallTitle;
      TextView videoWallTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoWallTitle == null) {
        break missingId;
      }

      id = R.id.whiteBoardVideo;
      ConstraintLayout whiteBoardVideo = ViewBindings.findChildViewById(rootView, id);
      if (whiteBoardVideo == null) {
        break missingId;
      }

      id = R.id.zegoDocsView;
      ZegoDocsView zegoDocsView = ViewBindings.findChildViewById(rootView, id);
      if (zegoDocsView == null) {
        break missingId;
      }

      // Last of the 83 lookups. Reaching the return below proves that every local is non-null,
      // which is what backs the @NonNull annotations on the fields.
      id = R.id.zegoView;
      ConstraintLayout zegoView = ViewBindings.findChildViewById(rootView, id);
      if (zegoView == null) {
        break missingId;
      }

      // The first argument and the rootView_ local in the rootView slot are the same root object,
      // cast twice, which is why the two fields alias each other. The arguments must stay in the
      // constructor's parameter order.
      return new ActivityLiveroomBinding((ConstraintLayout) rootView, animationView, careEye,
          contentView, courseDrawView, courseProgressBar, courseware, cwImageView, flTruntable,
          imgAnser, imgAnserMedal, imgLaserPointer, imgRushAnswerResultSuccessBg, imgSign,
          imgUnityAnserBg, imgturntable, includeChatViewBinding, includeItemPageToolBinding,
          includeLayoutTileBarBinding, includeSkipContentBinding, initBackIcon, initBackText,
          initLayout, initLoading, initProgress, initProgressIcon, layoutAnserMedal, layoutCourse,
          layoutFront, layoutLoading, layoutMedal, layoutMedalContainer, layoutPraiseBottom,
          layoutRefreshZegoView, layoutRushAnswerContainer, layoutRushAnswerResult,
          layoutStarBottom, layoutStudent, layoutStudentBox, layoutTeacher, layoutUnityAnser,
          layoutUnityAnsered, layoutVideoWall, littleWhiteBoardDrawView, mediaSeekBar,
          mediaToolsView, mediaView, processList, ribbonAnimationContainer, ribbonAnimationView,
          rootView_, rushAnswerView, rvVideo, shareView, signView, skipButtonContainer,
          swipeAnimationView, timerContainer, timerView, titleBarGuide, titleBarGuideAnim,
          titleBarMask, titleBarToggle, tkView, toolsContainer, toolsLayout, tvAnserMedal,
          tvBtnRefreshZegoView, tvCurrTime, tvEndTime, tvNetInfo, tvPraiseBottom,
          tvRushAnswerResultNot, tvRushAnswerResultSuccessDetail, tvRushAnswerSuccessTitle,
          tvStarBottom, tvStarUnityAnserNum, tvUnityAnserResult, tvUnityUnanserd, videoContentView,
          videoWallImage, videoWallTitle, whiteBoardVideo, zegoDocsView, zegoView);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns it
    // into the full resource name, with package, type and entry, so the message points at the
    // layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning null, so a caller never receives a partly
    // filled binding. The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
