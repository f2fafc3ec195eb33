package cn.evtelix.support.jarvis;

import android.content.Context;

public class Toast {

    /**
     * A short toast; call on the main thread.
     */
    public static void toastInfo(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
