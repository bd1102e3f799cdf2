/*
 * Receives a push notification's PushInfo through the launching intent and routes the user to the
 * screen its type names. It handles both a fresh launch (onCreate) and a relaunch of an existing
 * instance (onNewIntent). Before routing, it resets that push's count and logs an analytics event
 * chosen by the intent action. Most routes start another screen and finish this one. finish() can
 * then reopen the timeline, depending on two flags set along the way.
 */
package de.selririx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import de.selririx.Variables;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.ChatFragment;
import de.selririx.fragment.CommonWebViewFragment;
import de.selririx.fragment.ContactsFragment;
import de.selririx.fragment.FootprintFragment;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.fragment.MessageFragment;
import de.selririx.fragment.ProfileEditListFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.PushInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.push.PushInfoUtils;
import de.selririx.push.PushType;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.StringUtils;

import java.util.HashMap;

public class GotoPageFragmentActivity extends ArbitraryFragmentActivity {

    /**
     * Set to true by markPendingBackHome only for pushes handled from onCreate; once set, nothing
     * here resets it.
     */
    private boolean pendingBackHome = false;

    /**
     * Copied from the "push_back_home" extra on every intent; routePush sets it back to false in
     * every branch.
     */
    private boolean pushBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushIntent(getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes true, so a push arriving at an already running instance does not mark
        // pendingBackHome.
        handlePushIntent(intent, true);
    }

    private void handlePushIntent(Intent intent, boolean pendingBackHome) {
        // Read before the push_info check, so an intent without a PushInfo still sets this flag,
        // and a later finish() can use it.
        pushBackHome = intent.getBooleanExtra("push_back_home", false);

        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
        if (pushInfo != null) {
            // Runs for any PushInfo, whatever the action, and before any routing.
            PushInfoUtils.getInstance().resetPushCount(pushInfo);
            String action = intent.getAction();
            // Starts true and becomes false only for the dailyspank action, then is passed on to
            // routePush.
            boolean isDaiyspank = true;
            if (StringUtils.isEqual("action_receive_push", action)) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The push type is logged by its enum's string form; the dailyspank branch instead
                // logs the raw getS() value.
                params.put("push_type", "" + PushType.fromValue(pushInfo.getT()));
                AnalyticsManager.getAnalyticsLogger().logEventWithParams("c_push_gotopage_push", params);
            } else if (StringUtils.isEqual("action_receive_dailyspank", action)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("push_type", pushInfo.getS());
                AnalyticsManager.getAnalyticsLogger().logEventWithParams("c_dailyspank_push", params);
                isDaiyspank = false;
            }
            routePush(pushInfo, pendingBackHome, intent.getExtras(), isDaiyspank);
        }
    }

    /**
     * 标记 back 是否回到 timeline
     *
     * @param pendingBackHome
     */
    private void markPendingBackHome(boolean pendingBackHome) {
        // The flag is inverted: a false argument (from onCreate) sets the field to true. A true
        // argument (from onNewIntent) leaves whatever value the field already has.
        if (!pendingBackHome) {
            this.pendingBackHome = true;
        }
    }

    private void routePush(PushInfo pushInfo, boolean pendingBackHome, Bundle message,
                           boolean isDaiyspank) {
        // Stays empty; only the default branch uses it, handing it to launchTimelineWithData.
        Bundle data = new Bundle();

        markPendingBackHome(pendingBackHome);

        PushType type = PushType.fromValue(pushInfo.getT());

        // Each branch clears pushBackHome before it calls finish(), so the timeline relaunch in
        // finish() never follows a routed push.
        switch (type) {
            case School:
                pushBackHome = false;
                MainTabActivity.launchTimeline(this);
                finish();
                break;
            case Message:
                pushBackHome = false;
                // The only route that keeps this activity open; MessageFragment is shown inside it
                // rather than in a new screen.
                showFragmentWithArgs(new MessageFragment(), null);
                break;
            case Chat:
                pushBackHome = false;
                // Clears the chat cache first; if the inbox has unread items, it also flags
                // ChatFragment to refresh before the chat tab opens.
                ChatFragment.deleteChatCacheFile();
                if (Variables.isInboxUnread()) {
                    ChatFragment.setIsNeedRefresh(true);
                }
                MainTabActivity.launchChat(this);
                finish();
                break;
            case Footprint:
                pushBackHome = false;
                FragmentUtils.startFragmentFromView(this, FootprintFragment.class, null, null);
                finish();
                break;
            case AvatarUpload:
                pushBackHome = false;
                FragmentUtils.startFragmentFromView(this, GuideUploadImageFragment.class, null,
                        null);
                finish();
                break;
            case PhotoStreamUpload:
                pushBackHome = false;
                MultipleImagePickActivity.launch(this);
                finish();
                break;
            case Profile:
                pushBackHome = false;
                // An empty getI() opens the user's own profile tab; otherwise getI() is passed to
                // UserDetailFragment as the user to show.
                if (TextUtils.isEmpty(pushInfo.getI())) {
                    MainTabActivity.launchProfile(this);
                } else {
                    UserDetailFragment.start(this, null, pushInfo.getI());
                }
                finish();
                break;
            case EditProfileInfo:
                pushBackHome = false;
                FragmentUtils.startFragmentFromView(this, ProfileEditListFragment.class, null,
                        null);
                finish();
                break;
            case Contact:
                pushBackHome = false;
                // Marks the followers list dirty so that ContactsFragment reloads it; the bundle
                // flag is passed as a fragment argument.
                ContactsFragment.markDirtyFollowers();
                Bundle bundle = new Bundle();
                bundle.putBoolean("arguments_key_window_softinputmode", true);
                FragmentUtils.startFragmentFromView(this, ContactsFragment.class, bundle, null);
                finish();
                break;
            case WebPage:
                pushBackHome = false;
                // Without a URL there is nothing to open, so the activity only finishes.
                if (TextUtils.isEmpty(pushInfo.getI())) {
                    finish();
                    break;
                }
                bundle = new Bundle();
                bundle.putString("web_url", pushInfo.getI());
                FragmentUtils.startFragmentFromView(this, CommonWebViewFragment.class, bundle,
                        null);
                finish();
                break;
            default:
                pushBackHome = false;
                // Unknown or unlisted push types fall back to the timeline.
                MainTabActivity.launchTimelineWithData(this, data);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reopens the timeline only when the push asked for it and pendingBackHome was set, for
        // example when an intent without push_info is finished.
        if (pushBackHome && pendingBackHome) {
            MainTabActivity.launchTimeline(this);
        }
    }

}
