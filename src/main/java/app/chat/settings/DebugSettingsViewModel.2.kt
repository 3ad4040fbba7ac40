package app.chat.settings

import adapter.ThrottledList
import adapter.ViewState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import app.chat.ApiServices
import app.config.DeveloperOptionValue
import app.database.ChatRepository
import ir.melvono.baham.data.database.DatabaseHelper
import debug.DebugEffect
import debug.DebugEvent
import http.HttpPvMessagesRequest
import input.ChatInputViewModel
import input.InputActionState
import input.ToggleItem
import ir.melvono.baham.R
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.editProfile.domin.model.InputType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import menu.OptionItem
import ui.menu.TitledItem
import app.preferences.AppPreferences
import section.HeaderItem
import text.toResString

class DebugSettingsViewModel : BaseViewModel() {

    /**
     * Throttles list updates to 1000 ms. The empty lambda is passed as its callback.
     */
    private val clickThrottle = ThrottledList(1000) { }

    /**
     * Each option builds a lambda that reads marketFlavorSetting only when clicked, so the forward
     * reference is fine. This list must stay declared above marketFlavorSetting, because it is
     * passed in as its menus during construction.
     */
    private val marketFlavorItems = MarketFlavorType.entries.map { type ->
        OptionItem(type.description) {
            marketFlavorSetting.liveValue.l(type)
        }
    }

    /**
     * The value is a MarketFlavorType. The validator always returns an empty message, so any
     * selection is accepted. The action writes the preference only when a value is present, so a
     * null selection leaves the stored flavor unchanged.
     */
    private val marketFlavorSetting = ChatInputViewModel<MarketFlavorType>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Market Flavor",
            hint = "Select Market Flavor",
            type = InputType.STATE,
        menus = marketFlavorItems,
        ),
        normalize = { it?.description?.toResString().orEmpty() },
        validator = { "" },
        load = { AppPreferences.getInstance().marketFlavor },
        action = {
            if (it != null) AppPreferences.getInstance().marketFlavor = it
            true
        }
    )

    //-----------------------------------------------Video size&limit
    private val minimumLimit="باید حداقل 100 باشد"
    /**
     * Numeric settings keep their text form in the field and convert on save. A value that does
     * not parse is stored as 0, although validateMinimum rejects anything below 100.
     */
    private val minVideoSize=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Min Video size",
            hint = "Enter Min Video size",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getMinVideoSize().toString() },
        action = { DeveloperOptionValue.setMinVideoSize(it?.toIntOrNull() ?: 0); true },
    )
    private val maxVideoSize=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Max video size",
            hint = "Enter MAX Video size",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getMaxVideoSize().toString() },
        action = { DeveloperOptionValue.setMaxVideoSize(it?.toIntOrNull() ?: 0); true },
    )
    private val minVideoRate=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Min Video rate",
            hint = "Enter Min Video rate",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getMinVideoRate().toString() },
        action = { DeveloperOptionValue.setMinVideoRate(it?.toIntOrNull() ?: 0); true },
    )
    private val maxVideoRate=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Max Video rate",
            hint = "Enter MAX Video rate",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getMaxVideoRate().toString() },
        action = { DeveloperOptionValue.setMaxVideoRate(it?.toIntOrNull() ?: 0); true },
    )

