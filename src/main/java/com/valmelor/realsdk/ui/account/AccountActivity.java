/*
 * Hosts the SDK's account screens. On creation it restores a cached market flag, or, when the
 * cache holds 0, first runs an update check behind a blocking progress dialog and only then builds
 * the pages. A presenter drives page changes through the AccountHost methods, and each one jumps
 * the ViewPager to a fixed index in the fragments list. A global-layout listener resizes the pager
 * when the soft keyboard covers more than a quarter of the screen. Login or registration success
 * plays a fade-and-slide animation, then either opens the birthday screen or finishes and reports
 * success through CallbackHolder.
 */
package com.valmelor.realsdk.ui.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.base.WebFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.ProgressDialog;
import com.valmelor.realsdk.bridge.CallbackHolder;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.util.DensityUtil;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.ui.account.mvp.AccountPresenter;
import com.valmelor.realsdk.ui.account.contract.LoginContract;
import com.valmelor.realsdk.ui.birthday.BirthDayActivity;
import com.valmelor.realsdk.ui.common.MobileFragment;
import com.valmelor.realsdk.update.UpdateError;
import com.valmelor.realsdk.update.UpdateErrorListener;
import com.valmelor.realsdk.update.UpdateInfo;
import com.valmelor.realsdk.update.UpdateProgressListener;
import com.valmelor.realsdk.update.UpdateResult;
import com.valmelor.realsdk.update.UpdateResultListener;
import com.valmelor.realsdk.update.ResponseParser;
import com.valmelor.realsdk.update.Updater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@UILayout(R.layout.act_account)
public class AccountActivity extends BaseActivity implements AccountContract.AccountHost{
    /**
     * Static, so it lasts for the whole process: only the first instance that reaches
     * startUpdateFlow runs the update check, and later instances go straight to the pages.
     */
    private static boolean firstLaunch=true;

    @UIView(R.id.viewPagerLayout)
    View containerLayout;

    @UIView(R.id.viewPager)
    ViewPager viewPager;

    @UIView(R.id.loginSuccessAccount)
    TextView successTextView;

    @UIView(R.id.loginSuccessLayout)
    View successLayout;

    ViewBinder binder;

    /**
     * The page order is set in initViewPager, and every show method and cast below indexes into
     * it: 0 auto, 1 login, 2 register, 3 password, 4 mobile, 5 notice, 6 update.
     */
    private List<Fragment> fragments=new ArrayList<>();

    /**
     * The last visible window height seen by the layout listener, kept so a pass with no change
     * does no relayout; it starts at 0, so the first layout pass always sizes the pager.
     */
    private int keyboardHeight=0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ProgressDialog progressDialog;
    private Updater.Builder updateChecker;
    /**
     * Set by the parser once the server answers with result 0 and a data object; after that, check
     * errors keep the dialog and its buttons up instead of retrying.
     */
    private boolean hasNewVersion=false;
    private Handler handler;
    /**
     * Counts failed checks while no new version is known, and only that error branch changes it.
     */
    private int retryCount=0;
    private AccountPresenter<AccountActivity> presenter;

    private void startUpdateFlow(){
        if (firstLaunch){
            firstLaunch=false;
            // This creates the dialog and the checker on first use, so it has to come before the
            // two calls below, which would otherwise meet null fields.
            checkUpdate(getActivity());
            progressDialog.build().show();
            updateChecker.check();
        }else {
            // Without a check, the pages and keyboard handling are set up at once, just as after a
            // finished check.
            initViewPager();
            setupKeyboardListener();
        }
    }

