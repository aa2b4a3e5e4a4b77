/*
 * Single-method listener through which an account change is reported together with a Game object.
 */
package com.valmelor.realsdk.dialog;

import com.valmelor.realsdk.sql.Game;

public interface AccountCallback {

    void onAccountChanged(Game game);

}
