/*
 * Lets the user pick a birthday on a calendar picker and sends it to the account service.
 * onCreated binds the views and then resets the picker. The confirm button formats the chosen
 * date, posts it on an IO thread and handles the reply on the main thread, closing the screen only
 * when the response code is zero. Cancel and success both leave through finish(), which dispatches
 * callback 4130 with an empty payload.
 */
package com.valmelor.realsdk.ui.birthday;

import android.os.Bundle;
import android.widget.Toast;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.bridge.CallbackHolder;
import com.valmelor.realsdk.datepicker.GregorianLunarCalendarView;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.retrofit.ApiFactory;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_birthday)
public class BirthDayActivity extends BaseActivity {

    @UIView(R.id.datePicker)
    GregorianLunarCalendarView mGLCView;
    ViewBinder injector;

    void initDatePicker() {
        mGLCView.reset();
    }

    @Override
    public void finish() {
        super.finish();
        CallbackHolder.dispatch(4130, "");
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        injector = ViewBinder.bind(this);
        // The reset must come after binding, because mGLCView is only assigned by ViewBinder.bind.
        initDatePicker();
    }

    @OnClick(R.id.btnBirthCancel)
    void onClose() {
        finish();
    }

    @OnClick(R.id.btnBirthSure)
    void onSetting() {
        Calendar calendar = mGLCView.getCalendarData().getCalendar();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January is 0 and needs the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Zero-padded month and day, so 5 February 2001 becomes "2001-02-05".
        String birth = String.format("%d-%02d-%02d", year, month, day);
        ApiFactory.create(AccountService.class).createCall()
                .updateBirthday(RequestBuilder.buildBirthday(birth))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(Bean bean) {
                        // Only code 0 counts as success; any other code shows the server message
                        // and keeps the picker open.
                        if (bean != null && bean.code() == 0) {
                            Toast.makeText(getActivity().getApplicationContext(), "",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), bean == null ? ""
                                    : bean.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error only shows a toast; the activity stays open so the user
                        // can retry.
                        Toast.makeText(getActivity().getApplicationContext(), "",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
