/*
 * Runs the invitation flow in one activity that swaps between three panels: a selection page, a
 * new-player page with a friend-name form, and an existing-player page with share buttons.
 * onCreated binds the views, registers a global layout listener that resizes the container when
 * the soft keyboard appears, and fills two text views from format strings using the game name and
 * the unid from GameSdkDelegate. The back buttons return to the selection page first, and only
 * finish the activity once it is already showing. Submitting a friend name calls the account
 * service on an IO thread and reports the result on the main thread. onDestroy clears
 * SdkFlags.invitationActive and removes the layout listener.
 */
package com.valmelor.realsdk.ui.invitation;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.gamesdk.util.DownloadUtil;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.api.service.AccountServiceCall;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.util.ShareUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_invitation)
public class InvitationActivity extends BaseActivity {

	ViewBinder unbinder;

	@UIView(R.id.scrollView)
	View scrollView;

	@UIView(R.id.container)
	View container;

	@UIView(R.id.pageNewGamer)
	View pageNewGamer;

	@UIView(R.id.friendName)
	EditText friendName;

	@UIView(R.id.pageOldGamer)
	View pageOldGamer;

	@UIView(R.id.invitationText1)
	TextView invitationText1;

	@UIView(R.id.invitationText2)
	TextView invitationText2;

	@UIView(R.id.invitationSelectPage)
	View invitationSelectPage;

	/**
	 * Last visible window height seen by the layout listener; it starts at 0, so the first layout
	 * pass always runs the resize branch.
	 */
	private int visibleHeight = 0;

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	// Shrinks the container and hides the scroll view while the soft keyboard covers the screen
	private void listenKeyboardLayout() {
		// The same params object is captured once and changed on every pass; requestLayout below
		// is what makes each new height take effect.
		final ViewGroup.LayoutParams params = container.getLayoutParams();
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				container.getWindowVisibleDisplayFrame(r);
				// Height of the part of the window not covered by system UI or the keyboard.
				int visibleBottom = r.bottom - r.top;
				if (visibleBottom != visibleHeight) {
					int rootHeight = container.getRootView().getHeight();
					int heightDiff = rootHeight - visibleBottom;
					// Treats the keyboard as open when it hides more than a quarter of the root
					// view. With a root of 1920 and a visible height of 1000, the difference is
					// 920, which is more than 480, so the container shrinks to 1000 and the scroll
					// view is hidden. A visible height of 1800 gives 120 and restores the full
					// 1920.
					if (heightDiff > rootHeight / 4) {
						params.height = rootHeight - heightDiff;
						if (scrollView != null)
							scrollView.setVisibility(View.GONE);
					} else {
						params.height = rootHeight;
						if(scrollView != null)
							scrollView.setVisibility(View.VISIBLE);
					}
					container.requestLayout();
				}

				// Stored on every pass so the resize only reruns when the visible height actually
				// changes.
				visibleHeight = visibleBottom;
			}
		};
		container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		unbinder = ViewBinder.bind(this);
		listenKeyboardLayout();

		// The game name fills the placeholder in the invitation1 format string.
		String text = String.format(getString(R.string.invitation1), GameSdkDelegate.defaultSDK().game().getGameName());
		invitationText1.setText(text);

		text = String.format(getString(R.string.invitation2), GameSdkDelegate.defaultSDK().getUnid());
		invitationText2.setText(text);

	}

	@Override
	public void onDestroy() {
		SdkFlags.invitationActive = false;

		// removeOnGlobalLayoutListener exists only from API 16; older devices only offer
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		else
			container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

		unbinder.unbind();

		super.onDestroy();
	}

	@Override
	public void hideIme() {
		try {
			// Any exception, such as a missing window, is printed and swallowed, so navigation
			// continues even if the keyboard cannot be closed.
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.layoutNull)
	void onNullClick() {

	}

	@OnClick(R.id.btnLastPage)
	void onBackToUser() {
		// When a sub-page is showing, returns to the selection page; the activity closes only when
		// the selection page is already visible.
		if (invitationSelectPage.getVisibility() != View.VISIBLE) {
			hideIme();
			pageNewGamer.setVisibility(View.GONE);
			invitationSelectPage.setVisibility(View.VISIBLE);
			pageOldGamer.setVisibility(View.GONE);
		} else {
			hideIme();
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
		}
	}

	@OnClick(R.id.btnBackToGame)
	void onBackToGame() {
		hideIme();
		SdkFlags.backToGame = true;
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
	}

	@OnClick(R.id.btnBackToGame1)
	void onBackToGame1() {
		// Mirrors onBackToUser with the branches swapped. From a sub-page it leaves for the game;
		// on the selection page it stays and just re-shows that page.
		if (invitationSelectPage.getVisibility() != View.VISIBLE) {
			hideIme();
		SdkFlags.backToGame = true;
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
		} else {
			hideIme();
			pageNewGamer.setVisibility(View.GONE);
			invitationSelectPage.setVisibility(View.VISIBLE);
			pageOldGamer.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btnDownloadXiaoxin)
	void onDownloadXiaoxinClicked() {
		DownloadUtil.downloadFile(getActivity(), "https://dl.sample-games.example/companion.apk");
	}

	@OnClick(R.id.btnGoNewGamer)
	void onNewPagerClicked() {
		pageNewGamer.setVisibility(View.VISIBLE);
		invitationSelectPage.setVisibility(View.GONE);
		pageOldGamer.setVisibility(View.GONE);
	}

	@OnClick(R.id.btnGoOldGamer)
	void onOldPagerClicked() {
		pageNewGamer.setVisibility(View.GONE);
		invitationSelectPage.setVisibility(View.GONE);
		pageOldGamer.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btnShareToWechat)
	void onInviatationWechat() {
		ShareUtil.shareToWechat(getActivity());
	}

	@OnClick(R.id.btnShareToTencent)
	void onInvitationTencten() {
		ShareUtil.shareToTencent(getActivity());
	}

	@OnClick(R.id.btnSubmitFriendName)
	void onSubmitFriendNameClicked() {
		String name = friendName.getText().toString().trim();
		// Only trimmed names longer than five characters are sent. For example, "abcde" is
		// rejected with a toast, while "abcdef" goes to the server.
		if (!TextUtils.isEmpty(name) && name.length() > 5) {

			// The dialog is shown before the request and dismissed in both the success and the
			// error callback.
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.setMessage("与服务器通讯中")
                  .show();

			AccountServiceCall call = ApiFactory.create(AccountService.class)
					.get();

			// The request runs on the IO scheduler, and the callbacks run on the main thread so
			// that toasts and dialog dismissal happen on the UI thread.
			call.inviteFriend(RequestBuilder.buildFriendName(name))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Bean>() {
						@Override
						public void call(Bean bean) {

							// A null bean gets the same message as the error callback. Code 0
							// counts as success, and any other code shows the server's own
							// message.
							if (bean == null) {
								Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
							} else {
								if (bean.code() == 0)
									Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
							}

							dialog.dismiss();

						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT)
									.show();

							dialog.dismiss();
						}
					}, new Action0() {
						// The completion callback does nothing, because both outcomes are already
						// handled above.
						@Override
						public void call() {

						}
					});

		} else
			Toast.makeText(getActivity(), "请输入正确的用户名", Toast.LENGTH_SHORT).show();
	}

}
