/*
 * Static helpers that derive badge and prompt flags from the user record the SDK delegate stores
 * under "userinfo", cast to BeanUser.DataBean. Each method fetches that entry afresh on every
 * call, so results follow whatever object is stored at that moment. Each method falls back to
 * false, an empty string or 0 when no record is stored. floaterHaveTip combines four of the flag
 * checks into one indicator.
 */
package com.valmelor.realsdk.util;

import android.text.TextUtils;

import com.valmelor.realsdk.YDelegateSdk;
import com.valmelor.realsdk.http.bean.BeanUser;

public class TipUtils {

    /**
     * The checks short-circuit in the order written (messages, identity, birthday, mobile), so
     * evaluation stops at the first one that returns true.
     */
    public static boolean floaterHaveTip() {
        return  haveUserMessageTip()
                || haveIdentityMessageTip()
                || haveBirthDaySettingMessageTip()
                || haveMobileMessageTip();
    }

    /**
     * Returns the unread count as text only when it is positive: 3 gives "3", while 0 or a
     * negative value gives "" so no badge number is drawn.
     */
    public static String getUserUnReadMessageCount() {
        String ret = "";
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean bean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (bean == null) return ret;
            //防止占位显示
            ret = bean.getUnreadMessage() > 0 ? bean.getUnreadMessage() + "" : ret;
        }
        return ret;
    }

    //用户未读消息
    public static boolean haveUserMessageTip() {
        boolean ret = false;
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (dataBean == null) return false;
            ret = dataBean.getUnreadMessage() > 0 ? true : false;
            return ret;
        }
        return ret;
    }

    //用户未设置实名认证
    public static boolean haveIdentityMessageTip() {
        boolean ret = false;
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (dataBean == null) return false;
            // A user who has not been certified gets a tip, so the flag is the inverse of
            // isCertify.
            ret = dataBean.isCertify() ? false : true;
            return ret;
        }
        return ret;
    }

    //用户未设置手机
    public static boolean haveMobileMessageTip() {
        boolean ret = false;
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (dataBean == null) return false;
            // TextUtils.isEmpty treats both null and "" as no mobile number, so either case raises
            // the tip.
            ret = TextUtils.isEmpty(dataBean.getMobile());
            return ret;
        }
        return ret;
    }

    //用户未设置生日
    public static boolean haveBirthDaySettingMessageTip() {
        boolean ret = false;
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (dataBean == null) return false;
            // The birth flag marks whether a birthday has been set; a false value means the user
            // still needs to set one.
            ret = dataBean.isBirth() ? false : true;
            return ret;
        }
        return ret;
    }

    //用户vip等级
    public static int getVipLevel() {
        int ret = 0;
        try {
            if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
                BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
                if (dataBean == null) return ret;
                // vipGrade arrives as a string, so "3" yields 3. A null or non-numeric grade makes
                // parseInt throw, and the empty catch then leaves the result at 0.
                ret = Integer.parseInt(dataBean.getVipGrade());
            }
        } catch (Exception e) {

        }
        return ret;
    }


    //用户是否是今天生日
    public static boolean isTodayBirthDay() {
        boolean ret = false;
        if (YDelegateSdk.Companion.delegate().get("userinfo") != null) {
            BeanUser.DataBean dataBean = (BeanUser.DataBean) YDelegateSdk.Companion.delegate().get("userinfo");
            if (dataBean == null) return false;
            // Unlike the setting checks above, this one returns the stored flag unchanged, without
            // inverting it.
            ret = dataBean.isbirthday();
            return ret;
        }
        return ret;
    }

}
