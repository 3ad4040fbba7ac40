/*
 * Holds five views of a description dialog, two image views, a close button, a title and a header
 * icon, plus a nullable DescriptionDialogData slot. The views are stored once by the constructor.
 * The data is handed in through the abstract setData, which a concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model.DescriptionDialogData;

/**
 * Data arrives through setData rather than a setter named setViewModel, so generic
 * code that sets a view model does not reach it.
 */
public abstract class DialogDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView bigIcon;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView headerIcon;

  /**
   * Public, mutable and nullable; setData accepts null, so code reading this must allow for no
   * data.
   */
  @Nullable
  public DescriptionDialogData descriptionData;

  public DialogDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconOne, ImageView bigIcon, AppCompatButton closeButton,
      AppCompatTextView titleText, AppCompatImageView headerIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconOne = iconOne;
    this.bigIcon = bigIcon;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.headerIcon = headerIcon;
  }

  /**
   * A concrete subclass decides what passing data here marks for rebinding.
   */
  public abstract void setData(@Nullable DescriptionDialogData descriptionData);
}
