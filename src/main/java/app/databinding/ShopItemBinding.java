/*
 * Abstract binding for a shop item layout that holds a background view, a RoundedImageView, a root
 * ConstraintLayout, seven text views and an ItemCyriLorUi item field. Subclasses implement setItem
 * and bind the item to these views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi;

public abstract class ShopItemBinding extends ViewDataBinding {

  public final View backgroundView;

  public final RoundedImageView avatarImage;

  public final AppCompatTextView nameView;

  public final ConstraintLayout rootLayout;

  public final TextView levelView;

  public final AppCompatTextView priceView;

  public final TextView soldView;

  public final TextView discountView;

  public final TextView ratingView;

  public final AppCompatTextView badgeView;

  public ItemCyriLorUi item;

  /**
   * Stores each view argument unchanged. The three leading arguments are forwarded to
   * ViewDataBinding, whose local field count sizes its observable slots.
   */
  public ShopItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, RoundedImageView avatarImage, AppCompatTextView nameView,
      ConstraintLayout rootLayout, TextView levelView, AppCompatTextView priceView,
      TextView soldView, TextView discountView, TextView ratingView,
      AppCompatTextView badgeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.avatarImage = avatarImage;
    this.nameView = nameView;
    this.rootLayout = rootLayout;
    this.levelView = levelView;
    this.priceView = priceView;
    this.soldView = soldView;
    this.discountView = discountView;
    this.ratingView = ratingView;
    this.badgeView = badgeView;
  }

  /**
   * Declared abstract, so each concrete subclass decides how a new item is stored and when the
   * views refresh.
   */
  public abstract void setItem(ItemCyriLorUi item);
}
