/*
 * Decides whether to show a rate-this-app dialog and keeps the attempt count and the user's answer
 * in a private shared-preferences file. The constructor loads that state, configureAppRater sets
 * how many calls the dialog waits for, and each showAppRateDialog call either counts one more
 * attempt or resets the count and shows the dialog. The dialog's buttons record a rating or a
 * refusal, and either one stops the dialog for good. Every change to the state is written back at
 * once.
 */
package com.drabenex.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    /**
     * Stays 0 until configureAppRater is called, and with 0 the check in hasReachedAttempts passes
     * on every call.
     */
    private int attemptsToShow;
    private String SHARED_PREFS_KEY = "AppRater";
    private String CURRENT_ATTEMPTS_KEY = "_attempts";
    private String USER_HAS_RATED_KEY = "hasTheUserRated";
    private String USER_HAS_DENIED_KEY = "hasTheUserDenied";

    /**
     * These three fields mirror the stored values and are filled by loadData. A fresh install
     * reads 0, false and false.
     */
    private int currentAttempts = 0;
    private boolean hasTheUserRated;
    private boolean hasTheUserDenied;

    private Context _context;

    public AppRater(Context context) {
        this._context = context;
        this.loadData();
    }

    private void loadData() {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        currentAttempts = sharedPreferences.getInt(CURRENT_ATTEMPTS_KEY, 0);
        hasTheUserRated = sharedPreferences.getBoolean(USER_HAS_RATED_KEY, false);
        hasTheUserDenied = sharedPreferences.getBoolean(USER_HAS_DENIED_KEY, false);
    }

    /**
     * Writes all three values together each time. commit stores them synchronously, before the
     * method returns.
     */
    private void saveData() {
        SharedPreferences.Editor editor = _context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(CURRENT_ATTEMPTS_KEY, currentAttempts);
        editor.putBoolean(USER_HAS_RATED_KEY, hasTheUserRated);
        editor.putBoolean(USER_HAS_DENIED_KEY, hasTheUserDenied);
        editor.commit();
    }

    public void configureAppRater(int attemptsToShow) {
        this.attemptsToShow = attemptsToShow;
    }

    private boolean shouldShowAppRateDialog() {
        if (hasTheUserDenied) return false;
        if (hasTheUserRated) return false;
        if (!hasReachedAttempts()) return false;

        return true;
    }

    /**
     * With attemptsToShow = 3, the counts go 0, 1, 2 across three calls. The first two calls fail
     * the check and increment the count. The third passes, since 2 >= 2, and the dialog appears.
     */
    private boolean hasReachedAttempts() {
        // We start on 0
        return currentAttempts >= attemptsToShow - 1;
    }

    /**
     * The count is reset before the dialog is built, so "remind me later" waits another full cycle
     * of attempts.
     */
    public void showAppRateDialog(String title, String message, String neutralButtonTitle, String remindMeLaterButtonLabel, String neverShowButtonLabel) {
        if (shouldShowAppRateDialog()) {
            resetAttempts();
        } else {
            // The count keeps rising here even after a rating or a refusal, because those flags
            // are checked first in shouldShowAppRateDialog.
            incrementAttempts();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle(title);
        builder.setMessage(message);
        // The store page is opened before the flag is saved. If both store launches throw,
        // userRatedTheApp is never reached.
        builder.setNeutralButton(neutralButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppPageOnPlayStore();
                userRatedTheApp();
            }
        });
        // Only closes the dialog. No flag is set, so the dialog can appear again.
        builder.setPositiveButton(remindMeLaterButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(neverShowButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userDeniedTheApp();
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void resetAttempts() {
        currentAttempts = 0;
        this.saveData();
    }

    private void incrementAttempts() {
        currentAttempts += 1;
        this.saveData();
    }

    private void userRatedTheApp() {
        hasTheUserRated = true;
        this.saveData();
    }

    private void userDeniedTheApp() {
        hasTheUserDenied = true;
        this.saveData();
    }

    /**
     * Tries the market: scheme first. If no activity can handle it, it falls back to the web store
     * URL, and a failure there is not caught.
     */
    private void openAppPageOnPlayStore() {
        String packageName = _context.getPackageName();
        String url = "market://details?id=" + packageName;
        try {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {
            url = "http://play.google.com/store/apps/details?id=" + packageName;
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
