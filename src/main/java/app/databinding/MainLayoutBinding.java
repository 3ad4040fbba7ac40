/*
 * Gathers the views of a large story editor screen into seventy-five final fields, together with a
 * nullable StoryEditorPresenter slot. These include four ConstraintLayouts, eight RelativeLayouts,
 * four SwitchMaterial toggles, two radio buttons, two emoji edit fields, two Fresco image views, a
 * media3 PlayerView and two scroll containers. The constructor forwards the component, root and
 * field count to ViewDataBinding, then stores each view once, in the same order as the parameter
 * list. No variables are bound and no logic runs here; reading a field only returns the view
 * reference taken at construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.PlayerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.draglayout.ObjectDraggableLayout;
import ir.melvono.baham.tools.tickseekbar.TickSeekBar;

import story2.StoryEditorPresenter;

public abstract class MainLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final ImageView secondaryImage;

  /**
   * SimpleDraweeView is Fresco's image view, so this and thumbnailView load their images through
   * Fresco rather than a plain ImageView.
   */
  @NonNull
  public final SimpleDraweeView avatarView;

  /**
   * One of four separate SwitchMaterial references, with secondarySwitch, toggleSwitch and
   * tertiarySwitch; each has its own checked state.
   */
  @NonNull
  public final SwitchMaterial primarySwitch;

  @NonNull
  public final ConstraintLayout containerOne;

  @NonNull
  public final ConstraintLayout containerTwo;

  @NonNull
  public final ConstraintLayout containerThree;

  @NonNull
  public final ConstraintLayout containerFour;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final SwitchMaterial secondarySwitch;

  @NonNull
  public final RelativeLayout relativeOne;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final RelativeLayout relativeTwo;

  @NonNull
  public final EmojiconEditText inputText;

  @NonNull
  public final EmojiconEditText captionText;

  @NonNull
  public final TickSeekBar tickSeekBar;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final RelativeLayout relativeThree;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final RelativeLayout relativeFour;

  @NonNull
  public final RelativeLayout relativeFive;

  @NonNull
  public final SimpleDraweeView thumbnailView;

  @NonNull
  public final ObjectDraggableLayout draggableLayout;

  /**
   * Two scroll containers are held: this androidx NestedScrollView, which can act as a nested
   * scrolling parent or child, and scrollView, a platform ScrollView.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final RelativeLayout relativeSix;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  /**
   * radioFirst and radioSecond are held separately, and no RadioGroup reference is kept here, so
   * any exclusivity between them comes from the layout or the caller.
   */
  @NonNull
  public final MaterialRadioButton radioFirst;

  @NonNull
  public final MaterialRadioButton radioSecond;

  @NonNull
  public final RelativeLayout relativeSeven;

  @NonNull
  public final SwitchMaterial toggleSwitch;

  @NonNull
  public final ImageView iconSeven;

  @NonNull
  public final TextView captionLabel;

  @NonNull
  public final ImageView iconEight;

  @NonNull
  public final ImageView iconNine;

  @NonNull
  public final ImageView iconTen;

  @NonNull
  public final ImageView iconEleven;

  @NonNull
  public final RelativeLayout relativeEight;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView iconTwelve;

  /**
   * A media3 PlayerView shows playback only once a Player is attached with setPlayer; keeping the
   * reference here attaches none.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView iconThirteen;

  @NonNull
  public final SwitchMaterial tertiarySwitch;

  @NonNull
  public final AppCompatImageView actionImage;

  @NonNull
  public final ImageView iconFourteen;

  @NonNull
  public final ImageView iconFifteen;

  @NonNull
  public final ImageView iconSixteen;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView iconSeventeen;

  @NonNull
  public final ImageView iconEighteen;

  @NonNull
  public final ImageView iconNineteen;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextView sideText;

  @NonNull
  public final TextView sideLabel;

  @NonNull
  public final TextView extraTextOne;

  @NonNull
  public final TextView extraTextTwo;

  @NonNull
  public final TextView extraTextThree;

  @NonNull
  public final View footerDivider;

  /**
   * Public, mutable and nullable, with no setter declared in this class; writing it directly runs
   * no code here and requests no rebind.
   */
  @Nullable
  public StoryEditorPresenter viewModel;

  /**
   * The views arrive by position and each one is copied into the field of the same name. Many
   * parameters share a type, such as ImageView, TextView or RelativeLayout, so swapping two of
   * them still compiles but binds the wrong view.
   */
  public MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView primaryImage, ImageView secondaryImage, SimpleDraweeView avatarView,
      SwitchMaterial primarySwitch, ConstraintLayout containerOne, ConstraintLayout containerTwo,
      ConstraintLayout containerThree, ConstraintLayout containerFour, ImageView iconOne,
      ImageView iconTwo, SwitchMaterial secondarySwitch, RelativeLayout relativeOne,
      View dividerView, ImageView iconThree, RelativeLayout relativeTwo, EmojiconEditText inputText,
      EmojiconEditText captionText, TickSeekBar tickSeekBar, LinearLayout linearContainer,
      RelativeLayout relativeThree, ImageView iconFour, ImageView iconFive,
      RelativeLayout relativeFour, RelativeLayout relativeFive, SimpleDraweeView thumbnailView,
      ObjectDraggableLayout draggableLayout, NestedScrollView scrollContainer,
      RelativeLayout relativeSix, ImageView iconSix, View separatorView, TextView titleText,
      TextView subtitleText, TextView labelText, TextView valueText, MaterialRadioButton radioFirst,
      MaterialRadioButton radioSecond, RelativeLayout relativeSeven, SwitchMaterial toggleSwitch,
      ImageView iconSeven, TextView captionLabel, ImageView iconEight, ImageView iconNine,
      ImageView iconTen, ImageView iconEleven, RelativeLayout relativeEight, TextView counterText,
      TextView dateText, ImageView iconTwelve, PlayerView playerView, ImageView iconThirteen,
      SwitchMaterial tertiarySwitch, AppCompatImageView actionImage, ImageView iconFourteen,
      ImageView iconFifteen, ImageView iconSixteen, TextView nameText, ImageView iconSeventeen,
      ImageView iconEighteen, ImageView iconNineteen, TextView timeText, TextView statusText,
      ScrollView scrollView, TextView messageText, TextView footerText, TextView hintText,
      View bottomDivider, TextView bottomText, TextView bottomLabel, View overlayView,
      TextView sideText, TextView sideLabel, TextView extraTextOne, TextView extraTextTwo,
      TextView extraTextThree, View footerDivider) {
    // Must run first; localFieldCount tells ViewDataBinding how many observable slots to allocate.
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
    this.avatarView = avatarView;
    this.primarySwitch = primarySwitch;
    this.containerOne = containerOne;
    this.containerTwo = containerTwo;
    this.containerThree = containerThree;
    this.containerFour = containerFour;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.secondarySwitch = secondarySwitch;
    this.relativeOne = relativeOne;
    this.dividerView = dividerView;
    this.iconThree = iconThree;
    this.relativeTwo = relativeTwo;
    this.inputText = inputText;
    this.captionText = captionText;
    this.tickSeekBar = tickSeekBar;
    this.linearContainer = linearContainer;
    this.relativeThree = relativeThree;
    this.iconFour = iconFour;
    this.iconFive = iconFive;
    this.relativeFour = relativeFour;
    this.relativeFive = relativeFive;
    this.thumbnailView = thumbnailView;
    this.draggableLayout = draggableLayout;
    this.scrollContainer = scrollContainer;
    this.relativeSix = relativeSix;
    this.iconSix = iconSix;
    this.separatorView = separatorView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.valueText = valueText;
    this.radioFirst = radioFirst;
    this.radioSecond = radioSecond;
    this.relativeSeven = relativeSeven;
    this.toggleSwitch = toggleSwitch;
    this.iconSeven = iconSeven;
    this.captionLabel = captionLabel;
    this.iconEight = iconEight;
    this.iconNine = iconNine;
    this.iconTen = iconTen;
    this.iconEleven = iconEleven;
    this.relativeEight = relativeEight;
    this.counterText = counterText;
    this.dateText = dateText;
    this.iconTwelve = iconTwelve;
    this.playerView = playerView;
    this.iconThirteen = iconThirteen;
    this.tertiarySwitch = tertiarySwitch;
    this.actionImage = actionImage;
    this.iconFourteen = iconFourteen;
    this.iconFifteen = iconFifteen;
    this.iconSixteen = iconSixteen;
    this.nameText = nameText;
    this.iconSeventeen = iconSeventeen;
    this.iconEighteen = iconEighteen;
    this.iconNineteen = iconNineteen;
    this.timeText = timeText;
    this.statusText = statusText;
    this.scrollView = scrollView;
    this.messageText = messageText;
    this.footerText = footerText;
    this.hintText = hintText;
    this.bottomDivider = bottomDivider;
    this.bottomText = bottomText;
    this.bottomLabel = bottomLabel;
    this.overlayView = overlayView;
    this.sideText = sideText;
    this.sideLabel = sideLabel;
    this.extraTextOne = extraTextOne;
    this.extraTextTwo = extraTextTwo;
    this.extraTextThree = extraTextThree;
    this.footerDivider = footerDivider;
  }
}
