/*
 * Finds the data binding object for an inflated layout, and maps a layout's root tag back to its
 * resource id, for the Android Data Binding library. getDataBinder turns an R.layout id into a
 * dense local id through INTERNAL_LAYOUT_ID_LOOKUP. It then splits the local ids into blocks of 50
 * to pick one of four bindLayouts methods, and that method checks the view's root tag against the
 * expected "layout/<name>_0" string before it builds the matching binding class. getLayoutId runs
 * the other way, from tag string to R.layout id, through LayoutIdLookup.tagToLayoutId. Both tables
 * are filled once in static initializers and nothing here changes them later; a layout can be
 * bound only when its constant, its lookup entry and its case all agree.
 */
package ir.melvono.baham;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ActionListBinding;
import app.databinding.ListCommentInputBinding;
import app.databinding.ComposerBindingImpl;
import app.databinding.ButtonPanelBinding;
import app.databinding.BottomSheetChangePasswordWarningV26Binding;
import app.databinding.ChatroomShopBuyBinding;
import app.databinding.ProfileCardBinding;
import app.databinding.FormFragmentBinding;
import app.databinding.DescriptionDialogBinding;
import app.databinding.ItemPhotoBinding;
import app.databinding.ProfileCardBinding2;
import app.databinding.EmptyStateBinding;
import app.databinding.LoadingCardBinding;
import app.databinding.AvatarItemBinding;
import app.databinding.PanelListBinding;
import app.databinding.ChatListBinding;
import app.databinding.CommentInputBinding2;
import app.databinding.EmojiPackBinding2;
import app.databinding.GiftTypeBinding;
import app.databinding.ProgressDetailBinding;
import app.databinding.LoadingFormBinding;
import app.databinding.SectionClickBinding;
import app.databinding.ShiningRecyclerBinding;
import app.databinding.CheckableViewBindingImpl;
import app.databinding.AgeInputBinding;
import app.databinding.ComposeCommentBinding;
import app.databinding.EditCityBinding;
import app.databinding.DatePickerBinding2;
import app.databinding.TitleBarBinding;
import app.databinding.GenderButtonBinding;
import app.databinding.AvatarImageBinding;
import app.databinding.StatusInputBinding;
import app.databinding.FormBinding;
import app.databinding.EditTextButtonBinding;
import app.databinding.TitleEditBindingImpl;
import app.databinding.CommentInputBinding3;
import app.databinding.CheckableItemBinding;
import app.databinding.FavoriteItemBinding;
import app.databinding.ProgressListBinding;
import app.databinding.HomeScreenBinding;
import app.databinding.RecyclerContainerBinding;
import app.databinding.ProfileHeaderBinding3;
import app.databinding.CommentItemBinding;
import app.databinding.ProfileEditorBinding;
import app.databinding.ListHolderBinding;
import app.databinding.AppBarTabsBinding;
import app.databinding.EditProfileBinding2;
import app.databinding.SuggestedAppDetailBinding;
import app.databinding.LayoutItemCyriLorBinding;
import app.databinding.LayoutSharePreferenceItemBinding;
import app.databinding.PartialSignUpStepOneBinding;
import app.databinding.RemindDateChatroomShopLayoutBinding;

