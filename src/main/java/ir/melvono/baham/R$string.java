/*
 * Maps each named string resource of the app to the int id that Android uses to find its text, and
 * holds nothing but these ids. A caller passes one of them to a lookup such as Context.getString
 * or Resources.getString, which returns the text chosen for the device's current configuration.
 * The words themselves therefore live in the packaged resource tables, not here. The ids rise by
 * one from field to field, from 2131951616 to 2131954410, which gives 2795 distinct values in
 * declaration order. Each field is a compile-time constant, so javac copies its number into every
 * class that reads it.
 */
package ir.melvono.baham;

/**
 * Declared final and given only a private constructor, so it can be neither extended nor
 * instantiated and serves purely as a holder of static constants. Every member is public, static
 * and final, so any class in the app can read an id without creating anything, and no code can
 * reassign one at run time.
 */
public final class R$string {
  /**
   * In hexadecimal this first id is 0x7F130000. Android's resource ids put the package slot in the
   * top byte, the resource type in the next byte and the entry index in the low 16 bits. This
   * field is therefore entry 0 of its type, and each later field's entry index is one higher than
   * the one before it.
   */
  public static final int ADVText = 2131951616;

  /**
   * Because the values are consecutive, any id can be checked from its position: this second field
   * is 2131951616 + 1 = 2131951617. If a new field were inserted ahead of it and the one-step
   * sequence kept, this value would become 2131951618 and every later value would shift too. Any
   * of these ints saved outside the process, in a Bundle, a file or a database, would then name a
   * different entry.
   */
  public static final int AccActionPause = 2131951617;

  /**
   * Ids are plain ints, so they compare with == and can serve as map keys or sit in int arrays.
   * Two ids are equal only when they name the same field: this one, 2131951618, differs from its
   * neighbours 2131951617 and 2131951619.
   */
  public static final int AccActionPlay = 2131951618;

  public static final int AccDescrAttachButton = 2131951619;

  public static final int AccDescrEmojiButton = 2131951620;

  public static final int AccDescrSwitchCamera = 2131951621;

  public static final int AccDescrVideoCompressHigh = 2131951622;

  public static final int AccDescrVideoCompressLow = 2131951623;

  public static final int Accelerator = 2131951624;

  public static final int Accept = 2131951625;

  /**
   * A digit at the end of a name makes a separate constant with its own entry: AccessDeny is
   * 2131951626 and AccessDeny2 is the next value, 2131951627. The lookup returns the text that
   * belongs to the exact id passed, so passing one in place of the other changes what the user
   * sees, not just a label in code.
   */
  public static final int AccessDeny = 2131951626;

  public static final int AccessDeny2 = 2131951627;

  public static final int AccessDenyForLocation = 2131951628;

  public static final int AccessToContactText = 2131951629;

  public static final int AccessToContactText2 = 2131951630;

  public static final int AccontIsRecoverdDesc = 2131951631;

  public static final int AccountIsDeleted = 2131951632;

  public static final int Activate = 2131951633;

  public static final int ActivateCommenting = 2131951634;

  public static final int ActivatedACRecovery = 2131951635;

  public static final int Active = 2131951636;

  public static final int AdVideoDesc = 2131951637;

  public static final int Add = 2131951638;

  public static final int AddFavorite = 2131951639;

  public static final int AddFreiend = 2131951640;

  public static final int AddFriend = 2131951641;

  public static final int AddManager = 2131951642;

  public static final int AddTicket = 2131951643;

  public static final int AddToTop = 2131951644;

  public static final int AdminsList = 2131951645;

  public static final int AllMedals = 2131951646;

  public static final int AllowPMsg = 2131951647;

  public static final int AllowPMsgText = 2131951648;

  public static final int AllowPermissionsMessage = 2131951649;

  public static final int AllowPermissionsMessageMain = 2131951650;

  public static final int Allowed_words = 2131951651;

  public static final int AmazingOffer = 2131951652;

  public static final int AmazingOfferDesc = 2131951653;

  /**
   * Passing Resources.getString an int that matches no string entry throws
   * Resources.NotFoundException rather than returning null or empty text. Ids should therefore
   * come straight from these fields, never from arithmetic on them.
   */
  public static final int AnErrorOccurred = 2131951654;

  public static final int Aparat_Link = 2131951655;

  public static final int AppNotifications = 2131951656;

  public static final int AppProgressShape = 2131951657;

  public static final int AreYouShoreItsNotProblem = 2131951658;

  public static final int AreYouShoreReportThisMsg = 2131951659;

  public static final int AreYouShure = 2131951660;

  public static final int AreYouShureDeleteChanelMessages = 2131951661;

  public static final int AreYouShureQuit = 2131951662;

  public static final int AreYouShureUseGiftCard = 2131951663;

  /**
   * AreYouSure (2131951664) and AreYouShure (2131951660) differ by four only because this field is
   * declared four positions later. The distance between two ids says nothing about how their texts
   * relate, and neither can stand in for the other in a lookup.
   */
  public static final int AreYouSure = 2131951664;

  public static final int AreYouSureBuy = 2131951665;

  public static final int AreYouSureCloseTicket = 2131951666;

  public static final int AreYouSureDeleteAll = 2131951667;

  public static final int AreYouSureForDeleteImageCover = 2131951668;

  public static final int AreYouSureForDeleteImageGallery = 2131951669;

  public static final int AreYouSureForDeleteImageProfile = 2131951670;

  public static final int AreYouSureForReplcaeImageGallery = 2131951671;

  public static final int AreYouSureToBuyContinuationStory = 2131951672;

  public static final int AreYouWantDeleteThisFelling = 2131951673;

  public static final int AreYouWantDeleteThisMedal = 2131951674;

  public static final int AreYouWantKillThisUser = 2131951675;

  public static final int AreYouWantLeftThis = 2131951676;

  public static final int AreYouWantSetAsManager = 2131951677;

  public static final int AreYouWantSetAsNormalUser = 2131951678;

  public static final int AreYouWantShowNewADVVideoNotif = 2131951679;

  public static final int AsGiftCard = 2131951680;

  public static final int Attach_Audio = 2131951681;

  public static final int Attach_Camera = 2131951682;

  public static final int Attach_Contact = 2131951683;

  public static final int Attach_File = 2131951684;

  public static final int Attach_Gallery = 2131951685;

  public static final int Attach_Loacation = 2131951686;

  public static final int Attach_Video = 2131951687;

  public static final int AudioRecorderAccessDeny = 2131951688;

  public static final int AudioRecorderNeedAccessText = 2131951689;

  public static final int AutoCheckCoins = 2131951690;

  public static final int AutoDownloadGroupVoices = 2131951691;

  public static final int AutoDownloadGroupVoicesDesc = 2131951692;

  public static final int AutoDownloadPvVoices = 2131951693;

  public static final int AutoDownloadPvVoicesDesc = 2131951694;

  /**
   * One of several fields whose names end in AppUrl; like every field here it holds only an id,
   * 2131951695. Android gives all qualified variants of one entry, such as those for different
   * locales, the same id and picks among them at lookup time. The text behind this id can
   * therefore vary while the number stays fixed.
   */
  public static final int AvvalMarketAppUrl = 2131951695;

  public static final int Az = 2131951696;

  public static final int Backup = 2131951697;

  public static final int BackupIsFail = 2131951698;

  public static final int BackupIsSuccess = 2131951699;

  public static final int BackupNow = 2131951700;

  public static final int BackupWarning = 2131951701;

  public static final int BadFriends = 2131951702;

  public static final int BadFriendsDesc = 2131951703;

  public static final int BadPostsCount = 2131951704;

  public static final int BadTag = 2131951705;

  public static final int Baham2 = 2131951706;

  public static final int BazaarAppUrl = 2131951707;

  public static final int BazaarPreAppUrl = 2131951708;

  public static final int Bazaar_error = 2131951709;

  public static final int BlockConfirm = 2131951710;

  public static final int BlockFromGroup = 2131951711;

  public static final int BlockListIsNull = 2131951712;

  public static final int Block_For_Chat = 2131951713;

  public static final int Block_Menu_BadUserName = 2131951714;

  public static final int Block_Menu_adv = 2131951715;

  public static final int Block_Menu_bad = 2131951716;

  public static final int Block_Menu_badComment = 2131951717;

  public static final int Block_Menu_badGroup = 2131951718;

  public static final int Block_Menu_insult = 2131951719;

  public static final int Block_Menu_insultingOfficials = 2131951720;

  public static final int Block_Menu_notCare = 2131951721;

  public static final int Block_Score = 2131951722;

  public static final int BlockedUserSum = 2131951723;

  public static final int BlockedUsers = 2131951724;

  public static final int BlockedYou = 2131951725;

  public static final int Bold = 2131951726;

  public static final int Buy = 2131951727;

  public static final int BuyBox = 2131951728;

  public static final int BuyChatRequest = 2131951729;

  public static final int BuyMedal = 2131951730;

  public static final int BuyOffers = 2131951731;

  /**
   * The digits inside names such as C1900 or C99900 play no part in the value. C1900 is 2131951732
   * only because it is the 117th field: 2131951616 + 116. No value here encodes the number written
   * in the name.
   */
  public static final int C1900 = 2131951732;

  public static final int C19900 = 2131951733;

  public static final int C4900 = 2131951734;

  public static final int C49900 = 2131951735;

  public static final int C950 = 2131951736;

  public static final int C9900 = 2131951737;

  public static final int C99900 = 2131951738;

  public static final int CSeeMorOp1 = 2131951739;

  public static final int CSeeMorOp2 = 2131951740;

  public static final int CSeeMorOp3 = 2131951741;

  public static final int CSeeMorOp4 = 2131951742;

  public static final int CSeeMorOp5 = 2131951743;

  public static final int CSeeMorOp6 = 2131951744;

  public static final int CanIAccess = 2131951745;

  public static final int CanNotFollowZertoZert = 2131951746;

  /**
   * Java names are case-sensitive, so Cancel (2131951747) and cancel (2131952759) are two
   * constants for two entries, 1012 apart. Completing the wrong case still compiles and quietly
   * shows the other entry's text.
   */
  public static final int Cancel = 2131951747;

  public static final int Cancel2 = 2131951748;

  public static final int CancelRecording = 2131951749;

  public static final int CannotLogin = 2131951750;

  public static final int CannotPlayWithKhodet = 2131951751;

  public static final int CannotUseWhiteFlag = 2131951752;

  public static final int CantCloseMe = 2131951753;

  public static final int ChandLahzePish = 2131951754;

  public static final int ChanelAdminsHelp = 2131951755;

  public static final int ChanelBaseURL = 2131951756;

  public static final int ChanelExitText = 2131951757;

  public static final int ChanelLink = 2131951758;

  public static final int ChanelLinkIsShort = 2131951759;

  public static final int ChanelName = 2131951760;

  public static final int ChanelNameIsShort = 2131951761;

  public static final int ChangeCat = 2131951762;

  public static final int ChangeCatQuestion = 2131951763;

  public static final int ChangeGenderText = 2131951764;

  public static final int ChangeNumber = 2131951765;

  public static final int ChangeNumberDesc = 2131951766;

  public static final int ChangePass = 2131951767;

  public static final int ChangePassDesc = 2131951768;

  public static final int ChangePassword = 2131951769;

  public static final int ChangePasswordSummery = 2131951770;

  public static final int ChangePhoneNumber = 2131951771;

  public static final int ChangePhoneNumberSummery = 2131951772;

  public static final int ChangePhoneNumber_with_exclamation_mark = 2131951773;

  public static final int ChangeStatusMessage = 2131951774;

  public static final int ChangeStyle = 2131951775;

  public static final int ChangeToGoldenUser = 2131951776;

  public static final int ChangeUserName = 2131951777;

  public static final int ChangeUserNameSummery = 2131951778;

  public static final int ChangeView = 2131951779;

  public static final int Channel = 2131951780;

  public static final int ChannelHelp = 2131951781;

  public static final int ChannelHelpText = 2131951782;

  public static final int ChannelNameIsShort = 2131951783;

  public static final int ChannelNotifications = 2131951784;

  public static final int Channels = 2131951785;

  public static final int CharkhonehAppUrl = 2131951786;

  public static final int ChatHelpDesc = 2131951787;

  public static final int ChatRequest = 2131951788;

  public static final int ChatRequestIsSended = 2131951789;

  public static final int ChatRoom_ComeBackMessage = 2131951790;

  public static final int ChatRoom_ComeBackTitle = 2131951791;

  public static final int Chatting = 2131951792;

  public static final int ChattingDesc = 2131951793;

  public static final int Checked = 2131951794;

  public static final int Checking = 2131951795;

  public static final int CleareMessages = 2131951796;

  public static final int ClearePVMessages = 2131951797;

  public static final int ClearePVMessagesText = 2131951798;

  public static final int ClearePrivateMessages = 2131951799;

  public static final int ClickForSee = 2131951800;

  public static final int ClickOnActionBar = 2131951801;

  public static final int Close = 2131951802;

  public static final int CloseFriends = 2131951803;

  public static final int CloseTicket = 2131951804;

  public static final int ClosedTickets = 2131951805;

  public static final int CoinFixProblemDesc = 2131951806;

  public static final int CoinFixProblemTitle = 2131951807;

  public static final int Coins = 2131951808;

  public static final int Color = 2131951809;

  public static final int CommentIsClosed = 2131951810;

  public static final int CommentOptions = 2131951811;

  public static final int Comment_Report = 2131951812;

  public static final int CommentingStatus = 2131951813;

  public static final int Competitor = 2131951814;

  public static final int ConfirmGroups = 2131951815;

  public static final int ConfirmPosts = 2131951816;

  public static final int ConfirmQuestions = 2131951817;

  public static final int ConfirmYourPassword = 2131951818;

  public static final int Confirmed = 2131951819;

  public static final int Connected = 2131951820;

  public static final int Connecting = 2131951821;

  public static final int ConnectionError = 2131951822;

  public static final int Contacts = 2131951823;

  public static final int Continuation = 2131951824;

  public static final int CopyAndClose = 2131951825;

  public static final int CopyInviteCode = 2131951826;

  public static final int CopyLink = 2131951827;

  public static final int CopyMedalLink = 2131951828;

  public static final int CopyStickerLink = 2131951829;

  public static final int CopyStickerShopLink = 2131951830;

  public static final int Copy_Message = 2131951831;

  public static final int Copyed = 2131951832;

  public static final int CreateGroup = 2131951833;

  public static final int Creator = 2131951834;

  public static final int Crop = 2131951835;

  public static final int DarhaleAmadesazi = 2131951836;

  public static final int DarhaleBazyabi = 2131951837;

  public static final int Date = 2131951838;

  public static final int DeActivateCommenting = 2131951839;

  public static final int Deactive = 2131951840;

  public static final int DefutlFont = 2131951841;

  public static final int DefutlFont_desc = 2131951842;

  /**
   * Each field is a constant variable, so it can serve as a case label in a switch over an int id,
   * such as one holding this field's 2131951843. javac rejects two labels with the same value,
   * which cannot happen while every id here stays distinct.
   */
  public static final int Delete = 2131951843;

  public static final int DeleteAccount = 2131951844;

  public static final int DeleteAccountSummery = 2131951845;

  public static final int DeleteAccountText = 2131951846;

  public static final int DeleteAccountTextDialog = 2131951847;

  public static final int DeleteAccount_with_exclamation_mark = 2131951848;

  public static final int DeleteChanel = 2131951849;

  public static final int DeleteChanelMessage = 2131951850;

  public static final int DeleteChanelSupervisor = 2131951851;

  public static final int DeleteChat = 2131951852;

  public static final int DeleteComment = 2131951853;

  public static final int DeleteConfirm = 2131951854;

  public static final int DeleteConfirm2 = 2131951855;

  public static final int DeleteConfirmThis = 2131951856;

  public static final int DeleteFor = 2131951857;

  public static final int DeleteGroup = 2131951858;

  public static final int DeleteGroupConf = 2131951859;

  public static final int DeleteGroupSupervisor = 2131951860;

  public static final int DeleteImage = 2131951861;

  public static final int DeleteImageText = 2131951862;

  public static final int DeleteMessages = 2131951863;

  public static final int Delete_Comment = 2131951864;

  public static final int Delete_Messages = 2131951865;

  public static final int Delete_Picture = 2131951866;

  public static final int Delete_Pictures = 2131951867;

  public static final int Delete_Pictures_confrim = 2131951868;

  public static final int Deleted = 2131951869;

  public static final int DescHint = 2131951870;

  public static final int DescIsSort = 2131951871;

  public static final int Description = 2131951872;

  public static final int DesignQuestion = 2131951873;

  public static final int Designer = 2131951874;

  public static final int DiscountCodeIsSet = 2131951875;

  public static final int DoYouWandActivateThisMedal = 2131951876;

  public static final int DoYouWantBuy24H_UnlimitedPlay = 2131951877;

  public static final int DoYouWantChat = 2131951878;

  public static final int DoYouWantChatNotif = 2131951879;

  public static final int DoYouWantCheckAnsweredQuestions = 2131951880;

  public static final int DoYouWantDownload = 2131951881;

  public static final int DoYouWantSeeThisVideo = 2131951882;

  public static final int DontPlayNotification = 2131951883;

  public static final int DouYouWantBuyThisMedal = 2131951884;

  public static final int DownAndPlay = 2131951885;

  public static final int DownloadSuccess = 2131951886;

  public static final int Downloading = 2131951887;

  public static final int DragMe = 2131951888;

  public static final int EditOpt1 = 2131951889;

  public static final int EditOpt2 = 2131951890;

  public static final int EditOpt3 = 2131951891;

  public static final int EditOpt4 = 2131951892;

  public static final int EditOpt5 = 2131951893;

  public static final int EditOpt6 = 2131951894;

  public static final int Edit_Comment = 2131951895;

  public static final int Eightieth = 2131951896;

  public static final int Email_desc = 2131951897;

  public static final int EnableLocation = 2131951898;

  public static final int EnterCode = 2131951899;

  public static final int EnterNewPassword = 2131951900;

  public static final int EnterNewPhoneNumber = 2131951901;

  public static final int EnterNewText = 2131951902;

  public static final int EnterOldPassword = 2131951903;

  public static final int EnterPassword = 2131951904;

  public static final int EnterQuestionText = 2131951905;

  public static final int EnterReasonForDeleteChanel = 2131951906;

  public static final int EnterReasonForDeleteGroup = 2131951907;

