/*
 * Decides whether to offer an app update and builds the dialog for it. The constructor fills the
 * version, tip and URL fields from API constants cached as JSON in Preferences; shouldPromptUpdate
 * and isShowUpdateDialog read those fields, and showUpdateDialog picks its title and buttons from
 * them. Each button listener holds the Updater and reads its context and updateUrl: one downloads
 * and installs, finishing the activity afterwards, one starts UpdateService, one logs out, and one
 * records when the update was ignored. isUpdateAvailable also writes a flag through
 * Variables.setMsgUpdate on every call.
 */
package de.selririx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.model.ApiConstants;
import de.selririx.model.DeviceInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.CustomObjectMapper;
import de.selririx.service.UpdateService;
import de.selririx.task.DownloadAndInstall;
import de.selririx.task.LogoutTask;
import de.selririx.widget.WuyaDialogBuilder;

import java.io.IOException;
import java.math.BigInteger;

public class Updater {
    /**
     * 86,400,000 ms is 24 hours, the window during which an ignored normal update is not offered
     * again.
     */
    private final int updateIntervalMillis = 86400000;
    Context context;
    private String currentVersion;
    String updateUrl;
    private String latestVersion;
    private String normalUpdateTips;
    private String manualUpdateTips;
    private String forceUpdateTips;

