/*
 * Fills the activity with one empty full-screen frame given a freshly generated id.
 */
package ir.melvono.baham

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

class TestActivity:AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id= View.generateViewId()
            // Inside apply, this is the frame, so the activity's setContentView receives it.
            setContentView(this)
        }

    }
}
