/*
 * Hosts the account-security pages in a ViewPager with four fixed pages: the entry page, phone
 * binding, password change and phone change. Pages switch through the show methods, whose indexes
 * must match the order in setupPager. A global-layout listener shrinks the pager while the soft
 * keyboard covers much of the window, and it is removed in onDestroy. Back presses go to the
 * current page, and a tap on the outer root closes the screen unless SdkFlags.finishLocked is set.
 */
package com.valmelor.realsdk.ui.pwd;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.ui.common.MobileFragment;

import java.util.ArrayList;
import java.util.List;

@UILayout(R.layout.act_pwd)
public class PwdActivity extends BaseActivity {
    private List<Fragment> fragments = new ArrayList<>();

    @UIView(R.id.viewPager)
    ViewPager viewPager;

    ViewBinder injector;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * 初始化ViewPager
     */
    private void setupPager() {
        fragments.add(new FirstFragment());
        fragments.add(new MobileFragment());
        fragments.add(new ChangePawdFragment());
        fragments.add(new ChangeMobileFragment());

        // The limit equals the page count, so every page stays alive off-screen and the instances
        // in fragments remain the ones shown. onBackPressed relies on this when it indexes the
        // list.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hideIme();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Callers can open directly on the phone-binding page; the jump is instant, with no scroll
        // animation.
        if (this.getIntent().getBooleanExtra("showMobilePage", false))
            viewPager.setCurrentItem(1, false);
    }


    /**
     * 键盘监听器避免挡住输入框
     */
    private int lastVisibleHeight = 0;

    private void setupKeyboardListener() {
        final ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //调整主Pager高度
                Rect rect = new Rect();
                viewPager.getWindowVisibleDisplayFrame(rect);

                // Example: with a 1920 root and a visible frame of 1200, keyboardHeight is 720,
                // above 1920/4 = 480, so the pager is set to 1200. A frame of 1800 gives 120,
                // below 480, so the pager goes back to the full 1920.
                int curVisibleHeight = rect.bottom - rect.top;
                // Only a change in visible height triggers requestLayout. requestLayout fires this
                // listener again, so the comparison with lastVisibleHeight stops a relayout on
                // every pass.
                if (curVisibleHeight != lastVisibleHeight) {
                    int originHeight = viewPager.getRootView().getHeight();
                    int keyboardHeight = originHeight - curVisibleHeight;
                    if (keyboardHeight > originHeight / 4)
                        layoutParams.height = originHeight - keyboardHeight;
                    else
                        layoutParams.height = originHeight;
                    viewPager.requestLayout();
                }

                lastVisibleHeight = curVisibleHeight;
            }
        };
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void showFirstPage() {
        viewPager.setCurrentItem(0, false);
    }

    public void showBindMobilePage() {
        viewPager.setCurrentItem(1, false);
    }

    public void showChangePawdPage() {
        viewPager.setCurrentItem(2, false);
    }

    public void showChangeMobilePage() {
        viewPager.setCurrentItem(3, false);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        injector = ViewBinder.bind(this);
        setupPager();
        setupKeyboardListener();
    }

    @OnClick(R.id.llRoot)
    void onFinishClicked() {
        if (!SdkFlags.finishLocked) {
            SdkFlags.pwdPageClosed = true;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        ((BaseFragment) fragments.get(viewPager.getCurrentItem())).onBackPressed();
    }

    @Override
    public void onDestroy() {
        hideIme();
        // removeOnGlobalLayoutListener exists only from API 16; older devices need the older
        // method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        else
            viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroy();
    }
}
