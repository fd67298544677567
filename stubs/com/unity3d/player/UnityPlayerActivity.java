/* Stand-in for Unity's player activity, the host that loads this plug-in; Unity is not to be had here. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
