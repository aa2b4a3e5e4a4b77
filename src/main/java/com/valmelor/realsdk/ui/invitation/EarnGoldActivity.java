/*
 * Shows the invite earnings screen. onCreated binds the views, creates an EarnGoldPresenter,
 * attaches this activity as its view and asks it to load data, and the presenter then reports
 * totals back through setIncome. The invite link text comes from ShareUtil. The buttons either
 * finish the activity (setting SdkFlags.backToGame first when the game is the target), start a
 * download, open a ShareDialog or copy the link. onDestroy releases the bindings and detaches the
 * presenter before the base class tears down.
 */
package com.valmelor.realsdk.ui.invitation;

import android.os.Bundle;
import android.widget.TextView;

import com.valmelor.gamesdk.util.DownloadUtil;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.ShareDialog;
import com.valmelor.realsdk.util.ShareUtil;
import com.valmelor.realsdk.ui.invitation.mvp.EarnGoldContract;
import com.valmelor.realsdk.ui.invitation.mvp.EarnGoldPresenter;

@UILayout(R.layout.act_earn_gold)
public class EarnGoldActivity extends BaseActivity implements EarnGoldContract.EarnGoldView {

	ViewBinder unbinder;

	private EarnGoldPresenter presenter;

    @UIView(R.id.income_all)
    TextView incomeAll;

    @UIView(R.id.income_yestoday)
    TextView incomeYestoday;

    @UIView(R.id.myHttpUrl)
    TextView myHttpUrl;

	@Override
	public void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		// Binding must come before loadData and before myHttpUrl is used, because the annotated
		// view fields stay null until then.
		unbinder = ViewBinder.bind(this);

        presenter = new EarnGoldPresenter();
		presenter.attachView(this);
		presenter.loadData();
        myHttpUrl.setText(ShareUtil.getInviteUrl());
	}

	@Override
	public void onDestroy() {
		unbinder.unbind();
		presenter.detachView();
		super.onDestroy();
	}

	@Override
    public void reload() {
    }

	@Override
	public void setIncome(float all, float yesterday) {
        // Appending an empty string prints the float in Java's default form, so 12.5f shows as
        // "12.5" and 3f shows as "3.0".
        incomeAll.setText(all + "");
        incomeYestoday.setText(yesterday + "");
	}

	@OnClick(R.id.layoutNull)
	void onNullClick() {

	}

	@OnClick(R.id.btnLastPage)
    void onBackToUser() {
        getActivity().finish();
        // Passing 0 for both animations closes the screen with no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.btnBackToGame)
    void onBackToGame() {
        // Unlike onBackToUser, records in the shared SdkFlags.backToGame flag that the game was
        // the chosen destination before finishing.
        SdkFlags.backToGame = true;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.btnBackToGame1)
    void onBackToGame1() {
        SdkFlags.backToGame = true;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.btnDownloadXiaoxin)
    void onDownloadXiaoxinClicked() {
        DownloadUtil.downloadFile(getActivity(), "https://dl.sample-games.example/companion.apk");
    }

    @OnClick(R.id.btnShareToPlatform)
    void doShareClicked() {
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.show();
    }

    @OnClick(R.id.btnCopyLink)
    void doCopyClicked() {
        ShareUtil.copyLink(getActivity());
    }
}