import jh.GridRecyclerBindingImpl;
import app.databinding.ChatListView;
import jh.CoordinatorRadioBindingImpl;
import jh.ShopItemCardBindingImpl;
import app.databinding.GridLayoutBinding;
import app.databinding.ItemsBinding;
import app.databinding.LayoutAnimationBinding;
import app.databinding.LayoutErrorBinding;
import app.databinding.LottieLoadingBinding;
import app.databinding.EditProfileBinding;
import app.databinding.LottieRefreshBinding;
import app.databinding.ProfileEditBinding;
import app.databinding.FrameContainerBinding;
import jh.CollapsingToolbarBindingImpl;
import app.databinding.SettingsToolbarBinding;
import app.databinding.LoginBinding;
import app.databinding.RecyclerItemBinding3;
import app.databinding.RecyclerPanelBinding;
import app.databinding.SwipeRefreshBinding2;
import app.databinding.AppBarBindingImpl;
import app.databinding.NestedScrollBinding2;
import app.databinding.ProfileTabsBinding2;
import app.databinding.ProfileHeaderBindingImpl;
import app.databinding.StoryPlayerBinding;
import app.databinding.ProgressListBinding2;
import app.databinding.ToolbarGridBinding;
import jh.RecyclerViewBindingImpl;
import app.databinding.SignUpBinding;
import app.databinding.MediaViewerBinding;
import app.databinding.AppBarRecyclerBinding;
import app.databinding.MediaControlsBinding;
import app.databinding.InsightScreenBinding;
import app.databinding.RecyclerItemBinding;
import app.databinding.ToolbarListBinding2;
import app.databinding.ImageListBinding;
import app.databinding.SimplePostBinding;
import app.databinding.ProgressCardBinding3;
import app.databinding.TabPagerBinding2;
import app.databinding.AvatarFeelingBinding;
import jh.AvatarCardBindingImpl;
import jh.AnimatedItemBindingImpl;
import app.databinding.ItemIconTitleBinding;
import app.databinding.IconTitleButtonBinding;
import app.databinding.SkeletonBinding3;
import app.databinding.RadioItemBinding;
import app.databinding.CommentItemBinding3;
import app.databinding.ImageCountBinding;
import app.databinding.TitleTextBinding;
import app.databinding.NotificationBinding;
import app.databinding.StoryMediaItemBinding;
import app.databinding.TextTripleBinding;
import app.databinding.AvatarProfileBinding;
import jh.SpacerLayoutBindingImpl;
import app.databinding.UserRowBinding;
import app.databinding.ProfileHeaderBinding4;
import app.databinding.TextBinding2;
import app.databinding.EditTextActionBinding2;
import app.databinding.LottieButtonBinding;
import app.databinding.ActionButtonBinding4;
import app.databinding.SwitchItemBinding2;
import app.databinding.TimeItemBinding;
import app.databinding.ActionButtonBinding2;
import app.databinding.InputActionBinding;
import app.databinding.FollowButtonBinding;
import app.databinding.ClickableCardBinding;
import app.databinding.SkeletonLayoutBinding;
import app.databinding.SkeletonLoadingBinding;
import app.databinding.AnimationBinding3;
import app.databinding.AnimationLayoutBinding;
import app.databinding.LottieRowBinding;
import app.databinding.DialogButtonsBinding;
import app.databinding.SingleImageBinding;
import app.databinding.StoryItemBinding2;
import app.databinding.ButtonGroupLayoutBinding;
import app.databinding.ToolbarBinding;
import app.databinding.CardImageBinding;
import app.databinding.ShopItemBinding2;
import app.databinding.ServiceCardBinding4;
import app.databinding.ServiceItemBinding2;
import app.databinding.RecyclerListBinding2;
import app.databinding.ItemAvatarCardBinding;
import app.databinding.DotsPagerBinding2;
import app.databinding.TabPagerBinding;
import app.databinding.ServiceCardBinding2;
import app.databinding.LinearRowBinding;
import app.databinding.ImageListBinding2;
import app.databinding.LinearContainerBinding;
import app.databinding.CategoryItemBinding;
import app.databinding.ChatItemBinding;
import app.databinding.ClickableImageBinding;
import app.databinding.ItemStoryBinding;
import app.databinding.StoryItemBinding3;
import app.databinding.SuggestedAppItemBinding;
import app.databinding.EmojiItemBinding;
import app.databinding.StoryItemBinding;
import app.databinding.MaterialCardListBinding;
import app.databinding.RelativeRowBinding;
import app.databinding.CardListBinding3;
import app.databinding.TitleItemBinding;
import app.databinding.TitleBarBinding2;
import app.databinding.ServiceInfoBinding;
import app.databinding.TextInputBinding3;
import app.databinding.OtpInputBinding;
import app.databinding.TextInputBinding5;
import app.databinding.EditFormBinding2;
import app.databinding.AvatarItemBinding2;
import app.databinding.TextInputFormBinding;
import app.databinding.PickerBindingImpl;
import app.databinding.ReferralBinding;
import app.databinding.CountBinding;
import app.databinding.AvatarTextBinding;
import app.databinding.ConstraintLayoutBinding;
import app.databinding.ItemDetailBinding;
import app.databinding.ChatRoomItemBinding;
import app.databinding.TitleImageBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding runtime asks a DataBinderMapper for bindings by layout id, and this subclass
 * answers for the layouts listed below and names one dependency mapper. Every field is static, so
 * all instances behave the same and all shared data sits in the two static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout ids run 1 to 167 with no gaps. Zero is kept free because it is what the lookup
   * returns for a layout that is not listed. The getDataBinder grouping by 50 also depends on
   * these ranges.
   */
  private static final int LAYOUT_ACTIONSSHEETLAYOUT = 1;

  /**
   * Each constant is used twice: as a value put into INTERNAL_LAYOUT_ID_LOOKUP and as a case label
   * in one bindLayouts method. If a value changes and its case is not moved into the method that
   * owns the new block, getDataBinder sends the id to a method with no matching case, and that
   * method returns null.
   */
  private static final int LAYOUT_ACTIVITYREPORTERROR = 2;

  private static final int LAYOUT_BOTTOMSHEETCHANGEPASSWORD = 3;

  /**
   * Local id 4 is the only one whose case accepts two tags, one for each resource folder, and
   * LayoutIdLookup holds both tags pointing at the one R.layout id.
   */
  private static final int LAYOUT_BOTTOMSHEETCHANGEPASSWORDWARNING = 4;

  private static final int LAYOUT_BOTTOMSHEETSELECTBUYTYPE = 5;

  private static final int LAYOUT_BOTTOMSHEETSHAREDPREFERENCESITEMSWITHKEY = 6;

  private static final int LAYOUT_BOTTOMSHEETSELECTCITYSIGNUP = 7;

  private static final int LAYOUT_BUYTYPEDESCRIPTIONLAYOUT = 8;

  private static final int LAYOUT_CARDAUDIOPOST = 9;

  private static final int LAYOUT_CARDFILE = 10;

  private static final int LAYOUT_CARDPOSTTIME = 11;

  private static final int LAYOUT_CARDSQUAREPOST2 = 12;

  /**
   * Worked route: R.layout.chatroom_medal_item_v2 looks up to 13, (13 - 1) / 50 = 0 picks
   * bindLayouts1To50, and the tag "layout/chatroom_medal_item_v2_0" yields a new
   * AvatarItemBinding.
   */
  private static final int LAYOUT_CHATROOMMEDALITEMV2 = 13;

  private static final int LAYOUT_DIALOGADDOBJECT = 14;

  private static final int LAYOUT_DIALOGCHATLIST = 15;

  private static final int LAYOUT_DIALOGCHATREQUEST = 16;

  private static final int LAYOUT_DIALOGEMOJIPACK = 17;

  private static final int LAYOUT_DIALOGEMOJISHOP = 18;

  private static final int LAYOUT_DIALOGGIFTSELECTOR = 19;

  private static final int LAYOUT_DIALOGMIGRATEDATABASE = 20;

  private static final int LAYOUT_DIALOGSELECTCOUNTRY = 21;

  private static final int LAYOUT_DIALOGSELECTUSER = 22;

  private static final int LAYOUT_DRAWERLAYOUT = 23;

  private static final int LAYOUT_EDITFAVORITEPROFILEITEM = 24;

  private static final int LAYOUT_EDITPROFILEAGEITEM = 25;

  private static final int LAYOUT_EDITPROFILEBIOITEM = 26;

  private static final int LAYOUT_EDITPROFILECITYITEM = 27;

  /**
   * Local id 28 is bound to ChatListView, a class whose name does not follow the binding naming of
   * the others; since it is returned as a ViewDataBinding, it must extend that type for the case
   * to compile.
   */
  private static final int LAYOUT_EDITPROFILECIVILITEM = 28;

  private static final int LAYOUT_EDITPROFILEDATEPICKERBOTTOMSHEET = 29;

  private static final int LAYOUT_EDITPROFILEDATEPICKERITEM = 30;

  private static final int LAYOUT_EDITPROFILEDISPLAYAGEBOTTOMSHEET = 31;

  private static final int LAYOUT_EDITPROFILEGENDERITEM = 32;

  private static final int LAYOUT_EDITPROFILEINPUTGALLEY = 33;

  private static final int LAYOUT_EDITPROFILEJOBITEM = 34;

  private static final int LAYOUT_EDITPROFILELOCATIONITEM = 35;

  private static final int LAYOUT_EDITPROFILENAMEITEM = 36;

  private static final int LAYOUT_EDITPROFILESTUDYITEM = 37;

  private static final int LAYOUT_EDITPROFILEUSERNAMEITEM = 38;

  private static final int LAYOUT_FAVORITECATEGORYPROFILEITEM = 39;

  private static final int LAYOUT_FAVORITEPROFILEITEM = 40;

  private static final int LAYOUT_FRAGMENTARCHIVE = 41;

  private static final int LAYOUT_FRAGMENTCHATLIST = 42;

  private static final int LAYOUT_FRAGMENTCHATROOM = 43;

  private static final int LAYOUT_FRAGMENTCHATROOMSHOP = 44;

  private static final int LAYOUT_FRAGMENTCHATROOMV4 = 45;

  private static final int LAYOUT_FRAGMENTCOMMENTV2 = 46;

  private static final int LAYOUT_FRAGMENTCREATESTORY = 47;

  private static final int LAYOUT_FRAGMENTDEVELOPEROPTION = 48;

  private static final int LAYOUT_FRAGMENTDISCOVER = 49;

  /**
   * Last id of the first block: (50 - 1) / 50 = 0 sends it to bindLayouts1To50, while 51 gives (51
   * - 1) / 50 = 1.
   */
  private static final int LAYOUT_FRAGMENTEDITPROFILE = 50;

  /**
   * First id of the second block, handled by bindLayouts51To100 as its first case.
   */
  private static final int LAYOUT_FRAGMENTEMOJISHOP = 51;

  private static final int LAYOUT_FRAGMENTERROR = 52;

  private static final int LAYOUT_FRAGMENTFAVORITEPROFILE = 53;

  private static final int LAYOUT_FRAGMENTFEED = 54;

  private static final int LAYOUT_FRAGMENTFOLDER = 55;

  private static final int LAYOUT_FRAGMENTGIFTPOCKET = 56;

  private static final int LAYOUT_FRAGMENTGIFTPOCKETSTATUS = 57;

  private static final int LAYOUT_FRAGMENTHASHTAGMANAGE = 58;

  private static final int LAYOUT_FRAGMENTLOGINNEW = 59;

  private static final int LAYOUT_FRAGMENTNEEDEDREVIEW = 60;

  private static final int LAYOUT_FRAGMENTNEEDEDUSERSREVIEW = 61;

  private static final int LAYOUT_FRAGMENTNOTIFICATION = 62;

  private static final int LAYOUT_FRAGMENTPINNEDMESSAGES = 63;

  private static final int LAYOUT_FRAGMENTPOLLCREATE = 64;

  /**
   * Local id 65 shares its binding class, ChatRoomItemBinding, with local id 84, so the class
   * alone does not identify the layout.
   */
  private static final int LAYOUT_FRAGMENTPROFILECONTENTV3 = 65;

  private static final int LAYOUT_FRAGMENTPROFILEV3 = 66;

  private static final int LAYOUT_FRAGMENTREELS = 67;

  private static final int LAYOUT_FRAGMENTREPORTEDSTORY = 68;

  private static final int LAYOUT_FRAGMENTSERVICETAB = 69;

  private static final int LAYOUT_FRAGMENTSHAREPREFERENCE = 70;

  private static final int LAYOUT_FRAGMENTSIGNUPNEW = 71;

  private static final int LAYOUT_FRAGMENTSTORIES = 72;

  private static final int LAYOUT_FRAGMENTSTORIESMONITOR = 73;

  private static final int LAYOUT_FRAGMENTSTORY = 74;

  private static final int LAYOUT_FRAGMENTSTORYINSIGHT = 75;

  private static final int LAYOUT_FRAGMENTSUGGESTEDAPPS = 76;

  private static final int LAYOUT_FRAGMENTSUPPORTERS = 77;

  private static final int LAYOUT_FRAGMENTUSERSESSIONS = 78;

  private static final int LAYOUT_FRAGMENTUSERS = 79;

  private static final int LAYOUT_FRAGMENTVOTERS = 80;

  private static final int LAYOUT_FRAGMENTWELCOME = 81;

  private static final int LAYOUT_FRIENDAVATARITEM = 82;

  private static final int LAYOUT_ITEMCHATROOMADS = 83;

  private static final int LAYOUT_ITEMCHATROOMCONTENT = 84;

  /**
   * INTERNAL_LAYOUT_ID_LOOKUP maps two resource ids to this value, item_chatroom_empty and
   * cyri_lor_adapter_0197, so both reach the same case in bindLayouts51To100 and face the same tag
   * test.
   */
  private static final int LAYOUT_ITEMCHATROOMEMPTY = 85;

  private static final int LAYOUT_ITEMCHATROOMERROR = 86;

  private static final int LAYOUT_ITEMCHATROOMLOADING = 87;

  private static final int LAYOUT_ITEMCITYRADIO = 88;

  private static final int LAYOUT_ITEMCOMMENT = 89;

  private static final int LAYOUT_ITEMCOMMENTLOADMORE = 90;

  private static final int LAYOUT_ITEMDELETEACCOUNTREASON = 91;

  private static final int LAYOUT_ITEMEVENTNOTIFICATION = 92;

  private static final int LAYOUT_ITEMHIGHLIGHTSTORY = 93;

  private static final int LAYOUT_ITEMINTRO = 94;

  private static final int LAYOUT_ITEMNEEDEDREVIEW = 95;

  private static final int LAYOUT_ITEMPOWERMENULIBRARYSKYDOVES = 96;

  private static final int LAYOUT_ITEMUSER = 97;

  private static final int LAYOUT_ITEMUSERSNEEDEDREVIEW = 98;

  private static final int LAYOUT_LAYOUTCHATLIST = 99;

  /**
   * 100 closes block 1 because (100 - 1) / 50 = 1; 101 gives 100 / 50 = 2 and moves to
   * bindLayouts101To150.
   */
  private static final int LAYOUT_LAYOUTDESCRIPTIONITEM = 100;

  private static final int LAYOUT_LAYOUTEDITITEMDEVELOPEROPTION = 101;

  private static final int LAYOUT_LAYOUTEDITREACTIONS = 102;

  private static final int LAYOUT_LAYOUTINPUTACTIONBUTTONITEM = 103;

  private static final int LAYOUT_LAYOUTINPUTACTIONICONITEM = 104;

  private static final int LAYOUT_LAYOUTINPUTACTIONSWITCHITEM = 105;

  private static final int LAYOUT_LAYOUTINPUTNUMBERITEM = 106;

  private static final int LAYOUT_LAYOUTINPUTSTATEITEM = 107;

  private static final int LAYOUT_LAYOUTINPUTTEXTITEM = 108;

  private static final int LAYOUT_LAYOUTITEMCHATLIST = 109;

  private static final int LAYOUT_LAYOUTITEMCHATSUPPORT = 110;

  private static final int LAYOUT_LAYOUTITEMCHATROOMSHOPSKELETON = 111;

  private static final int LAYOUT_LAYOUTITEMCOMMENTSKELETON = 112;

  private static final int LAYOUT_LAYOUTITEMEMPTY = 113;

  /**
   * Local id 115 shares LottieButtonBinding with local id 103; each call still builds a separate
   * instance.
   */
  private static final int LAYOUT_LAYOUTITEMEMPTYCITY = 114;

  private static final int LAYOUT_LAYOUTITEMERROR = 115;

  private static final int LAYOUT_LAYOUTITEMFOLDER = 116;

  private static final int LAYOUT_LAYOUTITEMFULLSTORYADD = 117;

  private static final int LAYOUT_LAYOUTITEMRANKSTORY = 118;

  private static final int LAYOUT_LAYOUTITEMREQUEST = 119;

  private static final int LAYOUT_LAYOUTITEMSERVICEADS = 120;

  private static final int LAYOUT_LAYOUTITEMSERVICECARD = 121;

  private static final int LAYOUT_LAYOUTITEMSERVICEHEADER = 122;

  private static final int LAYOUT_LAYOUTITEMSERVICEITEM = 123;

  private static final int LAYOUT_LAYOUTITEMSERVICEITEMS = 124;

  private static final int LAYOUT_LAYOUTITEMSERVICEONLINEUSERS = 125;

  private static final int LAYOUT_LAYOUTITEMSERVICEONLINEUSERSITEMS = 126;

  private static final int LAYOUT_LAYOUTITEMSERVICEPAGER = 127;

  private static final int LAYOUT_LAYOUTITEMSERVICEPAGERITEMS = 128;

  private static final int LAYOUT_LAYOUTITEMSERVICESIMPLEHEADER = 129;

  private static final int LAYOUT_LAYOUTITEMSERVICESLIDER = 130;

  private static final int LAYOUT_LAYOUTITEMSERVICESLIDERITEM = 131;

  private static final int LAYOUT_LAYOUTITEMSERVICEUNKNOWN = 132;

  private static final int LAYOUT_LAYOUTITEMSESSION = 133;

  private static final int LAYOUT_LAYOUTITEMSHOPCHATROOM = 134;

  /**
   * Local id 135 is one of three ids, with 168 and 169, whose case builds a
   * LinearContainerBinding.
   */
  private static final int LAYOUT_LAYOUTITEMSKELETON = 135;

  private static final int LAYOUT_LAYOUTITEMSPECIALSTORY = 136;

  private static final int LAYOUT_LAYOUTITEMSTORY = 137;

  private static final int LAYOUT_LAYOUTITEMSTORYADD = 138;

  private static final int LAYOUT_LAYOUTITEMSTORYFULL = 139;

  private static final int LAYOUT_LAYOUTITEMSTORYREPORT = 140;

  private static final int LAYOUT_LAYOUTITEMSUGGESTEDAPPS = 141;

  private static final int LAYOUT_LAYOUTITEMSUPPORTSTORY = 142;

  private static final int LAYOUT_LAYOUTITEMTOPSTORY = 143;

  private static final int LAYOUT_LAYOUTMATERIALPOWERMENULIBRARYSKYDOVES = 144;

  private static final int LAYOUT_LAYOUTPOWERBACKGROUNDLIBRARYSKYDOVES = 145;

  private static final int LAYOUT_LAYOUTPOWERMENULIBRARYSKYDOVES = 146;

  private static final int LAYOUT_LAYOUTSHAREPREFERENCEITEM = 147;

  private static final int LAYOUT_LAYOUTTITLEITEM = 148;

  private static final int LAYOUT_LAYOUTTITLESHOPCHATROOM = 149;

  /**
   * 150 closes block 2, since 149 / 50 = 2; 151 gives 150 / 50 = 3.
   */
  private static final int LAYOUT_MEDALITEMV2 = 150;

  /**
   * Ids from here up to the last constant all fall in block 3 and are handled by
   * bindLayouts151To164, whatever its name says about the range.
   */
  private static final int LAYOUT_PARTIALLOGINBYNUMBER = 151;

  private static final int LAYOUT_PARTIALLOGINBYOTP = 152;

  private static final int LAYOUT_PARTIALLOGINBYPASSWORD = 153;

  private static final int LAYOUT_PARTIALLOGINBYUSERNAMEPASSWORD = 154;

  private static final int LAYOUT_PARTIALSIGNUPSTEPONE = 155;

  private static final int LAYOUT_PARTIALSIGNUPSTEPTHREE = 156;

  private static final int LAYOUT_PARTIALSTEPTWOSIGNUP = 157;

  private static final int LAYOUT_PERSIANDATEPICKER = 158;

  private static final int LAYOUT_REFERRALFRAGMENT = 159;

  private static final int LAYOUT_REMINDDATECHATROOMSHOPLAYOUT = 160;

  private static final int LAYOUT_SPECIFICATIONSITEM = 161;

  private static final int LAYOUT_SUGGESTMEDALITEMV2 = 162;

  private static final int LAYOUT_SUPPORTERITEM = 163;

  private static final int LAYOUT_VIEWCOUNTDOWNTIMER = 164;

  /**
   * Ids 165 to 170 lie past 164 yet still land in block 3: for 170, (170 - 1) / 50 = 3. A local id
   * of 201 or above would give block 4, which getDataBinder has no case for, so such a layout
   * would get null.
   */
  private static final int LAYOUT_ITEMS = 165;

  private static final int LAYOUT_LAYOUTERROR = 166;

  private static final int LAYOUT_LAYOUTANIMATION = 167;

  private static final int LAYOUT_LAYOUTLOADING = 168;

  private static final int LAYOUT_LAYOUTEMPTY = 169;

  /**
   * Highest local id in use; every value from 1 to 170 has a constant, so no gap leaves a dead
   * local id. A new layout needs a constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the
   * method for its block and a tag entry in LayoutIdLookup.
   */
  private static final int LAYOUT_NEEDEDREVIEWADAPTER017E = 170;

  /**
   * Keyed by R.layout id, valued by local id. Sized for the 167 entries put in below. Every
   * constant above needs one entry here, or its layout is never bound.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(167);

  static {
    // Key is the R.layout value, value is the local id. SparseIntArray keeps its keys sorted and
    // finds them by binary search, so the order of these puts does not matter, but a second put
    // with an existing key replaces the first. The array starts with capacity 167 and grows as the
    // 171 puts here need.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.actions_sheet_layout, LAYOUT_ACTIONSSHEETLAYOUT);
    // Binding class names do not follow the layout names: this entry leads to a
    // ListCommentInputBinding for activity_report_error, so only the case body tells which class a
    // layout gets.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_error, LAYOUT_ACTIVITYREPORTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_change_password, LAYOUT_BOTTOMSHEETCHANGEPASSWORD);
    // The warning sheet has one resource id here even though two tags exist for it; the tag, not
    // this table, tells its two binding classes apart.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_change_password_warning, LAYOUT_BOTTOMSHEETCHANGEPASSWORDWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_select_buy_type, LAYOUT_BOTTOMSHEETSELECTBUYTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_shared_preferences_items_with_key, LAYOUT_BOTTOMSHEETSHAREDPREFERENCESITEMSWITHKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_select_city_signup, LAYOUT_BOTTOMSHEETSELECTCITYSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.buy_type_description_layout, LAYOUT_BUYTYPEDESCRIPTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_audio_post, LAYOUT_CARDAUDIOPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_file, LAYOUT_CARDFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_post_time, LAYOUT_CARDPOSTTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_square_post_2, LAYOUT_CARDSQUAREPOST2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chatroom_medal_item_v2, LAYOUT_CHATROOMMEDALITEMV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_object, LAYOUT_DIALOGADDOBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_list, LAYOUT_DIALOGCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_request, LAYOUT_DIALOGCHATREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_emoji_pack, LAYOUT_DIALOGEMOJIPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_emoji_shop, LAYOUT_DIALOGEMOJISHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gift_selector, LAYOUT_DIALOGGIFTSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_migrate_database, LAYOUT_DIALOGMIGRATEDATABASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_country, LAYOUT_DIALOGSELECTCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_user, LAYOUT_DIALOGSELECTUSER);
    // Worked route: R.layout.drawer_layout gives 23, (23 - 1) / 50 = 0, and the tag
    // "layout/drawer_layout_0" yields ShiningRecyclerBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_layout, LAYOUT_DRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_favorite_profile_item, LAYOUT_EDITFAVORITEPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_age_item, LAYOUT_EDITPROFILEAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_bio_item, LAYOUT_EDITPROFILEBIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_city_item, LAYOUT_EDITPROFILECITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_civil_item, LAYOUT_EDITPROFILECIVILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_date_picker_bottom_sheet, LAYOUT_EDITPROFILEDATEPICKERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_date_picker_item, LAYOUT_EDITPROFILEDATEPICKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_display_age_bottom_sheet, LAYOUT_EDITPROFILEDISPLAYAGEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_gender_item, LAYOUT_EDITPROFILEGENDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_input_galley, LAYOUT_EDITPROFILEINPUTGALLEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_job_item, LAYOUT_EDITPROFILEJOBITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_location_item, LAYOUT_EDITPROFILELOCATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_name_item, LAYOUT_EDITPROFILENAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_study_item, LAYOUT_EDITPROFILESTUDYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_user_name_item, LAYOUT_EDITPROFILEUSERNAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorite_category_profile_item, LAYOUT_FAVORITECATEGORYPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorite_profile_item, LAYOUT_FAVORITEPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_archive, LAYOUT_FRAGMENTARCHIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_list, LAYOUT_FRAGMENTCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chatroom, LAYOUT_FRAGMENTCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chatroom_shop, LAYOUT_FRAGMENTCHATROOMSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chatroom_v4, LAYOUT_FRAGMENTCHATROOMV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_comment_v2, LAYOUT_FRAGMENTCOMMENTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_story, LAYOUT_FRAGMENTCREATESTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_developer_option, LAYOUT_FRAGMENTDEVELOPEROPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover, LAYOUT_FRAGMENTDISCOVER);
    // Entry for local id 50, the last one routed to bindLayouts1To50.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_profile, LAYOUT_FRAGMENTEDITPROFILE);
    // Entry for local id 51, the first one routed to bindLayouts51To100.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_emoji_shop, LAYOUT_FRAGMENTEMOJISHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_error, LAYOUT_FRAGMENTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_favorite_profile, LAYOUT_FRAGMENTFAVORITEPROFILE);
    // Worked route: R.layout.fragment_feed gives 54, (54 - 1) / 50 = 1 picks bindLayouts51To100,
    // and the tag "layout/fragment_feed_0" yields LottieRefreshBinding; the tag
    // "layout/fragment_error_0" on the same view would throw IllegalArgumentException instead.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed, LAYOUT_FRAGMENTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_folder, LAYOUT_FRAGMENTFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gift_pocket, LAYOUT_FRAGMENTGIFTPOCKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gift_pocket_status, LAYOUT_FRAGMENTGIFTPOCKETSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hashtag_manage, LAYOUT_FRAGMENTHASHTAGMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_new, LAYOUT_FRAGMENTLOGINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_needed_review, LAYOUT_FRAGMENTNEEDEDREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_needed_users_review, LAYOUT_FRAGMENTNEEDEDUSERSREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification, LAYOUT_FRAGMENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pinned_messages, LAYOUT_FRAGMENTPINNEDMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_poll_create, LAYOUT_FRAGMENTPOLLCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_content_v3, LAYOUT_FRAGMENTPROFILECONTENTV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_v3, LAYOUT_FRAGMENTPROFILEV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reels, LAYOUT_FRAGMENTREELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reported_story, LAYOUT_FRAGMENTREPORTEDSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_service_tab, LAYOUT_FRAGMENTSERVICETAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_preference, LAYOUT_FRAGMENTSHAREPREFERENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_up_new, LAYOUT_FRAGMENTSIGNUPNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stories, LAYOUT_FRAGMENTSTORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stories_monitor, LAYOUT_FRAGMENTSTORIESMONITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_story, LAYOUT_FRAGMENTSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_story_insight, LAYOUT_FRAGMENTSTORYINSIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_suggested_apps, LAYOUT_FRAGMENTSUGGESTEDAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_supporters, LAYOUT_FRAGMENTSUPPORTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_sessions, LAYOUT_FRAGMENTUSERSESSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_users, LAYOUT_FRAGMENTUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voters, LAYOUT_FRAGMENTVOTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.friend_avatar_item, LAYOUT_FRIENDAVATARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chatroom_ads, LAYOUT_ITEMCHATROOMADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chatroom_content, LAYOUT_ITEMCHATROOMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chatroom_empty, LAYOUT_ITEMCHATROOMEMPTY);
    // A second resource id mapped to LAYOUT_ITEMCHATROOMEMPTY. getDataBinder still demands the tag
    // "layout/item_chatroom_empty_0", so a view from this resource is bound only if it carries
    // that tag, and any other non-null tag throws IllegalArgumentException. LayoutIdLookup has no
    // tag for this resource, so getLayoutId never returns its id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cyri_lor_adapter_0197, LAYOUT_ITEMCHATROOMEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chatroom_error, LAYOUT_ITEMCHATROOMERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chatroom_loading, LAYOUT_ITEMCHATROOMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_city_radio, LAYOUT_ITEMCITYRADIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_comment, LAYOUT_ITEMCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_comment_load_more, LAYOUT_ITEMCOMMENTLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_delete_account_reason, LAYOUT_ITEMDELETEACCOUNTREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_notification, LAYOUT_ITEMEVENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_highlight_story, LAYOUT_ITEMHIGHLIGHTSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_intro, LAYOUT_ITEMINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_needed_review, LAYOUT_ITEMNEEDEDREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_power_menu_library_skydoves, LAYOUT_ITEMPOWERMENULIBRARYSKYDOVES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user, LAYOUT_ITEMUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_users_needed_review, LAYOUT_ITEMUSERSNEEDEDREVIEW);
    // Entry for local id 99; like every id from 51 to 100 its case sits in bindLayouts51To100.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_chat_list, LAYOUT_LAYOUTCHATLIST);
    // Entry for local id 100, the last of block 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_description_item, LAYOUT_LAYOUTDESCRIPTIONITEM);
    // Entry for local id 101, the first routed to bindLayouts101To150.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_edit_item_developer_option, LAYOUT_LAYOUTEDITITEMDEVELOPEROPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_edit_reactions, LAYOUT_LAYOUTEDITREACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_action_button_item, LAYOUT_LAYOUTINPUTACTIONBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_action_icon_item, LAYOUT_LAYOUTINPUTACTIONICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_action_switch_item, LAYOUT_LAYOUTINPUTACTIONSWITCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_number_item, LAYOUT_LAYOUTINPUTNUMBERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_state_item, LAYOUT_LAYOUTINPUTSTATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_text_item, LAYOUT_LAYOUTINPUTTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_chat_list, LAYOUT_LAYOUTITEMCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_chat_support, LAYOUT_LAYOUTITEMCHATSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_chatroom_shop_skeleton, LAYOUT_LAYOUTITEMCHATROOMSHOPSKELETON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_comment_skeleton, LAYOUT_LAYOUTITEMCOMMENTSKELETON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_empty, LAYOUT_LAYOUTITEMEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_empty_city, LAYOUT_LAYOUTITEMEMPTYCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_error, LAYOUT_LAYOUTITEMERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_folder, LAYOUT_LAYOUTITEMFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_full_story_add, LAYOUT_LAYOUTITEMFULLSTORYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_rank_story, LAYOUT_LAYOUTITEMRANKSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_request, LAYOUT_LAYOUTITEMREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_ads, LAYOUT_LAYOUTITEMSERVICEADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_card, LAYOUT_LAYOUTITEMSERVICECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_header, LAYOUT_LAYOUTITEMSERVICEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_item, LAYOUT_LAYOUTITEMSERVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_items, LAYOUT_LAYOUTITEMSERVICEITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_online_users, LAYOUT_LAYOUTITEMSERVICEONLINEUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_online_users_items, LAYOUT_LAYOUTITEMSERVICEONLINEUSERSITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_pager, LAYOUT_LAYOUTITEMSERVICEPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_pager_items, LAYOUT_LAYOUTITEMSERVICEPAGERITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_simple_header, LAYOUT_LAYOUTITEMSERVICESIMPLEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_slider, LAYOUT_LAYOUTITEMSERVICESLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_slider_item, LAYOUT_LAYOUTITEMSERVICESLIDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_service_unknown, LAYOUT_LAYOUTITEMSERVICEUNKNOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_session, LAYOUT_LAYOUTITEMSESSION);
    // Worked route: R.layout.layout_item_shop_chatroom gives 134, (134 - 1) / 50 = 2, and the tag
    // "layout/layout_item_shop_chatroom_0" yields LayoutItemCyriLorBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_shop_chatroom, LAYOUT_LAYOUTITEMSHOPCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_skeleton, LAYOUT_LAYOUTITEMSKELETON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_special_story, LAYOUT_LAYOUTITEMSPECIALSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_story, LAYOUT_LAYOUTITEMSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_story_add, LAYOUT_LAYOUTITEMSTORYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_story_full, LAYOUT_LAYOUTITEMSTORYFULL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_story_report, LAYOUT_LAYOUTITEMSTORYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_suggested_apps, LAYOUT_LAYOUTITEMSUGGESTEDAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_support_story, LAYOUT_LAYOUTITEMSUPPORTSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_top_story, LAYOUT_LAYOUTITEMTOPSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_material_power_menu_library_skydoves, LAYOUT_LAYOUTMATERIALPOWERMENULIBRARYSKYDOVES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_power_background_library_skydoves, LAYOUT_LAYOUTPOWERBACKGROUNDLIBRARYSKYDOVES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_power_menu_library_skydoves, LAYOUT_LAYOUTPOWERMENULIBRARYSKYDOVES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_preference_item, LAYOUT_LAYOUTSHAREPREFERENCEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title_item, LAYOUT_LAYOUTTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title_shop_chatroom, LAYOUT_LAYOUTTITLESHOPCHATROOM);
    // Entry for local id 150, the last handled by bindLayouts101To150.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.medal_item_v2, LAYOUT_MEDALITEMV2);
    // Entry for local id 151, the first handled by bindLayouts151To164.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_login_by_number, LAYOUT_PARTIALLOGINBYNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_login_by_otp, LAYOUT_PARTIALLOGINBYOTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_login_by_password, LAYOUT_PARTIALLOGINBYPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_login_by_username_password, LAYOUT_PARTIALLOGINBYUSERNAMEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_sign_up_step_one, LAYOUT_PARTIALSIGNUPSTEPONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_sign_up_step_three, LAYOUT_PARTIALSIGNUPSTEPTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_step_two_sign_up, LAYOUT_PARTIALSTEPTWOSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.persian_date_picker, LAYOUT_PERSIANDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.referral_fragment, LAYOUT_REFERRALFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.remind_date_chatroom_shop_layout, LAYOUT_REMINDDATECHATROOMSHOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.specifications_item, LAYOUT_SPECIFICATIONSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.suggest_medal_item_v2, LAYOUT_SUGGESTMEDALITEMV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.supporter_item, LAYOUT_SUPPORTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_countdown_timer, LAYOUT_VIEWCOUNTDOWNTIMER);
    // The six entries from here map to local ids 165 to 170, which getDataBinder routes to block 3
    // in the same way as 151 to 164.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.items, LAYOUT_ITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_error, LAYOUT_LAYOUTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_animation, LAYOUT_LAYOUTANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading, LAYOUT_LAYOUTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty, LAYOUT_LAYOUTEMPTY);
    // Last of the 171 puts: one per local id from 1 to 170 plus the extra key for local id 85.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.needed_review_adapter_017e, LAYOUT_NEEDEDREVIEWADAPTER017E);
  }

  /**
   * Returns a new one-element list on each call holding the base adapters mapper from
   * androidx.databinding.library.baseAdapters, so the data binding runtime can consult that mapper
   * as well as this one. Nothing here keeps the list, so a caller that changes it affects no later
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below; adding another dependency costs only a resize.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binds a single root view. The steps are: resource id to local id through
   * INTERNAL_LAYOUT_ID_LOOKUP, a check that the view has a tag, the block number, and then the
   * block's method compares the tag and builds the binding. It returns null for a layout not in
   * the lookup, throws RuntimeException for a listed layout whose view has no tag, and the block
   * method throws IllegalArgumentException for a wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which is why no constant uses 0: an R.layout
    // id not put into the lookup comes back as 0 and skips all binding.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive local ids go on; an unlisted layout returns null here rather than throwing, so
    // the tag of its view is never read.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the chosen bindLayouts method compares this same
      // object without reading the view again.
      final Object tag = view.getTag();
      // Checked before routing, so a listed layout without a root tag fails with this message
      // instead of the per-layout "tag ... is invalid" message further down.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50, one method per group.
      int group = (localizedLayoutId - 1) / 50;
      // Worked routing: local id 1 gives 0 / 50 = 0, id 50 gives 49 / 50 = 0, id 51 gives 1, id
      // 100 gives 1, id 101 gives 2, id 150 gives 2, id 151 gives 3 and id 170 gives 169 / 50 = 3.
      // Integer division truncates, and subtracting one keeps each multiple of 50 in the lower
      // block.
      switch(group) {
        case 0:
          return bindLayouts1To50(component, view, localizedLayoutId, tag);
        case 1:
          return bindLayouts51To100(component, view, localizedLayoutId, tag);
        case 2:
          return bindLayouts101To150(component, view, localizedLayoutId, tag);
        // Block 3 covers every local id from 151 to 170, the whole upper range in use.
        case 3:
          return bindLayouts151To164(component, view, localizedLayoutId, tag);
      }
    }
    // Reached when the lookup gave 0, or for a block number with no case; with local ids capped at
    // 170 the second path does not occur, so null here means the layout is not in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Overload for a layout whose root is several views. It returns null at once for a null or empty
   * array; for a listed layout it reads the tag only from views[0] and throws RuntimeException if
   * that tag is null. In every other case it returns null, since no bindLayouts method is called
   * from here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Tested before views[0] is read, so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same 0-for-missing rule as the single-view overload: an unlisted layout skips the tag check
    // and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the tags of the other views in the array are not
      // read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // A listed layout with a tagged first view and an unlisted layout both end here with null.
    return null;
  }

  /**
   * Name of a binding variable id, from BR.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Only two binding variable ids have names: BR._all maps to "_all" and BR.viewModel maps to
    // "viewModel", and any other id gives null. The order of the tests would matter only if both
    // BR fields held the same value, in which case "_all" would be returned.
    return localId == BR._all ? "_all" : localId == BR.viewModel ? "viewModel" : null;
  }

  /**
   * Reverse of the binding path: turns a root tag string back into its R.layout id through
   * LayoutIdLookup.tagToLayoutId, and returns 0 when the tag is null or not listed. For
   * "layout-v26/bottom_sheet_change_password_warning_0" it returns
   * R.layout.bottom_sheet_change_password_warning, the same id as for the plain tag, and feeding
   * that id to INTERNAL_LAYOUT_ID_LOOKUP gives local id 4.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without reading the map, keeping the result the same 0 used for unknown
    // tags.
    if (tag == null) {
      return 0;
    }
    // A missing key gives a null Integer; the next line turns that into 0, so unboxing to int
    // cannot throw NullPointerException.
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Handles local ids 1 to 50. Each case accepts only the exact tag string its layout carries at
   * the root, tested as "literal".equals(tag), so a null or non-String tag simply fails the test
   * and reaches the throw instead of raising another kind of exception. A matching tag returns a
   * new binding built from the given component and view, and an id with no case returns null.
   */
  public final ViewDataBinding bindLayouts1To50(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // Cases use the local constants; routing in getDataBinder sends only ids 1 to 50 here, but the
    // method is public and a direct caller may pass any int.
    switch(localizedLayoutId) {
      // Worked case: local id 1 with tag "layout/actions_sheet_layout_0" yields a new
      // ActionListBinding; with any other tag, such as "layout/card_file_0", it throws
      // IllegalArgumentException naming actions_sheet_layout and the received tag.
      case  LAYOUT_ACTIONSSHEETLAYOUT: {
        if ("layout/actions_sheet_layout_0".equals(tag)) {
          return new ActionListBinding(component, view);
        }
        // The message names the layout file, not the binding class, and prints the tag as
        // received, which helps tell whether a view from another layout was passed.
        throw new IllegalArgumentException("The tag for actions_sheet_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREPORTERROR: {
        if ("layout/activity_report_error_0".equals(tag)) {
          return new ListCommentInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_report_error is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETCHANGEPASSWORD: {
        if ("layout/bottom_sheet_change_password_0".equals(tag)) {
          return new ComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_change_password is invalid. Received: " + tag);
      }
      // The only case with two accepted tags. The plain folder tag is tested first and yields
      // ButtonPanelBinding; the "layout-v26" tag, from the resource variant for API level 26 and
      // above, yields BottomSheetChangePasswordWarningV26Binding. Both share one R.layout id and
      // one local id, so only the tag tells them apart.
      case  LAYOUT_BOTTOMSHEETCHANGEPASSWORDWARNING: {
        if ("layout/bottom_sheet_change_password_warning_0".equals(tag)) {
          return new ButtonPanelBinding(component, view);
        }
        if ("layout-v26/bottom_sheet_change_password_warning_0".equals(tag)) {
          return new BottomSheetChangePasswordWarningV26Binding(component, view);
        }
        // Reached for any tag other than the two tested above, including a v26 tag from a
        // different layout.
        throw new IllegalArgumentException("The tag for bottom_sheet_change_password_warning is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETSELECTBUYTYPE: {
        if ("layout/bottom_sheet_select_buy_type_0".equals(tag)) {
          return new ChatroomShopBuyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_select_buy_type is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETSHAREDPREFERENCESITEMSWITHKEY: {
        if ("layout/bottom_sheet_shared_preferences_items_with_key_0".equals(tag)) {
          return new ProfileCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_shared_preferences_items_with_key is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETSELECTCITYSIGNUP: {
        if ("layout/bottomsheet_select_city_signup_0".equals(tag)) {
          return new FormFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_select_city_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_BUYTYPEDESCRIPTIONLAYOUT: {
        if ("layout/buy_type_description_layout_0".equals(tag)) {
          return new DescriptionDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for buy_type_description_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDAUDIOPOST: {
        if ("layout/card_audio_post_0".equals(tag)) {
          return new ItemPhotoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for card_audio_post is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDFILE: {
        if ("layout/card_file_0".equals(tag)) {
          return new ProfileCardBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for card_file is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDPOSTTIME: {
        if ("layout/card_post_time_0".equals(tag)) {
          return new EmptyStateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for card_post_time is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDSQUAREPOST2: {
        if ("layout/card_square_post_2_0".equals(tag)) {
          return new LoadingCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for card_square_post_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATROOMMEDALITEMV2: {
        if ("layout/chatroom_medal_item_v2_0".equals(tag)) {
          return new AvatarItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for chatroom_medal_item_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGADDOBJECT: {
        if ("layout/dialog_add_object_0".equals(tag)) {
          return new PanelListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_object is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATLIST: {
        if ("layout/dialog_chat_list_0".equals(tag)) {
          return new ChatListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATREQUEST: {
        if ("layout/dialog_chat_request_0".equals(tag)) {
          return new CommentInputBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_request is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEMOJIPACK: {
        if ("layout/dialog_emoji_pack_0".equals(tag)) {
          return new EmojiPackBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_emoji_pack is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEMOJISHOP: {
        if ("layout/dialog_emoji_shop_0".equals(tag)) {
          // Binding classes come from two packages, app.databinding and jh; each case picks its
          // class directly, and any of them is returned as ViewDataBinding.
          return new GridRecyclerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_emoji_shop is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGIFTSELECTOR: {
        if ("layout/dialog_gift_selector_0".equals(tag)) {
          return new GiftTypeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gift_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMIGRATEDATABASE: {
        if ("layout/dialog_migrate_database_0".equals(tag)) {
          return new ProgressDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_migrate_database is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTCOUNTRY: {
        if ("layout/dialog_select_country_0".equals(tag)) {
          return new LoadingFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_country is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTUSER: {
        if ("layout/dialog_select_user_0".equals(tag)) {
          return new SectionClickBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DRAWERLAYOUT: {
        if ("layout/drawer_layout_0".equals(tag)) {
          return new ShiningRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITFAVORITEPROFILEITEM: {
        if ("layout/edit_favorite_profile_item_0".equals(tag)) {
          return new CheckableViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_favorite_profile_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEAGEITEM: {
        if ("layout/edit_profile_age_item_0".equals(tag)) {
          return new AgeInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_age_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEBIOITEM: {
        if ("layout/edit_profile_bio_item_0".equals(tag)) {
          return new ComposeCommentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_bio_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILECITYITEM: {
        if ("layout/edit_profile_city_item_0".equals(tag)) {
          return new EditCityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_city_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILECIVILITEM: {
        if ("layout/edit_profile_civil_item_0".equals(tag)) {
          // ChatListView is returned where a ViewDataBinding is expected, so it must extend
          // ViewDataBinding for this to compile, whatever its name suggests.
          return new ChatListView(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_civil_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEDATEPICKERBOTTOMSHEET: {
        if ("layout/edit_profile_date_picker_bottom_sheet_0".equals(tag)) {
          return new DatePickerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_date_picker_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEDATEPICKERITEM: {
        if ("layout/edit_profile_date_picker_item_0".equals(tag)) {
          return new TitleBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_date_picker_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEDISPLAYAGEBOTTOMSHEET: {
        if ("layout/edit_profile_display_age_bottom_sheet_0".equals(tag)) {
          return new CoordinatorRadioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_display_age_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEGENDERITEM: {
        if ("layout/edit_profile_gender_item_0".equals(tag)) {
          return new GenderButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_gender_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEINPUTGALLEY: {
        if ("layout/edit_profile_input_galley_0".equals(tag)) {
          return new AvatarImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_input_galley is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEJOBITEM: {
        if ("layout/edit_profile_job_item_0".equals(tag)) {
          return new StatusInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_job_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILELOCATIONITEM: {
        if ("layout/edit_profile_location_item_0".equals(tag)) {
          return new FormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_location_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILENAMEITEM: {
        if ("layout/edit_profile_name_item_0".equals(tag)) {
          return new EditTextButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_name_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILESTUDYITEM: {
        if ("layout/edit_profile_study_item_0".equals(tag)) {
          return new TitleEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_study_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILEUSERNAMEITEM: {
        if ("layout/edit_profile_user_name_item_0".equals(tag)) {
          return new CommentInputBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_user_name_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FAVORITECATEGORYPROFILEITEM: {
        if ("layout/favorite_category_profile_item_0".equals(tag)) {
          return new CheckableItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for favorite_category_profile_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FAVORITEPROFILEITEM: {
        if ("layout/favorite_profile_item_0".equals(tag)) {
          return new FavoriteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for favorite_profile_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTARCHIVE: {
        if ("layout/fragment_archive_0".equals(tag)) {
          return new ProgressListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_archive is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATLIST: {
        if ("layout/fragment_chat_list_0".equals(tag)) {
          return new HomeScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chat_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATROOM: {
        if ("layout/fragment_chatroom_0".equals(tag)) {
          return new RecyclerContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chatroom is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATROOMSHOP: {
        if ("layout/fragment_chatroom_shop_0".equals(tag)) {
          return new ShopItemCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chatroom_shop is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATROOMV4: {
        if ("layout/fragment_chatroom_v4_0".equals(tag)) {
          return new ProfileHeaderBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chatroom_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMMENTV2: {
        if ("layout/fragment_comment_v2_0".equals(tag)) {
          return new CommentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_comment_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCREATESTORY: {
        if ("layout/fragment_create_story_0".equals(tag)) {
          return new ProfileEditorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_create_story is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVELOPEROPTION: {
        if ("layout/fragment_developer_option_0".equals(tag)) {
          return new ListHolderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_developer_option is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCOVER: {
        if ("layout/fragment_discover_0".equals(tag)) {
          return new AppBarTabsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discover is invalid. Received: " + tag);
      }
      // Last case of block 0, local id 50.
      case  LAYOUT_FRAGMENTEDITPROFILE: {
        if ("layout/fragment_edit_profile_0".equals(tag)) {
          return new EditProfileBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case above; every id from 1 to 50 has one, so getDataBinder
    // never gets null from this method.
    return null;
  }

  /**
   * Handles local ids 51 to 100 with the same tag test and throw as the first block. Some binding
   * classes here appear in more than one case, so one class can back two layouts.
   */
  public final ViewDataBinding bindLayouts51To100(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // First case of block 1, local id 51: (51 - 1) / 50 = 1.
      case  LAYOUT_FRAGMENTEMOJISHOP: {
        if ("layout/fragment_emoji_shop_0".equals(tag)) {
          return new GridLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_emoji_shop is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTERROR: {
        if ("layout/fragment_error_0".equals(tag)) {
          return new LottieLoadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_error is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAVORITEPROFILE: {
        if ("layout/fragment_favorite_profile_0".equals(tag)) {
          return new EditProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_favorite_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFEED: {
        if ("layout/fragment_feed_0".equals(tag)) {
          return new LottieRefreshBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFOLDER: {
        if ("layout/fragment_folder_0".equals(tag)) {
          return new ProfileEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_folder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGIFTPOCKET: {
        if ("layout/fragment_gift_pocket_0".equals(tag)) {
          return new FrameContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gift_pocket is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGIFTPOCKETSTATUS: {
        if ("layout/fragment_gift_pocket_status_0".equals(tag)) {
          return new CollapsingToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gift_pocket_status is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHASHTAGMANAGE: {
        if ("layout/fragment_hashtag_manage_0".equals(tag)) {
          return new RecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hashtag_manage is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOGINNEW: {
        if ("layout/fragment_login_new_0".equals(tag)) {
          return new LoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEEDEDREVIEW: {
        if ("layout/fragment_needed_review_0".equals(tag)) {
          return new RecyclerItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_needed_review is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEEDEDUSERSREVIEW: {
        if ("layout/fragment_needed_users_review_0".equals(tag)) {
          return new RecyclerPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_needed_users_review is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTIFICATION: {
        if ("layout/fragment_notification_0".equals(tag)) {
          return new SwipeRefreshBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPINNEDMESSAGES: {
        if ("layout/fragment_pinned_messages_0".equals(tag)) {
          return new AppBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pinned_messages is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPOLLCREATE: {
        if ("layout/fragment_poll_create_0".equals(tag)) {
          return new NestedScrollBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poll_create is invalid. Received: " + tag);
      }
      // ChatRoomItemBinding is built here for fragment_profile_content_v3 and again for
      // item_chatroom_content at local id 84; each call makes a new instance from the root view of
      // whichever layout was inflated.
      case  LAYOUT_FRAGMENTPROFILECONTENTV3: {
        if ("layout/fragment_profile_content_v3_0".equals(tag)) {
          return new ChatRoomItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_content_v3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROFILEV3: {
        if ("layout/fragment_profile_v3_0".equals(tag)) {
          return new ProfileHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_v3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREELS: {
        if ("layout/fragment_reels_0".equals(tag)) {
          return new StoryPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reels is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREPORTEDSTORY: {
        if ("layout/fragment_reported_story_0".equals(tag)) {
          return new ProgressListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reported_story is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSERVICETAB: {
        if ("layout/fragment_service_tab_0".equals(tag)) {
          return new ToolbarGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHAREPREFERENCE: {
        if ("layout/fragment_share_preference_0".equals(tag)) {
          return new RecyclerViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_preference is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSIGNUPNEW: {
        if ("layout/fragment_sign_up_new_0".equals(tag)) {
          return new SignUpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sign_up_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTORIES: {
        if ("layout/fragment_stories_0".equals(tag)) {
          return new MediaViewerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_stories is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTORIESMONITOR: {
        if ("layout/fragment_stories_monitor_0".equals(tag)) {
          return new AppBarRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_stories_monitor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTORY: {
        if ("layout/fragment_story_0".equals(tag)) {
          return new MediaControlsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_story is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTORYINSIGHT: {
        if ("layout/fragment_story_insight_0".equals(tag)) {
          return new InsightScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_story_insight is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSUGGESTEDAPPS: {
        if ("layout/fragment_suggested_apps_0".equals(tag)) {
          return new ProgressCardBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_suggested_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSUPPORTERS: {
        if ("layout/fragment_supporters_0".equals(tag)) {
          return new ToolbarListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_supporters is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERSESSIONS: {
        if ("layout/fragment_user_sessions_0".equals(tag)) {
          return new ImageListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_sessions is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERS: {
        if ("layout/fragment_users_0".equals(tag)) {
          return new SimplePostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_users is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVOTERS: {
        if ("layout/fragment_voters_0".equals(tag)) {
          return new ProfileTabsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voters is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWELCOME: {
        if ("layout/fragment_welcome_0".equals(tag)) {
          return new TabPagerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_FRIENDAVATARITEM: {
        if ("layout/friend_avatar_item_0".equals(tag)) {
          return new AvatarFeelingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for friend_avatar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATROOMADS: {
        if ("layout/item_chatroom_ads_0".equals(tag)) {
          return new AvatarCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chatroom_ads is invalid. Received: " + tag);
      }
      // Second use of ChatRoomItemBinding, now for local id 84.
      case  LAYOUT_ITEMCHATROOMCONTENT: {
        if ("layout/item_chatroom_content_0".equals(tag)) {
          return new ChatRoomItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chatroom_content is invalid. Received: " + tag);
      }
      // Local id 85, reached from two resource ids. Only "layout/item_chatroom_empty_0" passes,
      // whichever of the two resources led here.
      case  LAYOUT_ITEMCHATROOMEMPTY: {
        if ("layout/item_chatroom_empty_0".equals(tag)) {
          return new ItemIconTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chatroom_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATROOMERROR: {
        if ("layout/item_chatroom_error_0".equals(tag)) {
          return new IconTitleButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chatroom_error is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATROOMLOADING: {
        if ("layout/item_chatroom_loading_0".equals(tag)) {
          return new SkeletonBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chatroom_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCITYRADIO: {
        if ("layout/item_city_radio_0".equals(tag)) {
          return new RadioItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_city_radio is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMENT: {
        if ("layout/item_comment_0".equals(tag)) {
          return new CommentItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for item_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMENTLOADMORE: {
        if ("layout/item_comment_load_more_0".equals(tag)) {
          return new ImageCountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_comment_load_more is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDELETEACCOUNTREASON: {
        if ("layout/item_delete_account_reason_0".equals(tag)) {
          return new TitleTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_delete_account_reason is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEVENTNOTIFICATION: {
        if ("layout/item_event_notification_0".equals(tag)) {
          return new NotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_event_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHIGHLIGHTSTORY: {
        if ("layout/item_highlight_story_0".equals(tag)) {
          return new StoryMediaItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_highlight_story is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINTRO: {
        if ("layout/item_intro_0".equals(tag)) {
          return new TextTripleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNEEDEDREVIEW: {
        if ("layout/item_needed_review_0".equals(tag)) {
          return new AvatarProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_needed_review is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPOWERMENULIBRARYSKYDOVES: {
        if ("layout/item_power_menu_library_skydoves_0".equals(tag)) {
          return new SpacerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_power_menu_library_skydoves is invalid. Received: " + tag);
      }
      // SuggestedAppDetailBinding backs item_user here and layout_item_service_pager_items at
      // local id 128 in bindLayouts101To150.
      case  LAYOUT_ITEMUSER: {
        if ("layout/item_user_0".equals(tag)) {
          return new SuggestedAppDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUSERSNEEDEDREVIEW: {
        if ("layout/item_users_needed_review_0".equals(tag)) {
          return new UserRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_users_needed_review is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHATLIST: {
        if ("layout/layout_chat_list_0".equals(tag)) {
          return new ProfileHeaderBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_chat_list is invalid. Received: " + tag);
      }
      // Last case of block 1, local id 100.
      case  LAYOUT_LAYOUTDESCRIPTIONITEM: {
        if ("layout/layout_description_item_0".equals(tag)) {
          return new TextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_description_item is invalid. Received: " + tag);
      }
    }
    // Ids 51 to 100 each have a case above, so only a direct call with another id reaches this
    // null.
    return null;
  }

  /**
   * Handles local ids 101 to 150 with the same tag test and throw as the other blocks; several
   * binding classes here are also built for layouts in other blocks.
   */
  public final ViewDataBinding bindLayouts101To150(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // First case of block 2, local id 101: (101 - 1) / 50 = 2.
      case  LAYOUT_LAYOUTEDITITEMDEVELOPEROPTION: {
        if ("layout/layout_edit_item_developer_option_0".equals(tag)) {
          return new EditTextActionBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_item_developer_option is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEDITREACTIONS: {
        if ("layout/layout_edit_reactions_0".equals(tag)) {
          return new SettingsToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_reactions is invalid. Received: " + tag);
      }
      // LottieButtonBinding is also built for layout_item_error at local id 115.
      case  LAYOUT_LAYOUTINPUTACTIONBUTTONITEM: {
        if ("layout/layout_input_action_button_item_0".equals(tag)) {
          return new LottieButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_action_button_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINPUTACTIONICONITEM: {
        if ("layout/layout_input_action_icon_item_0".equals(tag)) {
          return new ActionButtonBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_action_icon_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINPUTACTIONSWITCHITEM: {
        if ("layout/layout_input_action_switch_item_0".equals(tag)) {
          return new SwitchItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_action_switch_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINPUTNUMBERITEM: {
        if ("layout/layout_input_number_item_0".equals(tag)) {
          return new TimeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_number_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINPUTSTATEITEM: {
        if ("layout/layout_input_state_item_0".equals(tag)) {
          return new ActionButtonBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_state_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINPUTTEXTITEM: {
        if ("layout/layout_input_text_item_0".equals(tag)) {
          return new InputActionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_text_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMCHATLIST: {
        if ("layout/layout_item_chat_list_0".equals(tag)) {
          return new AnimatedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_chat_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMCHATSUPPORT: {
        if ("layout/layout_item_chat_support_0".equals(tag)) {
          return new FollowButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_chat_support is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMCHATROOMSHOPSKELETON: {
        if ("layout/layout_item_chatroom_shop_skeleton_0".equals(tag)) {
          return new SkeletonLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_chatroom_shop_skeleton is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMCOMMENTSKELETON: {
        if ("layout/layout_item_comment_skeleton_0".equals(tag)) {
          return new SkeletonLoadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_comment_skeleton is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMEMPTY: {
        if ("layout/layout_item_empty_0".equals(tag)) {
          return new AnimationBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMEMPTYCITY: {
        if ("layout/layout_item_empty_city_0".equals(tag)) {
          return new AnimationLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_empty_city is invalid. Received: " + tag);
      }
      // Second use of LottieButtonBinding in this method.
      case  LAYOUT_LAYOUTITEMERROR: {
        if ("layout/layout_item_error_0".equals(tag)) {
          return new LottieButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_error is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMFOLDER: {
        if ("layout/layout_item_folder_0".equals(tag)) {
          return new TitleImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_folder is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMFULLSTORYADD: {
        if ("layout/layout_item_full_story_add_0".equals(tag)) {
          return new SingleImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_full_story_add is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMRANKSTORY: {
        if ("layout/layout_item_rank_story_0".equals(tag)) {
          return new StoryItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_rank_story is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMREQUEST: {
        if ("layout/layout_item_request_0".equals(tag)) {
          return new ButtonGroupLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_request is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEADS: {
        if ("layout/layout_item_service_ads_0".equals(tag)) {
          return new ToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_ads is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICECARD: {
        if ("layout/layout_item_service_card_0".equals(tag)) {
          return new CardImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_card is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEHEADER: {
        if ("layout/layout_item_service_header_0".equals(tag)) {
          return new ShopItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEITEM: {
        if ("layout/layout_item_service_item_0".equals(tag)) {
          return new ServiceCardBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEITEMS: {
        if ("layout/layout_item_service_items_0".equals(tag)) {
          return new ServiceItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_items is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEONLINEUSERS: {
        if ("layout/layout_item_service_online_users_0".equals(tag)) {
          return new RecyclerListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_online_users is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEONLINEUSERSITEMS: {
        if ("layout/layout_item_service_online_users_items_0".equals(tag)) {
          return new ItemAvatarCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_online_users_items is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEPAGER: {
        if ("layout/layout_item_service_pager_0".equals(tag)) {
          return new DotsPagerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_pager is invalid. Received: " + tag);
      }
      // Second use of SuggestedAppDetailBinding, first seen for item_user at local id 97.
      case  LAYOUT_LAYOUTITEMSERVICEPAGERITEMS: {
        if ("layout/layout_item_service_pager_items_0".equals(tag)) {
          return new SuggestedAppDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_pager_items is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICESIMPLEHEADER: {
        if ("layout/layout_item_service_simple_header_0".equals(tag)) {
          return new ClickableCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_simple_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICESLIDER: {
        if ("layout/layout_item_service_slider_0".equals(tag)) {
          return new TabPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_slider is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICESLIDERITEM: {
        if ("layout/layout_item_service_slider_item_0".equals(tag)) {
          return new ServiceCardBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_slider_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSERVICEUNKNOWN: {
        if ("layout/layout_item_service_unknown_0".equals(tag)) {
          return new LinearRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_service_unknown is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSESSION: {
        if ("layout/layout_item_session_0".equals(tag)) {
          return new ImageListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_session is invalid. Received: " + tag);
      }
      // The binding class name and the layout name differ here; the tag string is what decides the
      // match.
      case  LAYOUT_LAYOUTITEMSHOPCHATROOM: {
        if ("layout/layout_item_shop_chatroom_0".equals(tag)) {
          return new LayoutItemCyriLorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_shop_chatroom is invalid. Received: " + tag);
      }
      // LinearContainerBinding is used here and again for layout_loading and layout_empty at local
      // ids 168 and 169, three layouts in all.
      case  LAYOUT_LAYOUTITEMSKELETON: {
        if ("layout/layout_item_skeleton_0".equals(tag)) {
          return new LinearContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_skeleton is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSPECIALSTORY: {
        if ("layout/layout_item_special_story_0".equals(tag)) {
          return new CategoryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_special_story is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSTORY: {
        if ("layout/layout_item_story_0".equals(tag)) {
          return new ChatItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_story is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSTORYADD: {
        if ("layout/layout_item_story_add_0".equals(tag)) {
          return new ClickableImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_story_add is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSTORYFULL: {
        if ("layout/layout_item_story_full_0".equals(tag)) {
          return new ItemStoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_story_full is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSTORYREPORT: {
        if ("layout/layout_item_story_report_0".equals(tag)) {
          return new StoryItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_story_report is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSUGGESTEDAPPS: {
        if ("layout/layout_item_suggested_apps_0".equals(tag)) {
          return new SuggestedAppItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_suggested_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMSUPPORTSTORY: {
        if ("layout/layout_item_support_story_0".equals(tag)) {
          return new EmojiItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_support_story is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMTOPSTORY: {
        if ("layout/layout_item_top_story_0".equals(tag)) {
          return new StoryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_top_story is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMATERIALPOWERMENULIBRARYSKYDOVES: {
        if ("layout/layout_material_power_menu_library_skydoves_0".equals(tag)) {
          return new MaterialCardListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_material_power_menu_library_skydoves is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPOWERBACKGROUNDLIBRARYSKYDOVES: {
        if ("layout/layout_power_background_library_skydoves_0".equals(tag)) {
          return new RelativeRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_power_background_library_skydoves is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPOWERMENULIBRARYSKYDOVES: {
        if ("layout/layout_power_menu_library_skydoves_0".equals(tag)) {
          return new CardListBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_power_menu_library_skydoves is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHAREPREFERENCEITEM: {
        if ("layout/layout_share_preference_item_0".equals(tag)) {
          return new LayoutSharePreferenceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_preference_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTITLEITEM: {
        if ("layout/layout_title_item_0".equals(tag)) {
          return new TitleItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTITLESHOPCHATROOM: {
        if ("layout/layout_title_shop_chatroom_0".equals(tag)) {
          return new TitleBarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_title_shop_chatroom is invalid. Received: " + tag);
      }
      // Last case of block 2, local id 150.
      case  LAYOUT_MEDALITEMV2: {
        if ("layout/medal_item_v2_0".equals(tag)) {
          return new ServiceInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for medal_item_v2 is invalid. Received: " + tag);
      }
    }
    // Ids 101 to 150 each have a case, so this is reached only on a direct call with another id.
    return null;
  }

  /**
   * Handles local ids 151 to 167. Adding a layout after 167 needs a new constant, a lookup entry
   * and either a case here or a new group in getDataBinder.
   */
  public final ViewDataBinding bindLayouts151To164(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // Twenty cases, local ids 151 through 170, all reached through block 3 in getDataBinder.
    switch(localizedLayoutId) {
      // First case of block 3: (151 - 1) / 50 = 3.
      case  LAYOUT_PARTIALLOGINBYNUMBER: {
        if ("layout/partial_login_by_number_0".equals(tag)) {
          return new TextInputBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_login_by_number is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALLOGINBYOTP: {
        if ("layout/partial_login_by_otp_0".equals(tag)) {
          return new OtpInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_login_by_otp is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALLOGINBYPASSWORD: {
        if ("layout/partial_login_by_password_0".equals(tag)) {
          return new TextInputBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_login_by_password is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALLOGINBYUSERNAMEPASSWORD: {
        if ("layout/partial_login_by_username_password_0".equals(tag)) {
          return new EditFormBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_login_by_username_password is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALSIGNUPSTEPONE: {
        if ("layout/partial_sign_up_step_one_0".equals(tag)) {
          return new PartialSignUpStepOneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_sign_up_step_one is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALSIGNUPSTEPTHREE: {
        if ("layout/partial_sign_up_step_three_0".equals(tag)) {
          return new AvatarItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_sign_up_step_three is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALSTEPTWOSIGNUP: {
        if ("layout/partial_step_two_sign_up_0".equals(tag)) {
          return new TextInputFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_step_two_sign_up is invalid. Received: " + tag);
      }
      case  LAYOUT_PERSIANDATEPICKER: {
        if ("layout/persian_date_picker_0".equals(tag)) {
          return new PickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for persian_date_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_REFERRALFRAGMENT: {
        if ("layout/referral_fragment_0".equals(tag)) {
          return new ReferralBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for referral_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_REMINDDATECHATROOMSHOPLAYOUT: {
        if ("layout/remind_date_chatroom_shop_layout_0".equals(tag)) {
          return new RemindDateChatroomShopLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for remind_date_chatroom_shop_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SPECIFICATIONSITEM: {
        if ("layout/specifications_item_0".equals(tag)) {
          return new CountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for specifications_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SUGGESTMEDALITEMV2: {
        if ("layout/suggest_medal_item_v2_0".equals(tag)) {
          return new AvatarTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for suggest_medal_item_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SUPPORTERITEM: {
        if ("layout/supporter_item_0".equals(tag)) {
          return new ConstraintLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for supporter_item is invalid. Received: " + tag);
      }
      // Local id 164, the end of the range given in the method name; the cases after it still
      // belong here.
      case  LAYOUT_VIEWCOUNTDOWNTIMER: {
        if ("layout/view_countdown_timer_0".equals(tag)) {
          return new ItemDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_countdown_timer is invalid. Received: " + tag);
      }
      // From here on are local ids 165 to 170; routing sends them here because (id - 1) / 50 is 3
      // for each.
      case  LAYOUT_ITEMS: {
        if ("layout/items_0".equals(tag)) {
          return new ItemsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for items is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTERROR: {
        if ("layout/layout_error_0".equals(tag)) {
          return new LayoutErrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_error is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANIMATION: {
        if ("layout/layout_animation_0".equals(tag)) {
          return new LayoutAnimationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_animation is invalid. Received: " + tag);
      }
      // Third layout bound to LinearContainerBinding, after layout_item_skeleton.
      case  LAYOUT_LAYOUTLOADING: {
        if ("layout/layout_loading_0".equals(tag)) {
          return new LinearContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
      }
      // Fourth use of LinearContainerBinding in the file, for local id 169.
      case  LAYOUT_LAYOUTEMPTY: {
        if ("layout/layout_empty_0".equals(tag)) {
          return new LinearContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_empty is invalid. Received: " + tag);
      }
      // Local id 170, the highest in use; (170 - 1) / 50 = 3 keeps it in this method.
      case  LAYOUT_NEEDEDREVIEWADAPTER017E: {
        if ("layout/needed_review_adapter_017e_0".equals(tag)) {
          return new DialogButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for needed_review_adapter_017e is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 151 to 170.
    return null;
  }

  /**
   * Holds only the static tag map and is abstract, so it is never instantiated. Under Java class
   * initialisation rules its static block runs the first time LayoutIdLookup is used, such as the
   * map read in getLayoutId, and not when DataBinderMapperImpl loads, so the map is not built
   * until it is first needed.
   */
  public abstract static class LayoutIdLookup {
    /**
     * Maps a view tag to its layout id.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(168);

    static {
      // Holds 168 entries for 167 layouts, because bottom_sheet_change_password_warning is
      // registered under both its layout and layout-v26 tags, pointing at the same R.layout id.
      tagToLayoutId.put("layout/actions_sheet_layout_0", R.layout.actions_sheet_layout);
      // HashMap rounds the requested capacity of 168 up to a table of 256 slots with a resize
      // threshold of 256 × 0.75 = 192 at the default load factor, so the 171 entries put here fit
      // without rehashing.
      tagToLayoutId.put("layout/activity_report_error_0", R.layout.activity_report_error);
      tagToLayoutId.put("layout/bottom_sheet_change_password_0", R.layout.bottom_sheet_change_password);
      tagToLayoutId.put("layout/bottom_sheet_change_password_warning_0", R.layout.bottom_sheet_change_password_warning);
      // The v26 variant maps to the same R.layout id as the plain tag above it, so getLayoutId
      // cannot tell the two apart; getDataBinder separates them again by comparing the tag.
      tagToLayoutId.put("layout-v26/bottom_sheet_change_password_warning_0", R.layout.bottom_sheet_change_password_warning);
      tagToLayoutId.put("layout/bottom_sheet_select_buy_type_0", R.layout.bottom_sheet_select_buy_type);
      tagToLayoutId.put("layout/bottom_sheet_shared_preferences_items_with_key_0", R.layout.bottom_sheet_shared_preferences_items_with_key);
      tagToLayoutId.put("layout/bottomsheet_select_city_signup_0", R.layout.bottomsheet_select_city_signup);
      tagToLayoutId.put("layout/buy_type_description_layout_0", R.layout.buy_type_description_layout);
      tagToLayoutId.put("layout/card_audio_post_0", R.layout.card_audio_post);
      tagToLayoutId.put("layout/card_file_0", R.layout.card_file);
      tagToLayoutId.put("layout/card_post_time_0", R.layout.card_post_time);
      tagToLayoutId.put("layout/card_square_post_2_0", R.layout.card_square_post_2);
      tagToLayoutId.put("layout/chatroom_medal_item_v2_0", R.layout.chatroom_medal_item_v2);
      tagToLayoutId.put("layout/dialog_add_object_0", R.layout.dialog_add_object);
      tagToLayoutId.put("layout/dialog_chat_list_0", R.layout.dialog_chat_list);
      tagToLayoutId.put("layout/dialog_chat_request_0", R.layout.dialog_chat_request);
      tagToLayoutId.put("layout/dialog_emoji_pack_0", R.layout.dialog_emoji_pack);
      tagToLayoutId.put("layout/dialog_emoji_shop_0", R.layout.dialog_emoji_shop);
      tagToLayoutId.put("layout/dialog_gift_selector_0", R.layout.dialog_gift_selector);
      tagToLayoutId.put("layout/dialog_migrate_database_0", R.layout.dialog_migrate_database);
      tagToLayoutId.put("layout/dialog_select_country_0", R.layout.dialog_select_country);
      tagToLayoutId.put("layout/dialog_select_user_0", R.layout.dialog_select_user);
      tagToLayoutId.put("layout/drawer_layout_0", R.layout.drawer_layout);
      tagToLayoutId.put("layout/edit_favorite_profile_item_0", R.layout.edit_favorite_profile_item);
      tagToLayoutId.put("layout/edit_profile_age_item_0", R.layout.edit_profile_age_item);
      tagToLayoutId.put("layout/edit_profile_bio_item_0", R.layout.edit_profile_bio_item);
      tagToLayoutId.put("layout/edit_profile_city_item_0", R.layout.edit_profile_city_item);
      tagToLayoutId.put("layout/edit_profile_civil_item_0", R.layout.edit_profile_civil_item);
      tagToLayoutId.put("layout/edit_profile_date_picker_bottom_sheet_0", R.layout.edit_profile_date_picker_bottom_sheet);
      tagToLayoutId.put("layout/edit_profile_date_picker_item_0", R.layout.edit_profile_date_picker_item);
      tagToLayoutId.put("layout/edit_profile_display_age_bottom_sheet_0", R.layout.edit_profile_display_age_bottom_sheet);
      tagToLayoutId.put("layout/edit_profile_gender_item_0", R.layout.edit_profile_gender_item);
      tagToLayoutId.put("layout/edit_profile_input_galley_0", R.layout.edit_profile_input_galley);
      tagToLayoutId.put("layout/edit_profile_job_item_0", R.layout.edit_profile_job_item);
      tagToLayoutId.put("layout/edit_profile_location_item_0", R.layout.edit_profile_location_item);
      tagToLayoutId.put("layout/edit_profile_name_item_0", R.layout.edit_profile_name_item);
      tagToLayoutId.put("layout/edit_profile_study_item_0", R.layout.edit_profile_study_item);
      tagToLayoutId.put("layout/edit_profile_user_name_item_0", R.layout.edit_profile_user_name_item);
      tagToLayoutId.put("layout/favorite_category_profile_item_0", R.layout.favorite_category_profile_item);
      tagToLayoutId.put("layout/favorite_profile_item_0", R.layout.favorite_profile_item);
      tagToLayoutId.put("layout/fragment_archive_0", R.layout.fragment_archive);
      tagToLayoutId.put("layout/fragment_chat_list_0", R.layout.fragment_chat_list);
      tagToLayoutId.put("layout/fragment_chatroom_0", R.layout.fragment_chatroom);
      tagToLayoutId.put("layout/fragment_chatroom_shop_0", R.layout.fragment_chatroom_shop);
      tagToLayoutId.put("layout/fragment_chatroom_v4_0", R.layout.fragment_chatroom_v4);
      tagToLayoutId.put("layout/fragment_comment_v2_0", R.layout.fragment_comment_v2);
      tagToLayoutId.put("layout/fragment_create_story_0", R.layout.fragment_create_story);
      tagToLayoutId.put("layout/fragment_developer_option_0", R.layout.fragment_developer_option);
      tagToLayoutId.put("layout/fragment_discover_0", R.layout.fragment_discover);
      // Round trip: the tag "layout/fragment_edit_profile_0" gives R.layout.fragment_edit_profile,
      // INTERNAL_LAYOUT_ID_LOOKUP turns that into 50, and bindLayouts1To50 accepts the same tag
      // and yields EditProfileBinding2.
      tagToLayoutId.put("layout/fragment_edit_profile_0", R.layout.fragment_edit_profile);
      tagToLayoutId.put("layout/fragment_emoji_shop_0", R.layout.fragment_emoji_shop);
      tagToLayoutId.put("layout/fragment_error_0", R.layout.fragment_error);
      tagToLayoutId.put("layout/fragment_favorite_profile_0", R.layout.fragment_favorite_profile);
      // Round trip: "layout/fragment_feed_0" gives R.layout.fragment_feed, which looks up to local
      // id 54 and binds to LottieRefreshBinding when the view carries this same tag.
      tagToLayoutId.put("layout/fragment_feed_0", R.layout.fragment_feed);
      tagToLayoutId.put("layout/fragment_folder_0", R.layout.fragment_folder);
      tagToLayoutId.put("layout/fragment_gift_pocket_0", R.layout.fragment_gift_pocket);
      tagToLayoutId.put("layout/fragment_gift_pocket_status_0", R.layout.fragment_gift_pocket_status);
      tagToLayoutId.put("layout/fragment_hashtag_manage_0", R.layout.fragment_hashtag_manage);
      tagToLayoutId.put("layout/fragment_login_new_0", R.layout.fragment_login_new);
      tagToLayoutId.put("layout/fragment_needed_review_0", R.layout.fragment_needed_review);
      tagToLayoutId.put("layout/fragment_needed_users_review_0", R.layout.fragment_needed_users_review);
      tagToLayoutId.put("layout/fragment_notification_0", R.layout.fragment_notification);
      tagToLayoutId.put("layout/fragment_pinned_messages_0", R.layout.fragment_pinned_messages);
      tagToLayoutId.put("layout/fragment_poll_create_0", R.layout.fragment_poll_create);
      tagToLayoutId.put("layout/fragment_profile_content_v3_0", R.layout.fragment_profile_content_v3);
      tagToLayoutId.put("layout/fragment_profile_v3_0", R.layout.fragment_profile_v3);
      tagToLayoutId.put("layout/fragment_reels_0", R.layout.fragment_reels);
      tagToLayoutId.put("layout/fragment_reported_story_0", R.layout.fragment_reported_story);
      tagToLayoutId.put("layout/fragment_service_tab_0", R.layout.fragment_service_tab);
      tagToLayoutId.put("layout/fragment_share_preference_0", R.layout.fragment_share_preference);
      tagToLayoutId.put("layout/fragment_sign_up_new_0", R.layout.fragment_sign_up_new);
      tagToLayoutId.put("layout/fragment_stories_0", R.layout.fragment_stories);
      tagToLayoutId.put("layout/fragment_stories_monitor_0", R.layout.fragment_stories_monitor);
      tagToLayoutId.put("layout/fragment_story_0", R.layout.fragment_story);
      tagToLayoutId.put("layout/fragment_story_insight_0", R.layout.fragment_story_insight);
      tagToLayoutId.put("layout/fragment_suggested_apps_0", R.layout.fragment_suggested_apps);
      tagToLayoutId.put("layout/fragment_supporters_0", R.layout.fragment_supporters);
      tagToLayoutId.put("layout/fragment_user_sessions_0", R.layout.fragment_user_sessions);
      tagToLayoutId.put("layout/fragment_users_0", R.layout.fragment_users);
      tagToLayoutId.put("layout/fragment_voters_0", R.layout.fragment_voters);
      tagToLayoutId.put("layout/fragment_welcome_0", R.layout.fragment_welcome);
      tagToLayoutId.put("layout/friend_avatar_item_0", R.layout.friend_avatar_item);
      tagToLayoutId.put("layout/item_chatroom_ads_0", R.layout.item_chatroom_ads);
      tagToLayoutId.put("layout/item_chatroom_content_0", R.layout.item_chatroom_content);
      // No tag in this map leads to R.layout.cyri_lor_adapter_0197, so that resource id, although
      // present in INTERNAL_LAYOUT_ID_LOOKUP, is never returned by getLayoutId.
      tagToLayoutId.put("layout/item_chatroom_empty_0", R.layout.item_chatroom_empty);
      tagToLayoutId.put("layout/item_chatroom_error_0", R.layout.item_chatroom_error);
      tagToLayoutId.put("layout/item_chatroom_loading_0", R.layout.item_chatroom_loading);
      tagToLayoutId.put("layout/item_city_radio_0", R.layout.item_city_radio);
      tagToLayoutId.put("layout/item_comment_0", R.layout.item_comment);
      tagToLayoutId.put("layout/item_comment_load_more_0", R.layout.item_comment_load_more);
      tagToLayoutId.put("layout/item_delete_account_reason_0", R.layout.item_delete_account_reason);
      tagToLayoutId.put("layout/item_event_notification_0", R.layout.item_event_notification);
      tagToLayoutId.put("layout/item_highlight_story_0", R.layout.item_highlight_story);
      tagToLayoutId.put("layout/item_intro_0", R.layout.item_intro);
      tagToLayoutId.put("layout/item_needed_review_0", R.layout.item_needed_review);
      tagToLayoutId.put("layout/item_power_menu_library_skydoves_0", R.layout.item_power_menu_library_skydoves);
      tagToLayoutId.put("layout/item_user_0", R.layout.item_user);
      tagToLayoutId.put("layout/item_users_needed_review_0", R.layout.item_users_needed_review);
      tagToLayoutId.put("layout/layout_chat_list_0", R.layout.layout_chat_list);
      tagToLayoutId.put("layout/layout_description_item_0", R.layout.layout_description_item);
      tagToLayoutId.put("layout/layout_edit_item_developer_option_0", R.layout.layout_edit_item_developer_option);
      tagToLayoutId.put("layout/layout_edit_reactions_0", R.layout.layout_edit_reactions);
      tagToLayoutId.put("layout/layout_input_action_button_item_0", R.layout.layout_input_action_button_item);
      tagToLayoutId.put("layout/layout_input_action_icon_item_0", R.layout.layout_input_action_icon_item);
      tagToLayoutId.put("layout/layout_input_action_switch_item_0", R.layout.layout_input_action_switch_item);
      tagToLayoutId.put("layout/layout_input_number_item_0", R.layout.layout_input_number_item);
      tagToLayoutId.put("layout/layout_input_state_item_0", R.layout.layout_input_state_item);
      tagToLayoutId.put("layout/layout_input_text_item_0", R.layout.layout_input_text_item);
      tagToLayoutId.put("layout/layout_item_chat_list_0", R.layout.layout_item_chat_list);
      tagToLayoutId.put("layout/layout_item_chat_support_0", R.layout.layout_item_chat_support);
      tagToLayoutId.put("layout/layout_item_chatroom_shop_skeleton_0", R.layout.layout_item_chatroom_shop_skeleton);
      tagToLayoutId.put("layout/layout_item_comment_skeleton_0", R.layout.layout_item_comment_skeleton);
      tagToLayoutId.put("layout/layout_item_empty_0", R.layout.layout_item_empty);
      tagToLayoutId.put("layout/layout_item_empty_city_0", R.layout.layout_item_empty_city);
      tagToLayoutId.put("layout/layout_item_error_0", R.layout.layout_item_error);
      tagToLayoutId.put("layout/layout_item_folder_0", R.layout.layout_item_folder);
      tagToLayoutId.put("layout/layout_item_full_story_add_0", R.layout.layout_item_full_story_add);
      tagToLayoutId.put("layout/layout_item_rank_story_0", R.layout.layout_item_rank_story);
      tagToLayoutId.put("layout/layout_item_request_0", R.layout.layout_item_request);
      tagToLayoutId.put("layout/layout_item_service_ads_0", R.layout.layout_item_service_ads);
      tagToLayoutId.put("layout/layout_item_service_card_0", R.layout.layout_item_service_card);
      tagToLayoutId.put("layout/layout_item_service_header_0", R.layout.layout_item_service_header);
      tagToLayoutId.put("layout/layout_item_service_item_0", R.layout.layout_item_service_item);
      tagToLayoutId.put("layout/layout_item_service_items_0", R.layout.layout_item_service_items);
      tagToLayoutId.put("layout/layout_item_service_online_users_0", R.layout.layout_item_service_online_users);
      tagToLayoutId.put("layout/layout_item_service_online_users_items_0", R.layout.layout_item_service_online_users_items);
      tagToLayoutId.put("layout/layout_item_service_pager_0", R.layout.layout_item_service_pager);
      tagToLayoutId.put("layout/layout_item_service_pager_items_0", R.layout.layout_item_service_pager_items);
      tagToLayoutId.put("layout/layout_item_service_simple_header_0", R.layout.layout_item_service_simple_header);
      tagToLayoutId.put("layout/layout_item_service_slider_0", R.layout.layout_item_service_slider);
      tagToLayoutId.put("layout/layout_item_service_slider_item_0", R.layout.layout_item_service_slider_item);
      tagToLayoutId.put("layout/layout_item_service_unknown_0", R.layout.layout_item_service_unknown);
      tagToLayoutId.put("layout/layout_item_session_0", R.layout.layout_item_session);
      // Round trip: this tag gives R.layout.layout_item_shop_chatroom, local id 134, block 2, and
      // a LayoutItemCyriLorBinding.
      tagToLayoutId.put("layout/layout_item_shop_chatroom_0", R.layout.layout_item_shop_chatroom);
      tagToLayoutId.put("layout/layout_item_skeleton_0", R.layout.layout_item_skeleton);
      tagToLayoutId.put("layout/layout_item_special_story_0", R.layout.layout_item_special_story);
      tagToLayoutId.put("layout/layout_item_story_0", R.layout.layout_item_story);
      tagToLayoutId.put("layout/layout_item_story_add_0", R.layout.layout_item_story_add);
      tagToLayoutId.put("layout/layout_item_story_full_0", R.layout.layout_item_story_full);
      tagToLayoutId.put("layout/layout_item_story_report_0", R.layout.layout_item_story_report);
      tagToLayoutId.put("layout/layout_item_suggested_apps_0", R.layout.layout_item_suggested_apps);
      tagToLayoutId.put("layout/layout_item_support_story_0", R.layout.layout_item_support_story);
      tagToLayoutId.put("layout/layout_item_top_story_0", R.layout.layout_item_top_story);
      tagToLayoutId.put("layout/layout_material_power_menu_library_skydoves_0", R.layout.layout_material_power_menu_library_skydoves);
      tagToLayoutId.put("layout/layout_power_background_library_skydoves_0", R.layout.layout_power_background_library_skydoves);
      tagToLayoutId.put("layout/layout_power_menu_library_skydoves_0", R.layout.layout_power_menu_library_skydoves);
      tagToLayoutId.put("layout/layout_share_preference_item_0", R.layout.layout_share_preference_item);
      tagToLayoutId.put("layout/layout_title_item_0", R.layout.layout_title_item);
      tagToLayoutId.put("layout/layout_title_shop_chatroom_0", R.layout.layout_title_shop_chatroom);
      tagToLayoutId.put("layout/medal_item_v2_0", R.layout.medal_item_v2);
      // Round trip: "layout/partial_login_by_number_0" gives R.layout.partial_login_by_number,
      // local id 151, block 3, and a TextInputBinding3.
      tagToLayoutId.put("layout/partial_login_by_number_0", R.layout.partial_login_by_number);
      tagToLayoutId.put("layout/partial_login_by_otp_0", R.layout.partial_login_by_otp);
      tagToLayoutId.put("layout/partial_login_by_password_0", R.layout.partial_login_by_password);
      tagToLayoutId.put("layout/partial_login_by_username_password_0", R.layout.partial_login_by_username_password);
      tagToLayoutId.put("layout/partial_sign_up_step_one_0", R.layout.partial_sign_up_step_one);
      tagToLayoutId.put("layout/partial_sign_up_step_three_0", R.layout.partial_sign_up_step_three);
      tagToLayoutId.put("layout/partial_step_two_sign_up_0", R.layout.partial_step_two_sign_up);
      tagToLayoutId.put("layout/persian_date_picker_0", R.layout.persian_date_picker);
      tagToLayoutId.put("layout/referral_fragment_0", R.layout.referral_fragment);
      tagToLayoutId.put("layout/remind_date_chatroom_shop_layout_0", R.layout.remind_date_chatroom_shop_layout);
      tagToLayoutId.put("layout/specifications_item_0", R.layout.specifications_item);
      tagToLayoutId.put("layout/suggest_medal_item_v2_0", R.layout.suggest_medal_item_v2);
      tagToLayoutId.put("layout/supporter_item_0", R.layout.supporter_item);
      tagToLayoutId.put("layout/view_countdown_timer_0", R.layout.view_countdown_timer);
      // The six tags from here belong to local ids 165 to 170, all bound in bindLayouts151To164.
      tagToLayoutId.put("layout/items_0", R.layout.items);
      tagToLayoutId.put("layout/layout_error_0", R.layout.layout_error);
      tagToLayoutId.put("layout/layout_animation_0", R.layout.layout_animation);
      tagToLayoutId.put("layout/layout_loading_0", R.layout.layout_loading);
      tagToLayoutId.put("layout/layout_empty_0", R.layout.layout_empty);
      // Last of the 171 entries, one per tag; every key is distinct, so no put replaces an earlier
      // one.
      tagToLayoutId.put("layout/needed_review_adapter_017e_0", R.layout.needed_review_adapter_017e);
    }
  }
}
