package valmelor.mobile.support.widget.webview;

import android.os.Handler;

/**
 * Stand-in for the support library's JavaScript bridge contract of the SDK's web pages.
 */
public interface KYWebKit {
    void regist();

    String user();

    String phone();

    Handler handler();

    void editpassword(String uid, String password);

    void toast(String toast);

    boolean installed(String packageName);

    void log(String log);

    void copy(String text);

    void openapp(String packageName);

    boolean pay(String channelId, String order);

    void finish();

    void back();

    void refresh();

    void paysuccess();

    void loginout(String message);

    String sign(boolean encode, String params);

    void loading(String message);
}
