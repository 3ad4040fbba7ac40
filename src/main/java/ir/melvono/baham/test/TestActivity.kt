/*
 * A test screen with one button that checks the camera permission through EasyPermissions. If the
 * permission is already granted, it shows a short toast. Otherwise it asks for the permission with
 * a request built by PermissionHelper. The class requires API 23.
 */
package ir.melvono.baham.test

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.annotation.RequiresApi
import ir.melvono.baham.R
import ir.melvono.baham.base.BaseActivity
import ir.melvono.baham.tools.PermissionHelper
import pub.devrel.easypermissions.EasyPermissions

@RequiresApi(Build.VERSION_CODES.M)
class TestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dep)
        findViewById<Button>(R.id.btnHi).setOnClickListener {
            requestCameraPermission()
        }

    }

    fun requestCameraPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, "hi", Toast.LENGTH_SHORT).show()

        } else {
            // Each tap while the permission is still missing issues a fresh request.
            EasyPermissions.requestPermissions(
                PermissionHelper.createRequest(
                    this,
                    Manifest.permission.CAMERA
                )
            )
        }
    }
}
