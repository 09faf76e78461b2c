// Plain stand-in for the JPush SDK (not served): an ordinary Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
