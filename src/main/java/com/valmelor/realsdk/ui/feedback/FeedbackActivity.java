/*
 * Collects a support report from the user and submits it. onCreated binds the views, restyles the
 * status bar and fills in the game name and account id from the SDK delegate. The user picks a
 * problem type from a list dialog, which stores a 1-based code in feedbackType, and fills in the
 * text fields. On submit, onFeedBack validates the fields, builds a parameter map and posts it
 * through AccountService, closing the screen on success. Other buttons open the dialer or close
 * the screen without an animation.
 */
package com.valmelor.realsdk.ui.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.retrofit.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_feed_back)
public class FeedbackActivity extends BaseActivity {
    private AlertDialog selectDialog;
    /**
     * Holds the dialog's 0-based row plus one, so valid types run 1 to 5; -1 means nothing has
     * been chosen yet and blocks submission.
     */
    private int feedbackType = -1;

    @UIView(R.id.mGameName)
    TextView mGameName;
    @UIView(R.id.mUserId)
    TextView mUserId;
    ViewBinder binder;

    /**
     * Order matters: an entry's index here, plus one, is the type code sent to the server.
     */
    private String[] feedbackTypes = {"充值问题", "账号申诉", "游戏BUG", "投诉建议", "其他问题"};

    /**
     * Clears fullscreen, then paints a coloured bar of status-bar height. On API 19 and 20 the bar
     * goes into the content frame. On 21 and later it goes into the decor view, along with the
     * translucent-status flag and a matching status bar colour. Below API 19 only the fullscreen
     * flag changes.
     */
    private void applyStatusBarStyle() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decor = getActivity().findViewById(android.R.id.content);
            View statusBarView = new View(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity()));
            statusBarView.setBackgroundColor(0xff34c083);
            decor.addView(statusBarView, lp);
            // addView appends, so index 0 is still the layout's own root; fitsSystemWindows pads
            // it so its content starts below the bar.
            View mContentView = decor.getChildAt(0);
            mContentView.setFitsSystemWindows(true);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            View statusBarView = new View(getActivity());
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView.setBackgroundColor(0xff34c083);
            getActivity().getWindow().setStatusBarColor(0xff34c083);
            decorView.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity()));
            // The layout root is padded for system windows, so its content sits below the
            // translucent status bar instead of under it.
            View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
        }
    }

    /**
     * A field that cannot be found counts as empty, and so does whitespace-only input because of
     * the trim. Optional fields are then skipped and required ones fail validation.
     */
    private boolean isFieldEmpty(int fieldId) {
        EditText field = getView().findViewById(fieldId);
        return field == null ? true : TextUtils.isEmpty(field.getText().toString().trim());
    }

    /**
     * Returns an empty string for a missing field instead of null.
     */
    public String editText(int fieldId) {
        EditText field = getView().findViewById(fieldId);
        return field == null ? "" : field.getText().toString().trim();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when it is absent,
     * which makes the added bar zero-height.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @OnClick(R.id.mConnectKef)
    void onConnectClient() {
        // ACTION_DIAL only opens the dialer with the number filled in. startActivity throws when
        // no activity handles the intent, and the catch keeps that from crashing the screen.
        try {
            // 跳转到拨号界面，同时传递电话号码
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
            getActivity().startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        binder = ViewBinder.bind(this);
        applyStatusBarStyle();
        // The game must already be set on the delegate, since game() is dereferenced here.
        mGameName.setText("游戏名称:  " + GameSdkDelegate.defaultSDK().game().getGameName());
        mUserId.setText("乐游账号:  " + GameSdkDelegate.defaultSDK().getUnid());
    }

    @OnClick(R.id.mFeedBackSubmit)
    void onFeedBack() {
        // The checks run in the order type, contact, description, and only the first failure is
        // reported; role name, level and server are optional.
        if (feedbackType == -1) {
            Toast.makeText(getActivity().getApplicationContext(), "请选择问题类型", Toast.LENGTH_SHORT).show();
        } else if (isFieldEmpty(R.id.mConnectInfo)) {
            Toast.makeText(getActivity().getApplicationContext(), "请输入联系方式", Toast.LENGTH_SHORT).show();
        } else if (isFieldEmpty(R.id.mQuestionInfo)) {
            Toast.makeText(getActivity().getApplicationContext(), "请输入问题描述", Toast.LENGTH_SHORT).show();
        } else {
            Map params = new HashMap<>();
            // The type is sent as a string. For example, picking the third entry gives which 2,
            // then feedbackType 3, then "3".
            params.put("type", "" + feedbackType);
            params.put("appid", GameSdkDelegate.defaultSDK().game().getAppId());
            params.put("userid", GameSdkDelegate.defaultSDK().getUuidReal());
            // Optional fields are added only when non-empty, so the request leaves them out
            // instead of sending blanks.
            if (!isFieldEmpty(R.id.mRoleName)) {
                params.put("rolename", editText(R.id.mRoleName));
            }
            if (!isFieldEmpty(R.id.mRoleLevel)) {
                params.put("rolelevel", editText(R.id.mRoleLevel));
            }
            if (!isFieldEmpty(R.id.mServiceName)) {
                params.put("servername", editText(R.id.mServiceName));
            }
            params.put("mobile", editText(R.id.mConnectInfo));
            params.put("say", editText(R.id.mQuestionInfo));
            // A new loading dialog is created for each submit and dismissed in both the result
            // callback and the error callback.
            final Dialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            // The request runs on an IO thread and both callbacks run on the main thread, which
            // the toasts and the dialog dismissal need.
            ApiFactory.create(AccountService.class).service().feedback(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Bean>() {
                        @Override
                        public void call(Bean response) {
                            loadingDialog.dismiss();
                            // Only a non-null response with code 0 counts as success. Any other
                            // code shows the failure toast and leaves the form open for another
                            // try.
                            if (response != null && response.code() == 0) {
                                Toast.makeText(getActivity().getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                                // If no app handles this link, the exception is caught and the
                                // screen still finishes below.
                                try {
                                    getActivity().startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("mqq://im/chat?chat_type=crm&uin=800000000")
                                    ));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            loadingDialog.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    @OnClick(R.id.mFinish)
    void onFinishActivity() {
        getActivity().finish();
        // Passing 0, 0 right after finish removes the closing animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.feedBackSelecter)
    void openSelect(final TextView selector) {
        // selectDialog is shared with openTypeSelect. Whichever handler runs first builds it, and
        // that listener is used from then on.
        if (selectDialog == null) {
            selectDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("反馈类型")
                    .setItems(feedbackTypes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selector.setText(feedbackTypes[which]);
                            selector.setTextColor(0xff232323);
                            // which is the 0-based row, so feedbackType ends up 1 to 5, in the
                            // order of feedbackTypes.
                            feedbackType = which + 1;
                        }
                    })
                    .create();
        }
        selectDialog.show();
    }

    private int typeIndex = 0;

    @OnClick(R.id.feedBackType)
    void openTypeSelect() {
        if (selectDialog == null) {
            selectDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("反馈类型")
                    .setItems(feedbackTypes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Looks the selector view up at click time instead of capturing one,
                            // so this listener needs no view argument from its click.
                            TextView selector = getView().findViewById(R.id.feedBackSelecter);
                            selector.setText(feedbackTypes[which]);
                            selector.setTextColor(0xff232323);
                            feedbackType = which + 1;
                        }
                    }).create();
        }
        selectDialog.show();
    }
}