  public static final int EnterYourNumberForStart = 2131951908;

  public static final int EnterYourNumberForStartGuide = 2131951909;

  public static final int EnterYourPhoneNumber = 2131951910;

  /**
   * A caller compiled while Error read 2131951911 keeps that literal in its own class file. If
   * this number is regenerated and the caller is not rebuilt, the caller asks for whatever entry
   * now owns 2131951911.
   */
  public static final int Error = 2131951911;

  public static final int ErrorOnSave = 2131951912;

  public static final int ErrorTryAgain = 2131951913;

  public static final int Event = 2131951914;

  public static final int Events = 2131951915;

  public static final int ExitFromChanel = 2131951916;

  public static final int ExitMSG = 2131951917;

  public static final int FAQ = 2131951918;

  public static final int FakeMessage = 2131951919;

  public static final int Falower_Title = 2131951920;

  public static final int Falowing_Title = 2131951921;

  public static final int FalseAnswer = 2131951922;

  public static final int FelaniAcceptedYourRequest = 2131951923;

  public static final int Fiftieth = 2131951924;

  public static final int FileIsBig = 2131951925;

  public static final int FileIsNotShenasaii = 2131951926;

  public static final int FileSize = 2131951927;

  public static final int FinalMoney = 2131951928;

  public static final int FindFriends = 2131951929;

  public static final int FindLocation = 2131951930;

  public static final int FingerErr1 = 2131951931;

  public static final int FingerErr2 = 2131951932;

  public static final int FingerErr3 = 2131951933;

  public static final int FingerErr4 = 2131951934;

  public static final int FingerPrintDesc = 2131951935;

  public static final int FingerPrintTitle = 2131951936;

  /**
   * Fields ending in _fa, such as this pair (2131951937 and 2131951938), are separate entries with
   * separate ids. Locale variants of a single resource share one id and are chosen by the device
   * configuration, so two ids mean the caller, not the system, decides which of the two texts is
   * shown.
   */
  public static final int Fingerprint_operation_canceled_by_user = 2131951937;

  public static final int Fingerprint_operation_canceled_by_user_fa = 2131951938;

  public static final int Finish = 2131951939;

  public static final int Finished = 2131951940;

  public static final int Follow_Request_ok = 2131951941;

  public static final int FollowedU = 2131951942;

  public static final int Followers = 2131951943;

  public static final int Followings = 2131951944;

  public static final int Font = 2131951945;

  public static final int Fortieth = 2131951946;

  public static final int Forward = 2131951947;

  public static final int ForwardedFrom = 2131951948;

  public static final int Free = 2131951949;

  public static final int FreeCoin = 2131951950;

  public static final int Friend_List = 2131951951;

  public static final int Friends = 2131951952;

  public static final int From = 2131951953;

  public static final int FullScreen = 2131951954;

  public static final int GUserTxt = 2131951955;

  public static final int GalleryIsLocked = 2131951956;

  public static final int Game = 2131951957;

  public static final int GameIsFinished = 2131951958;

  public static final int GetContactsDialogMessage = 2131951959;

  public static final int GetContactsText = 2131951960;

  public static final int GetFeatures = 2131951961;

  /**
   * Reading a constant variable does not trigger initialization of the class that declares it, and
   * the value is inlined besides. Using GetFreeCoin (2131951962) in an expression costs no class
   * loading of this holder at run time.
   */
  public static final int GetFreeCoin = 2131951962;

  public static final int GettingData = 2131951963;

  public static final int GhostMode = 2131951964;

  public static final int GhostModeActivated = 2131951965;

  public static final int Gift = 2131951966;

  public static final int GiftCard = 2131951967;

  public static final int GiftCardText = 2131951968;

  public static final int GiftForFriend = 2131951969;

  public static final int GiftHelpDescDialog = 2131951970;

  public static final int Go = 2131951971;

  public static final int GoToBazaar = 2131951972;

  public static final int GoToSupport = 2131951973;

  public static final int GoldenDays = 2131951974;

  public static final int GoldenProblemBtnText = 2131951975;

  public static final int GoldenUser = 2131951976;

  public static final int GrantGroupAdmin = 2131951977;

  public static final int Group = 2131951978;

  public static final int GroupAdminDesc = 2131951979;

  public static final int GroupCreated = 2131951980;

  public static final int GroupCreatedSuccessfully = 2131951981;

  public static final int GroupLink = 2131951982;

  public static final int GroupManagersList = 2131951983;

  public static final int GroupMembers = 2131951984;

  public static final int GroupName = 2131951985;

  public static final int GroupNameIsRepetitive = 2131951986;

  public static final int GroupNameIsShort = 2131951987;

  public static final int GroupNameIsSort = 2131951988;

  public static final int GroupNotifications = 2131951989;

  public static final int GroupPrice = 2131951990;

  public static final int GroupRules = 2131951991;

  public static final int GroupType = 2131951992;

  public static final int Group_SuperMute = 2131951993;

  public static final int Group_mute = 2131951994;

  public static final int Group_name = 2131951995;

  public static final int Group_name_limit = 2131951996;

  public static final int Group_type = 2131951997;

  public static final int Group_type_2 = 2131951998;

  public static final int Group_unmute = 2131951999;

  public static final int GroupsHelpDesc = 2131952000;

  public static final int GroupsList = 2131952001;

  public static final int HappyNewYear = 2131952002;

  public static final int Harim = 2131952003;

  public static final int Hashtags = 2131952004;

  public static final int HaveFile = 2131952005;

  public static final int HaveNotCode = 2131952006;

  public static final int HaveProblemTryAgain = 2131952007;

  public static final int Help = 2131952008;

  public static final int Help2 = 2131952009;

  public static final int HelpText = 2131952010;

  public static final int Home = 2131952011;

  public static final int HomeIsEmpty = 2131952012;

  public static final int HourAgo = 2131952013;

  public static final int HowToGetFreeCoins = 2131952014;

  public static final int IDoNotWant = 2131952015;

  public static final int IHave = 2131952016;

  public static final int Image = 2131952017;

  public static final int ImageRectved = 2131952018;

  public static final int ImageSavingError = 2131952019;

  public static final int Images = 2131952020;

  public static final int InVisible = 2131952021;

  public static final int IncorectType = 2131952022;

  public static final int Installed = 2131952023;

  public static final int Intelligent_DESC = 2131952024;

  public static final int Intelligent_use = 2131952025;

  public static final int IntroducingApps = 2131952026;

  public static final int Invated = 2131952027;

  public static final int InviteCodeError = 2131952028;

  public static final int InviteCodeSignUp = 2131952029;

  public static final int InviteSendSuccessfully = 2131952030;

  public static final int InviteText = 2131952031;

  public static final int InviteToChannel = 2131952032;

  public static final int InviteToGroup = 2131952033;

  public static final int IsLoading = 2131952034;

  public static final int Italic = 2131952035;

  public static final int ItsRound = 2131952036;

  public static final int Join = 2131952037;

  public static final int JoinToGroup = 2131952038;

  public static final int Joined = 2131952039;

  public static final int JoinedToGroup = 2131952040;

  public static final int Joke_City = 2131952041;

  public static final int Keep_your_finger_on_the_Home_key = 2131952042;

  public static final int Keep_your_finger_on_the_Home_key_fa = 2131952043;

  public static final int KillScore = 2131952044;

  public static final int Lasst200Nafar = 2131952045;

  public static final int Later = 2131952046;

  public static final int LeftTheGroup = 2131952047;

  public static final int Left_from_group = 2131952048;

  public static final int LetsGo = 2131952049;

  public static final int LetsStart = 2131952050;

  public static final int Like = 2131952051;

  public static final int LikeAnd = 2131952052;

  public static final int LikeOn = 2131952053;

  public static final int LikedIsEmpty = 2131952054;

  public static final int Link = 2131952055;

  public static final int LinkAllowChars = 2131952056;

  public static final int LinkHelpText = 2131952057;

  public static final int LinkIsCorrect = 2131952058;

  public static final int LinkIsinCorrect = 2131952059;

  public static final int Locating = 2131952060;

  public static final int LocationAccessNeed = 2131952061;

  public static final int LogOut = 2131952062;

  public static final int LogOutSummery = 2131952063;

  public static final int LoginForUse = 2131952064;

  public static final int LoginOrRegister = 2131952065;

  public static final int LoginToTheOldMethod = 2131952066;

  public static final int LoginWithOtherAccount = 2131952067;

  public static final int Maghta = 2131952068;

  public static final int ManageGroup = 2131952069;

  public static final int MarkAllAsRead = 2131952070;

  public static final int MaxAxForPost = 2131952071;

  public static final int MeAnd = 2131952072;

  public static final int MedalsList = 2131952073;

  public static final int Media = 2131952074;

  public static final int Member = 2131952075;

  public static final int Members = 2131952076;

  public static final int MembersCount = 2131952077;

  public static final int MembersList = 2131952078;

  public static final int MessageIn = 2131952079;

  public static final int MessageIsShort = 2131952080;

  public static final int MessageTitle = 2131952081;

  public static final int Messages = 2131952082;

  public static final int MesssageDeleted = 2131952083;

  public static final int MinAgo = 2131952084;

  public static final int MoneyISLow = 2131952085;

  public static final int MoneyISLowMSG = 2131952086;

  public static final int MoreView = 2131952087;

  public static final int MoreViewActivated = 2131952088;

  public static final int Mute = 2131952089;

  public static final int MyChannels = 2131952090;

  public static final int MyGroups = 2131952091;

  public static final int MyQuestionsStatus = 2131952092;

  public static final int MyketAppUrl = 2131952093;

  public static final int MyketPreAppUrl = 2131952094;

  public static final int Naccept = 2131952095;

  public static final int NeedToUpdateForGiveChatRequest = 2131952096;

  public static final int NeverShow = 2131952097;

  public static final int NewChanel = 2131952098;

  public static final int NewMSGRecived = 2131952099;

  public static final int NewVersion = 2131952100;

  public static final int News = 2131952101;

  public static final int NextStep = 2131952102;

  public static final int Ninetieth = 2131952103;

  public static final int No = 2131952104;

  public static final int NoAccessToContacts = 2131952105;

  public static final int NoBigImage = 2131952106;

  public static final int NoChangeCatEmkan = 2131952107;

  public static final int NoChannel = 2131952108;

  public static final int NoDataForSeach = 2131952109;

  public static final int NoFriendSelected = 2131952110;

  public static final int NoItemsToShow = 2131952111;

  public static final int NoMessage = 2131952112;

  public static final int NoMoney = 2131952113;

  /**
   * Resources.getIdentifier(name, "string", packageName) finds the same numbers by field name at
   * run time, for example 2131952114 for this one. It returns 0 for an unknown name, whereas a
   * misspelt field reference fails at compile time instead.
   */
  public static final int NoMore4Firends = 2131952114;

  public static final int NoOpenTicket = 2131952115;

  public static final int NoReadedNotif = 2131952116;

  public static final int NoReadedTicket = 2131952117;

  public static final int NoResult = 2131952118;

  public static final int NoVideoToShow = 2131952119;

  public static final int No_Friend_NO = 2131952120;

  public static final int No_Friend_Yes = 2131952121;

  public static final int No_MyFriend = 2131952122;

  public static final int No_permission = 2131952123;

  public static final int Nofriend_exist = 2131952124;

  public static final int NotAccess = 2131952125;

  public static final int NotConfirmingBecause = 2131952126;

  public static final int NotJoinedToChanel = 2131952127;

  public static final int NotSupportForYourDevice = 2131952128;

  public static final int Not_Login_ComeBackMessage = 2131952129;

  public static final int Not_Login_ComeBackTitle = 2131952130;

  public static final int Notification = 2131952131;

  public static final int NotificationSound = 2131952132;

  public static final int NotificationSoundText = 2131952133;

  public static final int Notification_Channel = 2131952134;

  public static final int Notification_Comment = 2131952135;

  public static final int Notification_Follow = 2131952136;

  public static final int Notification_Group = 2131952137;

  public static final int Notification_Like = 2131952138;

  public static final int Notification_Other = 2131952139;

  public static final int Notification_PV = 2131952140;

  public static final int Notification_Post = 2131952141;

  public static final int Notifications = 2131952142;

  public static final int NotifyHeaderText = 2131952143;

  public static final int NowPlay = 2131952144;

  public static final int NullResult = 2131952145;

  public static final int Numbers = 2131952146;

  public static final int OK = 2131952147;

  public static final int Ok = 2131952148;

  public static final int OldVersion = 2131952149;

  public static final int OneHelpOneQuestion = 2131952150;

  public static final int Online = 2131952151;

  public static final int OpenApp = 2131952152;

  public static final int OtherPerson = 2131952153;

  public static final int Ozviyat = 2131952154;

  public static final int PV = 2131952155;

  public static final int PVNotification = 2131952156;

  public static final int PassChangeDone = 2131952157;

  public static final int PassIsNotMach = 2131952158;

  public static final int PassIsNull = 2131952159;

  public static final int PassIsShort = 2131952160;

  public static final int PassNotCorrect = 2131952161;

  public static final int PassNotMach = 2131952162;

  public static final int Pass_Title1 = 2131952163;

  public static final int Pass_Title2 = 2131952164;

  public static final int Password = 2131952165;

  public static final int PasswordChangedSucessfully = 2131952166;

  public static final int PasswordIsNotMach = 2131952167;

  public static final int PasswordWarnMessage = 2131952168;

  public static final int Password_hint = 2131952169;

  public static final int PasteAparatLink = 2131952170;

  public static final int PauseNotifications = 2131952171;

  public static final int PauseNotificationsText = 2131952172;

  public static final int PaymentAccess = 2131952173;

  public static final int PaymentAccessDeny = 2131952174;

  public static final int PaymentError = 2131952175;

  public static final int PaymentErrorPleaseTryAgain = 2131952176;

  public static final int Pending = 2131952177;

  public static final int PhoneExample = 2131952178;

  public static final int PhotoAlbum = 2131952179;

  public static final int Photos = 2131952180;

  public static final int PicAName = 2131952181;

  public static final int PicANameForChanel = 2131952182;

  public static final int Pin = 2131952183;

  public static final int PlayNotification = 2131952184;

  public static final int PlayNow = 2131952185;

  public static final int PlayStoreAppUrl = 2131952186;

  public static final int PlayWithFriends = 2131952187;

  public static final int PlayWithRandomPlayer = 2131952188;

  public static final int PleaseConfirmPostsFirst = 2131952189;

  public static final int PleaseEnterCode = 2131952190;

  public static final int PleaseEnterNewPassword = 2131952191;

  public static final int PleaseEnterValidCode = 2131952192;

  public static final int PleaseEnterValidNum = 2131952193;

  public static final int PleaseEnterYourNumber = 2131952194;

  public static final int PleaseEnterYourNumberV2 = 2131952195;

  public static final int PleaseFillAll = 2131952196;

  public static final int PleaseFillQuestion = 2131952197;

  public static final int PleaseLoginToBaham = 2131952198;

  public static final int PleaseSelectCat = 2131952199;

  public static final int PleaseSelectOne = 2131952200;

  public static final int PleaseSelectYourMedal = 2131952201;

  public static final int PleaseTryAgain = 2131952202;

  public static final int PleaseWait = 2131952203;

  public static final int PleaseWaitToCompleteCompress = 2131952204;

  public static final int PleaseWaitUntilRcvData = 2131952205;

  public static final int PleaseWiteForAnswerTicket = 2131952206;

  public static final int PleaseWritePartOfAnswer = 2131952207;

  public static final int Please_Select = 2131952208;

  public static final int Please_select_font = 2131952209;

  public static final int Plus = 2131952210;

  public static final int Police = 2131952211;

  public static final int PostNotifications = 2131952212;

  public static final int PostOptions = 2131952213;

  public static final int PostPleaseFill = 2131952214;

  public static final int PostPleaseFillText = 2131952215;

  public static final int PostPrivate = 2131952216;

  public static final int PostPrivateText = 2131952217;

  public static final int PostPublic = 2131952218;

  public static final int PostPublicText = 2131952219;

  public static final int PostType = 2131952220;

  public static final int Post_Pictures = 2131952221;

  public static final int Post_Pictures_desc = 2131952222;

  public static final int Post_Profile_desc = 2131952223;

  public static final int Post_YouHave = 2131952224;

  public static final int PostsVideo_ComeBackMessage = 2131952225;

  public static final int PostsVideo_ComeBackTitle = 2131952226;

  public static final int PressSearchBTN = 2131952227;

  public static final int PressSearchBTN2 = 2131952228;

  public static final int Price = 2131952229;

  public static final int Private = 2131952230;

  public static final int Private_muc = 2131952231;

  public static final int Problem_PleaseTryAgain = 2131952232;

  public static final int Profile = 2131952233;

  public static final int ProfileEdit = 2131952234;

  public static final int ProfileSettings = 2131952235;

  public static final int Profile_Pictures = 2131952236;

  public static final int ProgressShape = 2131952237;

  public static final int Public = 2131952238;

  public static final int PublicChanels = 2131952239;

  public static final int PublicGroups = 2131952240;

  public static final int Publishing = 2131952241;

  public static final int PvMSG = 2131952242;

  public static final int QHelp1 = 2131952243;

  public static final int QHelp2 = 2131952244;

  public static final int QTitle = 2131952245;

  public static final int Question = 2131952246;

  public static final int Quiz = 2131952247;

  public static final int QuizHText = 2131952248;

  public static final int QuizHelp = 2131952249;

  public static final int QuizProgressShape = 2131952250;

  public static final int QuizTitle = 2131952251;

  public static final int Quiz_ComeBackMessage = 2131952252;

  public static final int Quiz_ComeBackTitle = 2131952253;

  public static final int Ranking = 2131952254;

  /**
   * Resources.getText(2131952255) returns a CharSequence that keeps any styling spans in the
   * entry. getString returns a plain String with such spans dropped, so the choice between them
   * matters where styled text is shown.
   */
  public static final int RankingHelp = 2131952255;

  public static final int RatePlzText = 2131952256;

  public static final int ReOpenGroupForChanges = 2131952257;

  public static final int ReadAndAgreeRules = 2131952258;

  public static final int ReadRules = 2131952259;

  public static final int ReadedNotif = 2131952260;

  public static final int ReadyMessages = 2131952261;

  public static final int RecivePVMSG = 2131952262;

  public static final int RecivePVMSGSum = 2131952263;

  public static final int Recovery = 2131952264;

