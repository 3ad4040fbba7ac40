/*
 * Abstract data-binding base whose constructor stores fourteen views in final fields, each set
 * once. They include two RecyclerViews, a comment input with a send label, avatar and cover
 * images, header and input layouts, an overlay, a close icon and a title. No setViewModel is
 * declared, so the public viewModel field is only assigned from outside or by a subclass. The
 * constructor's parameter order differs from the field order, so callers must pass views in
 * exactly the declared positions.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.ui.InsightLineView;
import app.galtavo.GaltaVoViewModel;

/**
 * Abstract base holding the story insight panel views and its GaltaVoViewModel.
 */
public abstract class InsightPanelBinding extends ViewDataBinding {
  public final SimpleDraweeView avatarImage;

  public final FrameLayout container;

  public final AppCompatEditText commentInput;

  public final RecyclerView commentsList;

  public final View theDivider;

  public final RelativeLayout headerLayout;

  public final RelativeLayout inputLayout;

  public final InsightLineView insightLine;

  public final RecyclerView itemsList;

  public final TextView sendText;

  public final ImageView coverImage;

  public final View theOverlay;

  public final ImageView closeIcon;

  public final TextView titleText;

  /**
   * Not final and not assigned anywhere in this class; it stays null until something sets it.
   */
  public GaltaVoViewModel viewModel;

  public InsightPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, InsightLineView insightLine, RelativeLayout headerLayout,
      RecyclerView commentsList, RelativeLayout inputLayout, AppCompatEditText commentInput,
      TextView sendText, View theDivider, RecyclerView itemsList, SimpleDraweeView avatarImage,
      FrameLayout container, View theOverlay, ImageView closeIcon, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.insightLine = insightLine;
    this.headerLayout = headerLayout;
    this.commentsList = commentsList;
    this.inputLayout = inputLayout;
    this.commentInput = commentInput;
    this.sendText = sendText;
    this.theDivider = theDivider;
    this.itemsList = itemsList;
    this.avatarImage = avatarImage;
    this.container = container;
    this.theOverlay = theOverlay;
    this.closeIcon = closeIcon;
    this.titleText = titleText;
  }
}
