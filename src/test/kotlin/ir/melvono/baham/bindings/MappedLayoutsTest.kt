/*
 * Checks that the app's generated data bindings inflate with every view field set, using
 * Robolectric. The first test reads the app mapper's private layout table by reflection and
 * inflates each layout through DataBindingUtil. The third test walks the compiled class directory
 * for binding classes and calls each one's static inflate by reflection. Both tests pass each
 * binding to unbound, gather every fault, and assert once at the end so one run reports them all.
 */
package ir.melvono.baham.bindings

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.api.TextHolder
import app.databinding.TextSectionBinding
import ir.melvono.baham.DataBinderMapperImpl
import ir.melvono.baham.R
import java.io.File
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Every layout the app's mapper names inflates through DataBindingUtil into a binding whose views are all bound;
 * every binding's own inflate, which names its layout by number, gives that binding with its views.
 */
@RunWith(RobolectricTestRunner::class)
class MappedLayoutsTest {
    /**
     * The inflater takes this set-up activity's context, so layouts resolve against the activity's
     * theme and resources.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val inflater = LayoutInflater.from(activity)

    /** The binding's view fields, its own and its base classes', that were left unbound. */
    private fun unbound(binding: ViewDataBinding): List<String> {
        val faults = mutableListOf<String>()
        var type: Class<*>? = binding.javaClass
        // The walk climbs from the concrete binding class through its superclasses and stops at
        // ViewDataBinding, so view fields declared on a generated base class are checked too.
        while (type != null && type != ViewDataBinding::class.java) {
            for (field in type.declaredFields) {
                // Any field whose type is View or a subclass counts; other fields are skipped.
                if (!View::class.java.isAssignableFrom(field.type)) continue
                field.isAccessible = true
                // A null view field means inflation left it unset, and it is reported as
                // "Class.field not bound".
                if (field.get(binding) == null) faults += "${type.simpleName}.${field.name} not bound"
            }
            type = type.superclass
        }
        return faults
    }

    @Test
    fun everyMappedLayoutInflatesIntoItsBindingWithItsViews() {
        // The keys of this private static SparseIntArray are the layout ids the mapper knows, read
        // with keyAt.
        val lookup = DataBinderMapperImpl::class.java.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP")
            .apply { isAccessible = true }.get(null) as SparseIntArray
        val faults = mutableListOf<String>()
        for (i in 0 until lookup.size()) {
            val layout = lookup.keyAt(i)
            val name = activity.resources.getResourceEntryName(layout)
            try {
                // The FrameLayout gives the layout a parent for its layout params, but attach is
                // false, so the root is not added to it.
                val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, layout, FrameLayout(activity), false)
                if (binding == null) { faults += "$name: no binding"; continue }
                faults += unbound(binding).map { "$name: $it" }
            } catch (e: Exception) {
                // An exception is recorded under the layout's name, and the loop goes on to the
                // remaining layouts.
                faults += "$name: $e"
            }
        }
        assertTrue("${lookup.size()} layouts mapped; faults:\n" + faults.joinToString("\n"), faults.isEmpty())
    }

    @Test
    fun descriptionItemShowsItsItemsHtmlText() {
        val binding: TextSectionBinding = DataBindingUtil.inflate(inflater, R.layout.layout_description_item, FrameLayout(activity), false)
        binding.setItem(TextHolder().apply { text = "<b>Rules</b> apply" })
        // Without executePendingBindings the item would not be written to the views yet, and the
        // text would still be empty.
        binding.executePendingBindings()
        // The bold tags are dropped from the shown text, so "<b>Rules</b> apply" reads "Rules
        // apply".
        assertEquals("Rules apply", binding.textView.text.toString())
    }

    @Test
    fun everyBindingsOwnInflateGivesItsBindingWithItsViews() {
        // the app's classes (and the libraries' unpacked beside them)
        val root = File(File(javaClass.classLoader!!.getResource("ir/melvono/baham/R.class")!!.toURI()).path.removeSuffix("ir/melvono/baham/R.class"))
        val faults = mutableListOf<String>()
        var count = 0
        // The regex matches names such as FooBinding.class or FooBinding2.class;
        // FooBindingImpl.class and names with $ fail, since \w does not match $.
        root.walk().filter { it.name.matches(Regex("\\w*Binding\\d*\\.class")) }.forEach { file ->
            val type = Class.forName(file.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.'), false, javaClass.classLoader)
            if (!ViewDataBinding::class.java.isAssignableFrom(type)) return@forEach
            // Types with no static inflate taking a LayoutInflater first are skipped and not
            // counted.
            val inflate = type.declaredMethods.firstOrNull { Modifier.isStatic(it.modifiers) && it.name == "inflate" && it.parameterTypes[0] == LayoutInflater::class.java } ?: return@forEach
            count++
            val args = inflate.parameterTypes.map { when (it) {
                LayoutInflater::class.java -> inflater
                ViewGroup::class.java -> FrameLayout(activity)
                java.lang.Boolean.TYPE -> false
                else -> null
            } }
            try {
                faults += unbound(inflate.invoke(null, *args.toTypedArray()) as ViewDataBinding).map { "${type.simpleName}: $it" }
            } catch (e: Exception) {
                // Method.invoke wraps what inflate throws in InvocationTargetException, so the
                // cause is reported when there is one.
                faults += "${type.simpleName}: ${(e.cause ?: e)}"
            }
        }
        // The count > 0 check makes the test fail when the walk finds no binding classes.
        assertTrue("$count bindings inflate themselves; faults:\n" + faults.joinToString("\n"), count > 0 && faults.isEmpty())
    }
}