  public static final int RegisterForShare = 2131952265;

  public static final int Rejected = 2131952266;

  public static final int RemainingCoins = 2131952267;

  public static final int RemainingTimeForThis = 2131952268;

  public static final int RememberMe = 2131952269;

  public static final int RemoveFromFollowers = 2131952270;

  public static final int RemoveFromMyAddList = 2131952271;

  public static final int RemoveFromTopNews = 2131952272;

  public static final int RepeatPassword = 2131952273;

  public static final int Replace_Picture = 2131952274;

  public static final int Replay = 2131952275;

  public static final int ReplayToComment = 2131952276;

  public static final int ReportBadChannel = 2131952277;

  public static final int ReportBadPost = 2131952278;

  public static final int ReportDescTitle = 2131952279;

  public static final int ReportGroup = 2131952280;

  public static final int ReportQuestion = 2131952281;

  public static final int ReportedChannels = 2131952282;

  public static final int ReportedGroups = 2131952283;

  public static final int Repport = 2131952284;

  public static final int RequestIsDone = 2131952285;

  public static final int Reshte = 2131952286;

  public static final int Restore = 2131952287;

  public static final int RestoreWarning = 2131952288;

  public static final int Return = 2131952289;

  public static final int RevokeGroupAdmin = 2131952290;

  public static final int RevokeLink = 2131952291;

  public static final int RevokeLinkAlert = 2131952292;

  public static final int Rules = 2131952293;

  public static final int SMSBody = 2131952294;

  public static final int ScamMessage = 2131952295;

  public static final int Score = 2131952296;

  public static final int ScoreDialogText = 2131952297;

  public static final int ScoreDialogTitle = 2131952298;

  public static final int Search = 2131952299;

  public static final int SearchFriend = 2131952300;

  public static final int SearchOnClips = 2131952301;

  public static final int SearchOnPosts = 2131952302;

  public static final int SearchOnPublicChannels = 2131952303;

  public static final int SearchOnPublicGroups = 2131952304;

  public static final int SearchOnTags = 2131952305;

  public static final int SearchToAnswers = 2131952306;

  public static final int SecretChatIs = 2131952307;

  public static final int SecurityDelay = 2131952308;

  public static final int SecurityDelayDesc = 2131952309;

  public static final int SecurityDesc = 2131952310;

  public static final int SeeAll = 2131952311;

  public static final int SeeChanelsList = 2131952312;

  public static final int SeeMorOp1 = 2131952313;

  public static final int SeeMorOp2 = 2131952314;

  public static final int SeeMorOp3 = 2131952315;

  public static final int SeeMorOp4 = 2131952316;

  public static final int SeeMorOp5 = 2131952317;

  public static final int SeeMorOp6 = 2131952318;

  public static final int SeeMore = 2131952319;

  public static final int SeeMore2Text = 2131952320;

  public static final int SeeMoreText = 2131952321;

  public static final int SeeMoreText2 = 2131952322;

  public static final int SeeMoreTextOnSend = 2131952323;

  public static final int SeeMoreTextOnSendStory = 2131952324;

  public static final int SeeMoreText_Group = 2131952325;

  public static final int SeePublicGroups = 2131952326;

  public static final int SeeReport = 2131952327;

  public static final int SeeVideo = 2131952328;

  public static final int SeeVideoForGetFreeCoin = 2131952329;

  public static final int Seen = 2131952330;

  public static final int SelectCategory = 2131952331;

  public static final int SelectMoreOneFriends = 2131952332;

  public static final int SelectTicketType = 2131952333;

  public static final int SelectedVideoFromAparat = 2131952334;

  public static final int Send = 2131952335;

  public static final int Send2 = 2131952336;

  public static final int SendAnswer = 2131952337;

  public static final int SendAsGift = 2131952338;

  public static final int SendCodeAgain = 2131952339;

  public static final int SendFileError = 2131952340;

  public static final int SendInviteMessage = 2131952341;

  public static final int SendQuestionsHelp = 2131952342;

  public static final int SendRequest = 2131952343;

  public static final int SendTicketPLZ = 2131952344;

  public static final int SendToNormal = 2131952345;

  public static final int SendToSupervisor = 2131952346;

  public static final int SendToTechnical = 2131952347;

  public static final int SendedAudio = 2131952348;

  public static final int SendedImage = 2131952349;

  public static final int SendedVideo = 2131952350;

  public static final int SendingMessage = 2131952351;

  public static final int SendingMessageTitle = 2131952352;

  public static final int SetAsBG = 2131952353;

  public static final int SetAsManager = 2131952354;

  public static final int SetAsNormalUser = 2131952355;

  public static final int Setting_InternetUse = 2131952356;

  public static final int Setting_VideoDialog = 2131952357;

  public static final int Setting_VideoDialog2 = 2131952358;

  public static final int Seventieth = 2131952359;

  public static final int ShakeToGiftText = 2131952360;

  public static final int Share = 2131952361;

  public static final int ShareInviteCode = 2131952362;

  public static final int Share_Comment = 2131952363;

  public static final int Sharp = 2131952364;

  public static final int Shop = 2131952365;

  public static final int ShowAddToNotifDialogText = 2131952366;

  public static final int ShowAllPosts = 2131952367;

  public static final int ShowChatting = 2131952368;

  public static final int ShowContacts = 2131952369;

  public static final int ShowGallery = 2131952370;

  public static final int ShowGalleryText = 2131952371;

  public static final int ShowLocation = 2131952372;

  /**
   * TextView.setText has both an int overload, which treats its argument as a resource id like
   * this 2131952373, and a CharSequence overload. Passing a count such as 5 hits the int overload,
   * looks up id 5, and throws Resources.NotFoundException instead of showing "5".
   */
  public static final int ShowNotification = 2131952373;

  public static final int ShowNotificationText = 2131952374;

  public static final int ShowPost = 2131952375;

  public static final int ShowProfile = 2131952376;

  public static final int ShowQuestions = 2131952377;

  public static final int ShowVideoAdvItitle = 2131952378;

  public static final int ShuffleProgressShape = 2131952379;

  public static final int Shuffling = 2131952380;

  public static final int SignUpNeed = 2131952381;

  public static final int SignUpStepThreeSubmit = 2131952382;

  public static final int SilentMode = 2131952383;

  public static final int Simple_Signup = 2131952384;

  public static final int SingleDeleteConfirm = 2131952385;

  public static final int Sixtieth = 2131952386;

  public static final int SkippIsSuccess = 2131952387;

  public static final int SlideToCancel = 2131952388;

  public static final int SlideUpToLock = 2131952389;

  public static final int SomeTimeAgo = 2131952390;

  public static final int SoundAlert = 2131952391;

  public static final int Sounds = 2131952392;

  public static final int SpecialTool = 2131952393;

  public static final int SpecialToolDesc = 2131952394;

  public static final int Specials = 2131952395;

  public static final int Specifications = 2131952396;

  public static final int SpinnerError = 2131952397;

  public static final int Sponsers = 2131952398;

  public static final int Sponsored = 2131952399;

  public static final int SponsoredPosts = 2131952400;

  public static final int StartGame = 2131952401;

  public static final int StartLeague = 2131952402;

  public static final int Status = 2131952403;

  public static final int Sticker = 2131952404;

  public static final int StickerAsGift = 2131952405;

  public static final int StickerSettingstext = 2131952406;

  public static final int Sticker_desc = 2131952407;

  public static final int Stop = 2131952408;

  public static final int StoryPleaseFillText = 2131952409;

  public static final int StoryPrivateText = 2131952410;

  public static final int StoryPublicText = 2131952411;

  public static final int Success = 2131952412;

  public static final int Supervision = 2131952413;

  public static final int SupportChanel = 2131952414;

  public static final int SupportChannelText = 2131952415;

  public static final int SupportFrom = 2131952416;

  public static final int SupportGroup = 2131952417;

  public static final int SupportGroupText = 2131952418;

  public static final int Sure = 2131952419;

  public static final int SurryYouAreNotGold = 2131952420;

  /**
   * T1900 to T99900 repeat the digit groups of C1900 to C99900 with another first letter. Their
   * ids sit 689 higher, 2131952421 against 2131951732, only because the two runs are declared 689
   * fields apart.
   */
  public static final int T1900 = 2131952421;

  public static final int T19900 = 2131952422;

  public static final int T4900 = 2131952423;

  public static final int T49900 = 2131952424;

  public static final int T950 = 2131952425;

  public static final int T9900 = 2131952426;

  public static final int T99900 = 2131952427;

  public static final int TXTCancelSignUp = 2131952428;

  public static final int TXTEmail = 2131952429;

  public static final int TXTFemale = 2131952430;

  public static final int TXTMale = 2131952431;

  public static final int TXTPassword = 2131952432;

  public static final int TXTPhone = 2131952433;

  public static final int TXTReEmail = 2131952434;

  public static final int TXTSignUp = 2131952435;

  public static final int TXTSignUpFooter = 2131952436;

  public static final int TXTSignUpHeader = 2131952437;

  public static final int TagLine = 2131952438;

  public static final int TagLine_Hint = 2131952439;

  public static final int Tamdid = 2131952440;

  public static final int TamdidText = 2131952441;

  public static final int Tamdid_btn = 2131952442;

  public static final int TextIsShort = 2131952443;

  public static final int TheCode = 2131952444;

  public static final int TheMoneyISLowMSG = 2131952445;

  public static final int ThePrice = 2131952446;

  public static final int TheProfile = 2131952447;

  public static final int TheTime = 2131952448;

  public static final int ThemeAndBg = 2131952449;

  public static final int Thirtieth = 2131952450;

  public static final int ThisIsAudio = 2131952451;

  public static final int ThisIsPic = 2131952452;

  public static final int ThisIsSticker = 2131952453;

  public static final int ThisIsTheSticker = 2131952454;

  public static final int ThisIsVideo = 2131952455;

  public static final int ThisSectionIsDisabled = 2131952456;

  public static final int TicketDefaultAnswer = 2131952457;

  public static final int TicketID = 2131952458;

  public static final int TicketSubject = 2131952459;

  public static final int TicketText = 2131952460;

  public static final int Tickets = 2131952461;

  public static final int TicketsHelpDesc = 2131952462;

  public static final int Time = 2131952463;

  public static final int Title = 2131952464;

  public static final int Tomans = 2131952465;

  public static final int Total = 2131952466;

  public static final int TotalRank = 2131952467;

  public static final int Town = 2131952468;

  public static final int TraditionalWayText = 2131952469;

  public static final int Transactions = 2131952470;

  public static final int TrueAns = 2131952471;

  public static final int TypeYourmessage = 2131952472;

  public static final int URNotMembred = 2131952473;

  public static final int UnMute = 2131952474;

  public static final int UnPin = 2131952475;

  public static final int UnRegistered = 2131952476;

  public static final int Unknown = 2131952477;

  public static final int UnknownPayment = 2131952478;

  public static final int UnknownType = 2131952479;

  /**
   * getString(2131952480, args...) formats the entry's text with String.format rules under the
   * current locale. The number and types of the arguments must match the specifiers in that text,
   * because the id itself carries no signature a compiler could check.
   */
  public static final int UnlimitedPlay = 2131952480;

  public static final int Unsubscribe_from_account_deletion = 2131952481;

  public static final int Unsubscribe_from_change_number = 2131952482;

  public static final int Update = 2131952483;

  public static final int Update_to_new_version = 2131952484;

  public static final int Updating = 2131952485;

  public static final int UseAsGuest = 2131952486;

  public static final int UseFingerPrint = 2131952487;

  public static final int UseLongerText = 2131952488;

  public static final int UsePassword = 2131952489;

  public static final int UsePasswordDesc = 2131952490;

  public static final int UseSecurePassword = 2131952491;

  public static final int User = 2131952492;

  public static final int UserMedals = 2131952493;

  public static final int UserMobileVisibilityAlert = 2131952494;

  public static final int UserName = 2131952495;

  public static final int UserOrPassIsShort = 2131952496;

  public static final int UserStatusText = 2131952497;

  public static final int UsernameIsShort = 2131952498;

  public static final int UsersList = 2131952499;

  public static final int Version = 2131952500;

  public static final int Video = 2131952501;

  public static final int Videos = 2131952502;

  public static final int ViewMoreCheckWarning = 2131952503;

  public static final int ViewPost = 2131952504;

  public static final int ViewProfile = 2131952505;

  public static final int WaitFroPlayerText = 2131952506;

  public static final int WaitingForAcept = 2131952507;

  public static final int WaitingFroPlay = 2131952508;

  public static final int WarnToManager = 2131952509;

  public static final int WarnToManagerChannelText = 2131952510;

  public static final int WarnToManagerGroupText = 2131952511;

  public static final int Warning = 2131952512;

  public static final int WarningToUser = 2131952513;

  public static final int WeHaveProblem = 2131952514;

  public static final int WelcomeMain = 2131952515;

  public static final int WelcomeText2 = 2131952516;

  public static final int WelcomeText3 = 2131952517;

  public static final int WelcomeToBaham = 2131952518;

  public static final int WhatYouWant = 2131952519;

  public static final int WhiteFlag = 2131952520;

  public static final int WhiteFlagAlertText = 2131952521;

  public static final int WhoCanInvite = 2131952522;

  public static final int WhoCanInviteToGroup = 2131952523;

  public static final int WitingForPlay = 2131952524;

  public static final int WriteSomething = 2131952525;

  public static final int WriteSomethingText = 2131952526;

  public static final int WrongPleaseTryAgain = 2131952527;

  public static final int Yes_Sure = 2131952528;

  public static final int YouAreBlocked = 2131952529;

  public static final int YouAreChatRequestFrom = 2131952530;

  public static final int YouAreGoldenUser = 2131952531;

  public static final int YouAreMembered = 2131952532;

  public static final int YouCanAttach = 2131952533;

  public static final int YouCanAttach2 = 2131952534;

  public static final int YouCanNotHaveMore3Tickets = 2131952535;

  public static final int YouCanUseLater = 2131952536;

  public static final int YouDontHaveGroup = 2131952537;

  public static final int YouLose = 2131952538;

  public static final int YouMostLogin = 2131952539;

  public static final int YouMustReadRules = 2131952540;

  public static final int YouNeedBaham = 2131952541;

  public static final int YouNeedSticker = 2131952542;

  public static final int YourCoins = 2131952543;

  public static final int YourCoins2 = 2131952544;

  public static final int YourInviteCode = 2131952545;

  public static final int YourMessageIsBad = 2131952546;

  public static final int YourNumber = 2131952547;

  public static final int YourRate = 2131952548;

  public static final int YourRound = 2131952549;

  public static final int YourTurn = 2131952550;

  /**
   * None of these ids is 0, which Android reserves as the null resource id (Resources.ID_NULL), so
   * a caller holding 0 has no string to look up. This field, whatever its name, holds 2131952551.
   */
  public static final int Zero = 2131952551;

  public static final int ZeroTime = 2131952552;

  public static final int Zero_Score = 2131952553;

  /**
   * A leading underscore is legal in a Java name. Here the run passes from names beginning with
   * capitals to names beginning with lowercase letters. The '_' character (95) falls between 'Z'
   * (90) and 'a' (97), and this field's id, 2131952554, sits in the same place in the sequence.
   */
  public static final int _empty = 2131952554;

  public static final int aa = 2131952555;

  /**
   * Fields from here on share prefixes such as abc_, exo_, m3c_ and mtrl_, but they draw from the
   * same numbering as the rest: this one is 2131952556, two after _empty. Whatever its prefix,
   * each field has its own id, so one id names one entry across the whole package.
   */
  public static final int abc_action_bar_home_description = 2131952556;

  public static final int abc_action_bar_up_description = 2131952557;

  public static final int abc_action_menu_overflow_description = 2131952558;

  public static final int abc_action_mode_done = 2131952559;

  public static final int abc_activity_chooser_view_see_all = 2131952560;

  public static final int abc_activitychooserview_choose_application = 2131952561;

  public static final int abc_capital_off = 2131952562;

  public static final int abc_capital_on = 2131952563;

  public static final int abc_menu_alt_shortcut_label = 2131952564;

  public static final int abc_menu_ctrl_shortcut_label = 2131952565;

  public static final int abc_menu_delete_shortcut_label = 2131952566;

  public static final int abc_menu_enter_shortcut_label = 2131952567;

  public static final int abc_menu_function_shortcut_label = 2131952568;

  public static final int abc_menu_meta_shortcut_label = 2131952569;

  public static final int abc_menu_shift_shortcut_label = 2131952570;

  public static final int abc_menu_space_shortcut_label = 2131952571;

  public static final int abc_menu_sym_shortcut_label = 2131952572;

  public static final int abc_prepend_shortcut_label = 2131952573;

  public static final int abc_search_hint = 2131952574;

  public static final int abc_searchview_description_clear = 2131952575;

  public static final int abc_searchview_description_query = 2131952576;

  public static final int abc_searchview_description_search = 2131952577;

  public static final int abc_searchview_description_submit = 2131952578;

  public static final int abc_searchview_description_voice = 2131952579;

  public static final int abc_shareactionprovider_share_with = 2131952580;

  public static final int abc_shareactionprovider_share_with_application = 2131952581;

  public static final int abc_toolbar_collapse_description = 2131952582;

  public static final int about_me = 2131952583;

  public static final int about_us = 2131952584;

  public static final int acceleratorDesc = 2131952585;

  public static final int accelerometer_not_supported = 2131952586;

  public static final int accept = 2131952587;

  public static final int acceptAndAdd = 2131952588;

  public static final int accept_rules = 2131952589;

  public static final int accept_support = 2131952590;

  public static final int action_create_group = 2131952591;

  public static final int action_location_permission = 2131952592;

  public static final int action_location_searching = 2131952593;

  public static final int action_location_turn_on = 2131952594;

  public static final int action_settings = 2131952595;

  public static final int adadToken = 2131952596;

  public static final int add = 2131952597;

  public static final int addCoin = 2131952598;

  public static final int add_afew_word = 2131952599;

  public static final int add_back = 2131952600;

  public static final int add_new_option = 2131952601;

  public static final int add_option = 2131952602;

  public static final int add_profile_image = 2131952603;

  public static final int add_request = 2131952604;

  public static final int add_tag = 2131952605;

  public static final int add_title = 2131952606;

  public static final int add_to_category = 2131952607;

  public static final int add_to_category_confirm = 2131952608;

  public static final int add_to_highlight = 2131952609;

  public static final int added_to_category = 2131952610;

