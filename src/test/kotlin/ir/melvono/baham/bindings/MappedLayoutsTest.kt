package ir.melvono.baham.bindings

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import ir.melvono.baham.DataBinderMapperImpl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every layout the app's mapper names inflates through DataBindingUtil into a binding whose views are all bound. */
@RunWith(RobolectricTestRunner::class)
class MappedLayoutsTest {

    @Test
    fun everyMappedLayoutInflatesIntoItsBindingWithItsViews() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        val lookup = DataBinderMapperImpl::class.java.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP")
            .apply { isAccessible = true }.get(null) as SparseIntArray
        val faults = mutableListOf<String>()
        for (i in 0 until lookup.size()) {
            val layout = lookup.keyAt(i)
            val name = activity.resources.getResourceEntryName(layout)
            try {
                val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, layout, FrameLayout(activity), false)
                if (binding == null) { faults += "$name: no binding"; continue }
                var type: Class<*>? = binding.javaClass
                while (type != null && type != ViewDataBinding::class.java) {
                    for (field in type.declaredFields) {
                        if (!View::class.java.isAssignableFrom(field.type)) continue
                        field.isAccessible = true
                        if (field.get(binding) == null) faults += "$name: ${type.simpleName}.${field.name} not bound"
                    }
                    type = type.superclass
                }
            } catch (e: Exception) {
                faults += "$name: $e"
            }
        }
        assertTrue("${lookup.size()} layouts mapped; faults:\n" + faults.joinToString("\n"), faults.isEmpty())
    }
}
