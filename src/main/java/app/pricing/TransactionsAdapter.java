/*
 * RecyclerView adapter that lists Transaction items. For each row, buildRow turns the transaction
 * type into a label from a string array and a negative flag. bindItem uses them to pick the coin
 * colour and sign. A null type gets a fallback label and is treated as negative, but bindItem
 * spots that fallback label first and shows the coin unsigned in its own colour. Rows also show
 * the title, the formatted time and the remaining balance.
 */
package app.pricing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.enums.TransactionType;
import ir.melvono.baham.model.Transaction;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter {
   public Context context;
   /**
    * Held by reference and cast to Transaction at bind time; getItemCount reads its size directly.
    */
   public List items;
   /**
    * Must hold at least 25 entries, because buildRow indexes up to 24.
    */
   public String[] labels;

   public TransactionsAdapter(Context var1, List var2) {
      this.context = var1;
      this.items = var2;
      this.labels = var1.getResources().getStringArray(2130903078);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder var1, int var2) {
      this.bindItem((TransactionsAdapter.TransactionViewHolder)var1, var2);
   }

   /**
    * Starts from the fallback string, which a null type keeps. Listed types map to a fixed index,
    * with add_gift sharing index 2 with free_coins. For example, buy_sticker gives labels[1] and
    * takes its sign from TransactionType.isNegative.
    */
   public final TransactionRow buildRow(TransactionType var1) {
      String var2 = this.context.getResources().getString(2131952479);
      if (var1 != null) {
         switch(var1) {
         case add_coins:
            var2 = this.labels[0];
            break;
         case buy_sticker:
            var2 = this.labels[1];
            break;
         case free_coins:
            var2 = this.labels[2];
            break;
         case golden_user:
            var2 = this.labels[3];
            break;
         case support_channel:
            var2 = this.labels[4];
            break;
         case support_post:
            var2 = this.labels[5];
            break;
         case invite_friend:
            var2 = this.labels[6];
            break;
         case invite_gift:
            var2 = this.labels[7];
            break;
         case support_group:
            var2 = this.labels[8];
            break;
         case buy_medal:
            var2 = this.labels[9];
            break;
         case backed_coins:
            var2 = this.labels[10];
            break;
         case chatting_list:
            var2 = this.labels[11];
            break;
         case change_username:
            var2 = this.labels[12];
            break;
         case add_gift:
            var2 = this.labels[2];
            break;
         case add_game:
            var2 = this.labels[13];
            break;
         case remove_game:
            var2 = this.labels[14];
            break;
         case create_group:
            var2 = this.labels[15];
            break;
         case return_money:
            var2 = this.labels[16];
            break;
         case remove_gift:
            var2 = this.labels[17];
            break;
         case chat_request:
            var2 = this.labels[18];
            break;
         case GoldenUser:
            var2 = this.labels[19];
            break;
         case change_gender:
            var2 = this.labels[20];
            break;
         case continue_story:
            var2 = this.labels[21];
            break;
         case support_story:
            var2 = this.labels[22];
            break;
         case buy_emoji:
            var2 = this.labels[23];
            break;
         case gift_pocket:
            var2 = this.labels[24];
            break;
         // Types not listed above get an empty label.
         default:
            var2 = "";
         }
      }

      // A null type gets a negative flag with the fallback label.
      return var1 != null ? new TransactionsAdapter.TransactionRow(var1.isNegative(), var2, null) : new TransactionsAdapter.TransactionRow(true, var2, null);
   }

   public void bindItem(TransactionsAdapter.TransactionViewHolder var1, int var2) {
      Transaction var3 = (Transaction)this.items.get(var2);
      TransactionsAdapter.TransactionRow var4 = this.buildRow(var3.getType());
      var1.titleText.setText(var3.getTitle());
      // The 1000L operand makes the multiplication long, so a large time value cannot overflow
      // int.
      var1.dateText.setText(AppUtils2.getDateFormatter().formatTime(((Transaction)this.items.get(var2)).getTime() * 1000L));
      // Checked before the negative branch because null-type rows are flagged negative. Any label
      // equal to the fallback text, including a labels entry, also takes this unsigned branch.
      if (var4.getLabel().equals(this.context.getResources().getString(2131952479))) {
         var1.coinText.setTextColor(this.context.getResources().getColor(2131099960));
         var1.coinText.setText(AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(((Transaction)this.items.get(var2)).getCoin())));
      } else if (TransactionsAdapter.TransactionRow.isRowNegative(var4)) {
         var1.coinText.setTextColor(this.context.getResources().getColor(2131099722));
         var1.coinText.setText(AppUtils2.getNumberFormatter().localizeDigits("-" + AppUtils2.getNumberFormatter().formatNumber(((Transaction)this.items.get(var2)).getCoin())));
      } else {
         var1.coinText.setTextColor(this.context.getResources().getColor(2131101002));
         var1.coinText.setText(AppUtils2.getNumberFormatter().localizeDigits("+" + AppUtils2.getNumberFormatter().formatNumber(((Transaction)this.items.get(var2)).getCoin())));
      }

      var1.remainingText.setText(AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(((Transaction)this.items.get(var2)).getRemaning())));
   }

   @Override
   public TransactionsAdapter.TransactionViewHolder onCreateViewHolder(ViewGroup var1, int var2) {
      View var4 = LayoutInflater.from(var1.getContext()).inflate(2131559077, var1, false);
      // Each new holder replaces context with the parent's context, which later buildRow lookups
      // use. labels keeps the strings loaded from the constructor's context.
      this.context = var1.getContext();
      return new TransactionsAdapter.TransactionViewHolder(var4);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int var1) {
      // Ids equal positions, so an item's id changes whenever the list shifts.
      return (long)var1;
   }

   /**
    * Pairs the display label with the sign flag for one transaction type. Because the class is
    * inner, each instance needs an enclosing adapter.
    */
   public class TransactionRow {
      public boolean negative;
      public String label;

      /**
       * The marker argument is ignored, and buildRow passes null for it.
       */
      public TransactionRow(boolean var2, String var3, ConstructorMarker var4) {
         this(var2, var3);
      }

      public static boolean isRowNegative(TransactionsAdapter.TransactionRow var0) {
         return var0.isNegative();
      }

      public String getLabel() {
         return this.label;
      }

      public final boolean isNegative() {
         return this.negative;
      }

      public TransactionRow(boolean var2, String var3) {
         this.negative = var2;
         this.label = var3;
      }
   }

   public class TransactionViewHolder extends RecyclerView.ViewHolder {
      public View containerView;
      public TextView titleText;
      public TextView dateText;
      public TextView coinText;
      public TextView remainingText;

      public TransactionViewHolder(View var2) {
         super(var2);
         this.containerView = var2.findViewById(2131361904);
         this.titleText = (TextView)var2.findViewById(2131364383);
         this.dateText = (TextView)var2.findViewById(2131364379);
         this.coinText = (TextView)var2.findViewById(2131364281);
         this.remainingText = (TextView)var2.findViewById(2131364359);
      }
   }
}