  public static final int addhashtagplease = 2131952611;

  public static final int adding_file = 2131952612;

  public static final int adding_file_description = 2131952613;

  public static final int adding_passwoed = 2131952614;

  public static final int adele = 2131952615;

  public static final int adjust = 2131952616;

  public static final int admin = 2131952617;

  public static final int ads = 2131952618;

  public static final int advertising = 2131952619;

  public static final int after = 2131952620;

  public static final int alert_enter_repost_caption = 2131952621;

  public static final int all = 2131952622;

  public static final int allow_members_react_to_channels = 2131952623;

  public static final int allow_members_react_to_groups = 2131952624;

  public static final int already_subscribed = 2131952625;

  public static final int am = 2131952626;

  public static final int amazon = 2131952627;

  public static final int and = 2131952628;

  public static final int and_other_chats = 2131952629;

  public static final int android = 2131952630;

  public static final int android_credentials_TYPE_PASSWORD_CREDENTIAL = 2131952631;

  public static final int android_animations_lib_name = 2131952632;

  public static final int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 2131952633;

  public static final int androidx_compose_foundation_autofill = 2131952634;

  public static final int androidx_compose_ui_autofill = 2131952635;

  public static final int androidx_startup = 2131952636;

  public static final int animatedEmoji = 2131952637;

  public static final int ansel = 2131952638;

  public static final int answerToComment = 2131952639;

  public static final int aparat_learning = 2131952640;

  public static final int appRules = 2131952641;

  public static final int appRulesAccept = 2131952642;

  public static final int appRulesAccept1 = 2131952643;

  public static final int appRulesAccept2 = 2131952644;

  public static final int appRulesAccept3 = 2131952645;

  public static final int appRulesAcceptMessage = 2131952646;

  public static final int app_flavor = 2131952647;

  public static final int app_fullname = 2131952648;

  public static final int app_list = 2131952649;

  public static final int app_lock_is_disable = 2131952650;

  public static final int app_menu = 2131952651;

  public static final int app_menu_desc = 2131952652;

  /**
   * In hex this id is 0x7F13040D, so its entry index is 0x40D, that is 1037. That makes it the
   * 1038th field counted from the first.
   */
  public static final int app_name = 2131952653;

  /**
   * This name contains a non-ASCII character that looks like an underscore. Java accepts it as
   * part of an identifier, but typing an ordinary '_' in its place names no field and fails to
   * compile. Its id, 2131952654, directly follows app_name's 2131952653.
   */
  public static final int app_nameـpersian = 2131952654;

  public static final int appbar_scrolling_view_behavior = 2131952655;

  public static final int apply = 2131952656;

  public static final int apply_text = 2131952657;

  public static final int april = 2131952658;

  public static final int archive = 2131952659;

  public static final int areUWantSendGiftTo = 2131952660;

  public static final int are_you_sure_add_to_highlight = 2131952661;

  public static final int ask_question = 2131952662;

  public static final int attach_ok = 2131952663;

  public static final int attention = 2131952664;

  public static final int audrey = 2131952665;

  public static final int auth_code_send_to = 2131952666;

  public static final int auth_ip_blocked = 2131952667;

  public static final int auth_time_out_not_done = 2131952668;

  public static final int auto_newline = 2131952669;

  public static final int auto_password_suggest = 2131952670;

  public static final int automatic_backup = 2131952671;

  public static final int automatic_backup_guide = 2131952672;

  public static final int back = 2131952673;

  public static final int backupNotFound = 2131952674;

  public static final int backup_by_mobile_network = 2131952675;

  public static final int backup_dialog_desc = 2131952676;

  public static final int backup_period = 2131952677;

  public static final int backup_size = 2131952678;

  public static final int backup_time = 2131952679;

  public static final int backup_title = 2131952680;

  public static final int bad = 2131952681;

  public static final int bad_comments = 2131952682;

  public static final int bad_date = 2131952683;

  public static final int bad_network = 2131952684;

  public static final int bad_network_description = 2131952685;

  public static final int baham = 2131952686;

  public static final int bahamCoins = 2131952687;

  public static final int baham_AddressTitle = 2131952688;

  public static final int balanceCoin = 2131952689;

  public static final int basic_info = 2131952690;

  public static final int bazaarDescription = 2131952691;

  public static final int bazaar_fail_ok = 2131952692;

  public static final int bazaar_success_ok = 2131952693;

  public static final int be_golden = 2131952694;

  public static final int beauty = 2131952695;

  public static final int before = 2131952696;

  public static final int beta = 2131952697;

  public static final int beta_guide = 2131952698;

  public static final int bigFileError = 2131952699;

  public static final int biography = 2131952700;

  public static final int birth = 2131952701;

  public static final int birth_date = 2131952702;

  public static final int birth_date_input = 2131952703;

  public static final int block = 2131952704;

  public static final int blockList = 2131952705;

  public static final int block_List = 2131952706;

  public static final int block_permanent = 2131952707;

  public static final int block_temporary = 2131952708;

  public static final int blocked = 2131952709;

  public static final int blockuser = 2131952710;

  public static final int blockuserAdmin = 2131952711;

  public static final int blue = 2131952712;

  public static final int blue_purple = 2131952713;

  public static final int bluemess = 2131952714;

  public static final int blur_mod = 2131952715;

  public static final int bottom_sheet_behavior = 2131952716;

  public static final int bottomsheet_action_collapse = 2131952717;

  public static final int bottomsheet_action_expand = 2131952718;

  public static final int bottomsheet_action_expand_halfway = 2131952719;

  public static final int bottomsheet_drag_handle_content_description = 2131952720;

  public static final int button11_large_text = 2131952721;

  public static final int button1_large_text = 2131952722;

  public static final int button2_large_text = 2131952723;

  public static final int button2_small_text = 2131952724;

  public static final int button3_large_text = 2131952725;

  public static final int button3_small_text = 2131952726;

  public static final int button4_large_text = 2131952727;

  public static final int button4_small_text = 2131952728;

  public static final int button5_large_text = 2131952729;

  public static final int button5_small_text = 2131952730;

  public static final int button6_large_text = 2131952731;

  public static final int button6_small_text = 2131952732;

  public static final int button7_large_text = 2131952733;

  public static final int button7_small_text = 2131952734;

  public static final int button8_large_text = 2131952735;

  public static final int button8_small_text = 2131952736;

  public static final int button9_large_text = 2131952737;

  public static final int button9_small_text = 2131952738;

  public static final int buy_error = 2131952739;

  public static final int buy_subscription_successfully = 2131952740;

  public static final int buy_success = 2131952741;

  public static final int buy_success_ok = 2131952742;

  public static final int call_notification_answer_action = 2131952743;

  public static final int call_notification_answer_video_action = 2131952744;

  public static final int call_notification_decline_action = 2131952745;

  public static final int call_notification_hang_up_action = 2131952746;

  public static final int call_notification_incoming_text = 2131952747;

  public static final int call_notification_ongoing_text = 2131952748;

  public static final int call_notification_screening_text = 2131952749;

  public static final int camera_permission_requset = 2131952750;

  public static final int can_not_find_any_people_near_you = 2131952751;

  public static final int can_not_forward_story = 2131952752;

  public static final int can_not_play_audio = 2131952753;

  public static final int can_not_play_stoty = 2131952754;

  public static final int can_not_play_video = 2131952755;

  public static final int can_not_send_gift_in_saved_message = 2131952756;

  public static final int can_not_share_audio = 2131952757;

  public static final int can_reply = 2131952758;

  public static final int cancel = 2131952759;

  public static final int cancel_backup = 2131952760;

  public static final int cancel_restore = 2131952761;

  public static final int cancel_save = 2131952762;

  public static final int cancel_sending = 2131952763;

  public static final int cancel_support = 2131952764;

  public static final int cannotSentMessageToThisChannel = 2131952765;

  public static final int cannotSentMessageToThisUser = 2131952766;

  public static final int cant_load_image = 2131952767;

  public static final int cant_open_link = 2131952768;

  public static final int cant_request_location = 2131952769;

  public static final int cat = 2131952770;

  public static final int centerMessageOwnerID = 2131952771;

  public static final int chanel_AdminsList = 2131952772;

  public static final int chanel_YouAreMembered = 2131952773;

  public static final int change = 2131952774;

  public static final int changeAvatar = 2131952775;

  public static final int changeCover = 2131952776;

  public static final int changeFeeling = 2131952777;

  public static final int changeMod = 2131952778;

  public static final int change_chat_background = 2131952779;

  public static final int change_number_new_phone_otp_message = 2131952780;

  public static final int change_number_old_phone_otp_message = 2131952781;

  public static final int change_title = 2131952782;

  public static final int channel_deleted = 2131952783;

  public static final int channelsHelpDesc = 2131952784;

  public static final int character_counter_content_description = 2131952785;

  public static final int character_counter_overflowed_content_description = 2131952786;

  public static final int character_counter_pattern = 2131952787;

  public static final int chart_axis_count = 2131952788;

  public static final int chat = 2131952789;

  public static final int chat_background = 2131952790;

  public static final int chat_cats = 2131952791;

  public static final int chat_list = 2131952792;

  public static final int chat_media_audio_unknown_artist = 2131952793;

  public static final int chat_media_audio_unknown_title = 2131952794;

  public static final int chat_media_empty_audio = 2131952795;

  public static final int chat_media_empty_files = 2131952796;

  public static final int chat_media_empty_images = 2131952797;

  public static final int chat_media_empty_members = 2131952798;

  public static final int chat_media_empty_videos = 2131952799;

  public static final int chat_media_file_unknown_title = 2131952800;

  public static final int chat_media_load_error = 2131952801;

  public static final int chat_member_load_error = 2131952802;

  public static final int chat_request_already_sent = 2131952803;

  public static final int chat_request_help_desc = 2131952804;

  public static final int chat_request_help_title = 2131952805;

  public static final int chat_requests = 2131952806;

  public static final int chat_room_agreement = 2131952807;

  public static final int chatroomImage = 2131952808;

  public static final int chats = 2131952809;

  public static final int chatstate_all = 2131952810;

  public static final int chatstate_count = 2131952811;

  public static final int chattingFragmentDesc = 2131952812;

  public static final int chatting_confirm = 2131952813;

  public static final int chatting_help = 2131952814;

  public static final int check_post = 2131952815;

  public static final int choosedItem = 2131952816;

  public static final int city = 2131952817;

  public static final int city_name = 2131952818;

  public static final int clarendon = 2131952819;

  public static final int clear_text_end_icon_content_description = 2131952820;

  public static final int clips = 2131952821;

  public static final int close_drawer = 2131952822;

  public static final int close_sheet = 2131952823;

  public static final int code_entered_invalid = 2131952824;

  public static final int code_not_send_yet = 2131952825;

  public static final int coin = 2131952826;

  public static final int coinPay = 2131952827;

  public static final int coinPrice = 2131952828;

  public static final int coin_check_fail = 2131952829;

  public static final int coin_check_ok = 2131952830;

  public static final int coin_enough = 2131952831;

  public static final int coin_not_enough = 2131952832;

  public static final int colom = 2131952833;

  public static final int com_yandex_android_appmetrica_build_id = 2131952834;

  public static final int comingSoon = 2131952835;

  public static final int commentInPost = 2131952836;

  public static final int commentNotifications = 2131952837;

  public static final int commentNotificationsTitle = 2131952838;

  public static final int commentOn = 2131952839;

  public static final int comment_in_post = 2131952840;

  public static final int commented = 2131952841;

  public static final int comments = 2131952842;

  public static final int common_google_play_services_enable_button = 2131952843;

  public static final int common_google_play_services_enable_text = 2131952844;

  public static final int common_google_play_services_enable_title = 2131952845;

  public static final int common_google_play_services_install_button = 2131952846;

  public static final int common_google_play_services_install_text = 2131952847;

  public static final int common_google_play_services_install_title = 2131952848;

  public static final int common_google_play_services_notification_channel_name = 2131952849;

  public static final int common_google_play_services_notification_ticker = 2131952850;

  public static final int common_google_play_services_signin_required_text = 2131952851;

  public static final int common_google_play_services_signin_required_title = 2131952852;

  public static final int common_google_play_services_try_again_text = 2131952853;

  public static final int common_google_play_services_try_again_title = 2131952854;

  public static final int common_google_play_services_unknown_issue = 2131952855;

  public static final int common_google_play_services_unsupported_text = 2131952856;

  public static final int common_google_play_services_unsupported_title = 2131952857;

  public static final int common_google_play_services_update_button = 2131952858;

  public static final int common_google_play_services_update_text = 2131952859;

  public static final int common_google_play_services_update_title = 2131952860;

  public static final int common_google_play_services_updating_client_title = 2131952861;

  public static final int common_google_play_services_updating_text = 2131952862;

  public static final int common_google_play_services_wear_update_text = 2131952863;

  public static final int common_open_on_phone = 2131952864;

  public static final int common_signin_button_text = 2131952865;

  public static final int common_signin_button_text_long = 2131952866;

  public static final int completeLastTransaction = 2131952867;

  public static final int complete_pw_recovery = 2131952868;

  public static final int completingTransaction = 2131952869;

  public static final int compressingImage = 2131952870;

  /**
   * The values never change after compilation and no field can be written, so any thread may read
   * these ids without locking. Here that holds for 2131952871 as for the rest.
   */
  public static final int con_not_create_more_object = 2131952871;

  public static final int con_not_create_more_poll = 2131952872;

  public static final int confirm = 2131952873;

  public static final int confirmPlz = 2131952874;

  public static final int confirm_pay = 2131952875;

  public static final int confirm_remove_friend = 2131952876;

  public static final int confirm_your_phone = 2131952877;

  public static final int connectAndRetry = 2131952878;

  public static final int contact_us = 2131952879;

  public static final int contact_visibility_Title = 2131952880;

  public static final int contact_visibility_summary = 2131952881;

  public static final int continuation_story = 2131952882;

  public static final int continuation_story_description = 2131952883;

  public static final int continue_accept = 2131952884;

  public static final int continue_and_get_code = 2131952885;

  public static final int continue_save = 2131952886;

  public static final int continue_without_backup = 2131952887;

  public static final int continue_work = 2131952888;

  public static final int copy = 2131952889;

  public static final int copyAndFinish = 2131952890;

  public static final int copy_story_link = 2131952891;

  public static final int copy_toast_msg = 2131952892;

  public static final int counterValue = 2131952893;

  public static final int create_game_desc = 2131952894;

  public static final int create_group = 2131952895;

  public static final int create_group_note = 2131952896;

  public static final int create_groups = 2131952897;

  public static final int create_page_success = 2131952898;

  public static final int create_poll = 2131952899;

  public static final int create_queez_game = 2131952900;

  public static final int crop = 2131952901;

  public static final int crop_error = 2131952902;

  public static final int crop_image_error = 2131952903;

  public static final int crop_image_wait = 2131952904;

  public static final int crop_video_error = 2131952905;

  public static final int cruz = 2131952906;

  public static final int custom = 2131952907;

  public static final int customize = 2131952908;

  public static final int customize_notification = 2131952909;

  public static final int cut = 2131952910;

  public static final int cyano = 2131952911;

  public static final int daily = 2131952912;

  public static final int dash = 2131952913;

  public static final int dataSaverSummary = 2131952914;

  public static final int dataSaverTitle = 2131952915;

  public static final int davat = 2131952916;

  public static final int dayeh = 2131952917;

  public static final int days = 2131952918;

  public static final int days_value = 2131952919;

  public static final int defaultConfig = 2131952920;

  public static final int defaultConfigText = 2131952921;

  public static final int default_error_message = 2131952922;

  public static final int default_popup_window_title = 2131952923;

  public static final int delete = 2131952924;

  public static final int deleteAndBlock = 2131952925;

  public static final int deleteForAll = 2131952926;

  public static final int deleteFor_ = 2131952927;

  public static final int deleteStoryWarning = 2131952928;

  public static final int delete_account_reason = 2131952929;

  public static final int delete_folder_confirm = 2131952930;

  public static final int delete_from_friends = 2131952931;

  public static final int delete_from_highlight = 2131952932;

  public static final int delete_post = 2131952933;

  public static final int delete_selected_confirm = 2131952934;

  public static final int delete_story = 2131952935;

  public static final int delete_without_server = 2131952936;

  public static final int deny = 2131952937;

  public static final int descGiftSend = 2131952938;

  public static final int descSelectBuyTypeChatroom = 2131952939;

  public static final int description_login_by_user_password = 2131952940;

  public static final int description_login_number = 2131952941;

  public static final int description_signup_step_three = 2131952942;

  public static final int description_signup_step_two = 2131952943;

  public static final int details = 2131952944;

  public static final int dialog_message_stop_video_recording = 2131952945;

  public static final int dialog_message_stop_voice_recording = 2131952946;

  public static final int directPay = 2131952947;

  public static final int disCountCodeIsShort = 2131952948;

  public static final int disable = 2131952949;

  public static final int disable_all = 2131952950;

  public static final int disable_app_lock = 2131952951;

  public static final int disable_auto_day_night = 2131952952;

  public static final int discountTitle = 2131952953;

  public static final int divide_random = 2131952954;

  public static final int divide_the_same = 2131952955;

  public static final int doYouWantBackupBeforeLogout = 2131952956;

  public static final int doYouWantRestoreAfterSignIn = 2131952957;

  public static final int doYouWantStartSecretChat = 2131952958;

  public static final int do_you_want_to_cancel_backup = 2131952959;

  public static final int do_you_want_to_cancel_restore = 2131952960;

  public static final int do_you_want_to_retry_backup = 2131952961;

  public static final int do_you_want_to_retry_restore = 2131952962;

  public static final int dontUseBlackChar = 2131952963;

  public static final int dont_allow_use_space_in_first_user_name = 2131952964;

  public static final int dont_allow_use_space_in_last_user_name = 2131952965;

  /**
   * The position rule gives a quick check when editing: the field declared n places after the
   * first has the value 2131951616 + n. This one is 1350 places on, so 2131951616 + 1350 =
   * 2131952966, which matches its declaration.
   */
  public static final int dont_show_anymore = 2131952966;

  public static final int dont_show_my_location = 2131952967;

  public static final int dont_show_my_location_profile = 2131952968;

  public static final int dots = 2131952969;

  public static final int download = 2131952970;

  public static final int downloadFailed = 2131952971;

  public static final int download_error = 2131952972;

  public static final int dropdown_menu = 2131952973;

