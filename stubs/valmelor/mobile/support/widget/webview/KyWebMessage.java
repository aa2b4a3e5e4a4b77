package valmelor.mobile.support.widget.webview;

import android.os.Message;

/**
 * Stand-in for the support library's bridge message builder.
 */
public class KyWebMessage {
    private final Message message = Message.obtain();

    public KyWebMessage setWhat(int what) {
        message.what = what;
        return this;
    }

    public KyWebMessage setObj(Object obj) {
        message.obj = obj;
        return this;
    }

    public Message build() {
        return message;
    }
}
