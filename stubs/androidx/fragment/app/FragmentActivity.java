// Stand-in for the AndroidX fragment library's FragmentActivity (Google's AAR, not served here):
// a plain Activity, nothing more is called.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