  public static final int durationTime = 2131952974;

  public static final int edame = 2131952975;

  public static final int edit = 2131952976;

  public static final int edit_Chanel = 2131952977;

  public static final int edit_Group = 2131952978;

  public static final int edit_favorites = 2131952979;

  public static final int edit_highlight = 2131952980;

  public static final int edit_image = 2131952981;

  public static final int edit_message = 2131952982;

  public static final int edit_password = 2131952983;

  public static final int edit_poll = 2131952984;

  public static final int edit_profile = 2131952985;

  public static final int edit_profile_change_city = 2131952986;

  public static final int edit_profile_change_gender = 2131952987;

  public static final int edit_profile_choose_item = 2131952988;

  public static final int edit_profile_display_month = 2131952989;

  public static final int edit_profile_display_year = 2131952990;

  public static final int edit_profile_dont_show = 2131952991;

  public static final int edit_profile_gender_change_warning = 2131952992;

  public static final int edit_profile_inital_age = 2131952993;

  public static final int edit_profile_inital_age_hide = 2131952994;

  public static final int edit_profile_inital_empty_age = 2131952995;

  public static final int edit_profile_inital_empty_city = 2131952996;

  public static final int edit_profile_inital_gender = 2131952997;

  public static final int edit_profile_inital_job = 2131952998;

  public static final int edit_profile_inital_location = 2131952999;

  public static final int edit_profile_inital_location_hide = 2131953000;

  public static final int edit_profile_inital_marrage = 2131953001;

  public static final int edit_profile_inital_name = 2131953002;

  public static final int edit_profile_inital_study = 2131953003;

  public static final int edit_profile_inital_user_name = 2131953004;

  public static final int edit_profile_initial_bio = 2131953005;

  public static final int edit_profile_input_should_not_be_empty = 2131953006;

  public static final int edit_profile_next_line_limit = 2131953007;

  public static final int edit_profile_submit = 2131953008;

  public static final int edit_profile_text_limit_first_space = 2131953009;

  public static final int edit_profile_text_limit_high = 2131953010;

  public static final int edit_profile_text_limit_last_space = 2131953011;

  public static final int edit_profile_text_limit_low = 2131953012;

  public static final int edit_profile_text_phone = 2131953013;

  public static final int education = 2131953014;

  /**
   * ef_AllowPermissionsMessage (2131953015) and AllowPermissionsMessage (2131951649) are 1366
   * apart and independent. Editing the text of one entry leaves the other unchanged, and lookups
   * never strip a prefix to find a related name.
   */
  public static final int ef_AllowPermissionsMessage = 2131953015;

  public static final int ef_AllowPermissionsMessageMain = 2131953016;

  public static final int ef_Go = 2131953017;

  public static final int ef_camera = 2131953018;

  public static final int ef_content_desc_folder = 2131953019;

  public static final int ef_content_desc_image = 2131953020;

  public static final int ef_done = 2131953021;

  public static final int ef_error_create_image_file = 2131953022;

  public static final int ef_error_no_camera = 2131953023;

  public static final int ef_gif = 2131953024;

  public static final int ef_later = 2131953025;

  public static final int ef_msg_empty_images = 2131953026;

  public static final int ef_msg_limit_images = 2131953027;

  public static final int ef_msg_no_camera_permission = 2131953028;

  public static final int ef_msg_no_write_external_permission = 2131953029;

  public static final int ef_ok = 2131953030;

  public static final int ef_selected = 2131953031;

  public static final int ef_selected_with_limit = 2131953032;

  public static final int ef_title_folder = 2131953033;

  public static final int ef_title_select_image = 2131953034;

  public static final int ef_video = 2131953035;

  public static final int email = 2131953036;

  public static final int emoji = 2131953037;

  public static final int emoji_activity = 2131953038;

  public static final int emoji_animals = 2131953039;

  public static final int emoji_count_limit = 2131953040;

  public static final int emoji_flags = 2131953041;

  public static final int emoji_food = 2131953042;

  public static final int emoji_objects = 2131953043;

  public static final int emoji_smiles = 2131953044;

  public static final int emoji_symbols = 2131953045;

  public static final int emoji_travel = 2131953046;

  public static final int empji_shop = 2131953047;

  public static final int empty = 2131953048;

  public static final int empty_phone_number = 2131953049;

  public static final int enable = 2131953050;

  public static final int enable_all = 2131953051;

  public static final int enable_reactions = 2131953052;

  public static final int endless = 2131953053;

  public static final int english_name = 2131953054;

  public static final int english_username = 2131953055;

  public static final int enterPassword = 2131953056;

  public static final int enter_answer = 2131953057;

  public static final int enter_code_you_got = 2131953058;

  public static final int enter_code_you_got_guide = 2131953059;

  public static final int enter_code_you_got_guide2 = 2131953060;

  public static final int enter_job = 2131953061;

  public static final int enter_message = 2131953062;

  public static final int enter_name = 2131953063;

  public static final int enter_otp_number = 2131953064;

  public static final int enter_password_example = 2131953065;

  public static final int enter_question = 2131953066;

  public static final int enter_receivers = 2131953067;

  public static final int enter_study = 2131953068;

  public static final int enter_title = 2131953069;

  public static final int enter_username = 2131953070;

  public static final int enter_username_example = 2131953071;

  public static final int enter_without_restore = 2131953072;

  public static final int enter_your_city = 2131953073;

  public static final int enter_your_new_phone_number = 2131953074;

  public static final int enter_your_pass = 2131953075;

  public static final int enter_your_pass_guide = 2131953076;

  public static final int enter_your_pass_guide2 = 2131953077;

  public static final int enter_your_pass_guide3 = 2131953078;

  public static final int enternetSetting = 2131953079;

  public static final int err_Aparat = 2131953080;

  public static final int err_No_Message = 2131953081;

  public static final int err_No_Message2 = 2131953082;

  public static final int err_createpage = 2131953083;

  public static final int err_createpage_2 = 2131953084;

  public static final int err_gender_blank = 2131953085;

  public static final int err_no_score = 2131953086;

  public static final int err_password_blank = 2131953087;

  public static final int err_persian_letters_not_allowed = 2131953088;

  public static final int err_save_profile = 2131953089;

  public static final int err_send_data = 2131953090;

  public static final int err_username_badwords = 2131953091;

  public static final int err_username_blank = 2131953092;

  public static final int err_username_exist = 2131953093;

  public static final int err_username_wrong = 2131953094;

  public static final int error = 2131953095;

  public static final int error_a11y_label = 2131953096;

  public static final int error_backup = 2131953097;

  public static final int error_code = 2131953098;

  public static final int error_connection = 2131953099;

  public static final int error_credentials = 2131953100;

  public static final int error_free_sticker_cannot_gift = 2131953101;

  public static final int error_icon_content_description = 2131953102;

  public static final int error_in_loading_images = 2131953103;

  public static final int error_in_processing_images = 2131953104;

  public static final int error_inserting_file_in_downloads = 2131953105;

  public static final int error_occurred = 2131953106;

  public static final int error_open_file = 2131953107;

  public static final int error_phone_number = 2131953108;

  public static final int error_restore = 2131953109;

  public static final int error_wrong_pass = 2131953110;

  public static final int error_wrong_pass_sign_up = 2131953111;

  public static final int eventsNotification = 2131953112;

  public static final int exit = 2131953113;

  public static final int exit_confirm = 2131953114;

  public static final int exit_crop_without_save = 2131953115;

  public static final int exit_from_group = 2131953116;

  public static final int exit_title = 2131953117;

  public static final int exit_without_save = 2131953118;

  public static final int exo_controls_cc_disabled_description = 2131953119;

  public static final int exo_controls_cc_enabled_description = 2131953120;

  public static final int exo_controls_custom_playback_speed = 2131953121;

  public static final int exo_controls_fastforward_description = 2131953122;

  public static final int exo_controls_fullscreen_enter_description = 2131953123;

  public static final int exo_controls_fullscreen_exit_description = 2131953124;

  public static final int exo_controls_hide = 2131953125;

  public static final int exo_controls_next_description = 2131953126;

  public static final int exo_controls_overflow_hide_description = 2131953127;

  public static final int exo_controls_overflow_show_description = 2131953128;

  public static final int exo_controls_pause_description = 2131953129;

  public static final int exo_controls_play_description = 2131953130;

  public static final int exo_controls_playback_speed = 2131953131;

  public static final int exo_controls_previous_description = 2131953132;

  public static final int exo_controls_repeat_all_description = 2131953133;

  public static final int exo_controls_repeat_off_description = 2131953134;

  public static final int exo_controls_repeat_one_description = 2131953135;

  public static final int exo_controls_rewind_description = 2131953136;

  public static final int exo_controls_seek_bar_description = 2131953137;

  public static final int exo_controls_settings_description = 2131953138;

  public static final int exo_controls_show = 2131953139;

  public static final int exo_controls_shuffle_off_description = 2131953140;

  public static final int exo_controls_shuffle_on_description = 2131953141;

  public static final int exo_controls_stop_description = 2131953142;

  public static final int exo_controls_time_placeholder = 2131953143;

  public static final int exo_controls_vr_description = 2131953144;

  public static final int exo_download_completed = 2131953145;

  public static final int exo_download_description = 2131953146;

  public static final int exo_download_downloading = 2131953147;

  public static final int exo_download_failed = 2131953148;

  public static final int exo_download_notification_channel_name = 2131953149;

  public static final int exo_download_paused = 2131953150;

  public static final int exo_download_paused_for_network = 2131953151;

  public static final int exo_download_paused_for_wifi = 2131953152;

  public static final int exo_download_removing = 2131953153;

  public static final int exo_item_list = 2131953154;

  public static final int exo_track_bitrate = 2131953155;

  public static final int exo_track_mono = 2131953156;

  public static final int exo_track_resolution = 2131953157;

  public static final int exo_track_role_alternate = 2131953158;

  public static final int exo_track_role_closed_captions = 2131953159;

  public static final int exo_track_role_commentary = 2131953160;

  public static final int exo_track_role_supplementary = 2131953161;

  public static final int exo_track_selection_auto = 2131953162;

  public static final int exo_track_selection_none = 2131953163;

  public static final int exo_track_selection_title_audio = 2131953164;

  public static final int exo_track_stereo = 2131953165;

  public static final int exo_track_surround = 2131953166;

  public static final int exo_track_surround_5_point_1 = 2131953167;

  public static final int exo_track_surround_7_point_1 = 2131953168;

  public static final int exo_track_unknown = 2131953169;

  public static final int exo_track_unknown_name = 2131953170;

  public static final int expand_button_title = 2131953171;

  public static final int explanation_problem = 2131953172;

  public static final int exposed_dropdown_menu_content_description = 2131953173;

  public static final int fab_transformation_scrim_behavior = 2131953174;

  public static final int fab_transformation_sheet_behavior = 2131953175;

  public static final int failed_to_copy_file = 2131953176;

  public static final int fallback_menu_item_copy_link = 2131953177;

  public static final int fallback_menu_item_open_in_browser = 2131953178;

  public static final int fallback_menu_item_share_link = 2131953179;

  public static final int favorites = 2131953180;

  public static final int faxTitleValue = 2131953181;

  public static final int fcm = 2131953182;

  public static final int fcm_fallback_notification_channel_label = 2131953183;

  public static final int feeling = 2131953184;

  public static final int felling_changed = 2131953185;

  public static final int female = 2131953186;

  public static final int file = 2131953187;

  public static final int fileIsBig = 2131953188;

  public static final int file_already_exists_in_the_downloads_folder = 2131953189;

  public static final int file_does_not_exist = 2131953190;

  public static final int file_saved_already = 2131953191;

  public static final int file_saved_to_downloads_successfully = 2131953192;

  public static final int files = 2131953193;

  public static final int fill_options = 2131953194;

  public static final int filter = 2131953195;

  public static final int filter_normal = 2131953196;

  public static final int finding_location = 2131953197;

  public static final int fingerprint = 2131953198;

  public static final int fingerprint_code_step_change = 2131953199;

  public static final int fingerprint_code_step_unlock = 2131953200;

  public static final int fingerprint_not_available = 2131953201;

  public static final int fingerprint_not_enabled = 2131953202;

  public static final int fingerprint_not_supported = 2131953203;

  public static final int fingerprint_point_1 = 2131953204;

  public static final int fingerprint_point_2 = 2131953205;

  public static final int fingerprint_point_3 = 2131953206;

  public static final int fingerprint_step_disable = 2131953207;

  public static final int finish = 2131953208;

  public static final int first_desc = 2131953209;

  public static final int first_must_be_member = 2131953210;

  public static final int fix_payment_check_fail = 2131953211;

  public static final int follow = 2131953212;

  public static final int followNotifications = 2131953213;

  public static final int follow_request = 2131953214;

  public static final int follow_they = 2131953215;

  public static final int follow_you = 2131953216;

  public static final int followed = 2131953217;

  public static final int follower = 2131953218;

  public static final int follower_prof = 2131953219;

  public static final int followig_me = 2131953220;

  public static final int following = 2131953221;

  public static final int following_prof = 2131953222;

  public static final int followings = 2131953223;

  public static final int for_now = 2131953224;

  public static final int forget_pass = 2131953225;

  public static final int forget_passDesc = 2131953226;

  public static final int forgetpassword = 2131953227;

  public static final int forgot_pass = 2131953228;

  public static final int forwardedFromPV = 2131953229;

  public static final int free = 2131953230;

  public static final int freeCoinHeaderText = 2131953231;

  public static final int freeGame = 2131953232;

  public static final int freeHomeDesc = 2131953233;

  public static final int freeString = 2131953234;

  public static final int free_coin = 2131953235;

  public static final int free_coin_desc = 2131953236;

  public static final int friend = 2131953237;

  public static final int friend_game_started = 2131953238;

  public static final int ga_trackingId = 2131953239;

  public static final int game_over = 2131953240;

  public static final int gcm_defaultSenderId = 2131953241;

  public static final int gcm_deleted = 2131953242;

  public static final int gcm_error = 2131953243;

  public static final int gcm_recoverable_error = 2131953244;

  public static final int gcm_unregistered = 2131953245;

  public static final int georgia = 2131953246;

  public static final int get = 2131953247;

  public static final int getCoinProblem = 2131953248;

  public static final int getGift = 2131953249;

  public static final int getLocation = 2131953250;

  public static final int getNewPosts = 2131953251;

  public static final int getSticker = 2131953252;

  public static final int get_code = 2131953253;

  public static final int get_free = 2131953254;

  public static final int get_notification_permission = 2131953255;

  public static final int getting_data = 2131953256;

  public static final int getting_list = 2131953257;

  public static final int getting_users_data = 2131953258;

  public static final int gift = 2131953259;

  public static final int gift2 = 2131953260;

  public static final int giftDialogTitle = 2131953261;

  public static final int giftFor = 2131953262;

  public static final int giftSGoldenForThisUser = 2131953263;

  public static final int giftStickerForThisUser = 2131953264;

  public static final int giftTxt = 2131953265;

  public static final int gift_card_payed_successfully = 2131953266;

  public static final int gift_for_you = 2131953267;

  public static final int gift_is_ok = 2131953268;

  public static final int gift_pocket = 2131953269;

  public static final int gift_pocket_amount = 2131953270;

  public static final int gift_pocket_coin_max = 2131953271;

  public static final int gift_pocket_desc = 2131953272;

  public static final int gift_pocket_factor_title = 2131953273;

  public static final int gift_pocket_max_count = 2131953274;

  public static final int gift_pocket_message = 2131953275;

  public static final int gift_pocket_payment_message = 2131953276;

  public static final int gift_pocket_receiver_number = 2131953277;

  public static final int gift_pocket_receivers = 2131953278;

  public static final int gift_pocket_status = 2131953279;

  public static final int gift_preLink = 2131953280;

  public static final int gift_sent_success = 2131953281;

  /**
   * Like app_nameـpersian, this name mixes non-ASCII characters in between its words, so callers
   * must copy the exact identifier to reach 2131953282.
   */
  public static final int giveـitـaـtry = 2131953282;

  public static final int gloden_user_gift = 2131953283;

  public static final int goSettingForChangeRewardedAd = 2131953284;

  public static final int go_back = 2131953285;

  public static final int go_on = 2131953286;

  public static final int go_to_security_setting = 2131953287;

  public static final int golden_NOAD = 2131953288;

  public static final int golden_NOAD_title = 2131953289;

  public static final int golden_Price = 2131953290;

  public static final int golden_now = 2131953291;

  public static final int golden_only = 2131953292;

  public static final int golden_pay = 2131953293;

  public static final int golden_pay25 = 2131953294;

  public static final int golden_pocket = 2131953295;

  public static final int golden_pocket_desc = 2131953296;

  public static final int good = 2131953297;

  /**
   * Holds only the id 2131953298. The configured text is read at run time through the resource
   * lookup like any other string, so changing what it resolves to needs no change to this class
   * unless the entry is renamed or removed.
   */
  public static final int google_api_key = 2131953298;

  public static final int google_app_id = 2131953299;

  public static final int google_auth_not_available = 2131953300;

  public static final int google_auth_too_many_attmept = 2131953301;

  public static final int google_crash_reporting_api_key = 2131953302;

  public static final int google_storage_bucket = 2131953303;

  public static final int grace = 2131953304;

  public static final int groupCenterMessage = 2131953305;

  public static final int group_deleted = 2131953306;

  public static final int group_free_title = 2131953307;

  public static final int group_kicked = 2131953308;

  public static final int group_model_1 = 2131953309;

  public static final int group_model_2 = 2131953310;

  public static final int group_support_center_message = 2131953311;

  public static final int guest = 2131953312;

  public static final int haan = 2131953313;

  public static final int handing = 2131953314;

  public static final int hashtag = 2131953315;

  public static final int hashtag_hot = 2131953316;

  public static final int hashtag_new = 2131953317;

  public static final int hashtag_recommended = 2131953318;

  public static final int have_to_login = 2131953319;

  public static final int hdr = 2131953320;

  public static final int header = 2131953321;

  public static final int hello = 2131953322;

  public static final int hello_blank_fragment = 2131953323;

  public static final int hello_world = 2131953324;

  public static final int help1_desc = 2131953325;

  public static final int help2_desc = 2131953326;

  public static final int help3_desc = 2131953327;

  public static final int helpLocationType = 2131953328;

  public static final int helpReject = 2131953329;

  public static final int helpShuffle = 2131953330;

  public static final int help_chat_cats = 2131953331;

