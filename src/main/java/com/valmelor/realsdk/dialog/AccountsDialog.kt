/*
 * Shows the saved accounts from the user_v2 table in a dialog and reports the one the user picks
 * through AccountCallback. The uuid and callback should be set before the dialog is shown, because
 * loadAccounts runs from onViewCreated and sorts by that uuid. Query results arrive on the main
 * thread, where they size the list, bind the rows and wire the click handlers. Deleting a row asks
 * for confirmation, removes the row and then reloads the list, or reports null and closes if no
 * accounts remain.
 */
package com.valmelor.realsdk.dialog

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.didi.virtualapk.internal.PluginLayoutInflater
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.extensions.GameCursorMapper
import com.valmelor.realsdk.sql.Game

import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.dialog.BaseDialog
import valmelor.mobile.framework.dialog.MessageDialog
import valmelor.mobile.framework.extensions.toPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AccountsDialog : BaseDialog() {

    private var accountCallback: AccountCallback? = null
    /**
     * Defaults to "0", and setUuid turns an empty value back into "0", so the query always gets a
     * non-empty first argument.
     */
    private var uuid = "0"
    /**
     * Holds the one live query subscription, so it can be dropped on reload or when the view is
     * destroyed.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with no parent, so the layout's root size is ignored and the window size is set
        // in onStart.
        return LayoutInflater.from(activity).inflate(R.layout.dialog_accounts, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops results from arriving after the view is gone, since the subscriber reads view!!
        // and would throw.
        disposable?.dispose()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                // Width is 78% of the value from width(), for example 1000 becomes 780; height
                // wraps the content.
                window.setLayout((width() * 0.78f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAccounts()
    }

    fun setAccountCallback(callback: AccountCallback): AccountsDialog {
        accountCallback = callback
        return this
    }

    fun setUuid(uuid: String): AccountsDialog {
        this.uuid = uuid
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = "0"
        }
        return this
    }

    private fun loadAccounts() {
        // Throws if the SDK database has not been set up yet.
        val sqlite = YDelegateSdk.delegate().mSqlite!!
        // Dropping the old subscription first means a reload after a delete leaves only one
        // subscriber updating the list.
        disposable?.dispose()
        // Each boolean sort key puts matching rows first: rows with the current uuid, then rows
        // whose gid matches VALMELOR_ID, then the newest by time.
        disposable = (sqlite.createQuery("user_v2",
                "select * from user_v2 order by uuid=? desc,gid=? desc,time desc",
                uuid,
                Configuration.impl().getInt("VALMELOR_ID").toString()
        )).mapToList(GameCursorMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<Game>> {
                    override fun accept(games: List<Game>) {
                        // At most four rows are visible, and any further accounts scroll; with no
                        // accounts the size is 0.
                        val size = minOf(games.size, 4)
                        val layoutParams = view!!.findViewById<ListView>(R.id.accountListView).layoutParams
                        // For six accounts, size is 4, so the height is 4.toPx()*50 + 3.toPx() +
                        // 3, with the last term giving one pixel per gap between rows.
                        layoutParams.height = (size.toPx() * 50) + 3.toPx() + size - 1
                        view!!.requestLayout()
                        view!!.findViewById<ListView>(R.id.accountListView).setAdapter(object : BaseAdapter() {
                            override fun getCount(): Int = games.size
                            // Returns the position rather than the Game, so nothing should expect
                            // getItem to give an account.
                            override fun getItem(position: Int): Any = position
                            override fun getItemId(position: Int): Long = position.toLong()
                            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                                // The delete listener is attached only when a row is first
                                // inflated, so it reads the position from the view's tag instead
                                // of capturing it; recycled rows would otherwise delete the wrong
                                // account.
                                val view = convertView ?: PluginLayoutInflater.from(activity).inflate(R.layout.holder_account, null).also {
                                    it.findViewById<View>(R.id.userDelete).setOnClickListener { v ->
                                        val currentPosition = v.tag as Int
                                        val currentGame = games[currentPosition]
                                        MessageDialog()
                                                .setListener(DialogInterface.OnClickListener { dialog, which ->
                                                    val deleted = try {
                                                        YDelegateSdk.delegate().mSqlite!!.writableDatabase
                                                                .execSQL("delete from user_v2 where uuid=?", arrayOf<Any>(currentGame.userId))
                                                        true
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                        false
                                                    }
                                                    if (deleted) {
                                                        // Removing the top account moves the current choice
                                                        // to the next one in this earlier snapshot,
                                                        // games[1].
                                                        if (currentPosition == 0 && games.size > 1) {
                                                            accountCallback?.onAccountChanged(games[1])
                                                        }
                                                        if (games.size > 1) {
                                                            // Runs the query again so the list drops the deleted
                                                            // row; games still holds the old rows until new
                                                            // results arrive.
                                                            loadAccounts()
                                                            dialog.dismiss()
                                                        } else {
                                                            // The last account is gone, so the caller gets null
                                                            // and both the confirmation and this dialog close.
                                                            accountCallback?.onAccountChanged(null)
                                                            dialog.dismiss()
                                                            dismiss()
                                                        }
                                                    }
                                                }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                                .setMessage("删除账号:${currentGame.account}?", "删除", "取消")
                                                .show(activity)
                                    }
                                }
                                view.findViewById<TextView>(R.id.userName).setText(games[position].account)
                                view.findViewById<TextView>(R.id.userGame).setText("最近登录:${if (TextUtils.isEmpty(games[position].gameName)) "无" else games[position].gameName}")
                                // Re-tagged on every bind so a recycled row's delete button points
                                // at its current position.
                                view.findViewById<View>(R.id.userDelete).setTag(position)
                                return view
                            }
                        })
                        // The first row is the top of the sort order, so it starts checked and
                        // scrolled into view.
                        view!!.findViewById<ListView>(R.id.accountListView).setItemChecked(0, true)
                        view!!.findViewById<ListView>(R.id.accountListView).setSelection(0)
                        view!!.findViewById<ListView>(R.id.accountListView).setOnItemClickListener(object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                val sqliteOld = YDelegateSdk.delegate().mSqliteOld;
                                val db = sqliteOld!!.readableDatabase!!
                                val userId = games[position].userId
                                // a migrated account without a password here keeps it in the old account table
                                db.rawQuery("select * from account_table where uuid=?", arrayOf(userId)).use { cursor ->
                                    if (cursor.moveToNext() && games[position].password == "null") {
                                        val password = cursor.getString(cursor.getColumnIndexOrThrow("password"))
                                        // Changes the Game in place, so the callback below gets
                                        // the password read from the old table.
                                        games[position].password=password
                                    }
                                }
                                // Reports the chosen account and closes the dialog, whether or not
                                // a password was found in the old table.
                                accountCallback?.onAccountChanged(games[position])
                                dismiss()
                            }
                        })
                    }
                })
    }
}
