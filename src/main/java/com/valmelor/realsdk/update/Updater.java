/*
 * Builder collects the url, parser and listeners. check sends one GET on the shared OkHttp client,
 * and both outcomes are posted to a main-looper Handler, so parsing and every listener call run on
 * the main thread. A result carries the builder itself, which is how the later download finds the
 * progress and error listeners and the autoInstall flag. url and parser must be set before check
 * is called.
 */
package com.valmelor.realsdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.storage.PrefsCache;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game's update check: fetches the url, hands the answer to the parser, and reports the
 * result (hasUpdate when the version found is above the installed one) or the error to the
 * listeners, on the main thread.
 */
public class Updater {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The installed version code of the game; 0 when unknown. */
    static int versionCode(Context context) {
        try {
            // Any failure, such as the package not being found, gives 0, so any parsed version
            // above 0 then counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A newer version of this game in the update list GameSdkDelegate.init saved, or null.
     */
    public static Game pendingUpdate(Context context) {
        // The list is read from PrefsCache under "updates"; no saved list gives null without any
        // parsing.
        String saved = PrefsCache.getInstance().getString("updates", "");
        if (saved.isEmpty()) return null;
        for (Game game : new Gson().fromJson(saved, Game[].class)) {
            // The first entry whose init_package is this app and whose new_version is above the
            // installed one wins. With version 5 installed, an entry at 6 is returned and one at 5
            // is not.
            if (context.getPackageName().equals(game.init_package) && game.new_version > versionCode(context)) return game;
        }
        return null;
    }

    public static class Builder {
        final Context context;
        private String url;
        private ResponseParser parser;
        private UpdateResultListener resultListener;
        UpdateProgressListener progressListener;
        UpdateErrorListener errorListener;
        boolean autoInstall;
        /**
         * Built on the main looper, so the posts below reach the main thread whichever thread
         * calls check.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parser(ResponseParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder resultListener(UpdateResultListener listener) {
            resultListener = listener;
            return this;
        }

        public Builder progressListener(UpdateProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public Builder errorListener(UpdateErrorListener listener) {
            errorListener = listener;
            return this;
        }

        /** Whether the downloaded version opens the package installer by itself. */
        public Builder autoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public void check() {
            ApiFactory.client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure to connect becomes CHECK_NO_NETWORK with the IOException as its
                    // cause.
                    main.post(() -> error(new UpdateError(UpdateError.CHECK_NO_NETWORK, e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on OkHttp's callback thread before posting, since reading
                    // it is blocking I/O. The HTTP status is not looked at, so any answer body
                    // reaches the parser.
                    final String body = response.body().string();
                    main.post(() -> {
                        UpdateInfo info = parser.parse(body);
                        if (info == null) {
                            error(new UpdateError(UpdateError.CHECK_PARSE, null));
                            return;
                        }
                        // With 7 installed, a parsed 8 gives hasUpdate true and a parsed 7 gives
                        // false; the result listener is called either way.
                        info.hasUpdate = info.versionCode > versionCode(context);
                        if (resultListener != null) resultListener.onResult(new UpdateResult(Builder.this, info));
                    });
                }
            });
        }

        private void error(UpdateError error) {
            if (errorListener != null) errorListener.onError(error);
        }
    }
}
