// Stand-in for the AndroidX core library's ActivityCompat (Google's AAR, not served here): only
// checkSelfPermission, handed on to the platform.
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
