/*
 * Reacts to the slider's image load result. On success it shows the holder's timer text with
 * durations[0], read as seconds and formatted as HH:MM:SS. On failure it hides the timer and puts
 * a plain background color in the slider.
 */
package app.media

import android.graphics.drawable.Animatable
import android.view.View
import ir.melvono.baham.R
import ir.melvono.baham.tools.slider.ImageSlider
import id.m_2
import java.util.Locale

class VideoProgressListener(
    private val holder: MediaFragment.MediaViewHolder,
    private val durations: Array<String>
) : ImageSlider.ImageLoadListener {

    companion object {
        fun showPlaceholder(holder: MediaFragment.MediaViewHolder){
            holder.slider.setImageRes(R.color.slideBackground)
        }
    }

    override fun onFinalImageSet(position: Int, id: String, imageInfo: m_2?, animatable: Animatable?) {
        holder.timerText.visibility=View.VISIBLE
        try{
            // For example "3725" gives 1 h, 2 min and 5 s, shown as 01:02:05. A non-numeric value
            // or an empty durations array hides the timer instead.
            val time = durations[0].toInt()
            val hours = time / 3600
            val minutes = time % 3600 / 60
            val seconds = time % 60

            val timeString: String = String.format(
                Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds
            )
            holder.timerText.text=timeString
        }catch (_:Exception){ holder.timerText.visibility=View.GONE }
    }

    override fun onFailure(position: Int, id: String, throwable: Throwable) {
        holder.timerText.visibility=View.GONE
        holder.slider.post { showPlaceholder(holder) }
    }


}
