/*
 * Displays a single FAQ answer received as a navigation argument. onCreateView inflates the
 * binding, starts the image loader for the header image and applies optional Support colours to
 * the header, the answer box and the answer text. onViewCreated then puts the answer text into the
 * view.
 */
package com.example.myquizesupport.ui.faq

import androidx.fragment.app.Fragment
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import com.example.myquizesupport.config.Support
import ir.shahab_zarrin.support.R
import databinding.FragmentFaqsAnswerBinding
import model.ChatFileRequest

class FaqsAnswerFragment : Fragment() {
    /**
     * Despite its name, this holds the navigation arguments, and only answer is read from them.
     */
    private val viewModel by navArgs<FaqsAnswerArgs>()
    lateinit var binding: FragmentFaqsAnswerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaqsAnswerBinding.inflate(inflater, container, false)
        Support.imageLoader.invoke(
            ChatFileRequest(
                imageView = binding.answerImage, animationOn = true
            )
        )
        Support.headerPadding?.let {
            binding.layoutMain.setBackgroundColor(it.toInt())
        }
        // The rounded answer-box background is built only when bodyTextSize is set, and that value
        // is used as its fill colour. The corner radius is 35 pixels and the stroke is 2 pixels
        // wide.
        Support.bodyTextSize?.let {
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE // 0 for rectangle
                setColor(it.toInt())
                cornerRadius = 35f
                // also returns its non-null receiver, so run applies the white fallback stroke
                // only when bodyPadding is null.
                Support.bodyPadding?.also { it1 ->
                    setStroke(2, it1)
                } ?: run {
                    setStroke(2, ContextCompat.getColor(requireContext(), R.color.s_white))
                }
            }.also {
                binding.answerBox.background = it
            }
        }
        // The value of buttonTextSize is applied as the answer's text colour.
        Support.buttonTextSize?.let {
            binding.answerText.setTextColor(it.toInt())
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The answer is written here, after the view exists, and is shown as plain text.
        binding.answerText.text = viewModel.answer
    }


}