  public static final int help_desc = 2131953332;

  public static final int help_title = 2131953333;

  public static final int herfe = 2131953334;

  public static final int hide_all_messages = 2131953335;

  public static final int hide_bottom_view_on_scroll_behavior = 2131953336;

  public static final int hide_pin_messages = 2131953337;

  public static final int hide_replies = 2131953338;

  public static final int hide_story_for_people = 2131953339;

  public static final int high_resultion_image_message = 2131953340;

  public static final int high_score = 2131953341;

  public static final int highlights = 2131953342;

  public static final int home_desc = 2131953343;

  public static final int hourValue = 2131953344;

  public static final int hours = 2131953345;

  public static final int hours_value = 2131953346;

  public static final int http_error = 2131953347;

  public static final int iAccept = 2131953348;

  public static final int iHaveDiscountCode = 2131953349;

  public static final int iWantRate = 2131953350;

  public static final int i_apporved = 2131953351;

  public static final int i_dont_allow = 2131953352;

  /**
   * The ico_ run keeps the sequence: ico_AddFriend is 2131953353, which is entry index 1737, or
   * 0x6C9. Sharing the end of a name with AddFriend (2131951641) links nothing between the two
   * entries.
   */
  public static final int ico_AddFriend = 2131953353;

  public static final int ico_Camera = 2131953354;

  public static final int ico_Carousel = 2131953355;

  public static final int ico_Check = 2131953356;

  public static final int ico_CheckAll = 2131953357;

  public static final int ico_Crop = 2131953358;

  public static final int ico_Home = 2131953359;

  public static final int ico_ImageArea = 2131953360;

  public static final int ico_List = 2131953361;

  public static final int ico_Play = 2131953362;

  public static final int ico_Refresh = 2131953363;

  public static final int ico_Save = 2131953364;

  public static final int ico_Search = 2131953365;

  public static final int ico_Share = 2131953366;

  public static final int ico_ShareVariant = 2131953367;

  public static final int ico_Tag = 2131953368;

  public static final int ico_Video = 2131953369;

  public static final int ico_eye = 2131953370;

  public static final int ico_eye_off = 2131953371;

  public static final int ico_fire = 2131953372;

  public static final int ico_microphone = 2131953373;

  public static final int ico_share = 2131953374;

  public static final int ico_star = 2131953375;

  public static final int ico_star_outline = 2131953376;

  public static final int icon_content_description = 2131953377;

  public static final int idTxtExtra = 2131953378;

  public static final int imageIsLocal = 2131953379;

  public static final int imageShowError = 2131953380;

  public static final int inActive = 2131953381;

  public static final int inAnswer = 2131953382;

  public static final int inAnswerComment = 2131953383;

  public static final int inPost = 2131953384;

  public static final int inState = 2131953385;

  public static final int in_progress = 2131953386;

  public static final int increase_chanse = 2131953387;

  public static final int indeterminate = 2131953388;

  public static final int input_hint = 2131953389;

  public static final int insert_your_birth_date = 2131953390;

  public static final int insert_your_folder_name = 2131953391;

  public static final int insert_your_herfe = 2131953392;

  public static final int insert_your_major = 2131953393;

  public static final int insert_your_other_name = 2131953394;

  public static final int insert_your_skills = 2131953395;

  public static final int insert_your_workplace = 2131953396;

  public static final int instaUp = 2131953397;

  public static final int instaUpDesc = 2131953398;

  public static final int installGame = 2131953399;

  public static final int installInstaUpApp = 2131953400;

  public static final int installInstaUpAppText = 2131953401;

  public static final int installQuizGame = 2131953402;

  public static final int installQuizHelp = 2131953403;

  public static final int install_app_permission = 2131953404;

  public static final int install_app_permission2 = 2131953405;

  public static final int install_app_permission_title = 2131953406;

  public static final int instructions = 2131953407;

  public static final int intro_description_four = 2131953408;

  public static final int intro_one_description = 2131953409;

  public static final int intro_one_title = 2131953410;

  public static final int intro_three_description = 2131953411;

  public static final int intro_title_four = 2131953412;

  public static final int intro_title_three = 2131953413;

  public static final int intro_two_description = 2131953414;

  public static final int intro_two_title = 2131953415;

  public static final int invalid_link = 2131953416;

  public static final int invite = 2131953417;

  public static final int inviteCode = 2131953418;

  public static final int inviteCodeTitle = 2131953419;

  public static final int inviteCodeValue = 2131953420;

  public static final int inviteIsSended = 2131953421;

  public static final int inviteToGroup = 2131953422;

  public static final int invite_link = 2131953423;

  public static final int invite_sended = 2131953424;

  public static final int invite_you = 2131953425;

  public static final int invite_you_2 = 2131953426;

  public static final int io_appmetrica_analytics_build_id = 2131953427;

  public static final int ir = 2131953428;

  public static final int iran_country_code = 2131953429;

  public static final int isDarkMode = 2131953430;

  public static final int isRecordingVoice = 2131953431;

  public static final int isSendingImage = 2131953432;

  public static final int isSendingVideo = 2131953433;

  public static final int isSendingVoice = 2131953434;

  public static final int isTyping = 2131953435;

  public static final int item_details = 2131953436;

  public static final int item_view_role_description = 2131953437;

  public static final int items = 2131953438;

  public static final int itemsChatRequest = 2131953439;

  public static final int itemsChatRequestDescription = 2131953440;

  public static final int itemsMoreView = 2131953441;

  public static final int itemsMoreViewDescription = 2131953442;

  public static final int itemsOther = 2131953443;

  public static final int just_when_i_tap_backup = 2131953444;

  public static final int latTitle = 2131953445;

  public static final int later = 2131953446;

  public static final int later_set_password = 2131953447;

  public static final int lbl_brightness = 2131953448;

  public static final int lbl_contrast = 2131953449;

  public static final int lbl_saturation = 2131953450;

  public static final int left = 2131953451;

  public static final int left_chat_text_example = 2131953452;

  public static final int letsstart = 2131953453;

  public static final int likeInPost = 2131953454;

  public static final int likeNotifications = 2131953455;

  public static final int like_and_comment_in_post = 2131953456;

  public static final int like_in_post = 2131953457;

  public static final int likedYourPost = 2131953458;

  public static final int liker_list = 2131953459;

  public static final int liker_text = 2131953460;

  public static final int lime = 2131953461;

  public static final int limitAddFav = 2131953462;

  public static final int location = 2131953463;

  public static final int location_access_denied = 2131953464;

  public static final int location_info_privacy = 2131953465;

  public static final int lock_app = 2131953466;

  public static final int lock_app_desc = 2131953467;

  public static final int login = 2131953468;

  public static final int loginWithBahamText = 2131953469;

  public static final int login_guide = 2131953470;

  public static final int login_history = 2131953471;

  public static final int login_history_desc = 2131953472;

  public static final int login_number_remember = 2131953473;

  public static final int login_step_login_pass = 2131953474;

  public static final int login_with_username = 2131953475;

  public static final int logo = 2131953476;

  public static final int logoutDesc = 2131953477;

  public static final int lottieRadarJson = 2131953478;

  public static final int lottie_confetti_url = 2131953479;

  public static final int lottie_download_url = 2131953480;

  public static final int lottie_upload_url = 2131953481;

  public static final int lucky_wheel = 2131953482;

  public static final int m3_exceed_max_badge_text_suffix = 2131953483;

  public static final int m3_loading_indicator_content_description = 2131953484;

  public static final int m3_ref_typeface_brand_medium = 2131953485;

  public static final int m3_ref_typeface_brand_regular = 2131953486;

  public static final int m3_ref_typeface_plain_medium = 2131953487;

  public static final int m3_ref_typeface_plain_regular = 2131953488;

  public static final int m3_sys_motion_easing_emphasized = 2131953489;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2131953490;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2131953491;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2131953492;

  public static final int m3_sys_motion_easing_legacy = 2131953493;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2131953494;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2131953495;

  public static final int m3_sys_motion_easing_linear = 2131953496;

  public static final int m3_sys_motion_easing_standard = 2131953497;

  public static final int m3_sys_motion_easing_standard_accelerate = 2131953498;

  public static final int m3_sys_motion_easing_standard_decelerate = 2131953499;

  public static final int m3c_bottom_sheet_collapse_description = 2131953500;

  public static final int m3c_bottom_sheet_dismiss_description = 2131953501;

  public static final int m3c_bottom_sheet_drag_handle_description = 2131953502;

  public static final int m3c_bottom_sheet_expand_description = 2131953503;

  public static final int m3c_bottom_sheet_pane_title = 2131953504;

  public static final int m3c_date_input_headline = 2131953505;

  public static final int m3c_date_input_headline_description = 2131953506;

  public static final int m3c_date_input_invalid_for_pattern = 2131953507;

  public static final int m3c_date_input_invalid_not_allowed = 2131953508;

  public static final int m3c_date_input_invalid_year_range = 2131953509;

  public static final int m3c_date_input_label = 2131953510;

  public static final int m3c_date_input_no_input_description = 2131953511;

  public static final int m3c_date_input_title = 2131953512;

  public static final int m3c_date_picker_headline = 2131953513;

  public static final int m3c_date_picker_headline_description = 2131953514;

  public static final int m3c_date_picker_navigate_to_year_description = 2131953515;

  public static final int m3c_date_picker_no_selection_description = 2131953516;

  public static final int m3c_date_picker_scroll_to_earlier_years = 2131953517;

  public static final int m3c_date_picker_scroll_to_later_years = 2131953518;

  public static final int m3c_date_picker_switch_to_calendar_mode = 2131953519;

  public static final int m3c_date_picker_switch_to_day_selection = 2131953520;

  public static final int m3c_date_picker_switch_to_input_mode = 2131953521;

  public static final int m3c_date_picker_switch_to_next_month = 2131953522;

  public static final int m3c_date_picker_switch_to_previous_month = 2131953523;

  public static final int m3c_date_picker_switch_to_year_selection = 2131953524;

  public static final int m3c_date_picker_title = 2131953525;

  public static final int m3c_date_picker_today_description = 2131953526;

  public static final int m3c_date_picker_year_picker_pane_title = 2131953527;

  public static final int m3c_date_range_input_invalid_range_input = 2131953528;

  public static final int m3c_date_range_input_title = 2131953529;

  public static final int m3c_date_range_picker_day_in_range = 2131953530;

  public static final int m3c_date_range_picker_end_headline = 2131953531;

  public static final int m3c_date_range_picker_scroll_to_next_month = 2131953532;

  public static final int m3c_date_range_picker_scroll_to_previous_month = 2131953533;

  public static final int m3c_date_range_picker_start_headline = 2131953534;

  public static final int m3c_date_range_picker_title = 2131953535;

  public static final int m3c_dialog = 2131953536;

  public static final int m3c_dropdown_menu_collapsed = 2131953537;

  public static final int m3c_dropdown_menu_expanded = 2131953538;

  public static final int m3c_dropdown_menu_toggle = 2131953539;

  public static final int m3c_floating_toolbar_collapse = 2131953540;

  public static final int m3c_floating_toolbar_expand = 2131953541;

  public static final int m3c_search_bar_search = 2131953542;

  public static final int m3c_snackbar_dismiss = 2131953543;

  public static final int m3c_snackbar_pane_title = 2131953544;

  public static final int m3c_suggestions_available = 2131953545;

  public static final int m3c_time_input_dialog_title = 2131953546;

  public static final int m3c_time_picker_am = 2131953547;

  public static final int m3c_time_picker_dialog_title = 2131953548;

  public static final int m3c_time_picker_hour = 2131953549;

  public static final int m3c_time_picker_hour_24h_suffix = 2131953550;

  public static final int m3c_time_picker_hour_selection = 2131953551;

  public static final int m3c_time_picker_hour_suffix = 2131953552;

  public static final int m3c_time_picker_hour_text_field = 2131953553;

  public static final int m3c_time_picker_minute = 2131953554;

  public static final int m3c_time_picker_minute_selection = 2131953555;

  public static final int m3c_time_picker_minute_suffix = 2131953556;

  public static final int m3c_time_picker_minute_text_field = 2131953557;

  public static final int m3c_time_picker_period_toggle_description = 2131953558;

  public static final int m3c_time_picker_pm = 2131953559;

  public static final int m3c_time_picker_toggle_keyboard = 2131953560;

  public static final int m3c_time_picker_toggle_touch = 2131953561;

  public static final int m3c_tooltip_long_press_label = 2131953562;

  public static final int m3c_tooltip_pane_description = 2131953563;

  public static final int m3c_wide_navigation_rail_close_rail = 2131953564;

  public static final int m3c_wide_navigation_rail_pane_title = 2131953565;

  /**
   * The text returned depends on the Configuration of the Resources object asked. Two Contexts
   * with different configurations can return different text for 2131953566 while the id itself
   * stays the same.
   */
  public static final int mRemained = 2131953566;

  public static final int maghtae_tahsili = 2131953567;

  public static final int maharat = 2131953568;

  public static final int male = 2131953569;

  public static final int mark_as_read = 2131953570;

  public static final int mark_as_unread = 2131953571;

  public static final int marked_all_as_read = 2131953572;

  public static final int married = 2131953573;

  public static final int marry_status = 2131953574;

  public static final int mars = 2131953575;

  public static final int material_clock_display_divider = 2131953576;

  public static final int material_clock_toggle_content_description = 2131953577;

  public static final int material_hour_24h_suffix = 2131953578;

  public static final int material_hour_selection = 2131953579;

  public static final int material_hour_suffix = 2131953580;

  public static final int material_minute_selection = 2131953581;

  public static final int material_minute_suffix = 2131953582;

  public static final int material_motion_easing_accelerated = 2131953583;

  public static final int material_motion_easing_decelerated = 2131953584;

  public static final int material_motion_easing_emphasized = 2131953585;

  public static final int material_motion_easing_linear = 2131953586;

  public static final int material_motion_easing_standard = 2131953587;

  public static final int material_slider_range_end = 2131953588;

  public static final int material_slider_range_start = 2131953589;

  public static final int material_slider_value = 2131953590;

  public static final int material_timepicker_am = 2131953591;

  public static final int material_timepicker_clock_mode_description = 2131953592;

  public static final int material_timepicker_hour = 2131953593;

  public static final int material_timepicker_minute = 2131953594;

  public static final int material_timepicker_pm = 2131953595;

  public static final int material_timepicker_select_time = 2131953596;

  public static final int material_timepicker_text_input_mode_description = 2131953597;

  public static final int medal = 2131953598;

  public static final int medals = 2131953599;

  public static final int member_count = 2131953600;

  public static final int members = 2131953601;

  public static final int membersCount = 2131953602;

  public static final int message = 2131953603;

  public static final int messageFrom = 2131953604;

  public static final int message_alert_otpcode_for_back = 2131953605;

  public static final int message_avoid_coin_payment = 2131953606;

  public static final int message_avoid_subscription_payment = 2131953607;

  public static final int message_define_pocket_message = 2131953608;

  public static final int message_define_pocket_receiver = 2131953609;

  public static final int message_error_gift_pocket_post = 2131953610;

  public static final int message_error_per_user = 2131953611;

  public static final int message_error_per_user_min = 2131953612;

  public static final int message_from = 2131953613;

  public static final int message_helper_select_just_emoji = 2131953614;

  public static final int message_not_found = 2131953615;

  public static final int message_select_coin_receiver = 2131953616;

  public static final int message_select_emoji = 2131953617;

  public static final int message_video_removed = 2131953618;

  public static final int messagesOnGroup = 2131953619;

  public static final int metropolis = 2131953620;

  public static final int min_2_char_requaired = 2131953621;

  public static final int min_3_char_requaired = 2131953622;

  public static final int min_4_char_requaired = 2131953623;

  public static final int min_4_int_requaired = 2131953624;

  public static final int min_option_error = 2131953625;

  public static final int min_poll_lentgh = 2131953626;

  public static final int minute = 2131953627;

  public static final int minute_value = 2131953628;

  public static final int moidify_chat_cats = 2131953629;

  public static final int mono = 2131953630;

  public static final int month = 2131953631;

  public static final int monthly = 2131953632;

  public static final int more = 2131953633;

  public static final int moreChatRequestHelp = 2131953634;

  public static final int moreView_desc = 2131953635;

  public static final int more_images_text = 2131953636;

  public static final int most_popular = 2131953637;

  public static final int mtrl_badge_numberless_content_description = 2131953638;

  public static final int mtrl_button_collapsed_content_description = 2131953639;

  public static final int mtrl_button_expanded_content_description = 2131953640;

  public static final int mtrl_checkbox_button_icon_path_checked = 2131953641;

  public static final int mtrl_checkbox_button_icon_path_group_name = 2131953642;

  public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131953643;

  public static final int mtrl_checkbox_button_icon_path_name = 2131953644;

  public static final int mtrl_checkbox_button_path_checked = 2131953645;

  public static final int mtrl_checkbox_button_path_group_name = 2131953646;

  public static final int mtrl_checkbox_button_path_name = 2131953647;

  public static final int mtrl_checkbox_button_path_unchecked = 2131953648;

  public static final int mtrl_checkbox_state_description_checked = 2131953649;

  public static final int mtrl_checkbox_state_description_indeterminate = 2131953650;

  public static final int mtrl_checkbox_state_description_unchecked = 2131953651;

  public static final int mtrl_chip_close_icon_content_description = 2131953652;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131953653;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131953654;

  public static final int mtrl_picker_a11y_next_month = 2131953655;

  public static final int mtrl_picker_a11y_prev_month = 2131953656;

  public static final int mtrl_picker_announce_current_range_selection = 2131953657;

  public static final int mtrl_picker_announce_current_selection = 2131953658;

  public static final int mtrl_picker_announce_current_selection_none = 2131953659;

  public static final int mtrl_picker_cancel = 2131953660;

  public static final int mtrl_picker_confirm = 2131953661;

  public static final int mtrl_picker_date_header_selected = 2131953662;

  public static final int mtrl_picker_date_header_title = 2131953663;

  public static final int mtrl_picker_date_header_unselected = 2131953664;

  public static final int mtrl_picker_day_of_week_column_header = 2131953665;

  public static final int mtrl_picker_end_date_description = 2131953666;

  public static final int mtrl_picker_invalid_format = 2131953667;

  public static final int mtrl_picker_invalid_format_example = 2131953668;

  public static final int mtrl_picker_invalid_format_use = 2131953669;

