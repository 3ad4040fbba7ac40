/*
 * Holds a fixed string value for each app event constant, plus a nested Fraunds enum with one
 * entry. Most values repeat the constant name, but several do not, so code that needs the text
 * must read value rather than name.
 */
package ir.melvono.baham.enums

enum class AppEvents(val value: String) {
    Fraud("Fraud"),
    SelectFullChatList("SelectFullChatList"),
    SelectCategoryChatList("SelectCategoryChatList"),
    SendStory("SendStory"),
    EditStory("EditStory"),
    SpecialStoryClick("SpecialStoryClick"),
    ServiceItemClick("ServiceItemClick"),
    QuizHelpClick("QuizHelpClick"),
    NightMod("NightMod"),
    SendPost("SendPost"),
    UploadMedia("UploadMedia"),
    BuyGolden("BuyGolden"),
    Search("Search"),
    BottomNavigationClick("BottomNavigationClick"),
    PostAction("PostAction"),
    PinMessage("PinMessage"),
    NewConversation("NewConversation"),
    BackUpDatabase("BackUpDatabase"),
    AppLock("AppLock"),
    DataSever("DataSever"),
    ReportErrorWithShake("ReportErrorWithShake"),
    DeleteAccount("DeleteAccount"),
    FeelingMedal("FeelingMedal"),
    Friendship("Friendship"),
    CloseFriend("CloseFriend"),
    ChatRoomShop("ChatRoomShop"),
    SendGift("SendGift"),
    BuySticker("BuySticker"),
    UseSecretChat("UseSecretChat"),
    InviteConversation("InviteConversation"),
    FreeCoinClick("FreeCoinClick"),
    ConfirmCode("ConfirmCode"),
    GiftCardUse("GiftCardUse"),
    SuggestionUsernameUse("SuggestionUsernameUse"),
    SupportFeed("SupportFeed"),
    SignUpWithoutPasswordClick("SignUpWithoutPasswordClick"),
    NotificationActionClick("NotificationActionClick"),
    SendAnimatedEmoji("SendAnimatedEmoji"),
    SendSticker("SendSticker"),
    SupporterListClick("SupporterListClick"),
    NullVideoUri("NullVideoUri"),
    Admin("Admin"),
    LegacyAudioRecorder("LegacyAudioRecorder"),
    /**
     * This value shares nothing with the constant name, so a search for the value will not lead to
     * this constant.
     */
    confirm_account("goylv"),
    CloudMessage("CloudMessage"),
    StickerSuggestion("StickerSuggestion"),
    SendRepost("SendRepost"),
    Post_BottomSheet("Post_BottomSheet"),
    /**
     * The value adds a _LOG suffix to the constant name PPD.
     */
    PPD("PPD_LOG"),
    StoryLink("StoryLink"),
    Recorder_Exception("Recorder_Exception"),
    VideoPlayerError("VideoPlayerError"),
    SendMessage("SendMessage"),
    /**
     * This value and UPLOAD_ERROR below are lowercase, unlike their constant names.
     */
    Gift_POCKET("gift_pocket"),
    UPLOAD_ERROR("upload_error"),
    GET_Gift_POCKET("Gift\u0640receivers"),
    BuyEmoji("BuyEmoji"),
    Reaction("Reaction"),
    /**
     * Both profile deletions drop the Profile part of the name in their values.
     */
    DeleteImageProfile("DeleteImage"),
    DeleteCoverProfile("DeleteCover"),
    InvalidAuth("InvalidAuth"),
    Requests("Requests"),
    ShareReferralCode("ShareReferralCode"),
    ChatRoomGetListWith("ChatRoomGetListWith"),
    FavoriteCount("FavoriteCount"),
    /**
     * The sign-in step constants below have CamelCase values that differ from their names, such as
     * EnterPass and EnterKnownUser.
     */
    ENTER_PHONE_NUMBER("EnterPhoneNumber"),
    ENTER_PASSWORD("EnterPass"),
    ENTER_WITH_OTP("EnterWithOtp"),
    ENTER_KNOWN_PASSWORD("EnterKnownUser"),
    SELECT_ACCOUNT("SelectAccount"),
    REGISTER_USER("EnterRegister"),
    RESTORE("RestoreBackup"),
    ENTER_FORGET_PASSWORD("ForgetPass"),
    WELCOME_SCREEN("WelcomeScreen"),
    ENTER_WITH_USER_NAME("EnterWithUserName"),
    SelectCity("SelectCity"),
    AgeDisplay("AgeDisplay"),
    Worker("WorkerEvents"),
    ;

    /**
     * A separate set of values; the value of its only entry contains a space.
     */
    enum class Fraunds(val value: String) {
        CloneVersion("Clone Version")
    }
}
