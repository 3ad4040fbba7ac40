/*
 * Builds the developer settings screen. Most rows are objects held in fields for the ViewModel's
 * whole life: editable ChatInputViewModel fields that read through initialer and write through
 * saver, TitledItem actions, and switches. loadData and retryOnFailure both end in
 * loadSettingsItems, which wraps headers and rows in ViewState entries and submits them to
 * clickThrottle. Actions report back in two ways: toasts go on uiEvents, and DebugEffect values go
 * on pendingEvents for navigation and the server-list picker. Menu lists and picker actions are
 * declared before the fields that take them, and their lambdas read those fields only when tapped.
 * A closing block of suspend getter and setter lambdas exposes AppConfig and AppPreferences values
 * to outside callers.
 */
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
import app.api.ApiService
import `in`.ChatInputViewModel
import `in`.InputActionState
import `in`.SwitchViewModelItem
import ir.melvono.baham.R
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.editProfile.domin.model.InputType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.menu.MenuItem2
import ui.menu.TitledItem
import app.preferences.AppPreferences
import section.HeaderItem
import app.ui.viewext.getStringRes
import androidx.lifecycle.ViewModel
import chat.ChatAdapter
import app.config.AppConfig
import ir.melvono.baham.util.Public_Data
import app.preferences.PreferenceStore
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Every row is a val, so each reload of the list shows the same instances rather than new ones;
 * screen order is decided only in loadSettingsItems.
 */
class DebugSettingsViewModel : BaseViewModel() {

    /**
     * Receives each rebuilt settings list through submit in loadSettingsItems; the screen reaches
     * it through getClickThrottle, and its trailing lambda is empty.
     */
    private val clickThrottle = ThrottledList(1000) { }

    /**
     * Must be initialized before marketFlavorSetting, which takes this list as options while it is
     * constructed. The click lambdas read marketFlavorSetting only when an entry is tapped, by
     * which time the field is set. A tap only pushes the chosen type into the field's item; it
     * does not save it directly.
     */
    private val marketFlavorItems: List<MenuItem2> = MarketFlavorType.entries.map { type ->
        MenuItem2(type.description) {
            // postValue hands the value to the main thread, so this works whichever thread runs
            // the click; if several posts arrive before dispatch, only the last is delivered.
            marketFlavorSetting.item.postValue(type)
        }
    }

