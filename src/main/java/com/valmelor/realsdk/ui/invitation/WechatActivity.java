/*
 * Lets the player load an image from a fixed URL into qrCodeImage, save it to external storage and
 * the media gallery, and submit a code for redemption. onCreated binds the views, registers the
 * same keyboard-resizing layout listener as the invitation screen, starts a Picasso load whose
 * success callback sets qrCodeLoaded, and attaches a text watcher that reshapes long input. The
 * save button does nothing until that flag is set. Submission posts the trimmed code through the
 * account service on an IO thread and handles the result on the main thread. onDestroy clears
 * SdkFlags.invitationActive, removes the layout listener and unbinds.
 */
package com.valmelor.realsdk.ui.invitation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmelor.gamesdk.util.DownloadUtil;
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
import com.valmelor.realsdk.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.io.File;
import java.io.FileOutputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_wechat)
public class WechatActivity extends BaseActivity {

	ViewBinder unbinder;

	@UIView(R.id.scrollView)
	View scrollView;

	@UIView(R.id.container)
	View container;

	@UIView(R.id.qrCodeImage)
	ImageView qrCodeImage;

	@UIView(R.id.wechatCode)
	EditText wechatCode;

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	private final String qrCodeUrl = "http://www.sample-games.example/static/images/weixin.jpg";

	/**
	 * Set only by the Picasso success callback; it gates saving so the image view's drawing cache
	 * is not written before the image has arrived.
	 */
	private boolean qrCodeLoaded = false;

	// Shrinks the container and hides the scroll view while the soft keyboard covers the screen
	private void listenKeyboardLayout() {
		final ViewGroup.LayoutParams params = container.getLayoutParams();
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				container.getWindowVisibleDisplayFrame(r);
				int visibleBottom = r.bottom - r.top;
				// Uses the same quarter-of-root threshold as the invitation screen. For example, a
				// root of 1280 and a visible height of 700 give a difference of 580, which is more
				// than 320, so the container shrinks to 700 and the scroll view hides.
				if (visibleBottom != visibleHeight) {
					int rootHeight = container.getRootView().getHeight();
					int heightDiff = rootHeight - visibleBottom;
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

				visibleHeight = visibleBottom;
			}
		};
		container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Last visible height seen by the listener; it starts at 0, so the first layout pass always
	 * applies a height.
	 */
	private int visibleHeight = 0;

	@Override
	public void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		unbinder = ViewBinder.bind(this);
		listenKeyboardLayout();

		// RGB_565 drops alpha and uses half the memory of ARGB_8888. The image is resized to a
		// 100dp square converted to pixels, and centerCrop fills that square and trims the
		// overflow.
		Picasso.with(getActivity())
				.load(qrCodeUrl)
				.config(Bitmap.Config.RGB_565)
				.resize(DensityUtil.dp(100.0F), DensityUtil.dp(100.0F))
				.centerCrop()
				.into(qrCodeImage, new Callback() {
					@Override
					public void onSuccess() {
						qrCodeLoaded = true;
					}

					// On error qrCodeLoaded stays false, so the save button stays inert.
					@Override
					public void onError() {

					}
				});

		wechatCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Trims longer input to ten characters starting at the first letter, if they are all letters or digits
			@Override
			public void afterTextChanged(Editable s) {
				// pass stays true unless some character in the ten-character window fails the
				// check.
				boolean pass = true;
				String string = s.toString().trim();
				// Input of ten or fewer characters is left as typed. Because the replacement text
				// is exactly ten long, the setText below re-triggers this watcher without looping.
				if(string.length() > 10) {
					char[] chars = string.toCharArray();
					int offset = 0;
					try {
						// offset stays 0 when the input has no letter, so the window then starts
						// at the beginning.
						for(int i = 0; i < string.length(); i++) {
							if(isLetter(chars[i])) {
								offset = i;
								break;
							}
						}

						// If fewer than ten characters follow the first letter, substring throws
						// and the empty catch leaves the text unchanged. For example,
						// "12345678ab9" has 11 characters and its first letter at index 8, and 8 +
						// 10 exceeds 11. By contrast, "--abcde12345" has its first letter at index
						// 2 and becomes "abcde12345".
						string = string.substring(offset, offset + 10);
						chars = string.toCharArray();

						for (int i = 0; i < string.length(); i++) {
							if (!isLetterOrDigit(chars[i])) {
								pass = false;
								break;
							}
						}

						// If any character in the window is not an ASCII letter or digit, the text
						// is left as typed; for example, "ab-cdefghijk" stays unchanged.
						if (pass)
							wechatCode.setText(string);

					} catch(Exception e) {

					}
				}
			}

		});

	}

	@Override
	public void onDestroy() {
		SdkFlags.invitationActive = false;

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
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks ASCII ranges only, so accented or other-script letters return false here.
	 */
	private boolean isLetter(char c) {
		if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
			return true;
		else
			return false;
	}

	private boolean isLetterOrDigit(char c) {
		if(isLetter(c) || (c >= '0' && c <= '9'))
			return true;
		else
			return false;
	}

	@OnClick(R.id.layoutNull)
	void onNullClick() {

	}

	@OnClick(R.id.btnLastPage)
	void onBackToUser() {
			hideIme();
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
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
			hideIme();
		SdkFlags.backToGame = true;
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
	}

	@OnClick(R.id.btnDownloadXiaoxin)
	void onDownloadXiaoxinClicked() {
		DownloadUtil.downloadFile(getActivity(), "https://dl.sample-games.example/companion.apk");
	}

	@OnClick(R.id.btnSaveQrCode)
	void onSaveQrCodeClicked() {
		// Taps before the image has loaded are silently ignored.
		if(qrCodeLoaded) {
           saveQrCode();
		}
	}

	@OnClick(R.id.btnSubmitWechatCode)
	void onSubmitWechatCodeClicked() {
		String code = wechatCode.getText().toString().trim();
		// Only emptiness is checked here; the text watcher is the only other place that shapes the
		// code.
		if(TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "请输入兑换码!", Toast.LENGTH_SHORT).show();
		} else {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.setMessage("与服务器通讯中")
					.show();

			AccountServiceCall call = ApiFactory.create(AccountService.class).get();
			call.redeemGiftCode(RequestBuilder.buildGiftCode(code))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Bean>() {
						@Override
						public void call(Bean bean) {
							// A null bean and the error callback show the same failure message.
							// Code 0 counts as success; any other code shows the server's message.
							if(bean != null) {
								if(bean.code() == 0) {
									Toast.makeText(getActivity(), "兑换成功!", Toast.LENGTH_SHORT).show();
								} else
									Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getActivity(), "兑换失败，请重试!", Toast.LENGTH_SHORT).show();

							dialog.dismiss();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
                            Toast.makeText(getActivity(), "兑换失败，请重试!", Toast.LENGTH_SHORT).show();

							dialog.dismiss();
						}
					}, new Action0() {
						@Override
						public void call() {

						}
					});

		}
	}

	private void saveQrCode() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(),
				Bitmap.Config.RGB_565);
		// Enabling the drawing cache lets getDrawingCache return the image view's rendered pixels,
		// and those pixels are what gets written to the file.
		qrCodeImage.setDrawingCacheEnabled(true);
		bitmap = qrCodeImage.getDrawingCache();

		FileOutputStream fileOutputStream;
		String storageDirectory = getStorageDirectory();
		// Without mounted external storage, the method returns with no toast.
		if (storageDirectory == null)
			return;
		String destDirPath = storageDirectory + "/samplegame/screen";
		try {
			File destDir = new File(destDirPath);
			String destFilePath = destDirPath + "/qrcode.png";
			File destFile = new File(destFilePath);
			// mkdirs creates any missing parent directories. An existing qrcode.png is
			// overwritten, because FileOutputStream truncates the file.
			if (!destDir.exists())
				destDir.mkdirs();
			if (!destFile.exists())
				destFile.createNewFile();
			fileOutputStream = new FileOutputStream(destFile);
			if (fileOutputStream != null) {
				bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90,
						fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			}
			// insertImage copies the file into the media store under a title and description, and
			// the broadcast asks the media scanner to index the file at its path.
			android.provider.MediaStore.Images.Media.insertImage(
					getActivity().getContentResolver(),
					destFilePath,
					"示例平台", "示例平台微信公众号二维码");
			getActivity().sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(destFile)));
			Toast.makeText(getActivity(), "二维码保存成功!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "二维码保存失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it returns
	 * null, which saveQrCode treats as nothing to save.
	 */
	private String getStorageDirectory() {
		String dir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory().toString();

		return dir;
	}

}
