/*
 * Parcelable result holding an OTP code, marked stable for Compose.
 */
package ir.melvono.baham.ui.registery.state

import android.os.Parcelable

import androidx.compose.runtime.Stable

import kotlinx.parcelize.Parcelize

@Parcelize
@Stable
data class LoginNewResult(val otpCode : String) : Parcelable