    /**
     * Lazily builds the blocking progress dialog and the configured Updater; it only prepares them
     * and never starts a check itself. Each listener ends in one of three ways: it prompts the
     * user to update, schedules a retry, or closes the dialog and opens the pages.
     */
    private void checkUpdate(final Context context){
        if (progressDialog==null){
            progressDialog=new ProgressDialog(context);
            // The negative button quits the game: it finishes the activity and then ends the whole
            // process with System.exit.
            progressDialog.negativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ((Activity)context).finish();
                    System.exit(0);
                }
            }).title("").cancelable(false)
                    .canceledOnTouchOutside(false)
                    .message("正在检测游戏更新...")
                    .build();
        }
        if (updateChecker==null){
            // The query names the game by its package name and by the channel id and app id from
            // the SDK delegate.
            StringBuilder builder=new StringBuilder("https://api.sdkvendor.example/index/updategame_v1");
            builder.append("?package=").append(context.getPackageName());
            builder.append("&channel=").append(GameSdkDelegate.defaultSDK().game().getChannelId());
            builder.append("&appid=").append(GameSdkDelegate.defaultSDK().game().getAppId());

            updateChecker =Updater.with(context).url(builder.toString()).parser(new ResponseParser() {
                @Override
                public UpdateInfo parse(String body) {
                    UpdateInfo updateInfo=null;
                    try {
                        Log.e("TAG",body);
                        JSONObject jsonObject=new JSONObject(body);
                        // Only result 0 with a non-null data object counts as an update answer.
                        // Any other well-formed body gives an empty UpdateInfo, and a parse
                        // failure of any kind returns null.
                        if (!jsonObject.isNull("result")&&jsonObject.getInt("result")==0
                                &&!jsonObject.isNull("data")){
                            hasNewVersion=true;
                            JSONObject dataObject=jsonObject.getJSONObject("data");
                            updateInfo=new UpdateInfo();
                            updateInfo.timestamp=timestampString();
                            updateInfo.versionCode=Integer.parseInt(dataObject.getString("new_version"));
                            updateInfo.callbackUrl=dataObject.getString("callback");
                            // hasUpdate is left false here; onResult later reads it from the
                            // result's info.
                            updateInfo.hasUpdate=false;
                            // The market value is cached as 1 when it equals 1, and as 2 when it
                            // is anything else or missing, so later launches find a non-zero value
                            // and onCreated skips the check.
                            if (!dataObject.isNull("market")){
                                GameSdkDelegate.defaultSDK().setMarketChannel(dataObject.getInt("market")==1);
                                PrefsCache.getInstance().saveMarket(dataObject.getInt("market")==1?1:2);
                            }else {
                                GameSdkDelegate.defaultSDK().setMarketChannel(false);
                                PrefsCache.getInstance().saveMarket(2);
                            }
                        }else {
                            updateInfo=new UpdateInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateInfo=null;
                    }

                    return updateInfo;
                }
            }).resultListener(new UpdateResultListener() {
                @Override
                public void onResult(final UpdateResult result) {
                    // With an update, the dialog gains buttons and the positive one starts the
                    // download; without one, the dialog closes and the pages open.
                    if (result.getInfo().hasUpdate){
                        progressDialog.showButtons();
                        progressDialog.message("发现了一个新版本,是否更新到最新版?");
                        progressDialog.positiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.startUpdate();
                                progressDialog.message("游戏正在更新，请稍等......");
                                // Resets the progress display to zero before the progress listener
                                // begins reporting.
                                progressDialog.setProgress(0,0);
                            }
                        });
                    }else {
                        progressDialog.dismiss();
                        initViewPager();
                        setupKeyboardListener();
                    }
                }
            }).progressListener(new UpdateProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float p, long speed) {
                    // Passes the download fraction and speed straight to the dialog.
                    progressDialog.setProgress(p, speed);
                }

                @Override
                public void onFinish() {

                }
            }).errorListener(new UpdateErrorListener() {
                @Override
                public void onError(UpdateError error) {
                    error.printStackTrace();
                    // Once a new version is known, a failure only shows a toast and restores the
                    // update prompt, so the user can press the button again; no retry is scheduled
                    // on this path.
                    if (hasNewVersion){
                        progressDialog.message("发现了一个新版本,是否更新到最新版?");
                        progressDialog.showButtons();
                        if (error.code==UpdateError.CHECK_NO_NETWORK){
                            Toast.makeText(context,"请连接网络后重试!",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,"更新失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if (error.code==UpdateError.CHECK_NO_NETWORK){
                            Toast.makeText(context,"请连接网络后重试!",Toast.LENGTH_SHORT).show();
                        }
                        // Worked example: failures seen with retryCount 0, 1 and 2 each schedule a
                        // retry; the fourth failure sees 3, closes the dialog and opens the pages
                        // with no update.
                        if (retryCount<3){
                            scheduleUpdateRetry();
                        }else {
                            progressDialog.dismiss();
                            initViewPager();
                            setupKeyboardListener();
                        }
                        retryCount++;
                    }
                }
            }).autoInstall(true);
        }
    }

    /**
     * Gives System.currentTimeMillis() as a decimal string.
     */
    private String timestampString(){
        long timestamp=System.currentTimeMillis();
        StringBuilder builder=new StringBuilder();
        builder.append(timestamp);
        return builder.toString();
    }

    /**
     * Re-runs the same configured check 4 seconds later on the main looper; the handler is created
     * once and reused for every retry.
     */
    private void scheduleUpdateRetry(){
        if (handler==null){
            handler=new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChecker.check();
            }
        },4000);
    }

    /**
     * Attaches and starts the presenter, then adds the seven pages in the index order that the
     * show methods and casts depend on.
     */
    private void initViewPager() {
        presenter = new AccountPresenter<>();
        presenter.attachView(this);
        presenter.start();

        fragments.add(new AutoFragment());
        fragments.add(new LoginFragment());
        fragments.add(new RegistFragment());
        fragments.add(new PawdFragment());
        fragments.add(new MobileFragment());
        fragments.add(new NotifyFragment());
        fragments.add(new UpdateFragment());
        // A limit equal to the page count keeps all seven pages attached, so none of them is torn
        // down when the pager moves.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the stored instances rather than new ones, so the casts on fragments.get
                // elsewhere in this class act on the pages the pager shows.
                return fragments.get(position);
            }
        });
        // This runs only after the adapter is set, so whichever page the presenter picks already
        // exists.
        presenter.showPage();
    }

    /**
     * Sizes the pager to the visible window. When the hidden part is more than a quarter of the
     * root height, it is treated as a keyboard and the pager shrinks to the visible height;
     * otherwise the pager takes the full root height. Example: root 1920 px and visible 1100 px
     * leave 820 hidden, which is more than 480, so the pager becomes 1100 px; visible 1800 px
     * leaves 120, so the pager is set back to 1920.
     */
    private void setupKeyboardListener(){
        // Every layout pass edits this same params object in place.
        final ViewGroup.LayoutParams params=viewPager.getLayoutParams();
        layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                viewPager.getWindowVisibleDisplayFrame(r);
                int height=r.bottom - r.top;
                if(height != keyboardHeight){
                    int rootViewHeight=viewPager.getRootView().getHeight();
                    int keyboardHeight= rootViewHeight - height;
                    if(keyboardHeight > rootViewHeight/4){ // if more than 1/4 of the screen, its probably a keyboard...
                        params.height=rootViewHeight-keyboardHeight;
                    }else {
                        params.height=rootViewHeight;
                    }
                    // Only on a change: a layout asked on every layout never ends.
                    viewPager.requestLayout();
                }
                keyboardHeight = height;
            }
        };
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public Activity getActivityContext() {
        return that;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the page shown now, not to every fragment.
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Super is never called, so back does not close the activity from here. While the success
        // layout is up and the container is hidden, back does nothing at all.
        if (containerLayout.getVisibility()==View.VISIBLE){
            ((BaseFragment)fragments.get(viewPager.getCurrentItem())).onBackPressed();
        }
    }

    /**
     * The login page at index 1 receives the changed credentials before the pager switches to it.
     */
    @Override
    public void onChangePawdSuccess(String account, String pawd) {
        ((LoginContract.LoginView)fragments.get(1)).onChangePawdSuccess(account,pawd);
        showLoginPage();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        binder=ViewBinder.bind(this);
        // A cached 0 means no market answer has been stored yet, so the update check must run
        // first; 1 or 2 restores the market flag and opens the pages directly.
        int market=PrefsCache.getInstance().getMarket();
        if (market==0){
            startUpdateFlow();
        }else {
            GameSdkDelegate.defaultSDK().setMarketChannel(market==1);
            initViewPager();
            setupKeyboardListener();
        }
    }

    @Override
    public void onDestroy() {
        // Resets the static notice flag so the next activity does not start in forced-notice mode.
        SdkFlags.forceNotice=false;
        // The listener-removal method was renamed in Jelly Bean, so older devices need the old
        // name.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }else {
            viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    public void onLoginCanceled() {
        CallbackHolder.dispatch(4131,"用户取消了登录");
        finish();
    }

    /**
     * Hides the pages, shows the account id and fades it in over 700 ms. After an 800 ms delay it
     * slides up over 500 ms, so the birthday decision runs about 1.3 s after this call.
     */
    @Override
    public void onLoginSuccess() {
        successTextView.setText(GameSdkDelegate.defaultSDK().getUnid());
        containerLayout.setVisibility(View.GONE);
        successLayout.setAlpha(0);
        successLayout.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnimator=ValueAnimator.ofFloat(0,1);
        alphaAnimator.setDuration(700);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successLayout.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnimator.start();

        // A negative end value moves the layout upward by 120 dp.
        ValueAnimator animator=ValueAnimator.ofFloat(0,-DensityUtil.dp2px(120));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successLayout.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(500);
        animator.setStartDelay(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //弹出生日填写
                int count=PrefsCache.getInstance().getInt("birth_day",1);
                Log.e("TAG",count+"");
                // The birthday screen appears only for a VIP user with no birthday while the
                // stored count is 1 to 3. The count defaults to 1 and grows by one on each
                // showing, so counts 1, 2 and 3 each allow one showing and 4 stops it. Every other
                // case finishes and reports code 4130.
                if(!GameSdkDelegate.defaultSDK().getBirth()&&count<=3){
                    if(GameSdkDelegate.defaultSDK().isVip()){
                        PrefsCache.getInstance().putInt("birth_day",count+1);
                        // The birthday screen is started through ProxyActivity, with its class
                        // name and the screen orientation passed as extras; success is not
                        // dispatched on this path.
                        Intent viewIntent=new Intent(getActivity(),ProxyActivity.class);
                        viewIntent.putExtra("sdk_screen_orientation", DensityUtil.getScreenOrientation(getActivity()));
                        viewIntent.putExtra("sdk_plugin_class",BirthDayActivity.class.getName());
                        startActivity(viewIntent);
                        finish();
                    }else {
                        finish();
                        CallbackHolder.dispatch(4130,"登录成功");
                    }
                }else {
                    finish();
                    CallbackHolder.dispatch(4130,"登录成功");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Uses the same animation and birthday logic as onLoginSuccess, except that the birthday
     * intent also carries user_index 2 and the count is not logged.
     */
    public void onRegistSuccess() {
        successTextView.setText(GameSdkDelegate.defaultSDK().getUnid());
        containerLayout.setVisibility(View.GONE);
        successLayout.setAlpha(0);
        successLayout.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnimator=ValueAnimator.ofFloat(0,1);
        alphaAnimator.setDuration(700);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successLayout.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnimator.start();

        ValueAnimator animator=ValueAnimator.ofFloat(0,-DensityUtil.dp2px(120));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successLayout.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(500);
        animator.setStartDelay(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //弹出生日填写
                int count=PrefsCache.getInstance().getInt("birth_day",1);
                if(!GameSdkDelegate.defaultSDK().getBirth()&&count<=3){
                    if(GameSdkDelegate.defaultSDK().isVip()){
                        PrefsCache.getInstance().putInt("birth_day",count+1);
                        Intent viewIntent=new Intent(getActivity(),ProxyActivity.class);
                        viewIntent.putExtra("sdk_screen_orientation", DensityUtil.getScreenOrientation(getActivity()));
                        viewIntent.putExtra("sdk_plugin_class",BirthDayActivity.class.getName());
                        viewIntent.putExtra("user_index",2);
                        startActivity(viewIntent);
                        finish();
                    }else {
                        finish();
                        CallbackHolder.dispatch(4130,"登录成功");
                    }
                }else {
                    finish();
                    CallbackHolder.dispatch(4130,"登录成功");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void show() {
        // Leaves the choice of page to the presenter, as at the end of initViewPager.
        presenter.showPage();
    }

    @Override
    public void showAutoPage() {
        // Auto login is requested before the page switch; if the auto page has no presenter yet,
        // startLogin only records the request and the page starts it in onCreated.
        hideIme();
        ((AutoFragment)fragments.get(0)).startLogin();
        viewPager.setCurrentItem(0,false);
    }

    @Override
    public void showBindMobilePage(String extra) {
        hideIme();
        // The extra argument is not used; the mobile page is at index 4.
        viewPager.setCurrentItem(4,false);
    }

    @Override
    public void showGameNotifyPage(String url) {
        hideIme();
        // The URL is loaded after the switch, and the page is put in forced mode only while
        // SdkFlags.forceNotice is set, a flag that onDestroy clears.
        viewPager.setCurrentItem(5,false);
        ((WebFragment)fragments.get(5)).load(url);
        //是否强制跳转游戏公告
        if(SdkFlags.forceNotice){
            ((NotifyFragment)fragments.get(5)).setForce();
        }
    }

    @Override
    public void showLoginPage() {
        hideIme();
        viewPager.setCurrentItem(1,false);
    }

    @Override
    public void showPasswordPage() {
        hideIme();
        viewPager.setCurrentItem(3,false);
    }

    @Override
    public void showRegistPage() {
        hideIme();
        viewPager.setCurrentItem(2,false);
    }

    @Override
    public void showUpdatePage() {
        // Unlike the other page switches, this one does not hide the keyboard first.
        viewPager.setCurrentItem(6,false);
    }
}
