/*
 * Real-name certification: takes a name and an 18-character ID number, submits them to the account
 * service and, on response code 0, marks the user certified in GameSdkDelegate and closes.
 * onCreated binds the views and attaches a global layout listener to the content view that resizes
 * it to the visible area while the soft keyboard takes up more than a quarter of the root height.
 * onDestroy removes that listener before unbinding. The back buttons close without animation, and
 * two of them first set SdkFlags.backToGame.
 */
package com.valmelor.realsdk.ui.certify;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.retrofit.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_certify)
public class CertifyActivity extends BaseActivity {
    @UIView(R.id.certifyName)
    EditText certifyName;
    @UIView(R.id.certifyNumber)
    EditText certifyNumber;
    private LoadingDialog loadingDialog;
    ViewBinder binder;

    View contentView;//内容容器
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height.
     */
    private int lastVisibleHeight = 0;//判断键盘弹出收起
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;//layout监听器

    private void adjustForKeyboard() {
        // The same LayoutParams object is captured once and changed in place on every layout pass.
        final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                contentView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                if (visibleHeight != lastVisibleHeight) { //如果有变化
                    int rootHeight = contentView.getRootView().getHeight();
                    int heightDiff = rootHeight - visibleHeight;//得到键盘的高度
                    // With a root of 1920 and a visible height of 1100, the difference of 820
                    // exceeds 480, so the height becomes 1100; a visible height of 1800 gives 120
                    // and restores 1920.
                    if (heightDiff > (rootHeight / 4)) {
                        //使当前layout的height 等于可视部分的高度
                        layoutParams.height = rootHeight - heightDiff;
                    } else {
                        layoutParams.height = rootHeight;
                    }
                    // Runs only when the visible height changed, so the relayout does not
                    // retrigger itself endlessly.
                    contentView.requestLayout();
                }
                // Updated on every pass, even without a change, so the next comparison uses the
                // latest height.
                lastVisibleHeight = visibleHeight;
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        binder = ViewBinder.bind(this);
        contentView = getActivity().findViewById(android.R.id.content);
        adjustForKeyboard();
    }

    @Override
    public void onDestroy() {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        binder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.certifyCertify)
    void onCertifyClicked() {
        if (certifyName.getText().length() <= 0) {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ID field must hold exactly 18 characters; shorter or longer input stops here before
        // any request.
        if (certifyNumber.getText().length() != 18) {
            Toast.makeText(getActivity(), "请输入有效的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created on the first valid submission and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.withMessage("").show();
        ApiFactory.create(AccountService.class).createCall()
                .certify(RequestBuilder.certifyBody(certifyName.getText().toString().trim(), certifyNumber.getText().toString().trim()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(Bean bean) {
                        // The dialog is dismissed before the result is examined, so it closes on
                        // both success and failure.
                        loadingDialog.dismiss();
                        if (bean != null && bean.code() == 0) {
                            // The certified flag is set before the toast and finish, so it is
                            // already in place when the activity closes.
                            GameSdkDelegate.defaultSDK().setUserCertify(true);
                            Toast.makeText(getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), bean == null ? ""
                                    : bean.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error shows a toast and dismisses the dialog,
                        // leaving the form open for another try.
                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.certifyBackToGame)
    void onBackToGame() {
        // Sets the shared SdkFlags.backToGame flag before closing; onBackToUser closes without
        // setting it.
        SdkFlags.backToGame = true;
        getActivity().finish();
        // Passing 0 for both animations closes the screen with no exit transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.certifyBackToGame1)
    void onBackToGame1() {
        SdkFlags.backToGame = true;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.certifyBackToUser)
    void onBackToUser() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * The empty handler makes taps on the centre view do nothing.
     */
    @OnClick(R.id.llCenterView)
    void onNullClick() {

    }



}
