package videotrim

import ir.melvono.baham.tools.videotrim.view.RangeSeekBarView

/**
 * Hears of a RangeSeekBarView's thumbs: [thumb] is the thumb's index (RangeSeekBarView.ThumbType)
 * and [value] its place on the bar, 0 to 100.
 */
interface RangeSeekListener {
    /** Once for each thumb, when the bar is first laid out. */
    fun onCreate(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Float)

    /** While a thumb is dragged. */
    fun onSeek(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Float)

    fun onSeekStart(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Float)

    fun onSeekStop(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Float)
}
