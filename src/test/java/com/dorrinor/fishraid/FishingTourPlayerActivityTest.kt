/*
 * Robolectric tests of the activity's Google sign-in, with the test class as the listener: signIn
 * starts the flow, then each test replays activity results and compares the callbacks recorded in
 * calls.
 */
package com.dorrinor.fishraid

import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.os.Looper
import com.dorrinor.fishraid.FishingTourPlayerActivity.Companion.SIGN_IN_REQUEST_CODE
import com.google.android.gms.common.api.ApiException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FishingTourPlayerActivityTest : FishingTourPlayerActivity.SignInWithGoogleListener {
    /**
     * Success adds the token, a failure adds the exception class and a cancel adds a marker
     * string, so one equality check covers both the kind and the order of callbacks.
     */
    private val calls = mutableListOf<Any>()
    override fun OnSuccess(token: String) { calls += token }
    override fun OnFail(error: Exception) { calls += error.javaClass }
    override fun OnCanceled() { calls += "canceled" }
    private val picked = Intent().putExtra("googleIdToken", "token")

    /**
     * Idling the main looper lets callbacks posted by the sign-in task run, so the picker launch
     * is recorded before the test goes on.
     */
    private fun signIn(pickerFails: Boolean = false) = shadowOf(buildActivity(FishingTourPlayerActivity::class.java).setup().get().also {
        // When true, launching the intent sender throws SendIntentException, which the second test
        // expects to reach OnFail.
        shadowOf(it).setThrowIntentSenderException(pickerFails)
        it.SignInWithGoogle(this)
        shadowOf(Looper.getMainLooper()).idle()
    })

    @Test
    fun signInHandsThePickedTokenToOnSuccess() {
        val activity = signIn()
        assertEquals(SIGN_IN_REQUEST_CODE, activity.lastIntentSenderRequest.requestCode)
        activity.callOnActivityResult(SIGN_IN_REQUEST_CODE, 0, picked)
        assertEquals(listOf("token"), calls)
    }

    @Test
    fun failuresGoToOnFailAndOtherRequestCodesAreIgnored() {
        val activity = signIn()
        activity.callOnActivityResult(SIGN_IN_REQUEST_CODE + 1, 0, picked)
        activity.callOnActivityResult(SIGN_IN_REQUEST_CODE, 0, null) // dismissed picker
        activity.callOnActivityResult(SIGN_IN_REQUEST_CODE, 0, Intent()) // password, no ID token
        signIn(pickerFails = true)
        buildActivity(FishingTourPlayerActivity::class.java).get().SignInWithGoogle(this) // before onCreate
        // Expected order: the other request code adds nothing, null data gives ApiException, a
        // token-less intent NullPointerException, the failed launch SendIntentException, and the
        // activity that was never set up NullPointerException.
        assertEquals(listOf(ApiException::class.java, NullPointerException::class.java, SendIntentException::class.java, NullPointerException::class.java), calls)
    }
}
