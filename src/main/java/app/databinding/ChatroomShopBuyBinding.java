/*
 * Binds a purchase sheet to a BuyChatroomViewModel, showing either a direct-pay or a coin-pay
 * breakdown of the selected item and sending two kinds of clicks back to the view model. The view
 * model's five LiveData values are observed through local field slots 0 to 4 (amount status,
 * selected buy type, loading, action type, coin amount). A change in one of them sets its bit in
 * dirtyFlags and schedules a rebind. executeBindings snapshots and clears the flags, re-reads only
 * the flagged values, and derives extra bits on its local copy to decide which second-pass reads
 * to run. It then writes only the views those bits cover. Item prices and texts come from
 * viewModel.getRequest(), which is a plain getter and is not observed, so they refresh only on
 * setViewModel or a full rebind.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabLayout;

import buystate.BuyChatroomAction;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.chatroom.buytype.BuyChatroomViewModel;
import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.ActionBuyChatroomType;
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.AmountCoinStatus;
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType;
import ir.melvono.baham.ui.chatting.shop.buyType.state.SelectBuyTypeRequest;
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Implements ClickHandler.ClickListener so that both click callbacks arrive in onClick with their
 * own source id.
 */
public class ChatroomShopBuyBinding extends ChatroomShopBuyBindingBase implements ClickHandler.ClickListener {


    /**
     * Created with source id 2 and attached to actionButton; onClick turns it into
     * BuyChatroomAction.Buy.
     */
    public final View.OnClickListener mCallback6;

    /**
     * Created with source id 1 and attached to super.subtitleText; onClick turns it into
     * BuyChatroomAction.Dismiss.
     */
    public final View.OnClickListener mCallback5;


