/*
 * Reuses sql.Game's columns for a saved account and adds getId, which returns the same value as
 * getUserId.
 */
package com.valmelor.realsdk.bean;

import com.valmelor.realsdk.sql.Game;

/**
 * A saved account of the older SDK's account_table (uuid, usid, unid, mobile, password, game),
 * listed by the login page.
 */
public class AccountInfo extends Game {
    /** The user id, which SqliteHelper.updatePassword takes. */
    public String getId() {
        return getUserId();
    }
}
