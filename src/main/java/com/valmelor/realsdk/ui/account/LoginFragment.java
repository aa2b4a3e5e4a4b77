/*
 * Shows the login form, fills it from stored accounts and lets the user pick one from a drop-down
 * list, then hands the trimmed credentials to a LoginPresenter and reacts to its callbacks.
 * onCreated binds the views before it attaches the presenter and asks it for accounts, and
 * onDestroy detaches the presenter again. accountList is the state shared by the adapter, the item
 * clicks and the password update after a change. Page switches, cancel and login completion are
 * passed to the parent fragment.
 */
package com.valmelor.realsdk.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.DialogBuilder;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.ui.account.contract.LoginContract;
import com.valmelor.realsdk.ui.account.contract.LoginPresenter;
import com.valmelor.realsdk.util.ActivityResultHelper;

import java.util.ArrayList;
import java.util.List;

@UILayout(R.layout.fragment_account_login)
public class LoginFragment extends BaseFragment implements LoginContract.LoginView {

    @UIView(R.id.loginAccount)
    EditText edtAccount;
    @UIView(R.id.loginPassword)
    EditText edtPassword;
    @UIView(R.id.loginListView)
    ListView listView;
    @UIView(R.id.userSelect)
    ImageView imageShowList;

    /**
     * Rows behind the drop-down, always read by position. It is refilled in place on each load and
     * patched when a password changes.
     */
    private List<AccountInfo> accountList = new ArrayList<>(); //当前用户选择列表
    private LoginPresenter presenter;
    /**
     * Built on first show and reused afterwards; until then hideLoginDialog does nothing.
     */
    private LoadingDialog loginDialog;
    private DialogBuilder confirmDialog;

    @Override
    public void onAccountsLoaded(final List<AccountInfo> accountInfoList) {
        // A null or empty result leaves the list, the adapter and both fields as they were, so
        // whatever the user typed stays.
        if (accountInfoList != null && accountInfoList.size() > 0) {
            accountList.clear();
            accountList.addAll(accountInfoList);
            // Each load builds a new adapter over accountList and looks rows up at bind time, so
            // an in-memory password change shows on the next bind.
            final BaseAdapter baseAdapter = new BaseAdapter() {
                private TextView findAccountName(View view) {
                    return view.findViewById(R.id.accountName);
                }

                private TextView findGameName(View view) {
                    return view.findViewById(R.id.gameName);
                }

                private View findDivider(View view) {
                    return view.findViewById(R.id.dividerLine);
                }

                @Override
                public int getCount() {
                    return accountList.size();
                }

                @Override
                public Object getItem(int i) {
                    // Callers that need a row read accountList by position instead, as the click
                    // listener does.
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    View groupView = view;
                    // Only a null convertView inflates a new row; every field is then rewritten,
                    // so a recycled row keeps no text from its earlier position.
                    if (groupView == null) {
                        groupView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.adapter_account, null);

                    }
                    findAccountName(groupView).setText(accountList.get(i).getAccount());
                    findGameName(groupView).setText(accountList.get(i).getGameName());
                    // Both branches are needed because a recycled row may come from either
                    // position. With 3 accounts, rows 0 and 1 show the divider and row 2 hides it.
                    if (i == accountList.size() - 1) {
                        findDivider(groupView).setVisibility(View.GONE);
                    } else {
                        findDivider(groupView).setVisibility(View.VISIBLE);
                    }
                    return groupView;
                }
            };

            listView.setAdapter(baseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The list is visible when a row is clicked, so the toggle hides it; the
                    // chosen account's name and password are then copied into the form.
                    showOrHideListView();
                    edtAccount.setText(accountList.get(i).getAccount());
                    edtPassword.setText(accountList.get(i).getPassword());
                }
            });
            // The list starts collapsed with the first row preselected. The form is filled from
            // element 0 of the incoming list, which after the copy above is also accountList's
            // first entry.
            listView.setVisibility(View.GONE);
            listView.setItemChecked(0, true);
            listView.setSelection(0);
            edtAccount.setText(accountInfoList.get(0).getAccount());
            edtPassword.setText(accountInfoList.get(0).getPassword());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the shared helper after the framework's own handling, whatever its
        // request code.
        ActivityResultHelper.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // The dialog is built once and reconfigured on each back press. Cancel only dismisses it;
        // confirm dismisses it and tells the parent that login was abandoned.
        if (confirmDialog == null) {
            confirmDialog = new DialogBuilder(getActivity());
        }
        confirmDialog.setMessage("是否退出示例游戏登录?")
                .setCancelText("取消")
                .setConfirmText("退出")
                .setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmDialog.dismiss();
                    }
                }).setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirmDialog.dismiss();
                ((AccountActivity) getParentFragment()).onLoginCanceled();
            }
        }).show();
    }

    @Override
    public void onChangePawdSuccess(String mobile, String password) {
        // If the changed account is the one currently in the form, the new password is filled in
        // at once.
        if (mobile.equals(getTrimmedText(edtAccount))) {
    /*激活状态填充新密码*/
            edtPassword.setText(password);
        }
        // Only the first entry with a matching account name is updated, in the local database by
        // its id and in memory, and then the loop stops. No match changes nothing.
        for (int i = 0; i < accountList.size(); i++) {
            AccountInfo accountInfo = accountList.get(i);
            if (mobile.equals(accountInfo.getAccount())) {
/*更新本地数据库信息*/
                GameSdkDelegate.defaultSDK().getSqlite().updatePassword(accountInfo.getId(), password);
/*更新本地列表信息*/
                accountList.get(i).setPassword(password);
                break;
            }
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Views are bound before the presenter is created and asked for accounts, so any callback
        // it makes finds the fields in place.
        this.inject = ViewBinder.bind(this);
 /*初始化Presenter对象*/
        presenter = new LoginPresenter();
        presenter.attachView(this);
        presenter.loadAccounts();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached while the fragment is still intact, before the base teardown
        // runs.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onLoginError(String errorMsg) {
        // getActivity must be non-null when an error is reported; the toast itself uses the
        // application context.
        Toast.makeText(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess() {
        ((AccountContract.AccountHost) getParentFragment()).onLoginSuccess();
    }

    @OnClick(R.id.loginForgetPassword)
    void openPasswordPage() {
        showPasswordPage();
    }

    @OnClick(R.id.loginStart_regist)
    void openRegistPage() {
        showRegistPage();
    }

    @Override
    public void showBindMobilePage(String url) {
        ((AccountContract.AccountHost) getParentFragment()).showBindMobilePage(url);
    }

    @Override
    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoadingDialog(getActivity());
        }
        loginDialog.show();
    }

    @Override
    public void showMsgNotifyPage(String url) {
        ((AccountContract.AccountHost) getParentFragment()).showGameNotifyPage(url);
    }

    /**
     * The arrow is rotated to -90 when the list closes and to 90 when it opens, so after every
     * toggle its angle matches the list's visibility.
     */
    @OnClick(R.id.userSelect)
    void showOrHideListView() {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            imageShowList.setRotation(-90);
        } else {
            listView.setVisibility(View.VISIBLE);
            imageShowList.setRotation(90);
        }
    }

    public void showPasswordPage() {
        ((AccountContract.AccountHost) getParentFragment()).showPasswordPage();
    }

    public void showRegistPage() {
        ((AccountContract.AccountHost) getParentFragment()).showRegistPage();
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public void hideLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @OnClick(R.id.loginSubmit)
    void startLogin() {
        // Both fields are trimmed before the presenter sees them, so " user01 " is sent as
        // "user01".
        presenter.login(getTrimmedText(edtAccount), getTrimmedText(edtPassword));
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
