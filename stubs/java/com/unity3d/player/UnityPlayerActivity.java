/*
 * Stand-in for Unity's UnityPlayerActivity (Unity is the host program and is not rebuilt): a plain
 * Activity, so that the game's activities that extend it can be created and run.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