    /**
     * STATE field whose value is a MarketFlavorType. displayRender casts it back and resolves its
     * description resource, showing empty text for null. errorProvider always returns "", which is
     * the no-error result, as validateMinimum shows. The saver skips null without writing and
     * returns true either way.
     */
    private val marketFlavorSetting: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Market Flavor",
            description = "Select Market Flavor",
            inputType = InputType.STATE,
        options = marketFlavorItems,
        ),
        displayRender = { (it as MarketFlavorType?)?.description?.getStringRes().orEmpty() },
        errorProvider = { "" },
        initialer = { AppPreferences.getInstance().marketFlavor },
        saver = {
            if (it != null) AppPreferences.getInstance().marketFlavor = it as MarketFlavorType
            true
        }
    )

    //-----------------------------------------------Video size&limit
    private val minimumLimit="باید حداقل 100 باشد"
    /**
     * initialer hands the stored number over as text. The saver parses it back and stores 0 for
     * anything unparsable, so "abc" is saved as 0, while validateMinimum reports any value under
     * 100, including that 0.
     */
    private val minVideoSize: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Min Video size",
            description = "Enter Min Video size",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMinVideoSize().toString() },
        saver = { DeveloperOptionValue.setMinVideoSize(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    /**
     * Same shape as minVideoSize, bound to the max video size. Each field is checked on its own
     * against 100; no comparison between the min and max values is made here.
     */
    private val maxVideoSize: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Max video size",
            description = "Enter MAX Video size",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMaxVideoSize().toString() },
        saver = { DeveloperOptionValue.setMaxVideoSize(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    /**
     * Same numeric pattern, bound to the minimum video rate; an empty entry parses to 0 in both
     * the validator and the saver.
     */
    private val minVideoRate: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Min Video rate",
            description = "Enter Min Video rate",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMinVideoRate().toString() },
        saver = { DeveloperOptionValue.setMinVideoRate(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    /**
     * Same numeric pattern, bound to the maximum video rate.
     */
    private val maxVideoRate: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Max Video rate",
            description = "Enter MAX Video rate",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMaxVideoRate().toString() },
        saver = { DeveloperOptionValue.setMaxVideoRate(it?.toString()?.toIntOrNull() ?: 0); true },
    )

//-----------------------------------------------Image size&limit
    private val minImageSize: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Min Image size",
            description = "Enter Min Image size",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMinImageSize().toString() },
        saver = { DeveloperOptionValue.setMinImageSize(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    /**
     * Same numeric pattern, bound to the maximum image size.
     */
    private val maxImageSize: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Max Image size",
            description = "Enter MAX Image size",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider =  {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getMaxImageSize().toString() },
        saver = { DeveloperOptionValue.setMaxImageSize(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    //-----------------------------------------------Image size&limit

    //-----------------------------------------------Explore loading
    private val exploreParallelFrescoLoading: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Explore Parallel Fresco Loading",
            description = "Enter Explore Parallel Fresco Loading count",
            inputType = InputType.NUMBER,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {validateMinimum(it)},
        initialer = { DeveloperOptionValue.getParallelFrescoLoading().toString() },
        saver = { DeveloperOptionValue.setParallelFrescoLoading(it?.toString()?.toIntOrNull() ?: 0); true },
    )
    //-----------------------------------------------Explore loading


    private val openSharePrefsItem = TitledItem(
        scope = viewModelScope,
        title = "Open Share Preference List",
        index = R.drawable.arrow_next_16,
        viewType = 61,
        action = { pendingEvents.postValue(DebugEffect.OpenSharePrefs) }
    )
    /**
     * Action rows use viewType 60 with index -1, while navigation rows use viewType 61 with the
     * arrow drawable as index. This one deletes channel conversations through execute on
     * viewModelScope. The callback destructures the result into chat and message counts, so 3 and
     * 120 give "deleted 3 chats and 120 channel messages".
     */
    private val clearChannelChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All Channel Chats",
        index = -1,
        viewType = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.Channel)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().postValue(
                        UIEvent.Toast("deleted $chats chats and $messages channel messages", ToastType.Success)
                    )
                })
        }
    )
    /**
     * Same flow as the channel row, limited to ConversationType.Group, and the toast names group
     * messages.
     */
    private val clearGroupChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All Group Chats",
        index = -1,
        viewType = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.Group)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().postValue(
                        UIEvent.Toast("deleted $chats chats and $messages group messages", ToastType.Success)
                    )
                })
        }
    )

    /**
     * Same flow, limited to ConversationType.PV.
     */
    private val clearPvChatsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear All PV Chats",
        index = -1,
        viewType = 60,
        action = {
            ChatRepository.getInstance().deleteConversations(ConversationType.PV)
                .execute(viewModelScope, { (chats, messages) ->
                    getToastBus().postValue(
                        UIEvent.Toast("deleted $chats chats and $messages pv messages", ToastType.Success)
                    )
                })
        }
    )

    /**
     * The toast is posted right after checkpointWal returns, with no check of any result.
     */
    private val convertWalToDbItem = TitledItem(
        scope = viewModelScope,
        title = "Convert .wal to .db",
        index = -1,
        viewType = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().checkpointWal()
            getToastBus().postValue(UIEvent.Toast("Converted .wal to .db", ToastType.Success))
        }
    )

    /**
     * clearAll runs directly inside the action, and the success toast follows unconditionally.
     */
    private val clearDbFieldsItem = TitledItem(
        scope = viewModelScope,
        title = "Clear all field in db",
        index = -1,
        viewType = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().clearAll()
            getToastBus().postValue(UIEvent.Toast("Cleared all field in db", ToastType.Success))
        }
    )

    /**
     * checkpointWal runs first here too, the same step as the convert row, before writableDatabase
     * is fetched.
     */
    private val connectAppInspectionItem = TitledItem(
        scope = viewModelScope,
        title = "Connect to App inspection",
        index = -1,
        viewType = 60,
        action = {
            ir.melvono.baham.data.database.Database.getInstance().checkpointWal()
            val databaseFile = File(AppUtils2.instance.getDatabaseDir(), "cache4.db")
            val database = ir.melvono.baham.data.database.Database.getInstance().writableDatabase
            getToastBus().postValue(UIEvent.Toast("contected to App inspection", ToastType.Success))
        }
    )

    /**
     * Free SQL entry; isEditing is created as true, as for baseUrl. A blank query is caught twice:
     * errorProvider reports "Query is empty", and the saver stops before reaching the database.
     * Unlike every other field's saver, this one returns false on every path.
     */
    private val executeDatabaseQueryItem: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Execute Database Query",
            description = "Enter SQL query",
            inputType = InputType.TEXT,
        ),
        isEditing = MutableLiveData(true),
        displayRender = { it?.toString().orEmpty() },
        errorProvider = { if (it?.toString().isNullOrBlank()) "Query is empty" else "" },
        initialer = { "" },
        saver = { query ->
            val trimmedQuery = query?.toString()?.trim().orEmpty()
            if (trimmedQuery.isEmpty()) {
                // Input such as "   " trims to empty and ends here with an Alert toast.
                getToastBus().postValue(UIEvent.Toast("Query is empty", ToastType.Alert))
                // The labelled return leaves only the saver lambda, giving the same false as the
                // end of the block.
                return@ChatInputViewModel false
            }

            val result = ir.melvono.baham.data.database.Database.getInstance().executeQuery(trimmedQuery)
            when (result) {
                is ir.melvono.baham.data.database.QueryResult.SelectResult -> {
                    getToastBus().postValue(UIEvent.Toast("count: ${result.count}", ToastType.Success))
                }
                is ir.melvono.baham.data.database.QueryResult.UpdateResult -> {
                    getToastBus().postValue(UIEvent.Toast("updated count: ${result.changes}", ToastType.Success))
                }
                is ir.melvono.baham.data.database.QueryResult.ExecuteResult -> {
                    getToastBus().postValue(
                        UIEvent.Toast(
                            if (result.success) "success" else "false",
                            if (result.success) ToastType.Success else ToastType.Alert
                        )
                    )
                }
                is ir.melvono.baham.data.database.QueryResult.Failure -> {
                    getToastBus().postValue(UIEvent.Toast(result.message, ToastType.Alert))
                }
            }
            false
        }
    )

    /**
     * The request runs on viewModelScope with an empty callback, so nothing it returns reaches the
     * screen.
     */
    private val getHttpPvMessagesItem = TitledItem(
        scope = viewModelScope,
        title = "Get Http Pv Messages",
        index = -1,
        viewType = 60,
        action = {
            ApiService.getPrivateMessages(false).execute(viewModelScope, { })
        }
    )

    /**
     * Navigation rows only post a DebugEffect to pendingEvents and leave the navigation to
     * whatever observes it.
     */
    private val mucTestItem = TitledItem(
        scope = viewModelScope,
        title = "MUC Test Activity",
        index = R.drawable.arrow_next_16,
        viewType = 61,
        action = { pendingEvents.postValue(DebugEffect.MucTest) }
    )
    /**
     * Same navigation pattern, posting XmppConnectivity.
     */
    private val xmppConnectivityItem = TitledItem(
        scope = viewModelScope,
        title = "XMPP Connectivity Test",
        index = R.drawable.arrow_next_16,
        viewType = 61,
        action = { pendingEvents.postValue(DebugEffect.XmppConnectivity) }
    )
    /**
     * Same navigation pattern, posting PublishSubscriber.
     */
    private val publishSubscriberItem = TitledItem(
        scope = viewModelScope,
        title = "Publish Subscriber Activity",
        index = R.drawable.arrow_next_16,
        viewType = 61,
        action = { pendingEvents.postValue(DebugEffect.PublishSubscriber) }
    )
    /**
     * Stored as typed with no validation; a null value is saved as "".
     */
    private val userNameXmpp: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "User Name XMPP",
            description = "Enter User Name XMPP",
            inputType = InputType.TEXT,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider =  {""},
        initialer = { DeveloperOptionValue.getXmppUsername() },
        saver = { DeveloperOptionValue.setXmppUsername(it?.toString().orEmpty()); true }
    )
    /**
     * Same text pattern as userNameXmpp, writing through setXmppUserPass.
     */
    private val passwordXmpp: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Password XMPP",
            description = "Enter Password XMPP",
            inputType = InputType.TEXT,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getXmppUserPass() },
        saver = { DeveloperOptionValue.setXmppUserPass(it?.toString().orEmpty()); true }
    )
    /**
     * The checked state is the authenticated LiveData from ApiServices itself, not a copy. A
     * toggle casts the new value to Boolean and calls setAvailable, running on ApiServices' own
     * scope rather than viewModelScope, with an empty callback.
     */
    private val isAvailable= SwitchViewModelItem(
        title = "Is Available",
        isCheck = ApiServices.getInstance().authenticated,
        viewType = 62
    ){
        // The cast throws if the switch ever delivers a non-Boolean value.
        ApiServices.getInstance().setAvailable(it as Boolean).execute(ApiServices.getInstance().scope, { })
    }
    /**
     * The switch starts from a MutableLiveData snapshot of the preference taken at construction,
     * so changes made elsewhere later do not show here.
     */
    private val showMediaInChucker = SwitchViewModelItem(
        title = "Show media in chucker",
        isCheck = MutableLiveData(AppPreferences.getInstance().isChuckerMediaEnabled),
        viewType = 62
    ) {
        // The preference is written before the toast, so the stored value is already in place when
        // the restart hint appears.
        AppPreferences.getInstance().isChuckerMediaEnabled = it as Boolean
        // The earlier as Boolean cast smart-casts it, so the if reads it as a Boolean: turning on
        // gives "media interceptor turn on. please restart app".
        getToastBus().postValue(
            UIEvent.Toast("media interceptor turn " + (if (it) "on" else "off") + ". please restart app", ToastType.Success)
        )
    }
    private val oldSelectServerItem = TitledItem(
        scope = viewModelScope,
        title = "Old Select Server Activity",
        index = R.drawable.arrow_next_16,
        viewType = 61,
        action = { pendingEvents.postValue(DebugEffect.OldSelectServer) }
    )

    /**
     * Built before chatMethod for the same reason as marketFlavorItems. Each entry passes a null
     * icon and posts its ChatMethod into the field when tapped.
     */
    private val chatMethodItems: List<MenuItem2> = ChatMethod.entries.map { type ->
        MenuItem2(type.resTitle, null) {
            chatMethod.item.postValue(type)
        }
    }
    /**
     * STATE field mirroring marketFlavorSetting, but reading and writing through getChatMethod and
     * setChatMethod; null is displayed as empty and never saved.
     */
    private val chatMethod: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Chat Type",
            description = "Select Chat Connection Type",
            inputType = InputType.STATE,
            options = chatMethodItems,
        ),
        displayRender = {(it as ChatMethod?)?.resTitle?.getStringRes().orEmpty()},
        errorProvider = {""},
        initialer = { AppPreferences.getInstance().getChatMethod() },
        saver = {
            if (it != null) AppPreferences.getInstance().setChatMethod(it as ChatMethod)
            true
        }
    )


    /**
     * Opens the server list for baseUrls. Picking an entry sets DeveloperOptionValue.setBaseUrl and also pushes
     * it into the field so the shown text matches. An edited list is stored as a new ArrayList
     * copy of what the list screen returns.
     */
    private val useDefaultAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        // The cache is read when the action fires, not when the field is built, so each opening
        // shows the latest stored list.
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getBaseUrlCache(),
                { selected ->
                    DeveloperOptionValue.setBaseUrl(selected)
                    // Posted rather than set because the picker callback may arrive off the main
                    // thread.
                    baseUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setBaseUrlCache(ArrayList(newList)) }
            )
        )
    }
     /**
      * The base URL field with useDefaultAction as its action; isEditing starts true. No URL check
      * is made, and null is saved as "".
      */
     private  val   baseUrl: ChatInputViewModel = ChatInputViewModel(
         viewModelScope = viewModelScope,
         meta = InputActionState(
            title = "Base URL",
            description = "Enter Base URL",
            inputType = InputType.TEXT,
            options = null,
         action = useDefaultAction
        ),
        isEditing = MutableLiveData(true),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getBaseUrl() },
        saver = { DeveloperOptionValue.setBaseUrl(it?.toString().orEmpty()); true }
    )
    /**
     * Typed NUMBER, but errorProvider accepts anything and both initialer and saver keep the value
     * as a string, so no parsing happens.
     */
    private val versionCode: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Version Code",
            description = "Enter Version Code",
            inputType = InputType.NUMBER,
            options = null,
            action = useDefaultAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getVersionCode() },
        saver = { DeveloperOptionValue.setVersionCode(it?.toString().orEmpty()); true }
     )
    /**
     * Same picker pattern as useDefaultAction, bound to the upload URL value, its cache and the
     * uploadUrl field.
     */
    private val uploadUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getUploadUrlCache(),
                { selected ->
                    DeveloperOptionValue.setUploadUrl(selected)
                    uploadUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setUploadUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Upload URL text field whose action opens its own server list; its saver stores the raw text.
     */
    private val uploadUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Upload Url",
            description = "Enter Upload Url",
            inputType = InputType.TEXT,
            options = null,
           action = uploadUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getUploadUrl() },
        saver = { DeveloperOptionValue.setUploadUrl(it?.toString().orEmpty()); true }
    )
    /**
     * The xmpp picker reads and writes its list through xmlUrlCache and setXmlUrlCache, while the
     * chosen entry goes through setXmppUrl.
     */
    private val xmppUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.xmlUrlCache,
                { selected ->
                    DeveloperOptionValue.setXmppUrl(selected)
                    xmppUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setXmlUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Xmpp URL field paired with xmppUrlAction; its value is stored as typed.
     */
    private val xmppUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Xmpp Url",
            description = "Enter Xmpp Url",
            inputType = InputType.TEXT,
            options = null,
          action =  xmppUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getXmppUrl() },
        saver = { DeveloperOptionValue.setXmppUrl(it?.toString().orEmpty()); true }
    )
    /**
     * Picker bound to the support URL and its cache.
     */
    private val supportUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getSupportUrlCache(),
                { selected ->
                    DeveloperOptionValue.setSupportUrl(selected)
                    supportUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setSupportUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Support URL field paired with supportUrlAction.
     */
    private val supportUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Support Url",
            description = "Enter Support Url",
            inputType = InputType.TEXT,
            options = null,
           action =  supportUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getSupportUrl() },
        saver = { DeveloperOptionValue.setSupportUrl(it?.toString().orEmpty()); true }
    )
    /**
     * Picker bound to the backup URL and its cache.
     */
    private val backupUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getBackupUrlCache(),
                { selected ->
                    DeveloperOptionValue.setBackupUrl(selected)
                    backupUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setBackupUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Backup URL field paired with backupUrlAction.
     */
    private val backupUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Backup Url",
            description = "Enter Backup Url",
            inputType = InputType.TEXT,
            options = null,
         action =  backupUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getBackupUrl() },
        saver = { DeveloperOptionValue.setBackupUrl(it?.toString().orEmpty()); true }
    )
    /**
     * Picker bound to the font URL and its cache.
     */
    private val fontUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getFontUrlCache(),
                { selected ->
                    DeveloperOptionValue.setFontUrl(selected)
                    fontUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setFontUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Font URL field paired with fontUrlAction.
     */
    private val fontUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Font Url",
            description = "Enter Font Url",
            inputType = InputType.TEXT,
            options = null,
        action =  fontUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getFontUrl() },
        saver = { DeveloperOptionValue.setFontUrl(it?.toString().orEmpty()); true }
    )
    /**
     * Picker bound to the emoji URL and its cache.
     */
    private val emojiUrlAction: MenuItem2 = MenuItem2(R.string.use_default, R.drawable.default_16) {
        pendingEvents.postValue(
            DebugEffect.ShowServerList(
                DeveloperOptionValue.getEmojiUrlCache(),
                { selected ->
                    DeveloperOptionValue.setEmojiUrl(selected)
                    emojiUrl.item.postValue(selected)
                },
                { newList -> DeveloperOptionValue.setEmojiUrlCache(ArrayList(newList)) }
            )
        )
    }
    /**
     * Emoji URL field paired with emojiUrlAction.
     */
    private val emojiUrl: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Emoji Url",
            description = "Enter Emoji Url",
            inputType = InputType.TEXT,
            options = null,
        action =  emojiUrlAction
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getEmojiUrl() },
        saver = { DeveloperOptionValue.setEmojiUrl(it?.toString().orEmpty()); true }
    )
    /**
     * The description names an IP : Port : Type layout, but the text is neither parsed nor checked
     * here; it is stored exactly as typed.
     */
    private val xmppProxy: ChatInputViewModel = ChatInputViewModel(
        viewModelScope = viewModelScope,
        meta = InputActionState(
            title = "Xmpp Proxy",
            description = "Xmpp Proxy (IP : Port : Type)",
            inputType = InputType.TEXT,
            options = null,
        ),
        displayRender = {it?.toString().orEmpty()},
        errorProvider = {""},
        initialer = { DeveloperOptionValue.getXmppProxy() },
        saver = { DeveloperOptionValue.setXmppProxy(it?.toString().orEmpty()); true }
    )

    // Non-numeric input counts as 0
    private fun validateMinimum(input: Any?): String {
        // "150" parses to 150, while "abc", "" and null all become 0.
        val parsed = input?.toString()?.toIntOrNull() ?: 0
        // The bound is inclusive: 100 passes with "", and 99 returns minimumLimit.
        return if (parsed < 100) {
            minimumLimit
        } else {
            ""
        }
    }
    /**
     * Toasts travel on uiEvents from BaseViewModel, and every action reaches that channel through
     * this one name.
     */
    private fun getToastBus() = uiEvents

    /**
     * Work moves to Dispatchers.Default. Only DebugEvent.Load rebuilds the list; any other event
     * is dropped without effect.
     */
    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Default) {
            if (event is DebugEvent.Load) {
                loadSettingsItems()
            }
        }
    }

    /**
     * Routing through handleState gives the first load and later Load events one path.
     */
    override fun loadData() {
        handleState(DebugEvent.Load)
    }


    /**
     * Exposes the list holder so the screen can receive what loadSettingsItems submits.
     */
    fun getClickThrottle() = clickThrottle

    /**
     * The order of the add calls is the order on screen, with HeaderItem entries opening each
     * section. Each call wraps the same field instances again and submits a complete list, never a
     * partial update.
     */
    private suspend fun loadSettingsItems() {
        val items = buildList<ViewState> {
            // The version header is a fixed string built here, not read at runtime.
            add(ViewState.DataState(HeaderItem("v13.5.0 (13508)" + " " + "(PinkPlayStore)")))
            add(ViewState.DataState(HeaderItem("Server")))
            add(ViewState.DataState(oldSelectServerItem))
            add(ViewState.DataState(baseUrl))
            add(ViewState.DataState(versionCode))
            add(ViewState.DataState(uploadUrl))
            add(ViewState.DataState(xmppUrl))
            add(ViewState.DataState(chatMethod))
            add(ViewState.DataState(supportUrl))
            add(ViewState.DataState(backupUrl))
            add(ViewState.DataState(fontUrl))
            add(ViewState.DataState(emojiUrl))
            add(ViewState.DataState(xmppProxy))
            add(ViewState.DataState(showMediaInChucker))
            add(ViewState.DataState(HeaderItem("XMPP")))
            add(ViewState.DataState(mucTestItem))
            add(ViewState.DataState(xmppConnectivityItem))
            add(ViewState.DataState(publishSubscriberItem))
            add(ViewState.DataState(userNameXmpp))
            add(ViewState.DataState(passwordXmpp))
            add(ViewState.DataState(isAvailable))
            add(ViewState.DataState(HeaderItem("Flavor")))
            add(ViewState.DataState(marketFlavorSetting))
            add(ViewState.DataState(HeaderItem("Shared Preferences")))
            add(ViewState.DataState(openSharePrefsItem))
            add(ViewState.DataState(HeaderItem("Database")))
            add(ViewState.DataState(clearGroupChatsItem))
            add(ViewState.DataState(clearChannelChatsItem))
            add(ViewState.DataState(clearPvChatsItem))
            add(ViewState.DataState(convertWalToDbItem))
            add(ViewState.DataState(clearDbFieldsItem))
            add(ViewState.DataState(connectAppInspectionItem))
            add(ViewState.DataState(executeDatabaseQueryItem))
            add(ViewState.DataState(HeaderItem("OTHER")))
            add(ViewState.DataState(getHttpPvMessagesItem))
        }
        // Called from Dispatchers.Default in handleState and from viewModelScope's main dispatcher
        // in retryOnFailure.
        clickThrottle.submit(items)
    }


    /**
     * Returns true for any input, null included; no preference is written by this lambda.
     */
    val marketFlavorSetter: suspend (MarketFlavorType?) -> Boolean = { type ->
        if (type == null) {
            MarketFlavorType.Companion
        }
        true
    }

    /**
     * Returns AppConfig's first text unchanged.
     */
    val firstTextGetter: suspend () -> Any? = {
        AppConfig.getFirstText()
    }

    val firstTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFirstText(value ?: "")
        true
    }

    /**
     * The number goes out as a String, so a text field can show it; the setter below parses it
     * back.
     */
    val firstNumberGetter: suspend () -> Any? = {
        AppConfig.getFirstNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val firstNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFirstNumber(value?.toIntOrNull() ?: 100)
        true
    }

    /**
     * Same conversion as firstNumberGetter: 42 is returned as "42".
     */
    val secondNumberGetter: suspend () -> Any? = {
        AppConfig.getSecondNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val secondNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setSecondNumber(value?.toIntOrNull() ?: 100)
        true
    }

    /**
     * Same conversion for the third number.
     */
    val thirdNumberGetter: suspend () -> Any? = {
        AppConfig.getThirdNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val thirdNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setThirdNumber(value?.toIntOrNull() ?: 100)
        true
    }

    /**
     * Returns the second text unchanged.
     */
    val secondTextGetter: suspend () -> Any? = {
        AppConfig.getSecondText()
    }

    val secondTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setSecondText(value ?: "")
        true
    }

    /**
     * Returns the third text unchanged.
     */
    val thirdTextGetter: suspend () -> Any? = {
        AppConfig.getThirdText()
    }

    val thirdTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setThirdText(value ?: "")
        true
    }

    /**
     * Whatever getFourthValue returns is turned into text with toString.
     */
    val fourthValueGetter: suspend () -> Any? = {
        AppConfig.getFourthValue().toString()
    }

    /**
     * Null is stored as "", matching the text setters above.
     */
    val fourthValueSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFourthValue(value ?: "")
        true
    }

    /**
     * Returns the fifth text unchanged.
     */
    val fifthTextGetter: suspend () -> Any? = {
        AppConfig.getFifthText()
    }

    // Without input the shared default value is stored
    val fifthTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFifthText(value ?: Public_Data.defaultValue)
        true
    }

    /**
     * Hands back AppPreferences.current() as is, typed only as Any?.
     */
    val storedValueGetter: suspend () -> Any? = {
        AppPreferences.current()
    }

    /**
     * Runs on viewModelScope's default dispatcher, unlike handleState, which moves to
     * Dispatchers.Default.
     */
    fun retryOnFailure(event: UiEvent) {
        viewModelScope.launch {
            // Only a ChatAdapter.Placeholder event triggers a rebuild; any other event does
            // nothing.
            if (event is ChatAdapter.Placeholder) {
                loadSettingsItems()
            }
        }
    }

}
