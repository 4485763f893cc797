// Stand-in for the Unity engine's activity; the engine isn't rebuilt.
package com.unity3d.player

/**
 * Empty body: unlike Unity's class, no engine player is created or run.
 */
open class UnityPlayerActivity : android.app.Activity()