  public static final int mtrl_picker_invalid_range = 2131953670;

  public static final int mtrl_picker_navigate_to_current_year_description = 2131953671;

  public static final int mtrl_picker_navigate_to_year_description = 2131953672;

  public static final int mtrl_picker_out_of_range = 2131953673;

  public static final int mtrl_picker_range_header_only_end_selected = 2131953674;

  public static final int mtrl_picker_range_header_only_start_selected = 2131953675;

  public static final int mtrl_picker_range_header_selected = 2131953676;

  public static final int mtrl_picker_range_header_title = 2131953677;

  public static final int mtrl_picker_range_header_unselected = 2131953678;

  public static final int mtrl_picker_save = 2131953679;

  public static final int mtrl_picker_start_date_description = 2131953680;

  public static final int mtrl_picker_text_input_date_hint = 2131953681;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131953682;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131953683;

  public static final int mtrl_picker_text_input_day_abbr = 2131953684;

  public static final int mtrl_picker_text_input_month_abbr = 2131953685;

  public static final int mtrl_picker_text_input_year_abbr = 2131953686;

  public static final int mtrl_picker_today_description = 2131953687;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131953688;

  public static final int mtrl_picker_toggle_to_day_selection = 2131953689;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131953690;

  public static final int mtrl_picker_toggle_to_year_selection = 2131953691;

  public static final int mtrl_picker_toggled_to_day_selection = 2131953692;

  public static final int mtrl_picker_toggled_to_year_selection = 2131953693;

  public static final int mtrl_switch_thumb_group_name = 2131953694;

  public static final int mtrl_switch_thumb_path_checked = 2131953695;

  public static final int mtrl_switch_thumb_path_morphing = 2131953696;

  public static final int mtrl_switch_thumb_path_name = 2131953697;

  public static final int mtrl_switch_thumb_path_pressed = 2131953698;

  public static final int mtrl_switch_thumb_path_unchecked = 2131953699;

  public static final int mtrl_switch_track_decoration_path = 2131953700;

  public static final int mtrl_switch_track_path = 2131953701;

  public static final int mtrl_timepicker_cancel = 2131953702;

  public static final int mtrl_timepicker_confirm = 2131953703;

  public static final int multi_user_selected = 2131953704;

  public static final int multiple_answers = 2131953705;

  public static final int multiple_poll = 2131953706;

  public static final int mute = 2131953707;

  public static final int mute_text = 2131953708;

  public static final int my_coins = 2131953709;

  public static final int my_free_coins = 2131953710;

  public static final int myketDescription = 2131953711;

  public static final int myket_is_not_installed = 2131953712;

  /**
   * n_Archive (2131953713) and archive (2131952659) differ in prefix and letter case, and so do
   * their entries. Resource lookups never fold case, so the two are never interchangeable.
   */
  public static final int n_Archive = 2131953713;

  public static final int n_Groups = 2131953714;

  public static final int n_Home = 2131953715;

  public static final int n_HotPosts = 2131953716;

  public static final int n_HotTags = 2131953717;

  public static final int n_MyInfo = 2131953718;

  public static final int n_News = 2131953719;

  public static final int n_OnPages = 2131953720;

  public static final int n_Search = 2131953721;

  public static final int n_WithClip = 2131953722;

  public static final int n_liked = 2131953723;

  public static final int nafar = 2131953724;

  public static final int nav_rail_collapsed_a11y_label = 2131953725;

  public static final int nav_rail_expanded_a11y_label = 2131953726;

  public static final int navigation_menu = 2131953727;

  public static final int near_one_decade = 2131953728;

  public static final int needPayment = 2131953729;

  public static final int needPaymentforGropText = 2131953730;

  public static final int need_RecordAudio_permission = 2131953731;

  public static final int need_Storage_permission = 2131953732;

  public static final int need_bazar = 2131953733;

  public static final int need_bazar_for_fix_payment = 2131953734;

  public static final int need_buy_coin = 2131953735;

  public static final int need_coin = 2131953736;

  public static final int never = 2131953737;

  public static final int newAdvHelp = 2131953738;

  public static final int newMessage = 2131953739;

  /**
   * A trailing underscore is part of the name, so new_ (2131953740) is a field apart from any name
   * without it, including new_tag (2131953753).
   */
  public static final int new_ = 2131953740;

  public static final int new_category = 2131953741;

  public static final int new_category_indexed = 2131953742;

  public static final int new_channel = 2131953743;

  public static final int new_chat = 2131953744;

  public static final int new_game = 2131953745;

  public static final int new_gift_pocket = 2131953746;

  public static final int new_group = 2131953747;

  public static final int new_message = 2131953748;

  public static final int new_pass = 2131953749;

  public static final int new_post = 2131953750;

  public static final int new_story = 2131953751;

  public static final int new_support = 2131953752;

  public static final int new_tag = 2131953753;

  public static final int new_username = 2131953754;

  public static final int new_username_hint = 2131953755;

  public static final int new_version = 2131953756;

  public static final int next = 2131953757;

  public static final int nickname = 2131953758;

  public static final int night_mode = 2131953759;

  public static final int no = 2131953760;

  public static final int noHandlerForFile = 2131953761;

  public static final int noNeed = 2131953762;

  public static final int noPloblem = 2131953763;

  public static final int noPostForAccept = 2131953764;

  public static final int noVidoRewarded = 2131953765;

  public static final int no_any_chat_selected = 2131953766;

  public static final int no_chat = 2131953767;

  public static final int no_chat_found = 2131953768;

  public static final int no_choose = 2131953769;

  public static final int no_down = 2131953770;

  public static final int no_empji_found = 2131953771;

  public static final int no_file_found = 2131953772;

  public static final int no_firend = 2131953773;

  public static final int no_golden_credit = 2131953774;

  public static final int no_group_type_change_title = 2131953775;

  public static final int no_item_found = 2131953776;

  public static final int no_message = 2131953777;

  public static final int no_message_pv = 2131953778;

  public static final int no_message_pv2 = 2131953779;

  public static final int no_one_near_you = 2131953780;

  public static final int no_post_there = 2131953781;

  public static final int no_problem = 2131953782;

  public static final int no_reported_story_found = 2131953783;

  public static final int no_response_server = 2131953784;

  public static final int no_result_found = 2131953785;

  public static final int no_story_found = 2131953786;

  public static final int no_story_found_special = 2131953787;

  public static final int no_transactions = 2131953788;

  public static final int no_up = 2131953789;

  public static final int no_video = 2131953790;

  public static final int no_video_play = 2131953791;

  public static final int no_video_play_work = 2131953792;

  public static final int no_video_rewarded = 2131953793;

  public static final int no_viewer_found = 2131953794;

  public static final int nobody_vote = 2131953795;

  public static final int nofollowing_prof = 2131953796;

  public static final int none = 2131953797;

  public static final int not_enough_space_to_download = 2131953798;

  public static final int not_found_any_contact_friends = 2131953799;

  public static final int not_golden = 2131953800;

  public static final int not_opened_gift_pocket_count = 2131953801;

  public static final int not_ready = 2131953802;

  public static final int not_selected = 2131953803;

  public static final int not_sent = 2131953804;

  public static final int not_set = 2131953805;

  public static final int not_supported_link = 2131953806;

  public static final int not_yet = 2131953807;

  public static final int nothing = 2131953808;

  public static final int notifMeWhenAdIsReady = 2131953809;

  public static final int number_of_pinned_message = 2131953810;

  public static final int oldPassword = 2131953811;

  public static final int old_secret_chat = 2131953812;

  public static final int old_secret_chat_desc = 2131953813;

  public static final int old_support = 2131953814;

  public static final int old_user_secret_chat = 2131953815;

  public static final int old_user_secret_chat_receiver = 2131953816;

  public static final int oldman = 2131953817;

  public static final int one_decade = 2131953818;

  public static final int one_user_selected = 2131953819;

  public static final int only_allow_this_reactions = 2131953820;

  public static final int only_golden_user = 2131953821;

  public static final int open_apk_desc = 2131953822;

  public static final int open_apk_desc_download = 2131953823;

  public static final int opened_gift_pocket_count = 2131953824;

  public static final int openlink = 2131953825;

  public static final int operation_failed = 2131953826;

  public static final int operation_success = 2131953827;

  public static final int option_with_count = 2131953828;

  public static final int or = 2131953829;

  public static final int other = 2131953830;

  public static final int otherPerson = 2131953831;

  public static final int other_name = 2131953832;

  public static final int other_person_limit = 2131953833;

  public static final int other_settings = 2131953834;

  public static final int ozviat_request = 2131953835;

  public static final int pages = 2131953836;

  public static final int passIsGeneratedMessage = 2131953837;

  public static final int pass_hint1 = 2131953838;

  public static final int pass_hint2 = 2131953839;

  public static final int password = 2131953840;

  public static final int password_code_step_change = 2131953841;

  public static final int password_code_step_create = 2131953842;

  public static final int password_code_step_enable_confirm = 2131953843;

  public static final int password_code_step_unlock = 2131953844;

  public static final int password_errors = 2131953845;

  public static final int password_recovery = 2131953846;

  public static final int password_step_disable = 2131953847;

  public static final int password_toggle_content_description = 2131953848;

  public static final int paste = 2131953849;

  public static final int path_password_eye = 2131953850;

  public static final int path_password_eye_mask_strike_through = 2131953851;

  public static final int path_password_eye_mask_visible = 2131953852;

  public static final int path_password_strike_through = 2131953853;

  public static final int pay = 2131953854;

  public static final int pay_buy = 2131953855;

  public static final int pay_with_coin = 2131953856;

  public static final int payment_canceled_by_user = 2131953857;

  public static final int payment_link_expired = 2131953858;

  public static final int paymentok_but_havent_server = 2131953859;

  public static final int pen = 2131953860;

  public static final int people = 2131953861;

  public static final int permanent_block = 2131953862;

  public static final int permission_location_message = 2131953863;

  public static final int permission_location_precise_message = 2131953864;

  public static final int phone_format_incorrect = 2131953865;

  public static final int picture_hint = 2131953866;

  public static final int pin = 2131953867;

  public static final int pin_background_changed = 2131953868;

  public static final int pin_code_fingerprint_not_recognized = 2131953869;

  public static final int pin_code_fingerprint_success = 2131953870;

  public static final int pin_code_fingerprint_text = 2131953871;

  public static final int pin_code_forgot_description = 2131953872;

  public static final int pin_code_forgot_text = 2131953873;

  /**
   * Three families end in _step_change: fingerprint_code_step_change (2131953199),
   * password_code_step_change (2131953841) and this pin_code_step_change (2131953874). Each is its
   * own entry, so a caller must pick the id for the flow it is in; no arithmetic maps one to
   * another.
   */
  public static final int pin_code_step_change = 2131953874;

  public static final int pin_code_step_create = 2131953875;

  public static final int pin_code_step_disable = 2131953876;

  public static final int pin_code_step_enable_confirm = 2131953877;

  public static final int pin_code_step_unlock = 2131953878;

  public static final int pin_message = 2131953879;

  public static final int pinned_message_title = 2131953880;

  public static final int playStoreDescription = 2131953881;

  public static final int player_was_played = 2131953882;

  public static final int playing = 2131953883;

  public static final int pleade_wait_until_last_message_send = 2131953884;

  public static final int pleaseEnterYourPassword = 2131953885;

  public static final int please_5star = 2131953886;

  public static final int please_allow_access = 2131953887;

  public static final int please_choose_one = 2131953888;

  public static final int please_enter_title = 2131953889;

  public static final int please_enter_title_for_highlight = 2131953890;

  public static final int please_first_auth_fingerprint = 2131953891;

  public static final int please_first_select_location = 2131953892;

  public static final int please_write_something = 2131953893;

  public static final int pluralSuffix = 2131953894;

  public static final int police_title = 2131953895;

  public static final int poll = 2131953896;

  public static final int poll_answers_count_error = 2131953897;

  public static final int poll_finished = 2131953898;

  public static final int poll_length = 2131953899;

  public static final int poll_message_flag = 2131953900;

  public static final int poll_options = 2131953901;

  public static final int poll_question = 2131953902;

  public static final int poll_title = 2131953903;

  public static final int post = 2131953904;

  public static final int postText = 2131953905;

  public static final int postWithoutText = 2131953906;

  public static final int post_free = 2131953907;

  public static final int post_free_2 = 2131953908;

  public static final int post_model_1 = 2131953909;

  public static final int post_model_2 = 2131953910;

  public static final int post_score = 2131953911;

  public static final int post_score_2 = 2131953912;

  public static final int posts = 2131953913;

  public static final int postsHelpDesc = 2131953914;

  public static final int preference_copied = 2131953915;

  public static final int preparing_file = 2131953916;

  public static final int press_again_to_exit = 2131953917;

  public static final int preview = 2131953918;

  public static final int price = 2131953919;

  public static final int privacy_policy = 2131953920;

  public static final int private_message = 2131953921;

  public static final int problem = 2131953922;

  public static final int problem_unknown = 2131953923;

  public static final int profile_action_messages = 2131953924;

  public static final int profile_action_mute = 2131953925;

  public static final int profile_action_share = 2131953926;

  public static final int profile_action_unmute = 2131953927;

  public static final int profile_desc = 2131953928;

  public static final int profile_description = 2131953929;

  public static final int profile_http_error = 2131953930;

  public static final int profile_invite_friends = 2131953931;

  public static final int profile_invite_friends_action = 2131953932;

  public static final int profile_link = 2131953933;

  public static final int profile_link_error = 2131953934;

  public static final int profile_member_count = 2131953935;

  public static final int profile_notification_disabled = 2131953936;

  public static final int profile_notification_enabled = 2131953937;

  public static final int profile_notifications = 2131953938;

  public static final int profile_pic_error = 2131953939;

  public static final int profile_seen = 2131953940;

  public static final int profile_show_less = 2131953941;

  public static final int profile_show_more = 2131953942;

  public static final int profile_support_channel = 2131953943;

  public static final int profile_support_group = 2131953944;

  public static final int programmer = 2131953945;

  public static final int project_id = 2131953946;

  public static final int public_or_private = 2131953947;

  public static final int purple = 2131953948;

  public static final int queez_game = 2131953949;

  public static final int quiz = 2131953950;

  public static final int quizDesc = 2131953951;

  public static final int quiz_game_title = 2131953952;

  public static final int quiz_mode = 2131953953;

  public static final int quiz_mode_explanation_add = 2131953954;

  public static final int quiz_mode_explanation_desc = 2131953955;

  public static final int rad = 2131953956;

  public static final int range_end = 2131953957;

  public static final int range_start = 2131953958;

  public static final int reActivate = 2131953959;

  public static final int reactions = 2131953960;

  public static final int reactions_2 = 2131953961;

  public static final int receive2 = 2131953962;

  public static final int recoverDowngradeFailed = 2131953963;

  public static final int recoverFailed = 2131953964;

  public static final int recycle_your_pass = 2131953965;

  public static final int recycle_your_pass_guide = 2131953966;

  public static final int recycle_your_pass_guide2 = 2131953967;

  public static final int referralCode = 2131953968;

  /**
   * Reflection through R$string.class.getFields() sees 2795 public int fields. The JDK documents
   * no order for that array, so code that wants the ids in sequence must sort by value rather than
   * trust array order.
   */
  public static final int referralDesc = 2131953969;

  public static final int referralTitle = 2131953970;

  public static final int referral_invite_number = 2131953971;

  public static final int refresh = 2131953972;

  public static final int regexUserNameError = 2131953973;

  public static final int regular = 2131953974;

  public static final int remindCount = 2131953975;

  public static final int remove = 2131953976;

  public static final int removeSeenEvent = 2131953977;

  public static final int repeat_new_pass = 2131953978;

  public static final int repeated_options_error = 2131953979;

  public static final int replay_in_post = 2131953980;

  public static final int replay_to = 2131953981;

  public static final int replay_to_comment = 2131953982;

  public static final int replay_to_comment_post = 2131953983;

  public static final int replayed = 2131953984;

  public static final int report = 2131953985;

  public static final int report_bad_message = 2131953986;

  public static final int report_gallery = 2131953987;

  public static final int report_hashtag = 2131953988;

  public static final int report_message = 2131953989;

  public static final int report_message_channel = 2131953990;

  public static final int report_message_group = 2131953991;

  public static final int report_problem = 2131953992;

  public static final int report_problem_guide = 2131953993;

  public static final int report_problem_guide2 = 2131953994;

  public static final int report_problem_with_shake_phone = 2131953995;

  public static final int report_profile = 2131953996;

  public static final int report_story = 2131953997;

  public static final int reports = 2131953998;

  public static final int request = 2131953999;

  public static final int requestChat = 2131954000;

  public static final int request_count = 2131954001;

  public static final int resend_code = 2131954002;

  public static final int resend_not_supported = 2131954003;

  public static final int restore_dialog_desc = 2131954004;

  public static final int retro = 2131954005;

  public static final int right_chat_text_example = 2131954006;

  public static final int rise = 2131954007;

  public static final int rotate = 2131954008;

  public static final int rules = 2131954009;

  public static final int rules_desc = 2131954010;

  public static final int sahara = 2131954011;

  public static final int save = 2131954012;

  public static final int saveInDownload = 2131954013;

  public static final int save_change_question = 2131954014;

  public static final int save_error = 2131954015;

  public static final int save_list = 2131954016;

  public static final int save_successfully = 2131954017;

  public static final int saved_messages = 2131954018;

  public static final int saving_image = 2131954019;

  public static final int saving_in_gallery = 2131954020;

  public static final int score = 2131954021;

  public static final int search_city = 2131954022;

  public static final int search_emoji_hint = 2131954023;

  public static final int search_for_favorite = 2131954024;

  public static final int search_hint = 2131954025;

  public static final int search_in_public_channels = 2131954026;

  public static final int search_in_public_groups = 2131954027;

  public static final int search_in_viewers_hint = 2131954028;

  public static final int search_location = 2131954029;

  public static final int search_menu_title = 2131954030;

  public static final int searchbar_scrolling_view_behavior = 2131954031;

  public static final int searchview_clear_text_content_description = 2131954032;

  public static final int searchview_navigation_content_description = 2131954033;

  public static final int second = 2131954034;

  public static final int secretChatType = 2131954035;

  public static final int secret_help_item1 = 2131954036;

  public static final int secret_help_item2 = 2131954037;

  public static final int secret_help_item3 = 2131954038;

  public static final int section_format = 2131954039;

