/*
 * Shows a prompt asking the user to bind a mobile number, and records the day and user so that
 * ignore() can suppress a repeat. Opening the prompt stores today's value and the current user id
 * in preferences, and ignore() compares them on a later check. The bind button opens
 * MobileActivity and closes the prompt, while the dismiss button and back only close it, without
 * an exit animation.
 */
package com.valmelor.realsdk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.valmelor.center.ui.MobileActivity
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.http.bean.BeanUser

import kotlinx.android.synthetic.main.act_tip_bind_mobile.*

import valmelor.mobile.framework.preferences.KPServices

class TipMobileActivity : Activity() {

    companion object {
        /**
         * Returns true only when the stored day equals YDelegateSdk.today() and the stored id
         * equals the current user's id. For example, after the prompt is shown today for user A,
         * ignore() is true for A and false for user B or on a later day. The cast throws if
         * userinfo is not a DataBean.
         */
        fun ignore(): Boolean {
            val time = KPServices.preference().getLong("bmobiletm", 0)
            val id = KPServices.preference().getString("bmobilenm", "")

            var ignore = false
            if (time == YDelegateSdk.today()) {
                val user = YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean
                if (id == user.userid) {
                    ignore = true
                }
            }

            return ignore
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_tip_bind_mobile)

        // Both values are written as soon as the prompt appears, so a prompt closed without
        // binding still counts for today.
        KPServices.preference().edit().putLong("bmobiletm", YDelegateSdk.today()).apply()
        KPServices.preference().edit().putString("bmobilenm", (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid).apply()
        gotoBind.setOnClickListener {
            startActivity(Intent(this@TipMobileActivity, MobileActivity::class.java))
            finish()
        }
        noTipMobile.setOnClickListener {
            finish()
        }
    }

    /**
     * Back is routed through finish so the exit animation stays disabled.
     */
    override fun onBackPressed() {
        finish()
    }
}
