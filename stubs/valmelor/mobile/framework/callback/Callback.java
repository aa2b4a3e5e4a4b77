package valmelor.mobile.framework.callback;

/**
 * Stand-in for the host framework's game callback: what the game implements to hear from the SDK.
 */
public interface Callback {
    void onInitSuccess();

    void onLoginSuccess();

    void onLoginCanceled();

    void onLogout();

    void onPayCanceled();

    void onExitSuccess();

    void onExitCanceled();
}