    public Updater(Context context) {
        this.context = context;
        String constants = Preferences.get(this.context).getConstants();
        CustomObjectMapper serialize = CustomObjectMapper.getInstance(this.context);
        this.currentVersion = DeviceInfo.getInstance(this.context).versionName.trim();
        ApiConstants apiConstants = null;
        // When no constants are cached or parsing fails, latestVersion and all tips stay null, so
        // no update counts as available and no update is forced.
        if (constants != null) {
            try {
                apiConstants = serialize.readValue(constants, ApiConstants.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            if (apiConstants != null) {
                this.latestVersion = apiConstants.getLatestVersion();
                this.normalUpdateTips = apiConstants.getNormalUpdateTips();
                this.manualUpdateTips = apiConstants.getManualUpdateTips();
                this.forceUpdateTips = apiConstants.getForceUpdateTips();
                this.updateUrl = apiConstants.getUpdateUrl();
            }
        }
    }

    public boolean shouldPromptUpdate() {
        long lastIgnoreUpdateDate = Preferences.get(this.context).getLastIgnoreUpdateDate();
        // A forced update always prompts, short-circuiting past the ignore window; otherwise the
        // version must be newer, not ignored within 24 hours and have normal tips. Example:
        // ignored 2 hours ago gives 7,200,000 < 86,400,000, so no prompt.
        return hasForceUpdate() || (isUpdateAvailable(this.currentVersion, this.latestVersion) && !isIgnoredRecently(lastIgnoreUpdateDate) && !TextUtils.isEmpty(this.normalUpdateTips));
    }

    public boolean isShowUpdateDialog() {
        // Unlike shouldPromptUpdate, this ignores both the ignore date and the tips.
        return isUpdateAvailable(this.currentVersion, this.latestVersion) || hasForceUpdate();
    }

    /**
     * Passing any argument, whatever its value, marks a manual check; only the array's length is
     * read.
     */
    public void showUpdateDialog(boolean... flag) {
        WuyaDialogBuilder dialogBuilder = new WuyaDialogBuilder(this.context).setMessage(R.string.update_title);
        // Title priority is force tips, then manual tips for a manual check, then normal tips;
        // with none of these, no title is set.
        if (!TextUtils.isEmpty(this.forceUpdateTips)) {
            dialogBuilder.setTitle(this.forceUpdateTips);
        } else if (flag != null && flag.length > 0) {
            dialogBuilder.setTitle(this.manualUpdateTips);
        } else if (!TextUtils.isEmpty(this.normalUpdateTips)) {
            dialogBuilder.setTitle(this.normalUpdateTips);
        }
        if (hasForceUpdate()) {
            dialogBuilder.setPositiveButton(R.string.update, new ForceUpdateClickListener(this));
        } else {
            dialogBuilder.setPositiveButton(R.string.download_in_background, new UpdateClickListener(this));
        }

        // The dialog is shown only when updateUrl is non-empty and not the literal text "null";
        // otherwise it is built and discarded.
        if (!TextUtils.isEmpty(this.updateUrl) && !this.updateUrl.equals("null")) {
            if (hasForceUpdate()) {
                dialogBuilder.setNegativeButton(R.string.exit, new LogoutClickListener(this));
                // A forced update leaves only update or exit, since the dialog cannot be
                // dismissed.
                dialogBuilder.setCancelable(false);
            } else {
                dialogBuilder.setNegativeButton(R.string.update_cancel, new IgnoreUpdateClickListener(this));
            }

            dialogBuilder.getDialog().show();
        }
    }

    private boolean isIgnoredRecently(long date) {
        // Example: a stored date 25 hours old gives 90,000,000 ms, which is not below the
        // interval, so the ignore has expired.
        return System.currentTimeMillis() - date < updateIntervalMillis;
    }

    public static boolean isUpdateAvailable(String currentVersion, String latestVersion) {
        boolean updateRequired;
        // Any negative result means the current version is older; equal or newer versions set the
        // flag to 2.
        if (compareVersions(currentVersion, latestVersion) < 0) {
            updateRequired = true;
        } else {
            updateRequired = false;
        }
        if (updateRequired) {
            Variables.setMsgUpdate(1);
        } else {
            Variables.setMsgUpdate(2);
        }
        return updateRequired;
    }

    private boolean hasForceUpdate() {
        return !TextUtils.isEmpty(this.forceUpdateTips);
    }


    /**
     * Compares dot-separated parts in order, numerically when both parts are digits and as text
     * otherwise; a missing part counts as "0", e.g. "2.10" against "2.9" is positive. An
     * empty current version counts as older than any non-empty latest one.
     */
    private static int compareVersions(String currentVersion, String latestVersion) {
        if (TextUtils.isEmpty(currentVersion) && TextUtils.isEmpty(latestVersion)) {
            return 0;
        }

        if (TextUtils.isEmpty(currentVersion)) {
            return -1;
        }

        if (TextUtils.isEmpty(latestVersion)) {
            return 1;
        }

        String[] currentParts = currentVersion.split("\\.");
        String[] latestParts = latestVersion.split("\\.");
        // Pads the shorter version with "0" parts, so "1.2" and "1.2.0" compare equal.
        int length = Math.max(currentParts.length, latestParts.length);
        for (int i = 0; i < length; i++) {
            String currentPart = i < currentParts.length ? currentParts[i] : "0";
            String latestPart = i < latestParts.length ? latestParts[i] : "0";
            int result;
            // The isEmpty checks are needed because isDigitsOnly accepts an empty string, which
            // BigInteger would reject, as with the middle part of "1..2"; BigInteger takes digit
            // runs of any length without overflow.
            if (!currentPart.isEmpty() && !latestPart.isEmpty()
                    && TextUtils.isDigitsOnly(currentPart) && TextUtils.isDigitsOnly(latestPart)) {
                result = new BigInteger(currentPart).compareTo(new BigInteger(latestPart));
            } else {
                // Mixed parts compare as text, e.g. "2a" against "10" is positive because '2'
                // sorts after '1'.
                result = currentPart.compareTo(latestPart);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Runs the forced-update download; it does nothing when updateUrl is empty or
     * FileUtils.isSdcardValid fails.
     */
    static class ForceUpdateClickListener implements DialogInterface.OnClickListener {
        final Updater updater;

        ForceUpdateClickListener(Updater updater) {
            this.updater = updater;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            if (!TextUtils.isEmpty(this.updater.updateUrl) && FileUtils.isSdcardValid(this.updater.context)) {
                Variables.setMsgUpdate(2);
                // Passes false and true through to DownloadAndInstall, with the URL as the single
                // task argument.
                new ForceUpdateDownloadTask(this, this.updater.context, false, true).execute(new String[]{this.updater.updateUrl});
            }
        }
    }

    /**
     * Reaches its Updater through the listener to close the screen once the download finishes.
     */
    static class ForceUpdateDownloadTask extends DownloadAndInstall {
        final ForceUpdateClickListener listener;

        ForceUpdateDownloadTask(ForceUpdateClickListener listener, Context context, boolean useProxy, boolean logoutAfterInstall) {
            super(context, useProxy, logoutAfterInstall);
            this.listener = listener;
        }

        @Override
        protected void onDownloadFinished(Boolean isCreateApplication) {
            super.onDownloadFinished(isCreateApplication);
            if (this.listener.updater.context != null) {
                // The cast requires the Updater's context to be an Activity; any other Context
                // throws ClassCastException.
                Activity activity = (Activity) this.listener.updater.context;
                activity.finish();
            }
        }
    }

    static class UpdateClickListener implements DialogInterface.OnClickListener {
        final Updater updater;

        UpdateClickListener(Updater updater) {
            this.updater = updater;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            // Same checks as the forced path, but the download is handed to UpdateService with the
            // URL in the "url" extra.
            if (!TextUtils.isEmpty(this.updater.updateUrl) && FileUtils.isSdcardValid(this.updater.context)) {
                Variables.setMsgUpdate(2);
                Intent intent = new Intent(this.updater.context, UpdateService.class);
                intent.putExtra("url", this.updater.updateUrl);
                this.updater.context.startService(intent);
            }
        }
    }

    static class LogoutClickListener implements DialogInterface.OnClickListener {
        final Updater updater;

        LogoutClickListener(Updater updater) {
            this.updater = updater;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            // Broadcasts the logged-out action string given here, with Boolean.FALSE as the only
            // argument.
            new LogoutTask("de.selririx.intent.action.LOGGED_OUT").performLogout(new Boolean[]{Boolean.FALSE});
        }
    }

    static class IgnoreUpdateClickListener implements DialogInterface.OnClickListener {
        final Updater updater;

        IgnoreUpdateClickListener(Updater updater) {
            this.updater = updater;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            // Stores the ignore date that shouldPromptUpdate later checks against the 24-hour
            // window.
            Preferences.get(this.updater.context).setLastIgnoreUpdateDate();
        }
    }
}
