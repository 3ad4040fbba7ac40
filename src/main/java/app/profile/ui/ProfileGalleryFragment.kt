/*
 * Shows the items loaded by EmojiStoreViewModel in a vertical RecyclerView and toggles an empty
 * view from the loading state. onCreate attaches the fragment to the ViewModel, then onViewCreated
 * wires the adapter and observers and starts the load. Each emitted list goes straight to the
 * adapter.
 */
package app.profile.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ir.melvono.baham.R
import app.databinding.GridListBinding
import app.dialog.BaseFragment2
import app.dialog.ChatActionListener

class ProfileGalleryFragment : BaseFragment2<GridListBinding, EmojiStoreViewModel>(),
    ChatActionListener {
    // --------- ViewModel ---------
    override fun createViewModel(): EmojiStoreViewModel {
        // ViewModelProvider scoped to this fragment returns the same instance on repeated calls,
        // so the adapter's lazy call shares mViewModel's instance.
        return ViewModelProvider(this).get(EmojiStoreViewModel::class.java)
    }

    // --------- Adapter ---------
    private val adapter: EmojiPackAdapter by lazy { EmojiPackAdapter(activity, createViewModel()) }

    override val layoutId: Int = R.layout.grid_list

    fun setupViews() {
        // If the fragment has no activity, nothing is wired and no load starts.
        activity?.let { context ->

            // --------- RecyclerView ---------
            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            binding.recyclerView.adapter = adapter

            // --------- Observers ---------
            mViewModel.loading.observe(viewLifecycleOwner) {
                updateLoading(it as Boolean)
            }

            mViewModel.packs.observe(viewLifecycleOwner) {
                submitGalleryList(it as ArrayList<*>)
            }

            // --------- Start loading ---------
            mViewModel.loadEmojiPacks(context)
        }
    }

    // --------- Lifecycle ---------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews uses binding and viewLifecycleOwner, so it must run only after the view
        // exists.
        setupViews()
    }

    // --------- UI Updates ---------
    private fun updateLoading(isLoading: Boolean) {
        binding.emptyView.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    private fun submitGalleryList(list: ArrayList<*>) {
        adapter.setItems(list)
    }

    // --------- Companion ---------
    companion object Factory {

        val TAG = ProfileGalleryFragment::class.java.simpleName

        fun newInstance(): ProfileGalleryFragment {
            val args = Bundle()
            // Arguments are an empty Bundle.
            return ProfileGalleryFragment().apply { arguments = args }
        }
    }
}
