package story2

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.MainLayoutBinding
import app.databinding.ProfileEditorBinding
import app.stories.PollViewFactory
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryShowing
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.mShareData
import ir.melvono.baham.model.mToast
import ir.melvono.baham.services.UploadNotificationService

/**
 * The story being composed: the objects picked for it, one tile each, up to
 * [PollViewFactory.maxObjectCount], on the background gradient picked for it, with the text typed
 * in (or shared to the app, "SData"); the editor's send button posts it through the upload service.
 */
class SendStoryFragment : Fragment(), StoryView {
    private val objectTypes = ArrayList<StoryObjectType>()
    lateinit var binding: MainLayoutBinding
    val presenter by lazy { ViewModelProvider(this)[StoryEditorPresenter::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_story, container, false)
        (binding as ProfileEditorBinding).setViewModel(presenter)
        presenter.attachView(this)
        (activity?.intent?.getSerializableExtra("SData") as? mShareData)?.let { binding.inputText.setText(it.text) }
        return binding.root
    }

    /** The send button (through [StoryEditorPresenter.updatePublicFlag]): posts [story] with the text and closes the editor. */
    override fun canEdit(story: Story): Boolean {
        story.text = binding.inputText.text.toString()
        UploadNotificationService.startStory(requireContext(), story, null)
        activity?.finish()
        return true
    }

    /** Closes the editor ([StoryEditorPresenter.dismissEditor]). */
    override fun showEmptyState() { activity?.finish() }

    override fun showToast(messageId: Int, type: ToastType) = mToast.ShowToast(activity, type, messageId)

    // The editor's media, player, object, audience and coin controls do nothing on this screen.
    override fun dismissDialog() {}
    override fun isPlaying() = false
    override fun hideKeyboard() {}
    override fun resetPlayer() {}
    override fun setCurrentIndex(index: Int) {}
    override fun setLikeEnabled(enabled: Boolean) {}
    override fun showMessage(msg: String?) {}
    override fun onResume2() {}
    override fun onDelete() {}
    override fun onNext() {}
    override fun onPrevious() {}
    override fun onStoryEnded() {}
    override fun setControlsVisible(visible: Boolean, playing: Boolean) {}
    override fun setMuted(muted: Boolean) {}
    override fun onShare() {}
    override fun showComments() {}
    override fun onBack() {}
    override fun openProfile() {}
    override fun onRefresh() {}
    override fun showError(msg: String?) {}
    override fun setProgressVisible(visible: Boolean) {}

    fun addObjectOfType(type: StoryObjectType) {
        val layout = view as? ViewGroup ?: return
        if (objectTypes.size >= PollViewFactory.maxObjectCount) return
        objectTypes.add(type)
        layout.addView(PollViewFactory.createObjectView(layout.context, type.value))
    }

    /** Sets the config gradient at [position] as the story's background. */
    fun applyGradient(position: Int) {
        view?.background = PollViewFactory.createGradient(
            PollViewFactory.gradientColors(null, position), 0f, 0f, 0f, 0f
        )
    }

    private var foregroundBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null

    /** The picture of the story ([ImageLoadSubscriber]); views are set on the main thread by the caller. */
    fun setForegroundBitmap(bitmap: Bitmap) { foregroundBitmap = bitmap }

    /** The blurred copy of the picture that fills behind it ([ImageLoadSubscriber]). */
    fun setBackgroundBitmap(bitmap: Bitmap) { backgroundBitmap = bitmap }

    /** The host of a typed link, the link object's title ([LinkTextWatcher]); a link without scheme is read as http. */
    fun extractHost(link: String?): String? =
        if (link.isNullOrEmpty()) null else Uri.parse(if (link.contains("://")) link else "http://$link").host

    /** Builds the link object's preview again in [layout], its container, which carries the object as its tag. */
    fun addPreviewViews(layout: RelativeLayout) {
        val model = layout.tag as? StoryObjectModel ?: return
        layout.removeAllViews()
        PollViewFactory.createObjectView(layout.context, model, StoryShowing.EditMode, null)?.let { layout.addView(it) }
    }

    companion object {
        /** The tag the composer is added under. */
        fun getTag(): String = SendStoryFragment::class.java.simpleName

        /** An emoji picked in the search ([CustomAttrListener]) goes into the story's text. */
        @JvmStatic
        fun handleCustomAttr(host: SendStoryFragment, attr: CustomAttr) = host.binding.inputText.insertCustomAttr(attr)
    }
}
