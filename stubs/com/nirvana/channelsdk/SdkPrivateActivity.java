// Stand-in for the channel SDK's activity that the splash hands over to.
package com.nirvana.channelsdk;

import android.app.Activity;

public class SdkPrivateActivity extends Activity {
}
