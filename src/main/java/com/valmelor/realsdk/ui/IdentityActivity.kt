/*
 * Shows an identity-verification form that sends a trimmed name and card number through the
 * delegate's bindCertify call. On result 0, it marks the shared user info as certified and closes.
 * Opening the screen saves today's value and the current user id in preferences, and the companion
 * ignore() reads them back. In portrait, a KeyBoard binding resizes the layout to the heights it
 * reports, and onDestroy releases it.
 */
package com.valmelor.realsdk.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.didi.virtualapk.Systems
import com.valmelor.host.keyboard.KeyBoard
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.http.bean.BeanUser

import kotlinx.android.synthetic.main.act_identity.*

import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.dialog.LoadingDialog
import valmelor.mobile.framework.preferences.KPServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class IdentityActivity : Activity() {

    /**
     * Both listeners set identityLayout's height to the reported value. In landscape nothing is
     * bound, and keyBoard stays null.
     */
    private fun bindKeyboard() {
        if(Configuration.impl().isPortrait()){
            keyBoard = KeyBoard.bind(this, object: KeyBoard.KeyboardListener{
                override fun onHeightChanged(height: Int) {
                    identityLayout.layoutParams.height = height
                    identityLayout.requestLayout()
                }
            }, object: KeyBoard.KeyboardListener{
                override fun onHeightChanged(height: Int) {
                    identityLayout.layoutParams.height = height
                    identityLayout.requestLayout()
                }
            })
        }
    }

    companion object {
        /**
         * Every branch except the same-day one yields false, so the result is true only when the
         * stored day equals today and the stored user id matches the current user. For example, a
         * stored value of today − 7 gives false, and today with the same userid gives true.
         */
        fun ignore(): Boolean {
            val lastDay = KPServices.preference().getLong("identitytm", 0)
            val lastUserId = KPServices.preference().getString("identitynm","")
            var ignore = false
            if((YDelegateSdk.today() - lastDay) % 7 == 0L && YDelegateSdk.today() != lastDay) ignore = false
            else{
                if(lastDay == YDelegateSdk.today()){
                    val user = YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean
                    ignore = lastUserId == user.userid
                }else{
                    ignore = false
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
        setContentView(R.layout.act_identity)
        bindKeyboard()
        // This is recorded on open, before any submit. Merely showing the screen makes ignore()
        // return true for the same user later that day.
        KPServices.preference().edit().putLong("identitytm",YDelegateSdk.today()).apply()
        val user = YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean
        KPServices.preference().edit().putString("identitynm",user.userid).apply()
        identityClose.setOnClickListener { finish() }
        submitIdentity.setOnClickListener{
            // If either field is blank after trimming, a toast is shown and no request or dialog
            // is started.
            if(TextUtils.isEmpty(identityName.text.toString().trim()) || TextUtils.isEmpty(identityCard.text.toString().trim())){
                Toast.makeText(Systems.getContext(),"请输入完整的身份信息",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog is dismissed on the success, server-error and failure paths alike.
            val dialog = LoadingDialog().setMessage("提交中")
            dialog.show(this)
            YDelegateSdk.delegate().retrofit.bindCertify(identityName.text.toString().trim(),identityCard.text.toString().trim())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { bean ->
                        if (bean != null) {
                            if (bean.result == 0) {
                                val user = YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean
                                // This changes the shared user object held by the delegate, so
                                // later readers of "userinfo" see it as certified.
                                user.isCertify = true
                                finish()
                            } else {
                                // A non-zero result shows the server's message and keeps the form
                                // open for another try.
                                Toast.makeText(Systems.getContext(), bean.error, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(Systems.getContext(), "未知的错误", Toast.LENGTH_SHORT).show()
                        }
                        dialog.dismiss()
                    }, Consumer { e ->
                Toast.makeText(Systems.getContext(), "未知的错误", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            })
        }
    }

    /**
     * Remains null unless bindKeyboard ran in portrait.
     */
    private var keyBoard: KeyBoard? = null

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers the landscape case, where no binding was made.
        keyBoard?.unbind()

    }
}
