/*
 * Bottom-sheet purchase dialog for a single Coin package. newInstance stores the coin as an
 * argument, and onCreateView reads it back, finds the views, renders the prices through bindPrice
 * and wires the clicks. Pay either submits a typed coupon through ApiService.useDiscountCode or
 * hands the coin to the listener and dismisses. A valid coupon reply replaces coin and redraws the
 * prices, while request failures come back through ShopDialogErrorHandler to showError. The
 * listener defaults to the host activity and is dropped on detach only when it is that activity.
 */
package app.pricing;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Coin;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.utils.AppUtils2;

import app.api.ApiService;
import app.api.TextHolder;
import app.animation.ViewAnimations;
import app.callbacks.ActionCallback;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;

public class CoinPurchaseDialog extends BottomSheetDialogFragment {
   /**
    * Fragment tag used both by super.show and by the transaction fallback in showSafely.
    */
   public static final String TAG = "j";
   public View applyButton;
   public AppCompatCheckBox couponCheckBox;
   public EditText couponInput;
   public View couponSection;
   public Coin coin;
   public View checkboxRow;
   public ActionCallback listener;
   public TextView priceText;
   public View progressView;
   public View rootView;
   public TextView taxText;

   /**
    * Static bridge that lets ShopDialogErrorHandler reach the instance's showError.
    */
   public static void handleError(CoinPurchaseDialog var0, Throwable var1) {
      var0.showError(var1);
   }

   /**
    * Takes the root view so handleCouponLoaded can re-render prices on it. It does nothing when
    * the fragment has no activity. A valid code is sent in lower case, and the apply button stays
    * hidden behind the progress view until handleCouponLoaded or showError restores it.
    */
   public final void applyCoupon(View var1) {
      if (this.getActivity() != null && this.couponInput.getText() != null) {
         String var2 = this.couponInput.getText().toString();
         // The accepted length is 4 to 49 characters. For example, "abc" (3) gets the alert toast,
         // and "abcd" (4) is sent.
         if (var2.length() > 3 && var2.length() < 50) {
            this.progressView.setVisibility(View.VISIBLE);
            this.applyButton.setVisibility(View.INVISIBLE);
            ApiService.INSTANCE.useDiscountCode(var2.toLowerCase(), this.coin).subscribe(this, (var3x) -> {
               this.handleCouponLoaded(var1, (TextHolder) var3x);
            }, new ShopDialogErrorHandler(this));
         } else {
            mToast.ShowToast(this.getActivity(), ToastType.Alert, 2131952948);
         }
      }

   }

   /**
    * The whole row toggles the checkbox, the checkbox shows or hides the coupon section, and the
    * apply button runs applyCoupon against the view passed here.
    */
   public final void bindClicks(View var1) {
      this.checkboxRow.setOnClickListener((var1x) -> {
         this.toggleCheckbox(var1x);
      });
      this.couponCheckBox.setOnCheckedChangeListener((var1x, var2) -> {
         this.onCheckedChanged(var1x, var2);
      });
      this.applyButton.setOnClickListener((var2) -> {
         this.onApplyClick(var1, var2);
      });
   }

