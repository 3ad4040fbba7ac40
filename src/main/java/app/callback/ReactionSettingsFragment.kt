/*
 * Screen that turns reactions on or off for one target, either all at once with a main toggle or
 * one at a time in a list. setupView reads the target id and area from the arguments, sets the
 * title and the toggle from stored items, and wires the adapter and the click handlers. It then
 * asks the view model to load emojis, and the result arrives in onReactionsLoaded. A click on the
 * main toggle saves enable_all or disable_all, and onAllToggled fades the list; once the fade
 * ends, AnimationEndListener sets the list's visibility and every row's chosen flag.
 */
package app.callback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SettingsBinding
import app.dialog.BaseFragment2
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.model.Reaction

class ReactionSettingsFragment : BaseFragment2<SettingsBinding, ReactionViewModel>()
        , LifecycleListener {

    /**
     * Each toggle gets a new set, after onAllToggled first cancels and clears the previous run.
     */
    private var animatorSet = AnimatorSet()
    /**
     * Null until setupView runs with an attached activity; calls through it are skipped before
     * that.
     */
    private var adapter: ReactionAdapter? = null

    /**
     * Applies the list visibility once the fade ends. saved is whether the save succeeded; on failure
     * it only detaches itself.
     */
    private class AnimationEndListener(
            private val saved: Boolean,
            private val fragment: ReactionSettingsFragment
    ) : AnimatorListenerAdapter() {

        /**
         * Also runs when the set is cancelled, because cancel reaches the end callbacks. The
         * toggle is read at this moment, not at the moment the save was made.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (saved) {
                if (fragment.binding.toggle.isChecked) {
                    fragment.binding.list.run {
                        visibility = View.VISIBLE
                        scrollToPosition(0)
                    }
                } else {
                    fragment.binding.list.run {
                        visibility = View.GONE
                    }
                }
                // Runs after the visibility change, so rows redraw with the toggle's state.
                fragment.adapter?.setAllChosen(fragment.binding.toggle.isChecked)
            }
            // Detaches after one run.
            animation.removeListener(this)
        }
    }

    private fun onReactionsLoaded(reactions: ArrayList<Reaction>) {
        adapter?.setReactions(reactions)
        // An empty result hides the list; otherwise the rows redraw.
        if (reactions.isEmpty()) {
            binding.list.run {
                visibility = View.GONE
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onFooterClick(view: View) {
        handleBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onToggleAllClick(view: View) {
        // The toggle has already flipped when this runs, so a checked toggle asks to enable all.
        val r = if (binding.toggle.isChecked) {
            ReactionEdit.enable_all
        } else {
            ReactionEdit.disable_all
        }
        // No single emoji or row is involved, so flags is null and the index is -1.
        createViewModel().saveReaction(r, null, -1, ::onAllToggled)
    }

    private fun onAllToggled(saved: Boolean) {
        if (animatorSet.isRunning) {
            // Cancelling makes the old set's listener run its end step before removeAllListeners
            // drops that listener.
            animatorSet.cancel()
        }
        // The old set is dropped with its listeners; this run gets a new set.
        animatorSet.removeAllListeners()
        animatorSet = AnimatorSet()
        // A 150 ms fade of the list's alpha: to 1 when enabling, to 0 when disabling.
        animatorSet.duration = 150L
        if (saved) {
            if (binding.toggle.isChecked) {
                animatorSet.play(
                        ObjectAnimator.ofFloat(binding.list, View.ALPHA, 1.0f)
                )
            } else {
                animatorSet.play(
                        ObjectAnimator.ofFloat(binding.list, View.ALPHA, 0.0f)
                )
            }
        } else {
            // The request failed, so the switch goes back to its previous state
            binding.toggle.isChecked = !binding.toggle.isChecked
        }
        // The listener is added even after a failure; with no animation added, its saved=false
        // path only detaches it.
        animatorSet.addListener(AnimationEndListener(
                saved,
                this
        ))
        animatorSet.start()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onToggleRowClick(view: View) {
        // A tap on the container goes through the toggle, so it flips and runs onToggleAllClick.
        binding.toggle.run {
            performClick()
        }
    }

    override val layoutId: Int = R.layout.layout_edit_reactions

    /**
     * ViewModelProvider scoped to this fragment returns the same instance on each call, so the
     * adapter and the fragment work on one view model.
     */
    override fun createViewModel(): ReactionViewModel {
        return ViewModelProvider(this).get(ReactionViewModel::class.java)
    }

    fun setupView() {
        // A missing id becomes 0.
        mViewModel.setTargetId(arguments?.getLong(idKey, 0L) ?: 0L)
        // valueOf throws for an unknown name, which falls back to Channels; a missing argument
        // also means Channels.
        val area = try {
            AreaType.valueOf(
                    arguments?.getString(
                            areaKey,
                            AreaType.Channels.toString()
                    ) ?: AreaType.Channels.toString()
            )
        } catch (e: Exception) {
            AreaType.Channels
        }
        mViewModel.setArea(area)
        when (mViewModel.getArea()) {
            AreaType.Channels -> binding.titleText.text = getString(R.string.reaction_hint_channel)
            AreaType.Groups -> binding.titleText.text = getString(R.string.reaction_hint_group)
            else -> {
                binding.titleText.text = ""
            }
        }
        // The toggle is switched on only if items are already stored for this area and target;
        // otherwise it keeps the layout's state.
        if (
                BadgeUtils.getAreaItems(
                        createViewModel().getArea(),
                        mViewModel.getTargetId().toString()
                ).size > 0
        ) {
            binding.toggle.isChecked = true
        }
        // Everything here needs an attached activity. Without one, no adapter, observer, load or
        // click handler is set.
        activity?.apply {
            adapter = ReactionAdapter(this@ReactionSettingsFragment)
            binding.list.adapter = adapter
            binding.list.layoutManager = LinearLayoutManager(this)
            // The observer is registered with the view's lifecycle before loadEmojis starts, so
            // the result reaches onReactionsLoaded.
            mViewModel.getReactionsLiveData().observe(
                    viewLifecycleOwner,
                    Observer(::onReactionsLoaded)
            )
            mViewModel.loadEmojis()
            binding.icon.setOnClickListener(::onFooterClick)
            binding.toggle.setOnClickListener(::onToggleAllClick)
            binding.container.setOnClickListener(::onToggleRowClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the view model this fragment, which it casts to LifecycleListener for its onReset,
        // onRefresh and onToggled calls.
        mViewModel.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    companion object {

        val idKey: String = "EXTRA_ID"
        val areaKey: String = "EXTRA_AREA"
        val tag: String = ReactionSettingsFragment::class.java.simpleName

        /**
         * Stores the id and the area's name under the keys that setupView reads back.
         */
        fun newInstance(
                id: Long,
                areaType: AreaType
        ): ReactionSettingsFragment {
            return ReactionSettingsFragment().apply {
                arguments = Bundle().apply {
                    putLong(idKey, id)
                    putString(areaKey, areaType.toString())
                }
            }
        }

    }

}
