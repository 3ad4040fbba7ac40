/*
 * Abstract binding for a users screen. It holds left and right images, a photo frame, a
 * RecyclerView, two ConstraintLayouts, a rounded avatar, an edit text and a count text, plus the
 * UsersViewModel. The constructor stores each view it receives in a final field, and no setter or
 * binding logic is declared in this class.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import ui.users.UsersViewModel;

public abstract class SearchListBinding extends androidx.databinding.ViewDataBinding {
  public final AppCompatImageView leftImage;

  public final AppCompatImageView rightImage;

  public final FrameLayout photoFrame;

  public final RecyclerView itemList;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout footerLayout;

  public final RoundedImageView avatarImage;

  public final AppCompatEditText inputText;

  public final AppCompatTextView countText;

  public UsersViewModel viewModel;

  /**
   * Several parameters share a type, such as the two image views and the two ConstraintLayouts, so
   * callers must keep the declared order for each view to land in its field.
   */
  public SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView leftImage, AppCompatImageView rightImage, FrameLayout photoFrame,
      RecyclerView itemList, ConstraintLayout contentLayout, ConstraintLayout footerLayout,
      RoundedImageView avatarImage, AppCompatEditText inputText, AppCompatTextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.photoFrame = photoFrame;
    this.itemList = itemList;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.avatarImage = avatarImage;
    this.inputText = inputText;
    this.countText = countText;
  }
}