   /**
    * Integer.valueOf requires the price to be a plain integer string, or it throws. The discount
    * is shown only when it is non-empty and not "0". A discount that cannot be parsed as a long
    * falls to the catch and shows the plain price.
    */
   public final void bindPrice(View var1) {
      int var2 = Integer.valueOf(this.coin.getPrice());
      String var3 = AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(Long.valueOf(this.coin.getPrice())));
      String var4 = this.coin.getDiscount();
      if (!TextUtils.isEmpty(var4) && !var4.equals("0")) {
         try {
            var4 = AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(Long.parseLong(var4)));
            int var5 = var3.length();
            var3 = String.format("%s %s %s", var3, var4, this.getString(2131952465));
            SpannableString var6 = new SpannableString(var3);
            // The span starts right after the price and covers the space plus the discount. For
            // example, price "1,000" (5 chars) and discount "800" give "1,000 800 X", and the span
            // [5, 9) covers " 800", which is struck through and red.
            int var8 = var4.length() + var5 + 1;
            var6.setSpan(new StrikethroughSpan(), var5, var8, 0);
            var6.setSpan(new ForegroundColorSpan(-65536), var5, var8, 0);
            ((TextView)var1.findViewById(2131364353)).setText(var6, TextView.BufferType.SPANNABLE);
         } catch (Exception var7) {
            ((TextView)var1.findViewById(2131364353)).setText(String.format("%s %s", var3, this.getString(2131952465)));
         }
      } else {
         ((TextView)var1.findViewById(2131364353)).setText(String.format("%s %s", var3, this.getString(2131952465)));
      }

      ((TextView)var1.findViewById(2131364380)).setText(this.coin.getTitle());
      // Without tax, the tax amount is greyed, struck through (paint flag 16 is
      // STRIKE_THRU_TEXT_FLAG) and set to a normal typeface instead of being hidden.
      if (!this.coin.getTax()) {
         this.priceText.setTextColor(this.getResources().getColor(2131099722));
         TextView var10000 = this.priceText;
         var10000.setPaintFlags(var10000.getPaintFlags() | 16);
         this.priceText.setTypeface(null, 0);
      }

      // priceText always shows the 10% amount. taxText shows the price plus that amount only when
      // tax applies. For example, price 1000 gives 100 and 1100 with tax, or a struck "100" and
      // 1000 without it.
      this.priceText.setText(String.format("%s %s", AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(this.calculateTax(var2))), this.getString(2131952465)));
      int var9 = this.coin.getTax() ? this.calculateTax(var2) : 0;
      this.taxText.setText(String.format("%s %s", AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(var2 + var9)), this.getString(2131952465)));
   }

   /**
    * Rounds 10% to the nearest whole number with halves going up. For example, 1005 gives 100.5,
    * which becomes 101, and 1004 gives 100.4, which becomes 100.
    */
   public final int calculateTax(int var1) {
      return (int)Math.round((double)var1 * 0.1D);
   }

   /**
    * Passed as a callback to the coupon error dialog. It ignores the dialog and only empties the
    * code field so a new one can be typed.
    */
   public final void clearCoupon(MessageDialog var1) {
      this.couponInput.setText("");
   }

   /**
    * Ignored once the fragment is no longer added. The coupon counts only when the reply holds a
    * Coin with a non-empty SKU. Then that coin replaces the current one so Pay sends the
    * discounted package, and the coupon controls are hidden with the row click removed so the
    * section cannot reopen. Any other reply shows its text in a dialog. Exceptions, such as a
    * value that is not a Coin, are printed and swallowed.
    */
   public final void handleCouponLoaded(View var1, TextHolder var2) {
      if (this.isAdded()) {
         try {
            this.progressView.setVisibility(View.GONE);
            this.applyButton.setVisibility(View.VISIBLE);
            Coin var3 = (Coin) var2.getValue();
            if (var3 != null && var3.getSKU() != null && !var3.getSKU().isEmpty()) {
               this.coin = var3;
               this.bindPrice(var1);
               ((TextView)var1.findViewById(2131364278)).setText(2131951875);
               this.couponCheckBox.setVisibility(View.GONE);
               this.checkboxRow.setOnClickListener(null);
               this.couponSection.setVisibility(View.GONE);
               this.couponInput.setText("");
               return;
            }

            AppHelper.showDialog(this.getActivity(), var2.getText(), null, null, (var4) -> {
               this.clearCoupon(var4);
            }, null);
         } catch (Exception var5) {
            var5.printStackTrace();
         }
      }

   }

   /**
    * The "Data" key must match the one onCreateView reads back.
    */
   public static CoinPurchaseDialog newInstance(Coin var0) {
      Bundle var1 = new Bundle();
      CoinPurchaseDialog var2 = new CoinPurchaseDialog();
      var1.putParcelable("Data", var0);
      var2.setArguments(var1);
      return var2;
   }

   /**
    * Acts only while added, showing a generic HTTP-error toast and bringing the apply button back
    * from the progress state.
    */
   public final void showError(Throwable var1) {
      if (this.isAdded()) {
         mToast.ShowHttpError(this.getActivity());
         this.progressView.setVisibility(View.GONE);
         this.applyButton.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Flipping the state fires the checked-change listener, which shows or hides the coupon
    * section.
    */
   public final void toggleCheckbox(View var1) {
      CompoundButton var2 = this.couponCheckBox;
      var2.setChecked(var2.isChecked() ^ true);
   }

   @Override
   public void onAttach(Context var1) {
      // Retained, so coin and a listener other than the host activity survive configuration changes.
      this.setRetainInstance(true);
      super.onAttach(var1);
   }

   @Override
   public void onDetach() {
      // Only an activity listener is dropped on detach. A listener assigned from outside is kept
      // across the retained instance.
      if (this.listener == this.getActivity()) {
         this.listener = null;
      }
      super.onDetach();
   }

   @Override
   public void onCreate(Bundle var1) {
      super.onCreate(var1);
      // Style 0 is STYLE_NORMAL, and the second argument is the sheet's theme resource.
      this.setStyle(0, 2132017740);
   }

   @Override
   public View onCreateView(LayoutInflater var1, ViewGroup var2, Bundle var3) {
      this.rootView = var1.inflate(2131558679, var2, false);
      // The host activity must implement ActionCallback when no listener was set, or this cast
      // throws.
      if (this.listener == null) {
         this.listener = (ActionCallback)this.getActivity();
      }

      this.priceText = (TextView)this.rootView.findViewById(2131364377);
      this.taxText = (TextView)this.rootView.findViewById(2131364300);
      this.checkboxRow = this.rootView.findViewById(2131363299);
      this.couponSection = this.rootView.findViewById(2131363222);
      this.couponCheckBox = (AppCompatCheckBox)this.rootView.findViewById(2131362418);
      this.couponInput = (EditText)this.rootView.findViewById(2131361845);
      this.progressView = this.rootView.findViewById(2131363671);
      this.applyButton = this.rootView.findViewById(2131362118);
      // The coin is reread from the arguments on every view creation, so the argument coin takes
      // the place of any coin a coupon set before.
      this.coin = (Coin)this.getArguments().getParcelable("Data");
      // Must run after priceText, taxText and coin are assigned, since bindPrice reads all three.
      this.bindPrice(this.rootView);
      this.rootView.findViewById(2131362247).setOnClickListener((var1x) -> {
         this.onPayClick(var1x);
      });
      this.rootView.findViewById(2131361822).setOnClickListener((var1x) -> {
         this.onCloseClick(var1x);
      });
      this.bindClicks(this.rootView);
      return this.rootView;
   }

   public final void onApplyClick(View var1, View var2) {
      this.applyCoupon(var1);
   }

   public final void onCheckedChanged(CompoundButton var1, boolean var2) {
      // Animates the coupon section's appearance within the sheet's parent container.
      ViewAnimations.beginAutoTransition((ViewGroup)this.rootView.getParent());
      this.couponSection.setVisibility(var2 ? View.VISIBLE : View.GONE);
   }

   public final void onCloseClick(View var1) {
      this.dismiss();
   }

   public final void onPayClick(View var1) {
      // With the coupon checked and text present, Pay applies the coupon instead of paying. After
      // a successful coupon the input is cleared, so the next tap reaches the listener with the
      // discounted coin.
      if (this.couponCheckBox.isChecked() && this.couponInput.getText() != null && this.couponInput.getText().toString().length() > 0) {
         this.applyCoupon(this.rootView);
      } else {
         this.listener.onAction(this.coin);
         this.dismiss();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle var1) {
      super.onSaveInstanceState(var1);
   }

   /**
    * super.show can throw, for example after state is saved. In that case the dialog is added with
    * a state-loss commit, and if that also throws IllegalStateException the dialog is simply not
    * shown.
    */
   public void showSafely(FragmentManager var1) {
      try {
         super.show(var1, TAG);
      } catch (Exception var4) {
         // Fall back to adding the dialog through a transaction.
         try {
            FragmentTransaction var2 = var1.beginTransaction();
            var2.add(this, TAG);
            var2.commitAllowingStateLoss();
         } catch (IllegalStateException var3) {
         }
      }
   }
}