  public static final int security = 2131954040;

  public static final int see = 2131954041;

  public static final int seeMoreRowTextFormat = 2131954042;

  public static final int seeVideoAd = 2131954043;

  public static final int see_all = 2131954044;

  public static final int see_reactions = 2131954045;

  public static final int see_replies = 2131954046;

  public static final int see_story = 2131954047;

  public static final int see_voters = 2131954048;

  public static final int seekStoryMessage = 2131954049;

  public static final int seenMore = 2131954050;

  public static final int select = 2131954051;

  public static final int selectAll = 2131954052;

  public static final int selectAmount = 2131954053;

  public static final int selectColorBackground = 2131954054;

  public static final int selectColorText = 2131954055;

  public static final int selectFromFriends = 2131954056;

  public static final int selectOne = 2131954057;

  public static final int selectServer = 2131954058;

  public static final int select_account_guide = 2131954059;

  public static final int select_and_save = 2131954060;

  public static final int select_chat_for_cat = 2131954061;

  public static final int select_chbackup_period = 2131954062;

  public static final int select_city = 2131954063;

  public static final int select_city_guide = 2131954064;

  public static final int select_country = 2131954065;

  public static final int select_file_erorr = 2131954066;

  public static final int select_friend_desc = 2131954067;

  public static final int select_friend_info = 2131954068;

  public static final int select_friends = 2131954069;

  public static final int select_friendsForChannel = 2131954070;

  public static final int select_from_gallery = 2131954071;

  public static final int select_gender = 2131954072;

  public static final int select_golden_pack = 2131954073;

  public static final int select_location = 2131954074;

  public static final int select_max_friends = 2131954075;

  public static final int select_reason = 2131954076;

  public static final int select_story_user_list = 2131954077;

  public static final int select_support_count = 2131954078;

  public static final int selected = 2131954079;

  public static final int selected_chats = 2131954080;

  public static final int self_destruction_message = 2131954081;

  public static final int self_destruction_message_owner = 2131954082;

  public static final int self_destruction_timer = 2131954083;

  public static final int send = 2131954084;

  public static final int sendGift = 2131954085;

  public static final int sendGiftAndBeginChat = 2131954086;

  public static final int sendImageFaild = 2131954087;

  public static final int sendMessage = 2131954088;

  public static final int sendQuestion = 2131954089;

  public static final int sendWarning = 2131954090;

  public static final int send_again = 2131954091;

  public static final int send_again_sms_call = 2131954092;

  /**
   * NotificationCompat.Builder setters such as setContentTitle take a CharSequence, not a resource
   * id. Text for a notification has to be resolved first, for example with getString(2131954093),
   * and passing the raw int would not compile against those setters.
   */
  public static final int send_again_sms_code = 2131954093;

  public static final int send_gift_pocket = 2131954094;

  public static final int send_message_limited_time = 2131954095;

  public static final int send_problem = 2131954096;

  public static final int send_reaction = 2131954097;

  public static final int send_without_crop = 2131954098;

  public static final int sended_from_story = 2131954099;

  public static final int sending = 2131954100;

  public static final int sendingProblem = 2131954101;

  public static final int sending_backup_file = 2131954102;

  public static final int sending_from = 2131954103;

  public static final int sendmessage = 2131954104;

  public static final int sent = 2131954105;

  public static final int sepia = 2131954106;

  public static final int serverAddress = 2131954107;

  public static final int server_register_error = 2131954108;

  public static final int server_registered = 2131954109;

  public static final int server_registering = 2131954110;

  public static final int server_unregister_error = 2131954111;

  public static final int server_unregistered = 2131954112;

  public static final int services = 2131954113;

  public static final int services_not_available = 2131954114;

  public static final int setAsPrivate = 2131954115;

  public static final int set_folder_name = 2131954116;

  public static final int set_support_status = 2131954117;

  public static final int set_user = 2131954118;

  public static final int set_user_block_list = 2131954119;

  public static final int setting = 2131954120;

  public static final int settingDayNightText = 2131954121;

  public static final int settingDayNightTitle = 2131954122;

  public static final int settingVideoRewardText = 2131954123;

  public static final int settingVideoRewardTitle = 2131954124;

  public static final int sex = 2131954125;

  public static final int share = 2131954126;

  public static final int shareReferralCode = 2131954127;

  public static final int share_error = 2131954128;

  /**
   * This name falls outside the name order, between share_error and shopCoin, yet its id,
   * 2131954129, continues the one-step run. Ids follow each field's declared position, not the
   * spelling of its name, so sorting names says nothing certain about their numbers.
   */
  public static final int cyriLor = 2131954129;

  public static final int shopCoin = 2131954130;

  public static final int shopRequestChatDescription = 2131954131;

  public static final int shopSeenMoreDescription = 2131954132;

  public static final int short_char = 2131954133;

  public static final int showAdVideo = 2131954134;

  public static final int showOnBrowser = 2131954135;

  public static final int showVideoAdvOnMenu = 2131954136;

  public static final int show_in_chat = 2131954137;

  public static final int show_more_comment_count = 2131954138;

  public static final int show_my_city_in_profile = 2131954139;

  public static final int show_ranking_stories = 2131954140;

  public static final int shuffleDisable = 2131954141;

  public static final int shuffleEnable = 2131954142;

  public static final int side_sheet_accessibility_pane_title = 2131954143;

  public static final int side_sheet_behavior = 2131954144;

  public static final int sign_up_description_step_one = 2131954145;

  public static final int sign_up_now = 2131954146;

  public static final int sign_up_now_guide = 2131954147;

  public static final int signup = 2131954148;

  public static final int signup_ifnoaccount = 2131954149;

  public static final int silent = 2131954150;

  public static final int single = 2131954151;

  public static final int site = 2131954152;

  public static final int skills = 2131954153;

  public static final int smooth = 2131954154;

  public static final int snack_bar_undo_button = 2131954155;

  public static final int snack_bar_undo_text = 2131954156;

  public static final int snackbar_pane_title = 2131954157;

  public static final int soft = 2131954158;

  public static final int someone_pinned = 2131954159;

  public static final int special = 2131954160;

  public static final int special_stories = 2131954161;

  public static final int special_support = 2131954162;

  public static final int split_conversations = 2131954163;

  public static final int split_conversations_disc = 2131954164;

  public static final int sponsored = 2131954165;

  public static final int star5 = 2131954166;

  public static final int starlit = 2131954167;

  public static final int start = 2131954168;

  public static final int startSecretChat = 2131954169;

  public static final int state = 2131954170;

  public static final int stateAndCity = 2131954171;

  public static final int state_empty = 2131954172;

  public static final int state_off = 2131954173;

  public static final int state_on = 2131954174;

  public static final int status = 2131954175;

  public static final int status_bar_notification_info_overflow = 2131954176;

  public static final int status_of_me = 2131954177;

  public static final int stickerTxt = 2131954178;

  public static final int stickerTxtExtra = 2131954179;

  public static final int sticker_not_found = 2131954180;

  public static final int stickers = 2131954181;

  public static final int stop_confirm_number_otp = 2131954182;

  public static final int stop_poll = 2131954183;

  public static final int stop_recording = 2131954184;

  public static final int store = 2131954185;

  public static final int story = 2131954186;

  public static final int story_incorrect_object = 2131954187;

  public static final int story_is_null = 2131954188;

  public static final int story_link = 2131954189;

  public static final int story_link_copied = 2131954190;

  public static final int story_link_desc = 2131954191;

  public static final int story_not_supported = 2131954192;

  public static final int story_object_not_supported = 2131954193;

  public static final int story_time_error = 2131954194;

  public static final int strike = 2131954195;

  public static final int struck = 2131954196;

  public static final int submit = 2131954197;

  public static final int subscription_submitted_successfully = 2131954198;

  public static final int success_block = 2131954199;

  public static final int success_saveProfile = 2131954200;

  public static final int success_sendbadcommentreport = 2131954201;

  public static final int success_sendbadmessagereport = 2131954202;

  public static final int success_sendmessage = 2131954203;

  public static final int success_sendmessagetous = 2131954204;

  public static final int success_signup = 2131954205;

  public static final int success_unblock = 2131954206;

  public static final int suggest_get_location_error = 2131954207;

  public static final int suggest_get_location_permission = 2131954208;

  public static final int suggest_get_location_searching = 2131954209;

  public static final int suggest_get_location_turn_on = 2131954210;

  public static final int sum_of_supports = 2131954211;

  public static final int summary_collapsed_preference_list = 2131954212;

  public static final int supervisor_delete_reason_error = 2131954213;

  public static final int support = 2131954214;

  public static final int support_desc = 2131954215;

  public static final int support_description = 2131954216;

  public static final int support_story = 2131954217;

  public static final int supporter_txt = 2131954218;

  public static final int supporters = 2131954219;

  public static final int supporters_title_txt = 2131954220;

  public static final int sure_delete_from_highlight = 2131954221;

  public static final int sure_to_create_game = 2131954222;

  public static final int sure_to_send_file = 2131954223;

  public static final int surveyTxt = 2131954224;

  public static final int switch_role = 2131954225;

  public static final int tab = 2131954226;

  public static final int tag = 2131954227;

  public static final int tag_delete_confirm = 2131954228;

  public static final int tag_hint = 2131954229;

  public static final int tag_manage = 2131954230;

  public static final int tag_persian = 2131954231;

  public static final int tahsilat = 2131954232;

  public static final int taiid = 2131954233;

  public static final int taxDescription = 2131954234;

  public static final int temp_block = 2131954235;

  public static final int template_percent = 2131954236;

  public static final int testTitle = 2131954237;

  public static final int testino = 2131954238;

  public static final int text = 2131954239;

  public static final int the_audio = 2131954240;

  public static final int the_file = 2131954241;

  public static final int the_gift_pocket = 2131954242;

  public static final int the_pictrue = 2131954243;

  public static final int the_poll = 2131954244;

  public static final int the_sticker = 2131954245;

  public static final int the_video = 2131954246;

  public static final int this_image_exist_before = 2131954247;

  public static final int this_user_name_exist_before = 2131954248;

  public static final int thousand_like = 2131954249;

  public static final int ticket_managering = 2131954250;

  public static final int titleChatRequest = 2131954251;

  public static final int titleGiftSend = 2131954252;

  /**
   * Fields sharing a prefix occupy a contiguous range only because they are declared next to each
   * other: the title_activity_ run spans 2131954253 to 2131954279, which is 27 ids. Testing
   * membership by range would break as soon as a field was inserted inside or beside the run.
   */
  public static final int title_activity_back_up = 2131954253;

  public static final int title_activity_base = 2131954254;

  public static final int title_activity_chatting = 2131954255;

  public static final int title_activity_compose_test = 2131954256;

  public static final int title_activity_create_group = 2131954257;

  public static final int title_activity_faq_ = 2131954258;

  public static final int title_activity_get_coin = 2131954259;

  public static final int title_activity_hash_tag_messages = 2131954260;

  public static final int title_activity_learning = 2131954261;

  public static final int title_activity_login = 2131954262;

  public static final int title_activity_my_friend_ = 2131954263;

  public static final int title_activity_new_main = 2131954264;

  public static final int title_activity_only_for_golden_user = 2131954265;

  public static final int title_activity_page = 2131954266;

  public static final int title_activity_page_admin = 2131954267;

  public static final int title_activity_people_list = 2131954268;

  public static final int title_activity_profile_report = 2131954269;

  public static final int title_activity_public_groups = 2131954270;

  public static final int title_activity_questions = 2131954271;

  public static final int title_activity_quiz = 2131954272;

  public static final int title_activity_ranking = 2131954273;

  public static final int title_activity_search_friend_ = 2131954274;

  public static final int title_activity_select_account = 2131954275;

  public static final int title_activity_sponsored_posts = 2131954276;

  public static final int title_activity_sticker_settings = 2131954277;

  public static final int title_activity_sticker_shop = 2131954278;

  public static final int title_activity_video_player = 2131954279;

  public static final int title_chatroom = 2131954280;

  public static final int title_section1 = 2131954281;

  public static final int title_section2 = 2131954282;

  public static final int title_section3 = 2131954283;

  public static final int title_sign_up_step_one = 2131954284;

  public static final int title_signup_step_three = 2131954285;

  public static final int title_signup_step_two = 2131954286;

  public static final int tobeLiked = 2131954287;

  public static final int toman_currency = 2131954288;

  public static final int tooManyTags = 2131954289;

  public static final int too_many_attempts = 2131954290;

  public static final int too_many_attempts_fa = 2131954291;

  public static final int too_short_text = 2131954292;

  public static final int tooltip_description = 2131954293;

  public static final int tooltip_label = 2131954294;

  public static final int tops = 2131954295;

  public static final int total = 2131954296;

  public static final int troth = 2131954297;

  public static final int try_after_seconds = 2131954298;

  public static final int try_again = 2131954299;

  public static final int turnOnGPS = 2131954300;

  public static final int turnOnGPSDesc = 2131954301;

  public static final int turnOnGPSRequest = 2131954302;

  public static final int turn_off_commenting = 2131954303;

  public static final int twentieth = 2131954304;

  public static final int txt_comments = 2131954305;

  public static final int txt_link_style = 2131954306;

  public static final int typeTxtExtra = 2131954307;

  public static final int unBlock_For_Chat = 2131954308;

  public static final int unKnownFileType = 2131954309;

  public static final int un_pin_message = 2131954310;

  public static final int unblock = 2131954311;

  public static final int underline = 2131954312;

  public static final int unit = 2131954313;

  public static final int unknow_error = 2131954314;

  public static final int unknown_service = 2131954315;

  public static final int unmute = 2131954316;

  public static final int unmute_text = 2131954317;

  /**
   * A parameter meant to receive one of these ids can carry androidx.annotation.StringRes, so lint
   * flags a plain number passed where an id belongs. Fields such as this 2131954318 satisfy that
   * check.
   */
  public static final int unpin_all_messages = 2131954318;

  public static final int unpin_message = 2131954319;

  public static final int unread_messages = 2131954320;

  public static final int unsupported_message = 2131954321;

  public static final int unsupported_post = 2131954322;

  public static final int update = 2131954323;

  public static final int update_baham_for_story = 2131954324;

  public static final int update_for_poll = 2131954325;

  public static final int update_for_story_object = 2131954326;

  public static final int update_please = 2131954327;

  public static final int update_resource = 2131954328;

  public static final int update_resource_desc = 2131954329;

  public static final int upgrade_database_desc = 2131954330;

  public static final int upgrade_database_title = 2131954331;

  public static final int upload_error = 2131954332;

  public static final int upload_error_2 = 2131954333;

  public static final int uploading = 2131954334;

  public static final int uploadingImage = 2131954335;

  public static final int useOneSpaceForUserName = 2131954336;

  public static final int user = 2131954337;

  public static final int userOrPassInvalid = 2131954338;

  public static final int userStatus = 2131954339;

  public static final int user_as_channel_admin = 2131954340;

  public static final int user_as_channel_join = 2131954341;

  public static final int user_as_group_admin = 2131954342;

  public static final int user_as_group_join = 2131954343;

  public static final int user_blocked = 2131954344;

  public static final int user_never_chat_with_you = 2131954345;

  public static final int username = 2131954346;

  public static final int username_hint = 2131954347;

  public static final int users = 2131954348;

  public static final int v7_preference_off = 2131954349;

  public static final int v7_preference_on = 2131954350;

  public static final int vahid_ahani = 2131954351;

  public static final int validate_tag = 2131954352;

  public static final int value_form_value = 2131954353;

  public static final int verify_account = 2131954354;

  public static final int versionHelp = 2131954355;

  public static final int videoMessage = 2131954356;

  public static final int video_hint = 2131954357;

  public static final int video_save_failed = 2131954358;

  public static final int video_save_help = 2131954359;

  public static final int video_save_help_desc = 2131954360;

  public static final int video_saved_successfully = 2131954361;

  public static final int video_title = 2131954362;

  public static final int view = 2131954363;

  public static final int view_post = 2131954364;

  public static final int viewers = 2131954365;

  public static final int vote = 2131954366;

  public static final int voters = 2131954367;

  public static final int votes = 2131954368;

  public static final int vpn_is_on = 2131954369;

  public static final int waitForSend = 2131954370;

  public static final int wait_for_accept_request = 2131954371;

  public static final int wait_for_finish_download = 2131954372;

  public static final int wait_for_finish_process = 2131954373;

  public static final int waiting = 2131954374;

  public static final int waitingForOnline = 2131954375;

  public static final int warning_migrate_to_old_version = 2131954376;

  public static final int week = 2131954377;

  public static final int weekly = 2131954378;

  public static final int welcome = 2131954379;

  public static final int welcomeToBaham = 2131954380;

  public static final int welcome_back = 2131954381;

  public static final int whatGift = 2131954382;

  public static final int whisper = 2131954383;

  public static final int white_skin = 2131954384;

  public static final int whos_like = 2131954385;

  public static final int why_do_you_want_delete_your_account = 2131954386;

  public static final int without = 2131954387;

  public static final int work = 2131954388;

  public static final int workplace = 2131954389;

  public static final int write_about_yourself = 2131954390;

  public static final int write_delete_account_reason = 2131954391;

  public static final int write_your_comment = 2131954392;

  public static final int x_than_x = 2131954393;

  public static final int xmpp = 2131954394;

  public static final int xpro = 2131954395;

  public static final int yes = 2131954396;

  public static final int you = 2131954397;

  public static final int youAreLimitTryAgain = 2131954398;

  public static final int youChangedList = 2131954399;

  public static final int youHave = 2131954400;

  public static final int youWin = 2131954401;

  public static final int you_are_bad = 2131954402;

  public static final int you_are_blocked = 2131954403;

  public static final int you_dont_access_story = 2131954404;

  public static final int you_voted = 2131954405;

  public static final int you_win = 2131954406;

  public static final int yourRank = 2131954407;

  public static final int your_api_must_16 = 2131954408;

  public static final int your_luck = 2131954409;

  /**
   * Last id: 2131954410, or 0x7F130AEA in hex, with entry index 2794. The largest int is
   * 2147483647, which leaves 15529237 above it. The 16-bit entry field reaches index 65535, far
   * beyond 2794, so the run can grow without leaving its type byte.
   */
  public static final int your_message_was_send = 2131954410;

  /**
   * Empty and private, so only code inside this class could call it, and none does. Together with
   * final, this keeps the type a pure constant holder that never has instances.
   */
  private R$string() {
  }
}
