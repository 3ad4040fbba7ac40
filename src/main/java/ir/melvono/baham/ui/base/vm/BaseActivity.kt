/*
 * Hosts one fragment that the subclass builds from the launching intent's extras, and reports each
 * lifecycle event to two lazily created helpers. onCreate places the fragment in R.id.container,
 * tagged by its screen title, then calls initFragment and hands back presses to it. Without
 * extras, the activity returns RESULT_CANCELED and finishes.
 */
package ir.melvono.baham.ui.base.vm

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.helpers.ShakeDetector
import app.paging.adapter.BaseViewModelFragment
import app.receiver.LockRegistry
import com.google.android.material.R

abstract class BaseActivity<F : BaseViewModelFragment<*>> : AppCompatActivity() {
    abstract fun createFragment(bundle: Bundle): F

    abstract fun initFragment()

    /**
     * Assigned only when extras exist. After the cancel path, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragment: F

    val lifecycleKey: LockRegistry by lazy {
        LockRegistry { this }
    }

    val screenKey: ShakeDetector by lazy {
        ShakeDetector { this }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleKey.onActivityCreate()
        screenKey.registerSensor()
        setContentView(2131558443)
        // The elvis branch runs only when extras are null. The let block ends with addCallback,
        // which yields Unit and never null.
        intent.extras?.let { bundle ->
            fragment = createFragment(bundle)
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                fragment,
                fragment.getScreenTitle()
            ).commit()
            initFragment()
            // Because this activity is the lifecycle owner, the fragment's callback is active only
            // while the activity is at least started.
            onBackPressedDispatcher.addCallback(this, fragment.backPressCallback)
        } ?: apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onDestroy() {
        lifecycleKey.onActivityDestroy()
        super.onDestroy()
        screenKey.stop()
    }

    override fun onPause() {
        lifecycleKey.onActivityPause()
        super.onPause()
        screenKey.dismissSheet()
    }

    override fun onResume() {
        lifecycleKey.onActivityResume()
        super.onResume()
        screenKey.arm()
    }

    override fun onUserInteraction() {
        lifecycleKey.onUserInteraction()
        super.onUserInteraction()
    }
}
