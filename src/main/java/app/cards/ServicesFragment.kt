/*
 * Shows service cards in a 12-column grid and routes taps on them to tabs, apps, chat rooms, link
 * screens or web pages. ServicesPresenter is attached in onCreate, before any view exists. It
 * pushes results back through onItemsLoaded and setBackground. onViewCreated builds the recycler
 * first and only then asks the presenter to load, so loaded items always find an adapter;
 * pull-to-refresh repeats the load. onItemClick picks a route by the item's link, then its url,
 * then its card type, and most routes end by logging an analytics event. onResume consumes a
 * one-shot pending action left by MainActivity.
 */
package app.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.MainToolbarBinding
import app.dialog.BaseFragment2
import app.helpers.AnalyticsLogger
import app.preferences.AppPreferences
import app.service.adapter.ServiceCardAdapter
import app.ui.viewext.createGradientDrawable
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.enums.ServiceCardType
import ir.melvono.baham.enums.WebViewType
import ir.melvono.baham.model.InternalWebObject
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.extra.WebViewActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.servicetab.ServiceItem
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

class ServicesFragment: BaseFragment2<MainToolbarBinding, ServicesPresenter>(),
        PermissionManager,
        ServiceCardAdapter.ItemClickListener {

    companion object {
        val TAG: String = ServicesFragment::class.java.simpleName

        fun newInstance() = ServicesFragment()
    }

    override val layoutId: Int
        get() = R.layout.fragment_service_tab

    /**
     * Stays null until setupRecycler runs, so every use goes through a safe call and does nothing
     * before the view is built.
     */
    private var adapter: ServiceCardAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Copies the stored rank level into the retry count, then has MainActivity rebuild its tabs;
     * nothing happens to the tabs if the host is another activity.
     */
    override fun resetTabState() {
        AppPreferences.getInstance().setRetryCount(AppPreferences.getInstance().getRankLevel())
        (activity as? MainActivity)?.refreshTabs()
    }

    override fun createViewModel(): ServicesPresenter = ViewModelProvider(this)
            .get(ServicesPresenter::class.java)

    /**
     * Replaces the whole list and redraws every card, since no per-item diff is computed.
     */
    override fun onItemsLoaded(items: ArrayList<ServiceItem>) {
        adapter?.items = items
        adapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing when the fragment is detached; otherwise it wires this fragment in as the
     * adapter's click listener so taps reach onItemClick.
     */
    fun setupRecycler() {
        val context = activity ?: return
        val recycler = binding.gridList
        recycler.setHasFixedSize(false)
        adapter = ServiceCardAdapter(context).apply { listener = this@ServicesFragment }
        // Twelve columns let each card choose its width through spanSize: 12 fills a row, 6 puts
        // two cards side by side, 4 puts three.
        val manager = GridLayoutManager(context, 12)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return try {
                    // A null item or spanSize falls back to one column, and an out-of-range
                    // position throws inside the try and also gives 1.
                    adapter?.items?.get(position)?.spanSize?:1
                }catch (e:Exception){1}

              }
        }
        layoutManager = manager

        binding.gridList.setLayoutManager(layoutManager)
        binding.gridList.setAdapter(adapter)
    }

    /**
     * Called from onViewCreated because it needs the binding; the recycler is set up before
     * loadServices so the first results have somewhere to go.
     */
    fun setupViews() {

        binding.titleText.setText(getString(R.string.services))

        binding.toolbar.setOnClickListener { onHeaderClick(it) }

        setupRecycler()

        binding.swipeRefresh.setOnRefreshListener { reloadServices() }
        mViewModel.loadServices(activity)
    }


    fun isChromeAvailable(context: Context):Boolean {
        val intent = Intent("android.support.customtabs.action.CustomTabsService")
        intent.setPackage("com.android.chrome")

        // this check will query all the Android applications installed on device for the specified service Intent
        val list: List<ResolveInfo> = context.getPackageManager().queryIntentServices(intent, 0)
        return list.isNotEmpty()
    }

    /**
     * The link wins over the url. Without either, i selects the tapped entry inside the card's own
     * list (users, services, pager or slider items) rather than the card itself.
     */
    override fun onItemClick(item: ServiceItem, i: Int)
    {
        val context = activity ?: return
        if (!item.link.isNullOrEmpty())
        {
            if (item.link?.contains("/tabs/") == true)
            {
                try
                {
                    // Strips the base URL and the tabs/ marker, so a link of the base URL followed
                    // by tabs/discover/new leaves discover/new and selects tab discover with
                    // sub-tab new.
                    val data = item.link!!.replace(Public_Data.getBaseUrl(), "").replace("tabs/", "")
                    if (data.contains("/"))
                    {
                        // An unknown first name makes tabIdFor return null, and the !! throws into
                        // the catch below, so the tap is only logged; an unknown second name is
                        // passed on as null.
                        val dataArray = data.split("/")
                        (activity as? MainActivity)?.selectTab(tabIdFor(dataArray[0])!!,tabIdFor(dataArray[1]))
                    }else
                    {
                        (activity as? MainActivity)?.selectTab(tabIdFor(data)!!)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }else if (!item.link!!.contains("/")){
                item.link?.let {

                    // An installed app is launched directly; otherwise its store listing is opened
                    // and the let block exits.
                    if (AppUtils2.appUtils.isAppInstalled(it, context)) {
                        val launchIntent = context.packageManager.getLaunchIntentForPackage(it)!!
                        startActivity(launchIntent)
                    } else {
                        try {
                            if (!it.contains("/")) {
                                AppUtils2.appUtils.openPlayStoreListing(context, it)
                                return@let
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@let
                        }
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data = Uri.parse(it)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            else {
                // A chat list link opens a chat room with no selected user, titled from the link's
                // title query parameter.
                if (isChatListUrl(item.link!!)) {
                    openChatRoom(userTitle = Uri.parse(item.link).getQueryParameter("title"))
                } else if (item.cardType == ServiceCardType.ONLINE_USERS) {
                    // A user of the online users' card: the card's chat room link with the user's id
                    // added (e.g. chatlist/open/7) opens the room at that user.
                    ChatRoomRequest.fromParams(Uri.parse(item.link).pathSegments.toTypedArray()).start(activity)
                } else {
                    // Any other path link goes to LinkActivity with the link as data, the url
                    // under data when present, and the card title.
                    val intent = Intent(context, LinkActivity::class.java)
                    intent.data = Uri.parse(item.link)
                    Log.i("TAGKill", "onItemClick: " + item.url)
                    if (!item.url.isNullOrEmpty()) {
                        intent.putExtra("data", item.url)
                    }
                    intent.putExtra("viewTitle", item.title)
                    intent.putExtra("sendEvent", true)
                    startActivity(intent)
                    // Returning here skips the analytics event at the end of the method for this
                    // route.
                    return
                }
            }
        }else if (!item.url.isNullOrEmpty())
        {
            // CHROME and any unlisted type both prefer a Chrome Custom Tab and fall back to the
            // in-app WebViewActivity; CUSTOM always uses WebViewActivity.
            when(item.webViewType)
            {
                WebViewType.CHROME -> {
                    if (isChromeAvailable(requireContext())) {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(context, Uri.parse(item.url!!))
                    } else {
                        startActivity(WebViewActivity.createIntent(context, InternalWebObject(item.url!!,  true, false)))
                    }
                }
                WebViewType.CUSTOM -> {
                    startActivity(WebViewActivity.createIntent(context, InternalWebObject(item.url!!,  true, false)))

                }
                else ->{

                    if (isChromeAvailable(requireContext())) {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(context, Uri.parse(item.url!!))
                    } else {
                        startActivity(WebViewActivity.createIntent(context, InternalWebObject(item.url!!,  true, false)))
                    }
                }
            }
        }else{
            if (item.cardType == ServiceCardType.ONLINE_USERS)
            {
                // A null sub-list is replaced by an empty list, so i must be a valid index into
                // the list the adapter showed.
                val data = (item.users ?: emptyList())[i]
                openChatRoom(data.user_id)
            }
            else if (item.cardType == ServiceCardType.SERVICE_LIST)
            {
                val data = (item.serviceList ?: emptyList())[i]
                requireContext().startActivity(Intent(requireContext(),LinkActivity::class.java).setData(Uri.parse(data.link)))
            }
            else if (item.cardType == ServiceCardType.SERVICE_PAGER)
            {
                val data = (item.pagerItems ?: emptyList())[i]
                requireContext().startActivity(Intent(requireContext(),LinkActivity::class.java).setData(Uri.parse(data.link)))
            }
            else if (item.cardType == ServiceCardType.SLIDER)
            {
                val data = (item.sliderItems ?: emptyList())[i]
                requireContext().startActivity(Intent(requireContext(),LinkActivity::class.java).setData(Uri.parse(data.link)))
            }
            else Log.e(TAG, "onItemClick:ELSE")
        }

        if (!item.title.isNullOrEmpty())
            // The event key is the item's eventName, or the activity title when eventName is null
            // or empty, with all digits removed and outer whitespace trimmed. For example, a title
            // of Services 24 gives Services. Items with no title log nothing.
            AnalyticsLogger.logEventWithKey(AppEvents.ServiceItemClick,(item.eventName ?: "").ifEmpty { context.title }!!.replace(Regex("[0-9]"),"").trim{it.isWhitespace()})
    }

    private fun onHeaderClick(view: View) {
        // Refreshes a freshly created view model rather than the one returned by mViewModel.
        createViewModel().refresh()
    }

    private fun reloadServices() {
        // Clears the presenter's empty-state flag before reloading so the empty view does not
        // linger during a pull-to-refresh.
        mViewModel.emptyState.set(false)
        mViewModel.loadServices(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches before the view exists, so presenter callbacks that arrive before setupRecycler
        // find a null adapter and are dropped.
        mViewModel.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenEvent(ScreenEvent.servicesFragment)
        // MainActivity stores a string resource id as the pending action; each branch resets it to
        // -1 so it fires only once.
        if ((activity as? MainActivity)?.pendingAction == R.string.voice_chat)
        {
            openChatRoom()
            (activity as? MainActivity)?.pendingAction = -1
        }
        else if ((activity as? MainActivity)?.pendingAction == R.string.quiz)
        {
            // Opens the quiz package's own launcher activity when that package is installed, else
            // the in-app ActivityWithFragment screen.
            startActivity(requireActivity().packageManager.getLaunchIntentForPackage("ir.example.quiz")?:ActivityWithFragment.newIntent(requireContext()))
            (activity as? MainActivity)?.pendingAction = -1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    fun openChatRoom(userID: Long? = null, userTitle: String? = null) {
        // A null userID opens the room without a selected user; a null title leaves the title
        // unset.
        ChatRoomRequest(userIdSelected = userID, title = userTitle).start(activity)
    }

    /**
     * Accepts one color or a comma-separated list, for example #FF0000,#0000FF, which gives a
     * two-stop gradient. The parts are not trimmed, and any part Color.parseColor rejects throws
     * into the empty catch, which leaves the background unchanged.
     */
    override fun setBackground(background: String) {
        try {
            val colors= if (background.contains(",")){
                val arr=background.split(",")
                IntArray(arr.size).let {
                    for (i in arr.indices){
                        it[i]=Color.parseColor(arr[i])
                    }
                    it
                }
            }else{
                intArrayOf(Color.parseColor(background))
            }
            binding.coordinator.background = colors.createGradientDrawable()
            // The first color is also handed to the adapter, and a full redraw applies it.
            adapter?.selectedIndex = colors[0]
            adapter?.notifyDataSetChanged()
        }catch (e:Exception){}
    }

    override fun isListEmpty(): Boolean {
        // A missing adapter counts as an empty list.
        return (adapter?.itemCount ?: 0)==0
    }

    // some tabs are keyed by their title string resource instead of a view id
    fun tabIdFor(s:String)=when(s)
    {
        "profile" ->R.id.profile
        "discover" ->R.id.discover
        "chat" ->R.id.chat
        "clips" ->2131952821
        "new" ->2131953317
        "supported" ->2131952399
        "top" ->2131953316
        "post" ->R.id.post
        else->null
    }

    /**
     * Reports true only when the last path segment is chatlist, compared case-insensitively. An
     * empty path makes last() throw, and the catch turns that into false, the same as an
     * unparsable URL.
     */
    fun isChatListUrl(url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val p = uri.pathSegments
            if (p.last().equals("chatlist", true)) {
                if (p.size == 1)
                    return true
                if (p.size == 2) {
                    if (p[1].equals("open", true))
                        return true
                }

                return false
            }
        } catch (e: Exception) {
        }
        return false
    }
}
