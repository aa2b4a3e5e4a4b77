/*
 * The user-centre view shows the name, a mobile line with its colour, the game name and the games
 * list. It also reports the two switches that the presenter reads when it detaches.
 */
package com.valmelor.realsdk.ui.user.presenter;

import com.valmelor.realsdk.contract.BaseContract;

import java.util.List;

/**
 * The user centre: the account, its switches, and the recommended games (bean.Game, the first one
 * carrying the user's balance).
 */
public interface UserContract {
    interface UserView extends BaseContract.BaseView {
        void setUserName(String name);

        void setUserMobile(String mobile, int color);

        void setTextVersion(String gameName);

        boolean needHideFloater();

        void hideFloaterLayout();

        boolean closeAutoLogin();

        void setCanAutoLogin(boolean canAutoLogin);

        void onLoadListError();

        void onFillListData(List games);
    }
}