//-----------------------------------------------Image size&limit
    private val minImageSize=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Min Image size",
            hint = "Enter Min Image size",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getMinImageSize().toString() },
        action = { DeveloperOptionValue.setMinImageSize(it?.toIntOrNull() ?: 0); true },
    )
    private val maxImageSize = ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Max Image size",
            hint = "Enter MAX Image size",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator =  {validateMinimum(it)},
        load = { DeveloperOptionValue.getMaxImageSize().toString() },
        action = { DeveloperOptionValue.setMaxImageSize(it?.toIntOrNull() ?: 0); true },
    )
    //-----------------------------------------------Image size&limit

    //-----------------------------------------------Explore loading
    private val exploreParallelFrescoLoading=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Explore Parallel Fresco Loading",
            hint = "Enter Explore Parallel Fresco Loading count",
            type = InputType.NUMBER,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getParallelFrescoLoading().toString() },
        action = { DeveloperOptionValue.setParallelFrescoLoading(it?.toIntOrNull() ?: 0); true },
    )
    //-----------------------------------------------Explore loading


    private val openSharePrefsItem = TitledItem(
        scope = viewModelScope,
        title = "Open Share Preference List",
        iconResId = R.drawable.arrow_next_16,
        colorKey = 61,
        action = { getNavigationEvents().l(DebugEffect.OpenSharePrefs) }
    )
    /**
     * Deletes every channel conversation. The returned pair gives the counts of removed chats and
     * messages shown in the toast.
     */
    private val clearChannelChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All Channel Chats",
        iconResId = -1,
        colorKey = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.Channel)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().l(
                        UIEvent.Toast("deleted $chats chats and $messages channel messages", ToastType.Success)
                    )
                })
        }
    )
    /**
     * Deletes every group conversation and reports the chat and message counts.
     */
    private val clearGroupChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All Group Chats",
        iconResId = -1,
        colorKey = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.Group)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().l(
                        UIEvent.Toast("deleted $chats chats and $messages group messages", ToastType.Success)
                    )
                })
        }
    )

    /**
     * Deletes every PV conversation and reports the chat and message counts.
     */
    private val clearPvChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All PV Chats",
        iconResId = -1,
        colorKey = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.PV)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().l(
                        UIEvent.Toast("deleted $chats chats and $messages pv messages", ToastType.Success)
                    )
                })
        }
    )

    /**
     * The call runs inline in the click action, and the success toast is shown right after it
     * returns.
     */
    private val convertWalToDbItem = TitledItem(
        scope = viewModelScope,
        title = "Convert .wal to .db",
        iconResId = -1,
        colorKey = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().convertWalToDb()
            getToastBus().l(UIEvent.Toast("Converted .wal to .db", ToastType.Success))
        }
    )

    /**
     * The success toast follows the call directly. No result from clearAllFields is checked.
     */
    private val clearDbFieldsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear all field in db",
        iconResId = -1,
        colorKey = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().clearAllFields()
            getToastBus().l(UIEvent.Toast("Cleared all field in db", ToastType.Success))
        }
    )

    /**
     * Runs convertWalToDb first and then opens a writable database through DatabaseHelper.
     */
    private val connectAppInspectionItem = TitledItem(
        scope = viewModelScope,
        title = "Connect to App inspection",
        iconResId = -1,
        colorKey = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().convertWalToDb()
            val databaseFile = File(AppUtils2.instance.dataDir, "cache4.db")
            val database = DatabaseHelper(Application.getInstance()).writableDatabase
            getToastBus().l(UIEvent.Toast("contected to App inspection", ToastType.Success))
        }
    )

    /**
     * Load always starts the field empty, so no previous query is shown again. The validator
     * already rejects blank input, and the action checks again after trimming.
     */
    private val executeDatabaseQueryItem = ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Execute Database Query",
            hint = "Enter SQL query",
            type = InputType.TEXT,
        ),
        isEditable = MutableLiveData(true),
        normalize = { it.orEmpty() },
        validator = { if (it.isNullOrBlank()) "Query is empty" else "" },
        load = { "" },
        action = { query ->
            val trimmedQuery = query?.trim().orEmpty()
            if (trimmedQuery.isEmpty()) {
                // Whitespace-only input is caught here because it becomes empty after trim.
                getToastBus().l(UIEvent.Toast("Query is empty", ToastType.Alert))
                // Returns false so the input is not treated as saved.
                return@ChatInputViewModel false
            }

            val result = ir.melvono.baham.data.database.Database.getInstance().executeQuery(trimmedQuery)
            when (result) {
                is ir.melvono.baham.data.database.QueryResult.Count -> {
                    // Each QueryResult branch reports through a toast. The query result is not
                    // kept anywhere.
                    getToastBus().l(UIEvent.Toast("count: ${result.value}", ToastType.Success))
                }
                is ir.melvono.baham.data.database.QueryResult.Updated -> {
                    getToastBus().l(UIEvent.Toast("updated count: ${result.value}", ToastType.Success))
                }
                is ir.melvono.baham.data.database.QueryResult.Flag -> {
                    getToastBus().l(
                        UIEvent.Toast(
                            if (result.value) "success" else "false",
                            if (result.value) ToastType.Success else ToastType.Alert
                        )
                    )
                }
                is ir.melvono.baham.data.database.QueryResult.Failure -> {
                    // A failure shows its message as an Alert toast instead of throwing.
                    getToastBus().l(UIEvent.Toast(result.message, ToastType.Alert))
                }
            }
            false
        }
    )

    /**
     * Fetches once with both flags set to false, and the empty callback ignores the result.
     */
    private val getHttpPvMessagesItem = TitledItem(
        scope = viewModelScope,
        title = "Get Http Pv Messages",
        iconResId = -1,
        colorKey = 60,
        action = {
            HttpPvMessagesRequest(false).fetch(false).execute(viewModelScope, { })
        }
    )

    private val mucTestItem = TitledItem(
        scope = viewModelScope,
        title = "MUC Test Activity",
        iconResId = R.drawable.arrow_next_16,
        colorKey = 61,
        action = { getNavigationEvents().l(DebugEffect.MucTest) }
    )
    private val xmppConnectivityItem = TitledItem(
        scope = viewModelScope,
        title = "XMPP Connectivity Test",
        iconResId = R.drawable.arrow_next_16,
        colorKey = 61,
        action = { getNavigationEvents().l(DebugEffect.XmppConnectivity) }
    )
    private val publishSubscriberItem = TitledItem(
        scope = viewModelScope,
        title = "Publish Subscriber Activity",
        iconResId = R.drawable.arrow_next_16,
        colorKey = 61,
        action = { getNavigationEvents().l(DebugEffect.PublishSubscriber) }
    )
    private val userNameXmpp=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "User Name XMPP",
            hint = "Enter User Name XMPP",
            type = InputType.TEXT,
        ),
        normalize = {it.orEmpty()},
        validator =  {validateMinimum(it)},
        load = { DeveloperOptionValue.getXmppUsername() },
        action = { DeveloperOptionValue.setXmppUsername(it.orEmpty()); true }
    )
    private val passwordXmpp= ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Password XMPP",
            hint = "Enter Password XMPP",
            type = InputType.TEXT,
        ),
        normalize = {it.orEmpty()},
        validator = {validateMinimum(it)},
        load = { DeveloperOptionValue.getXmppUserPass() },
        action = { DeveloperOptionValue.setXmppUserPass(it.orEmpty()); true }
    )
    /**
     * The toggle shares the availability LiveData from ApiServices. The change request runs on the
     * ApiServices scope, not viewModelScope.
     */
    private val isAvailable= ToggleItem(
        title = "Is Available",
        value = ApiServices.getInstance().availability,
        colorKey = 62
    ){
        // The result callback is empty, so the outcome of the request is not reported here.
        ApiServices.getInstance().setAvailable(it).execute(ApiServices.getInstance().scope, { })
    }
    /**
     * The value is read from preferences once, when the view model is built.
     */
    private val showMediaInChucker = ToggleItem(
        title = "Show media in chucker",
        value = MutableLiveData(AppPreferences.getInstance().isChuckerMediaEnabled),
        colorKey = 62
    ) {
        // The toast asks for a restart, because the new value is only saved here and nothing else
        // is changed.
        AppPreferences.getInstance().isChuckerMediaEnabled = it
        getToastBus().l(
            UIEvent.Toast("media interceptor turn " + (if (it) "on" else "off") + ". please restart app", ToastType.Success)
        )
    }
    private val oldSelectServerItem = TitledItem(
        scope = viewModelScope,
        title = "Old Select Server Activity",
        iconResId = R.drawable.arrow_next_16,
        colorKey = 61,
        action = { getNavigationEvents().l(DebugEffect.OldSelectServer) }
    )

    /**
     * Same forward-reference rule as marketFlavorItems. This list must come before chatMethod,
     * which takes it as its menus.
     */
    private val chatMethodItems = ChatMethod.entries.map { type ->
        OptionItem(type.resTitle, null) {
            chatMethod.liveValue.l(type)
        }
    }
    /**
     * A null selection leaves the stored chat method unchanged.
     */
    private val chatMethod =ChatInputViewModel<ChatMethod>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Chat Type",
            hint = "Select Chat Connection Type",
            type = InputType.STATE,
            menus = chatMethodItems,
        ),
        normalize = {it?.resTitle?.toResString().orEmpty()},
        validator = {""},
        load = { AppPreferences.getInstance().getChatMethod() },
        action = {
            if (it != null) AppPreferences.getInstance().setChatMethod(it)
            true
        }
    )


    /**
     * Opens the server list for baseUrls. Picking an entry sets DeveloperOptionValue.setBaseUrl and also pushes
     * it into the field so the shown text matches. An edited list is stored as a new ArrayList
     * copy of what the list screen returns.
     */
    private val useDefaultAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getBaseUrlCache(),
                { selected ->
                    DeveloperOptionValue.setBaseUrl(selected)
                    // baseUrl is declared below this line, but it is read only when the callback
                    // runs, after construction has finished.
                    baseUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setBaseUrlCache(ArrayList(newList)) }
            )
        )
    }
     /**
      * The field is editable, and any text is accepted as-is. A null value is saved as an empty
      * string.
      */
     private  val   baseUrl=ChatInputViewModel<String>(
         scope = viewModelScope,
         value = InputActionState(
            title = "Base URL",
            hint = "Enter Base URL",
            type = InputType.TEXT,
            menus = null,
         action = useDefaultAction
        ),
        isEditable = MutableLiveData(true),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getBaseUrl() },
        action = { DeveloperOptionValue.setBaseUrl(it.orEmpty()); true }
    )
    private val versionCode=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Version Code",
            hint = "Enter Version Code",
            type = InputType.NUMBER,
            menus = null,
            action = useDefaultAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getVersionCode() },
        action = { DeveloperOptionValue.setVersionCode(it.orEmpty()); true }
     )
    /**
     * Follows the same pattern as useDefaultAction, applied to uploadUrls and uploadUrl.
     */
    private val uploadUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getUploadUrlCache(),
                { selected ->
                    DeveloperOptionValue.setUploadUrl(selected)
                    uploadUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setUploadUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val uploadUrl=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Upload Url",
            hint = "Enter Upload Url",
            type = InputType.TEXT,
            menus = null,
           action = uploadUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getUploadUrl() },
        action = { DeveloperOptionValue.setUploadUrl(it.orEmpty()); true }
    )
    /**
     * Follows the same pattern as useDefaultAction, applied to xmppUrls and xmppUrl.
     */
    private val xmppUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.xmlUrlCache,
                { selected ->
                    DeveloperOptionValue.setXmppUrl(selected)
                    xmppUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setXmlUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val xmppUrl=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Xmpp Url",
            hint = "Enter Xmpp Url",
            type = InputType.TEXT,
            menus = null,
          action =  xmppUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getXmppUrl() },
        action = { DeveloperOptionValue.setXmppUrl(it.orEmpty()); true }
    )
    /**
     * Follows the same pattern as useDefaultAction, applied to supportUrls and supportUrl.
     */
    private val supportUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getSupportUrlCache(),
                { selected ->
                    DeveloperOptionValue.setSupportUrl(selected)
                    supportUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setSupportUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val supportUrl=  ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Support Url",
            hint = "Enter Support Url",
            type = InputType.TEXT,
            menus = null,
           action =  supportUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getSupportUrl() },
        action = { DeveloperOptionValue.setSupportUrl(it.orEmpty()); true }
    )
    /**
     * Follows the same pattern as useDefaultAction, applied to backupUrls and backupUrl.
     */
    private val backupUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getBackupUrlCache(),
                { selected ->
                    DeveloperOptionValue.setBackupUrl(selected)
                    backupUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setBackupUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val backupUrl=   ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Backup Url",
            hint = "Enter Backup Url",
            type = InputType.TEXT,
            menus = null,
         action =  backupUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getBackupUrl() },
        action = { DeveloperOptionValue.setBackupUrl(it.orEmpty()); true }
    )
    /**
     * Follows the same pattern as useDefaultAction, applied to fontUrls and fontUrl.
     */
    private val fontUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getFontUrlCache(),
                { selected ->
                    DeveloperOptionValue.setFontUrl(selected)
                    fontUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setFontUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val fontUrl= ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Font Url",
            hint = "Enter Font Url",
            type = InputType.TEXT,
            menus = null,
        action =  fontUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getFontUrl() },
        action = { DeveloperOptionValue.setFontUrl(it.orEmpty()); true }
    )
    /**
     * Follows the same pattern as useDefaultAction, applied to emojiUrls and emojiUrl.
     */
    private val emojiUrlAction= OptionItem(R.string.use_default, R.drawable.default_16) {
        getNavigationEvents().l(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getEmojiUrlCache(),
                { selected ->
                    DeveloperOptionValue.setEmojiUrl(selected)
                    emojiUrl.liveValue.l(selected)
                },
                { newList -> DeveloperOptionValue.setEmojiUrlCache(ArrayList(newList)) }
            )
        )
    }
    private val emojiUrl= ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Emoji Url",
            hint = "Enter Emoji Url",
            type = InputType.TEXT,
            menus = null,
        action =  emojiUrlAction
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getEmojiUrl() },
        action = { DeveloperOptionValue.setEmojiUrl(it.orEmpty()); true }
    )
    /**
     * The hint gives the expected format as IP : Port : Type. The validator accepts any text, and
     * nothing here parses the value.
     */
    private val xmppProxy= ChatInputViewModel<String>(
        scope = viewModelScope,
        value = InputActionState(
            title = "Xmpp Proxy",
            hint = "Xmpp Proxy (IP : Port : Type)",
            type = InputType.TEXT,
            menus = null,
        ),
        normalize = {it.orEmpty()},
        validator = {""},
        load = { DeveloperOptionValue.getXmppProxy() },
        action = { DeveloperOptionValue.setXmppProxy(it.orEmpty()); true }
    )

    // Non-numeric input counts as 0
    private fun validateMinimum(input: String?): String {
        val parsed = input?.toIntOrNull() ?: 0
        return if (parsed < 100) {
            minimumLimit
        } else {
            ""
        }
    }
    /**
     * This is an alias, so toasts share the general UI event stream.
     */
    private fun getToastBus() = getUiEvents()

    /**
     * Work runs on viewModelScope with the Dispatchers.b() dispatcher. Only DebugEvent.Load is
     * handled here, and every other event is ignored.
     */
    override fun onEvent(event: UiEvent) {
        viewModelScope.launch(Dispatchers.b()) {
            if (event is DebugEvent.Load) {
                loadSettingsItems()
            }
        }
    }

    /**
     * The first list is built as soon as the view model is created, with no wait for the screen to
     * ask for it.
     */
    override fun onCreated() {
        onEvent(DebugEvent.Load)
    }


    /**
     * Exposes the throttle, which is also the holder of the submitted list.
     */
    fun getClickThrottle() = clickThrottle

    /**
     * Order here is display order, with each header placed above its group. Any new setting stays
     * hidden until it is added to this list.
     */
    private suspend fun loadSettingsItems() {
        val items = buildList<ViewState> {
            // The header text is a fixed string and is not read from build config.
            add(ViewState.Item(HeaderItem("v13.5.0 (13508)" + " " + "(PinkPlayStore)")))
            add(ViewState.Item(HeaderItem("Server")))
            add(ViewState.Item(oldSelectServerItem))
            add(ViewState.Item(baseUrl))
            add(ViewState.Item(versionCode))
            add(ViewState.Item(uploadUrl))
            add(ViewState.Item(xmppUrl))
            add(ViewState.Item(chatMethod))
            add(ViewState.Item(supportUrl))
            add(ViewState.Item(backupUrl))
            add(ViewState.Item(fontUrl))
            add(ViewState.Item(emojiUrl))
            add(ViewState.Item(xmppProxy))
            add(ViewState.Item(showMediaInChucker))
            add(ViewState.Item(HeaderItem("XMPP")))
            add(ViewState.Item(mucTestItem))
            add(ViewState.Item(xmppConnectivityItem))
            add(ViewState.Item(publishSubscriberItem))
            add(ViewState.Item(userNameXmpp))
            add(ViewState.Item(passwordXmpp))
            add(ViewState.Item(isAvailable))
            add(ViewState.Item(HeaderItem("Flavor")))
            add(ViewState.Item(marketFlavorSetting))
            add(ViewState.Item(HeaderItem("Shared Preferences")))
            add(ViewState.Item(openSharePrefsItem))
            add(ViewState.Item(HeaderItem("Database")))
            add(ViewState.Item(clearGroupChatsItem))
            add(ViewState.Item(clearChannelChatsItem))
            add(ViewState.Item(clearPvChatsItem))
            add(ViewState.Item(convertWalToDbItem))
            add(ViewState.Item(clearDbFieldsItem))
            add(ViewState.Item(connectAppInspectionItem))
            add(ViewState.Item(executeDatabaseQueryItem))
            add(ViewState.Item(HeaderItem("OTHER")))
            add(ViewState.Item(getHttpPvMessagesItem))
        }
        // The whole list goes through the 1000 ms ThrottledList created above, not straight to the
        // view.
        clickThrottle.submit(items)
    }

}
