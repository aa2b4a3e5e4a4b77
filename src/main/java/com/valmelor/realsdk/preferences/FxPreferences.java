/*
 * Declares boolean preference keys under the "xkfx" config through paired write and read methods,
 * each pair sharing one key string. Renaming one side alone breaks that pairing. Only the
 * market-channel write sets sync = true; the other two writes leave it unset.
 */
package com.valmelor.realsdk.preferences;

import valmelor.mobile.support.preferences.annotation.CONFIG;
import valmelor.mobile.support.preferences.annotation.READ;
import valmelor.mobile.support.preferences.annotation.WRITE;

@CONFIG(name = "xkfx")
public interface FxPreferences {
    @WRITE("firstRun")
    public void setFirstRun(boolean isFirstRun);

    @READ("firstRun")
    public boolean isFirstRun(boolean defaultValue);

    @WRITE(value = "gameIsFirstRun")
    public void setGameFirstRun(boolean isFirstRun);

    @READ("gameIsFirstRun")
    public boolean isGameFirstRun(boolean defaultValue);

    @WRITE(value = "isMarketChannel", sync = true)
    public void setMarketChannel(boolean isMarketChannel);

    @READ("isMarketChannel")
    public boolean isMarketChannel(boolean defaultValue);
}
