/*
 * Runs Google one-tap sign-in inside a Unity player activity and reports the outcome through a
 * listener. onCreate creates the sign-in client. SignInWithGoogle stores the listener, builds the
 * request and starts it. On success it launches the returned intent sender, and the result comes
 * back in onActivityResult, which pulls out the Google ID token. Both the client and the listener
 * are shared state that those steps read.
 */
package com.dorrinor.fishraid

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.unity3d.player.UnityPlayerActivity

class FishingTourPlayerActivity : UnityPlayerActivity() {
    companion object {
        /**
         * Ties the launched intent sender to its result; onActivityResult ignores every other
         * request code.
         */
        const val SIGN_IN_REQUEST_CODE = 1001
    }

    interface SignInWithGoogleListener {
        fun OnSuccess(token: String)
        fun OnFail(error: Exception)
        fun OnCanceled()
    }

    /**
     * Only the latest caller is kept, because each SignInWithGoogle call overwrites it, so a
     * result still pending reaches whichever listener was set last.
     */
    var signInWithGoogleListener: SignInWithGoogleListener? = null
    var client: SignInClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before SignInWithGoogle or onActivityResult, since both dereference client with
        // !!.
        client = Identity.getSignInClient(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SIGN_IN_REQUEST_CODE -> {
                try {
                    // Any exception is routed to OnFail here. A dismissed picker also arrives
                    // as an ApiException, so it never reaches OnCanceled.
                    signInWithGoogleListener?.OnSuccess(client!!.getSignInCredentialFromIntent(data).googleIdToken!!)
                } catch (e: Exception) {
                    // Choosing a saved password leaves googleIdToken null, so the !! throws and
                    // the failure ends up here as well.
                    signInWithGoogleListener?.OnFail(e)
                }
            }
        }
    }

    fun SignInWithGoogle(listener: SignInWithGoogleListener) {
        signInWithGoogleListener = listener

        try {
            // Offers saved passwords and Google ID tokens; not filtering by authorized accounts
            // lists every device account, and auto-select may finish without a picker when one
            // credential fits.
            val signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(
                    BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build()
                )
                .setGoogleIdTokenRequestOptions(
                    BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(getString(com.google.firebase.app.unity.R.string.default_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()
                )
                .setAutoSelectEnabled(true)
                .build()

            client!!.beginSignIn(signInRequest)
                .addOnSuccessListener { result: BeginSignInResult ->
                    try {
                        // Passes no fill-in intent, flags or options.
                        ActivityCompat.startIntentSenderForResult(
                            this,
                            result.pendingIntent.intentSender,
                            SIGN_IN_REQUEST_CODE,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        signInWithGoogleListener?.OnFail(e)
                    }
                }
                .addOnCanceledListener {
                    signInWithGoogleListener?.OnCanceled()
                }
                .addOnFailureListener { e ->
                    signInWithGoogleListener?.OnFail(e)
                }
        } catch (e: Exception) {
            // Also catches the NullPointerException from client!! when onCreate has not run yet.
            signInWithGoogleListener?.OnFail(e)
        }
    }
}