    public static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Views that have an id but no binding expression; mapBindings places them at indices 26 and
     * 27 of the view array, and the constructor passes both to the base class.
     */
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362188, 26);
        viewsWithIds.put(2131364075, 27);
    }

    /**
     * Each view is taken from the mapped array by a fixed index in the constructor, so these
     * indices must match the layout's binding order; index 0 is the root.
     */
    public final LinearLayoutCompat rootLayout;
    public final FrameLayout coinFrame;
    public final TextView coinText;
    public final FrameLayout amountFrame;
    public final TextView amountText;
    public final FrameLayout payFrame;
    public final AppCompatTextView payIconText;
    public final TextView payText;
    public final FrameLayout directPayFrame;
    public final TextView directPayText;
    public final AppCompatImageView actionIcon;
    public final FrameLayout coinPayFrame;
    public final FrameLayout buttonFrame;
    public final TextView priceText;
    public final FrameLayout priceFrame;
    public final TextView countText;
    public final TextView durationText;
    public final ImageView badgeImage;
    public final AppCompatTextView badgeText;
    public final AppCompatImageView badgeIcon;
    public final FrameLayout badgeFrame;
    /**
     * These shadow the base class fields of the same name: unqualified uses in this class mean
     * objArr[8] and objArr[9], while super.titleText and super.subtitleText are the views the
     * constructor handed to the base class.
     */
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll narrows it
     * to 0x40; every read and write of this field happens under the instance lock.
     */
    public long dirtyFlags = -1L;

    public ChatroomShopBuyBinding(DataBindingComponent bindingComponent, View view) {
        // 28 is the number of views mapBindings collects, which matches array indices 0 to 27 used
        // in the other constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 28, includes, viewsWithIds));
    }

    public ChatroomShopBuyBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 5 is the local field count, one slot for each LiveData this binding observes (slots
        // 0 to 4 in onFieldChange).
        super(bindingComponent, view, 5, (ImageView) objArr[26],
                (TextView) objArr[7], (ActionButton) objArr[25],
                (TextView) objArr[1], (TabLayout) objArr[27]);
        super.titleText.setTag(null);

        this.actionButton.setTag(null);

        super.subtitleText.setTag(null);

        this.rootLayout = (LinearLayoutCompat) objArr[0];
        this.rootLayout.setTag(null);

        this.coinFrame = (FrameLayout) objArr[10];
        this.coinFrame.setTag(null);

        this.coinText = (TextView) objArr[11];
        this.coinText.setTag(null);

        this.amountFrame = (FrameLayout) objArr[12];
        this.amountFrame.setTag(null);

        this.amountText = (TextView) objArr[13];
        this.amountText.setTag(null);

        this.payFrame = (FrameLayout) objArr[14];
        this.payFrame.setTag(null);

        this.payIconText = (AppCompatTextView) objArr[15];
        this.payIconText.setTag(null);

        this.payText = (TextView) objArr[16];
        this.payText.setTag(null);

        this.directPayFrame = (FrameLayout) objArr[17];
        this.directPayFrame.setTag(null);

        this.directPayText = (TextView) objArr[18];
        this.directPayText.setTag(null);

        this.actionIcon = (AppCompatImageView) objArr[19];
        this.actionIcon.setTag(null);

        this.coinPayFrame = (FrameLayout) objArr[2];
        this.coinPayFrame.setTag(null);

        this.buttonFrame = (FrameLayout) objArr[20];
        this.buttonFrame.setTag(null);

        this.priceText = (TextView) objArr[21];
        this.priceText.setTag(null);

        this.priceFrame = (FrameLayout) objArr[22];
        this.priceFrame.setTag(null);

        this.countText = (TextView) objArr[23];
        this.countText.setTag(null);

        this.durationText = (TextView) objArr[24];
        this.durationText.setTag(null);

        this.badgeImage = (ImageView) objArr[3];
        this.badgeImage.setTag(null);

        this.badgeText = (AppCompatTextView) objArr[4];
        this.badgeText.setTag(null);

        this.badgeIcon = (AppCompatImageView) objArr[5];
        this.badgeIcon.setTag(null);

        this.badgeFrame = (FrameLayout) objArr[6];
        this.badgeFrame.setTag(null);

        this.titleText = (AppCompatTextView) objArr[8];
        this.titleText.setTag(null);

        this.subtitleText = (AppCompatTextView) objArr[9];
        this.subtitleText.setTag(null);


        // Tags the root with this binding so that the binding can later be found from the view.
        setRootTag(view);
        // listeners
        mCallback6 = new ClickHandler(this, 2);
        mCallback5 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a rebind is pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them: 0x40 alone makes every guarded block
            // in executeBindings run, because each first-pass mask includes 0x40 and the
            // second-pass bits are derived from those masks.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the only id accepted; any other id returns false so the caller knows
        // the value was not consumed, and a value of the wrong type fails the cast.
        if (13 == variableId) {
            setViewModel((BuyChatroomViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model without registering its LiveData; registration happens in executeBindings
     * through updateLiveDataRegistration, and bit 0x20 makes every first-pass block re-read from
     * the new model.
     */
    public void setViewModel(BuyChatroomViewModel ViewModel) {
        this.model = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so
        // these case numbers must stay aligned with those calls.
        switch (localFieldId) {
            case 0 :
                return onChangeAmountStatus((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeSelectedBuyType((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeLoadingState((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeActionType((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeCoinAmount((MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets the bit and returns true, which tells the base class to schedule a
     * rebind; any other field id is ignored. The four handlers below follow the same rule.
     */
    public final boolean onChangeAmountStatus(MutableLiveData AmountStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 also drives the direct-pay and coin-pay branch bits that executeBindings derives.
     */
    public final boolean onChangeSelectedBuyType(MutableLiveData SelectedBuyType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 re-reads only isLoading and updates the action button's loading state.
     */
    public final boolean onChangeLoadingState(MutableLiveData LoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes only the action button text.
     */
    public final boolean onChangeActionType(MutableLiveData ActionType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 re-reads the coin amount and the request and recomputes coinPrice and
     * remainingCoins, but it leaves the texts that depend only on 0x60 unchanged.
     */
    public final boolean onChangeCoinAmount(MutableLiveData CoinAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking the snapshot and clearing the field under the lock means a change that
            // arrives during binding sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bits 0x1-0x10 mark the observed LiveData fields, 0x20 the view model and 0x40 a full rebind.
        BuyChatroomViewModel viewModel = this.model;
        ItemCyriLorUi item;
        long directPrice;
        long directPayAmount;
        long payAmount;
        int discountAmount;
        Drawable payIconDrawable;
        String discountPercentText;
        long coinPrice;
        long remainingCoins;
        boolean loading;
        LiveData amountStatusData;
        String title;
        Drawable payDrawable;
        Long coinAmount;
        String actionTitle;
        String payIconLabel;
        AmountCoinStatus amountStatus;
        SelectBuyTypeRequest request;
        Long amount;
        String amountStatusTitle;
        boolean isDirectPay;
        boolean isCoinPay;
        int amountStatusColor;
        if ((dirtyFlags & 0x7fL) != 0L) {
            // 0x61 means amount status changed, the model changed, or a full rebind.
            // Re-registering slot 0 keeps the observer on the current model's LiveData, and a null
            // model leaves the slot with no source.
            if ((dirtyFlags & 0x61L) != 0L) {
                if (viewModel != null) {
                    amountStatusData = viewModel.getAmountStatus();
                } else {
                    amountStatusData = null;
                }
                updateLiveDataRegistration(0, amountStatusData);
                if (amountStatusData != null) {
                    amountStatus = (AmountCoinStatus) amountStatusData.getValue();
                } else {
                    amountStatus = null;
                }
                if (amountStatus != null) {
                    amountStatusTitle = amountStatus.getTitleText();
                    amountStatusColor = amountStatus.getResColor();
                } else {
                    // With no status, the badge views receive color 0 and a null title.
                    amountStatusColor = 0;
                    amountStatusTitle = null;
                }
            } else {
                amountStatusColor = 0;
                amountStatusData = null;
                amountStatus = null;
                amountStatusTitle = null;
            }
            // An amount-status change (0x1) also enters here, because the visibility rules combine
            // the status with the buy type.
            if ((dirtyFlags & 0x63L) != 0L) {
                LiveData selectedBuyTypeData;
                if (viewModel != null) {
                    selectedBuyTypeData = viewModel.getSelectedBuyType();
                } else {
                    selectedBuyTypeData = null;
                }
                updateLiveDataRegistration(1, selectedBuyTypeData);
                BuyChatroomType buyType;
                if (selectedBuyTypeData != null) {
                    buyType = (BuyChatroomType) selectedBuyTypeData.getValue();
                } else {
                    buyType = null;
                }
                // These are identity comparisons with the enum constants: a null or any other buy
                // type leaves both flags false, so neither payment section is shown.
                if (buyType == BuyChatroomType.DIRECT_PAY) {
                    isDirectPay = true;
                } else {
                    isDirectPay = false;
                }
                if (buyType == BuyChatroomType.COIN_PAY) {
                    isCoinPay = true;
                } else {
                    isCoinPay = false;
                }
                // The high bits set from here on exist only in this local copy and select which
                // second-pass reads run. For example, DIRECT_PAY on a full rebind adds 0x10100,
                // 0x40000 and 0x200, while COIN_PAY adds 0x8080, 0x20000, 0x400 and then 0x100000.
                if ((dirtyFlags & 0x62L) != 0L) {
                    if (isDirectPay) {
                        dirtyFlags |= 0x10100L;
                    } else {
                        dirtyFlags |= 0x8080L;
                    }
                }
                if ((dirtyFlags & 0x63L) != 0L) {
                    if (isDirectPay) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x63L) != 0L) {
                    if (isCoinPay) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // 0x20000 is set only when the buy type is not direct pay, so 0x100000 marks the
                // coin-pay case in which the HAS_COIN check is needed.
                if ((dirtyFlags & 0x20000L) != 0L) {
                    if (isCoinPay) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            } else {
                isCoinPay = false;
                isDirectPay = false;
            }
            // 0x70 means coin amount, model or full rebind. The request is read here and is not
            // registered as an observed source.
            if ((dirtyFlags & 0x70L) != 0L) {
                LiveData coinAmountData;
                if (viewModel != null) {
                    request = (SelectBuyTypeRequest) viewModel.getRequest();
                    coinAmountData = viewModel.getCoinAmount();
                } else {
                    request = null;
                    coinAmountData = null;
                }
                updateLiveDataRegistration(4, coinAmountData);
                if (request != null) {
                    item = request.getItem();
                } else {
                    item = null;
                }
                if (coinAmountData != null) {
                    coinAmount = (Long) coinAmountData.getValue();
                } else {
                    coinAmount = null;
                }
                // Item-derived texts and drawables are rebuilt only for a model change or a full
                // rebind; a change to the coin amount alone skips straight to coinPrice.
                long itemFlags = dirtyFlags & 0x60L;
                if (itemFlags != 0L) {
                    int discountPercent;
                    boolean hasDiscount;
                    if (item != null) {
                        title = item.getTitle();
                        directPrice = item.getPriceMoney();
                        discountPercent = item.getDayDuration();
                        amount = item.getDiscountPriceMoney();
                        directPayAmount = item.getPriceMoneyWithTax();
                        hasDiscount = item.getAccountingTax();
                        payAmount = item.getTaxPrice();
                        discountAmount = item.getTaxPercent();
                    } else {
                        // With a null item, the numbers become zero and the texts become null.
                        discountPercent = 0;
                        hasDiscount = false;
                        discountAmount = 0;
                        directPrice = 0L;
                        directPayAmount = 0L;
                        payAmount = 0L;
                        title = null;
                        amount = null;
                    }
                    if (itemFlags != 0L) {
                        dirtyFlags |= hasDiscount ? 20480L : 10240L;
                    }
                    String discountPercentValue = String.valueOf(discountPercent);
                    Context context = payText.getContext();
                    // hasDiscount chooses between the same two drawables for both payText and
                    // payIconText, each resolved with its own view's context.
                    payDrawable = hasDiscount ? AppCompatResources.getDrawable(context, 2131231768) : AppCompatResources.getDrawable(context, 2131230968);
                    payIconDrawable = hasDiscount ? AppCompatResources.getDrawable(payIconText.getContext(), 2131231768) : AppCompatResources.getDrawable(payIconText.getContext(), 2131230968);
                    String discountAmountValue = String.valueOf(discountAmount);
                    // The integers are turned into strings before formatting, so each format
                    // resource must take its argument as text; with getDayDuration() returning 30,
                    // the subtitle format receives "30".
                    discountPercentText = String.format(subtitleText.getResources().getString(2131952919), discountPercentValue);
                    payIconLabel = String.format(payIconText.getResources().getString(2131953181), discountAmountValue);
                } else {
                    directPrice = 0L;
                    directPayAmount = 0L;
                    payAmount = 0L;
                    discountAmount = 0;
                    payIconLabel = null;
                    payIconDrawable = null;
                    discountPercentText = null;
                    title = null;
                    amount = null;
                    payDrawable = null;
                }
                // coinPrice is read even on a change to the coin amount alone, because
                // remainingCoins depends on it.
                if (item != null) {
                    coinPrice = item.getPriceCoin();
                } else {
                    coinPrice = 0L;
                }
                // safeUnbox turns a null coin amount into 0. With no balance and a price of 120,
                // the result is -120; with a balance of 500, it is 380.
                remainingCoins = ViewDataBinding.safeUnbox(coinAmount) - coinPrice;
            } else {
                directPrice = 0L;
                directPayAmount = 0L;
                payAmount = 0L;
                coinPrice = 0L;
                remainingCoins = 0L;
                discountAmount = 0;
                payIconLabel = null;
                payIconDrawable = null;
                request = null;
                coinAmount = null;
                item = null;
                discountPercentText = null;
                title = null;
                amount = null;
                payDrawable = null;
            }
            // 0x64 means loading changed, model or full rebind; a missing LiveData or a null value
            // unboxes to false.
            if ((dirtyFlags & 0x64L) != 0L) {
                LiveData loadingData;
                if (viewModel != null) {
                    loadingData = viewModel.isLoading();
                } else {
                    loadingData = null;
                }
                updateLiveDataRegistration(2, loadingData);
                loading = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
            } else {
                loading = false;
            }
            // 0x68 means action type changed, model or full rebind; a null type leaves the button
            // text null.
            if ((dirtyFlags & 0x68L) != 0L) {
                LiveData actionTypeData;
                if (viewModel != null) {
                    actionTypeData = viewModel.getActionType();
                } else {
                    actionTypeData = null;
                }
                updateLiveDataRegistration(3, actionTypeData);
                ActionBuyChatroomType actionType;
                if (actionTypeData != null) {
                    actionType = (ActionBuyChatroomType) actionTypeData.getValue();
                } else {
                    actionType = null;
                }
                if (actionType != null) {
                    actionTitle = actionType.getTitleText();
                } else {
                    actionTitle = null;
                }
            } else {
                actionTitle = null;
            }
        } else {
            directPrice = 0L;
            directPayAmount = 0L;
            payAmount = 0L;
            coinPrice = 0L;
            remainingCoins = 0L;
            loading = false;
            amountStatusColor = 0;
            isCoinPay = false;
            isDirectPay = false;
            discountAmount = 0;
            payIconLabel = null;
            amountStatusTitle = null;
            payIconDrawable = null;
            title = null;
            payDrawable = null;
            amountStatus = null;
            request = null;
            actionTitle = null;
            item = null;
            discountPercentText = null;
            coinAmount = null;
            amountStatusData = null;
            amount = null;
        }
        boolean hasAmount;
        boolean hasDiscountAmount;
        boolean hasCoin;
        boolean needCoin;
        // The second pass runs only when the first pass derived bits that need the amount status
        // (0x400 or 0x100000, coin pay) or the item (0x100 or 0x10000, direct pay).
        if ((dirtyFlags & 0x110500L) != 0L) {
            if ((dirtyFlags & 0x100400L) != 0L) {
                // The status is fetched again because the first pass reads it only under 0x61; on
                // a change to the buy type alone, amountStatusData is still null here.
                LiveData statusData = viewModel != null ? viewModel.getAmountStatus() : amountStatusData;
                updateLiveDataRegistration(0, statusData);
                if (statusData != null) {
                    amountStatus = (AmountCoinStatus) statusData.getValue();
                }
                // needCoin requires coin pay (0x400) and NEED_COIN; hasCoin requires the coin-pay,
                // not-direct path (0x100000) and HAS_COIN.
                if ((dirtyFlags & 0x400L) != 0L && amountStatus == AmountCoinStatus.NEED_COIN) {
                    needCoin = true;
                } else {
                    needCoin = false;
                }
                if ((dirtyFlags & 0x100000L) != 0L) {
                    if (amountStatus == AmountCoinStatus.HAS_COIN) {
                        hasCoin = true;
                    } else {
                        hasCoin = false;
                    }
                } else {
                    hasCoin = false;
                }
            } else {
                hasCoin = false;
                needCoin = false;
            }
            // Direct-pay case: the request and item are re-read so these checks still work when
            // the 0x60 block did not run.
            if ((dirtyFlags & 0x10100L) != 0L) {
                if (viewModel != null) {
                    request = (SelectBuyTypeRequest) viewModel.getRequest();
                }
                if (request != null) {
                    item = request.getItem();
                }
                if ((dirtyFlags & 0x10000L) != 0L) {
                    if (item != null) {
                        amount = item.getDiscountPriceMoney();
                    }
                    if (amount != null) {
                        hasAmount = true;
                    } else {
                        hasAmount = false;
                    }
                } else {
                    hasAmount = false;
                }
                if ((dirtyFlags & 0x100L) != 0L) {
                    // A positive getTaxPercent() makes payFrame visible; for example 9 gives true
                    // and 0 gives false.
                    hasDiscountAmount = (item != null ? item.getTaxPercent() : discountAmount) > 0;
                } else {
                    hasDiscountAmount = false;
                }
            } else {
                hasDiscountAmount = false;
                hasAmount = false;
            }
        } else {
            needCoin = false;
            hasDiscountAmount = false;
            hasAmount = false;
            hasCoin = false;
        }
        // Outside direct pay, hasDiscountAmount and showAmount are forced to false, so amountFrame
        // and payFrame stay hidden for coin pay.
        long buyTypeFlags = dirtyFlags & 0x62L;
        boolean showAmount;
        if (buyTypeFlags != 0L) {
            if (!isDirectPay) {
                hasDiscountAmount = false;
            }
            showAmount = !isDirectPay ? false : hasAmount;
        } else {
            showAmount = false;
            hasDiscountAmount = false;
        }
        // showNeedCoin needs coin pay and NEED_COIN, and showPrice is true for any direct pay or
        // for coin pay with HAS_COIN. For example, COIN_PAY with NEED_COIN shows coinFrame,
        // actionIcon and buttonFrame and hides priceFrame, while DIRECT_PAY hides those three and
        // shows priceFrame.
        long statusFlags = dirtyFlags & 0x63L;
        boolean showNeedCoin;
        if (statusFlags != 0L) {
            showNeedCoin = !isCoinPay ? false : needCoin;
        } else {
            showNeedCoin = false;
        }
        // hasCoin counts only on the coin-pay path; on any other path it is reset before showPrice
        // reads it.
        if ((dirtyFlags & 0x20000L) == 0L || !isCoinPay) {
            hasCoin = false;
        }
        boolean showPrice;
        if (statusFlags != 0L) {
            showPrice = isDirectPay ? true : hasCoin;
        } else {
            showPrice = false;
        }
        if ((dirtyFlags & 0x70L) != 0L) {
            // super.titleText is the base class view, not this class's titleText. It shows the
            // coin balance, while priceText shows the balance minus the item's coin price.
            BahamViewUtils.setCountWithLabels(super.titleText, coinAmount, null, null);
            BahamViewUtils.setCountWithLabels(this.priceText, remainingCoins, null, null);
        }
        if ((dirtyFlags & 0x40L) != 0L) {
            // Listeners are attached only on a full rebind (0x40), which the constructor triggers
            // through invalidateAll.
            this.actionButton.setOnClickListener(mCallback6);
            super.subtitleText.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            this.actionButton.setText(actionTitle);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            this.actionButton.setLoading(loading);
        }
        // statusFlags (0x63) gates these updates, so a status change alone still re-evaluates the
        // coin prompt and the price frame.
        if (statusFlags != 0L) {
            BahamViewUtils.setVisibleTagged(this.coinFrame, showNeedCoin);
            BahamViewUtils.setVisibleTagged(this.actionIcon, showNeedCoin);
            BahamViewUtils.setVisibleTagged(this.buttonFrame, showNeedCoin);
            BahamViewUtils.setVisibleTagged(this.priceFrame, showPrice);
        }
        // coinText and countText both show coinPrice, the four money texts share one label
        // resource, titleText gets the item title, and subtitleText gets the formatted text.
        if ((dirtyFlags & 0x60L) != 0L) {
            BahamViewUtils.setCountWithLabels(this.coinText, coinPrice, null, null);
            TextView view = this.amountText;
            BahamViewUtils.setCountWithLabels(view, amount, null, view.getResources().getString(2131954288));
            ViewBindingAdapter.setBackground(this.payIconText, payIconDrawable);
            TextViewBindingAdapter.setText(this.payIconText, payIconLabel);
            ViewBindingAdapter.setBackground(this.payText, payDrawable);
            BahamViewUtils.setCountWithLabels(this.payText, payAmount, null, this.payText.getResources().getString(2131954288));
            BahamViewUtils.setCountWithLabels(this.directPayText, directPayAmount, null, this.directPayText.getResources().getString(2131954288));
            BahamViewUtils.setCountWithLabels(this.countText, coinPrice, null, null);
            BahamViewUtils.setCountWithLabels(this.durationText, directPrice, null, this.durationText.getResources().getString(2131954288));
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, discountPercentText);
        }
        // countText and durationText go through animateVisibility, while the frames go through
        // setVisibleTagged.
        if (buyTypeFlags != 0L) {
            BahamViewUtils.setVisibleTagged(this.amountFrame, showAmount);
            BahamViewUtils.setVisibleTagged(this.payFrame, hasDiscountAmount);
            BahamViewUtils.setVisibleTagged(this.directPayFrame, isDirectPay);
            BahamViewUtils.setVisibleTagged(this.coinPayFrame, isCoinPay);
            BahamViewUtils.animateVisibility(this.countText, isCoinPay);
            BahamViewUtils.animateVisibility(this.durationText, isDirectPay);
            BahamViewUtils.setVisibleTagged(this.badgeFrame, isCoinPay);
        }
        // The status's color resource tints the badge background, text and icon together; a
        // missing status passes 0 to all three.
        if ((dirtyFlags & 0x61L) != 0L) {
            BahamViewUtils.setBackgroundTintRes(this.badgeImage, amountStatusColor);
            TextViewBindingAdapter.setText(this.badgeText, amountStatusTitle);
            BahamViewUtils.setTextColorRes(this.badgeText, amountStatusColor);
            BahamViewUtils.setImageTintRes(this.badgeIcon, amountStatusColor);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 2 (actionButton) sends Buy and source id 1 (super.subtitleText) sends Dismiss;
        // any other id, or a null model, does nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                return;
            }
            BuyChatroomViewModel viewModel = this.model;
            if (viewModel != null) {
                viewModel.onAction(BuyChatroomAction.Buy.INSTANCE);
            }
            return;
        }
        BuyChatroomViewModel viewModel = this.model;
        if (viewModel != null) {
            viewModel.onAction(BuyChatroomAction.Dismiss.INSTANCE);
        }
    }
}
