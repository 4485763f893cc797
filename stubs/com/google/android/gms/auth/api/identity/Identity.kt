// Stand-in for play-services-auth's One Tap sign-in, which isn't served.
package com.google.android.gms.auth.api.identity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks

object Identity { fun getSignInClient(activity: Activity) = SignInClient(activity) }

class SignInClient(private val activity: Activity) {
    /**
     * This stub always succeeds with a pick-action pending intent, whereas the real beginSignIn
     * can fail its task, for example when no account is available.
     */
    fun beginSignIn(request: BeginSignInRequest) = Tasks.forResult(BeginSignInResult(
        PendingIntent.getActivity(activity, 0, Intent(Intent.ACTION_PICK), PendingIntent.FLAG_IMMUTABLE)))

    fun getSignInCredentialFromIntent(data: Intent?) =
        SignInCredential((data ?: throw ApiException(Status.RESULT_CANCELED)).getStringExtra("googleIdToken"))
}

class BeginSignInResult(val pendingIntent: PendingIntent)
class SignInCredential(val googleIdToken: String?)

class BeginSignInRequest {
    fun setPasswordRequestOptions(options: Options) = this
    fun setGoogleIdTokenRequestOptions(options: Options) = this
    fun setAutoSelectEnabled(enabled: Boolean) = this
    fun build() = this

    class Options {
        fun setSupported(supported: Boolean) = this
        fun setServerClientId(serverClientId: String) = this
        fun setFilterByAuthorizedAccounts(filter: Boolean) = this
        fun build() = this
    }

    object PasswordRequestOptions { fun builder() = Options() }
    object GoogleIdTokenRequestOptions { fun builder() = Options() }
    companion object { fun builder() = BeginSignInRequest() }
}
