/*
 * Drives private chats end to end: opening a thread from a profile or from the inbox, paging back
 * through history, sending text, big emoji, pictures, voice and whisper messages, failed sends,
 * recall, push delivery and voice playback, with checks on both the fragment's adapter and the
 * server's conversation records. Screens the app starts are followed by hand: nextScreen pops
 * started intents, follow builds the matching activity, and fragmentIn finds the fragment inside
 * it. Sends reach the server only after runSendService runs the queued SendMessageService intents,
 * so each send is followed by that call before serverMsgs is polled. serverMsgs copies a
 * conversation's messages under the server lock.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.igexin.sdk.PushManager;

import de.selririx.activity.MainTabActivity;
import de.selririx.activity.TranslucentActivity;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.activity.UserDetailActivity;
import de.selririx.audio.AudioPlayerController;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.service.SendMessageService;
import de.selririx.service.StartupService;
import de.selririx.utils.FileUtils;
import stubserver.StubServer;

public class ChatTest extends ServerTestBase {
    static final String A = "13900000021", B = "13900000022";
    /**
     * Extra keys for the class name of the fragment a host screen shows and for its argument
     * bundle; the inbox test and the photo-viewer check both read CLASS.
     */
    static final String CLASS = "de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME",
            ARGS = "de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE";

    /** The next screen the app started, skipping the guides that open over screens (they may come late); null if none. */
    static Intent nextScreen(Activity from) {
        // Started TranslucentActivity intents are consumed while skipping, so they are not seen by
        // later calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (!i.getComponent().getClassName().equals(TranslucentActivity.class.getName())) return i;
        return null;
    }

    /** Builds the next screen the given activity started (as the system would) and returns it. */
    static FragmentActivity follow(Activity from) throws Exception { return follow(from, null); }

    /** The same, tapping the view (if given) until the screen opens. */
    static FragmentActivity follow(Activity from, View tap) throws Exception {
        // A one-element array lets the lambda hand the found intent out, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // The tap is repeated on every poll until a non-guide screen has been started.
        waitFor(() -> { if (tap != null) tap.performClick(); return (next[0] = nextScreen(from)) != null; });
        // The started class is loaded by name and built with the same intent, and setup takes it
        // through create to resume as the system would.
        Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) Robolectric.buildActivity(c, next[0]).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragmentIn(FragmentActivity a, Class<F> c) {
        // Returns the first fragment of the requested type; on failure the message includes the
        // activity's extras to show what it was asked to host.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return (F) f;
        throw new AssertionError("no " + c.getSimpleName() + " in " + a + " " + a.getIntent().getExtras());
    }

    /** Runs the send and startup services for every start the app asked for (the system's part). */
    static void runSendService() {
        Intent i;
        // Pops starts until the queue is empty, running the two known services synchronously
        // through handleIntent and dropping starts of any other class.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(SendMessageService.class.getName()))
                Robolectric.buildIntentService(SendMessageService.class, i).create().handleIntent();
            else if (i.getComponent().getClassName().equals(StartupService.class.getName()))
                Robolectric.buildIntentService(StartupService.class, i).create().handleIntent();
    }

    static List<PrivateMsgInfo> shown(MessageThreadFragment f) {
        List<PrivateMsgInfo> l = new ArrayList<>();
        // Reads the adapter in display order, so index 0 is the top of the thread and the last
        // index the newest message.
        for (int i = 0; i < f.getAdapter().getCount(); i++) l.add(f.getAdapter().getMessageAt(i));
        return l;
    }

    /** Opens B's profile as the logged-in user and taps the chat button. */
    static MessageThreadFragment openFromProfile(String peerId) throws Exception {
        Bundle args = new Bundle();
        args.putString("user_id", peerId);
        // Builds the profile screen the way the fragment-host intents look: the fragment class
        // under CLASS and a bundle with user_id under ARGS.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(CLASS, UserDetailFragment.class.getName()).putExtra(ARGS, args);
        FragmentActivity profile = Robolectric.buildActivity(UserDetailActivity.class, i).setup().get();
        while (shadowOf(profile).getNextStartedActivity() != null) ;           // drop what earlier screens started
        // follow keeps tapping tv_at until the thread screen has started.
        return fragmentIn(follow(profile, profile.findViewById(R.id.tv_at)), MessageThreadFragment.class);
    }

    static List<StubServer.ChatMsg> serverMsgs(String a, String b) {
        synchronized (server) {
            String x = ChatListTest.uid(a), y = ChatListTest.uid(b);
            // Both ids with the smaller first give the same key in either direction; a missing
            // conversation yields an empty list, and a copy is returned so callers iterate outside
            // the lock.
            StubServer.Conv c = server.convs.get(x.compareTo(y) < 0 ? x + "." + y : y + "." + x);
            return c == null ? List.of() : new ArrayList<>(c.msgs);
        }
    }

    @Test
    public void privateChatFromProfile() throws Exception {
        ChatListTest.loginWithAvatar(A, "Anna");
        ChatListTest.loginWithAvatar(B, "Bert");
        String a = ChatListTest.uid(A), b = ChatListTest.uid(B);
        // B sends 25 texts, m0 to m24, so the first page of 20 ends at m24 and a single pull
        // brings in the 5 older ones.
        for (int n = 0; n < 25; n++) call("chat/text", "session", b + "." + a, "text", "m" + n);
        ChatListTest.loginWithAvatar(A, "Anna");
        // Emotion packages are fetched through the startup service before the thread opens; the
        // cache file shows the fetch ran.
        StartupService.requestEmotionPackages(RuntimeEnvironment.getApplication());
        runSendService();
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wuya_packages.json").exists());

        MessageThreadFragment f = openFromProfile(b);
        waitFor(() -> shown(f).size() == 20);
        // The newest message sits last, so item 19 of the first page is m24.
        assertEquals("m24", shown(f).get(19).getText());
        f.getPullToRefreshListView().startRefreshing();      // pull down: the older page goes above
        waitFor(() -> shown(f).size() == 25);
        // After the pull the older page sits above, so the list now starts at m0.
        assertEquals("m0", shown(f).get(0).getText());

        EditText input = f.getView().findViewById(R.id.input_et);
        input.setText("hello Bert");
        f.getView().findViewById(R.id.send_tv).performClick();
        runSendService();
        waitFor(() -> serverMsgs(A, B).stream().anyMatch(m -> m.from.equals(a) && "hello Bert".equals(m.text)));

        // The child indexes follow the emotion layout's view structure, so a change in that layout
        // breaks these casts.
        GridView grid = (GridView) ((android.view.ViewGroup) f.getView().findViewById(R.id.multi_emotion_layout)).getChildAt(0);
        ((android.view.ViewGroup) ((android.view.ViewGroup) f.getView().findViewById(R.id.multi_emotion_layout)).getChildAt(1)).getChildAt(1).performClick();
        grid.performItemClick(null, 0, 0);
        runSendService();
        // The picked emoji must arrive on the server as type 3 with the text [wuya1].
        waitFor(() -> serverMsgs(A, B).stream().anyMatch(m -> m.type == 3 && "[wuya1]".equals(m.text)));

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // Writes PNG bytes into the cache dir so that the picker result below points at a real
        // file.
        Files.write(png.toPath(), java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        Intent picked = new Intent().putStringArrayListExtra("argument_publisher_images", new ArrayList<>(List.of(Uri.fromFile(png).toString())));
        // The picker result goes straight into the fragment with request code 11 and the list of
        // picked image URIs under argument_publisher_images.
        f.onActivityResult(11, Activity.RESULT_OK, picked);
        runSendService();
        waitFor(() -> serverMsgs(A, B).stream().anyMatch(m -> m.type == 2));

        f.getView().findViewById(R.id.mode_toggle).performClick();           // voice: hold the record button ~0.8 s
        android.view.View rec = f.getView().findViewById(R.id.record_voice_recorder_view);
        long t = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(800);
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5, 5, 0));
        // Services are run inside the poll, since the voice send may be queued only some time
        // after the touch ends.
        waitFor(() -> { runSendService(); return serverMsgs(A, B).stream().anyMatch(m -> m.type == 4); });

        f.getView().findViewById(R.id.mode_toggle).performClick();
        f.onSliderChanged(true);                                              // whisper side of the slider
        input.setText("psst");
        f.getView().findViewById(R.id.send_tv).performClick();
        runSendService();
        waitFor(() -> serverMsgs(A, B).stream().anyMatch(m -> m.type == 5 && "psst".equals(m.text)));

        server.audioHost = "media.example";                                   // voice files come from a media host
        ChatListTest.loginWithAvatar(B, "Bert");                              // the other user sees them
        MessageThreadFragment g = openFromProfile(a);
        // Besides the texts, B's thread must hold the picture, emoji, voice and whisper sent
        // above, so all types 1 to 5 appear.
        waitFor(() -> shown(g).stream().map(PrivateMsgInfo::getType).collect(Collectors.toSet()).containsAll(List.of(1, 2, 3, 4, 5)));
        assertNotNull(shown(g).stream().filter(m -> m.getType() == 3).findFirst().get().getImage());   // the big emoji shows its image

        PrivateMsgInfo voice = shown(g).stream().filter(m -> m.getType() == 4).findFirst().get();   // B plays the voice message
        row(g, shown(g).indexOf(voice)).findViewById(R.id.container).performClick();
        // Playback has started right after the click; the wait then runs until the controller
        // reports no current audio.
        assertTrue(AudioPlayerController.getIntance().isAudioPlaying(voice.getAudioInfo()));
        waitFor(() -> AudioPlayerController.getIntance().getCurrenPlayAudio() == null);
        // The audio dir must hold the downloaded file with exactly as many bytes as the server
        // stores for A's voice message.
        File[] fetched = FileUtils.getAudioDir(RuntimeEnvironment.getApplication()).listFiles((d, n) -> n.endsWith(".audio"));
        long size;
        synchronized (server) { size = server.media.get(serverMsgs(A, B).stream().filter(m -> m.type == 4).findFirst().get().media).bytes.length; }
        assertEquals(size, fetched[0].length());
        synchronized (server) { assertFalse(server.audioCookies.toString(), server.audioCookies.get(0).contains("p=")); } // without the login ticket
        shadowOf(android.os.Looper.getMainLooper()).idle();                  // no "cannot play" toast came
        assertFalse(RuntimeEnvironment.getApplication().getString(R.string.play_audio_error_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    static View row(MessageThreadFragment f, int i) {
        ListView list = f.getPullToRefreshListView().getRefreshableView();
        // Builds a new row view for adapter position i, with no header offset and no view reuse.
        return f.getAdapter().getView(i, null, list);
    }

    static void send(MessageThreadFragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.input_et)).setText(text);
        f.getView().findViewById(R.id.send_tv).performClick();
        // Running the services right away means the message has been posted by the time the caller
        // starts waiting.
        runSendService();
    }

    /**
     * Picks an entry of the latest dialog's list, using item as both position and id.
     */
    static void pick(int item) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, item, item);
    }

    /** A refused send (the peer blocked me) is marked failed and can be dropped; a sent one is recalled from the server. */
    @Test
    public void failedSendAndRecall() throws Exception {
        ChatListTest.loginWithAvatar(B, "Bert");
        ChatListTest.loginWithAvatar(A, "Anna");
        String a = ChatListTest.uid(A), b = ChatListTest.uid(B);
        MessageThreadFragment f = openFromProfile(b);
        // B blocks A on the server before the send, so the server refuses it.
        synchronized (server) { server.users.get(b).blocked.put(a, 1L); }
        send(f, "are you there");
        // The just-sent message is the last one shown; its object is kept so its status can be
        // watched.
        PrivateMsgInfo failed = shown(f).get(shown(f).size() - 1);
        waitFor(() -> failed.getSendMessageStatus() == SendMessageStatus.Failure);
        View mark = row(f, shown(f).indexOf(failed)).findViewById(R.id.msg_name);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(((android.widget.TextView) mark).getText().length() > 0);
        mark.performClick();                                                   // the failed mark: call / resend
        // The second entry of the failed mark's menu drops the message from the thread.
        pick(1);
        assertFalse(shown(f).contains(failed));

        // Removing the block lets the next send succeed.
        synchronized (server) { server.users.get(b).blocked.remove(a); }
        send(f, "hello again");
        waitFor(() -> serverMsgs(A, B).stream().anyMatch(m -> "hello again".equals(m.text)));
        PrivateMsgInfo sent = shown(f).get(shown(f).size() - 1);
        waitFor(() -> sent.getSendMessageStatus() == SendMessageStatus.Success);
        // Walks from main_image up through every ancestor and checks that each one is visible.
        for (View v = row(f, shown(f).indexOf(sent)).findViewById(R.id.main_image); v != null; v = (View) v.getParent())
            assertEquals(View.VISIBLE, v.getVisibility());                   // the sent bubble stays shown
        row(f, shown(f).indexOf(sent)).findViewById(R.id.main_image).performLongClick();   // copy / recall
        pick(1);
        // A recall must remove the message from both the server and the thread.
        waitFor(() -> serverMsgs(A, B).stream().noneMatch(m -> "hello again".equals(m.text)) && !shown(f).contains(sent));
    }

    /** Lays the screen out at its size (1080x600 px, the test's qualifiers), so the list binds the rows it shows. */
    static void layOut(Activity a) {
        // Idles first so that pending posts settle; 1080 by 600 px is 360 by 200 dp at the xxhdpi
        // factor of 3.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 600);
    }

    /**
     * Counts shown messages with exactly this text, so a message added twice shows up as 2.
     */
    static long count(MessageThreadFragment f, String text) { return shown(f).stream().filter(m -> text.equals(m.getText())).count(); }

    /** Inbox → a chat holding both users' pictures: scrolled through, the other's picture opens the viewer, an old message
     *  is recalled on the server, a sent message stays single when the reply comes by push, a new recording shows at once. */
    @Test
    @Config(qualifiers = "w360dp-h200dp-xxhdpi")
    public void reopenedChatFromInbox() throws Exception {
        String c = "13900000023", d = "13900000024";
        register(c, "Cleo");
        ChatListTest.loginWithAvatar(d, "Dora");
        String me = ChatListTest.uid(c), peer = ChatListTest.uid(d);
        // Dora sends 17 texts, d0 to d16; with one picture from each user and Cleo's text below,
        // that makes 20 messages, exactly the one page the wait expects.
        for (int n = 0; n < 17; n++) call("chat/text", "session", peer + "." + me, "text", "d" + n);
        // Each pair holds the sender's mobile and a session key with the sender's id first; after
        // the loop Cleo is the logged-in user.
        for (String[] who : new String[][]{{d, peer + "." + me}, {c, me + "." + peer}}) {      // a picture from each
            ChatListTest.loginWithAvatar(who[0], "");
            RequestParams p = new RequestParams();
            p.addFile("image", new java.io.ByteArrayInputStream(TimelineTest.PNG));
            // Posts the picture straight through the app's HTTP client to chat/image, with the
            // session added as a query parameter.
            ApiHttpClient.getInstance(RuntimeEnvironment.getApplication()).post(ApiUrlHelper.buildUrl("chat/image", false) + "&session=" + who[1], p);
        }
        call("chat/text", "session", me + "." + peer, "text", "take this back");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView inbox = ChatListTest.rows(ChatListTest.openInbox(main));
        waitFor(() -> ChatListTest.count(inbox) == 1);
        ChatListTest.row(inbox, 0).performClick();
        FragmentActivity chat = follow(main);
        MessageThreadFragment f = fragmentIn(chat, MessageThreadFragment.class);
        waitFor(() -> shown(f).size() == 20);
        ListView list = f.getPullToRefreshListView().getRefreshableView();
        // Selecting each row from the bottom up and laying out after each one makes the list bind
        // every row, so all message views exist.
        for (int i = list.getCount() - 1; i >= 0; i--) { list.setSelection(i); layOut(chat); }      // every row bound

        PrivateMsgInfo theirs = shown(f).stream().filter(m -> m.getType() == 2 && !m.isMine()).findFirst().get();
        row(f, shown(f).indexOf(theirs)).findViewById(R.id.cover).performClick();
        // Tapping the peer's picture cover starts the photo viewer, whose fragment class arrives
        // under CLASS.
        Intent viewer = nextScreen(chat);
        assertEquals("de.selririx.widget.photoview.GestureMultipleMessageImagesFragment", viewer.getStringExtra(CLASS));

        PrivateMsgInfo old = shown(f).stream().filter(m -> "take this back".equals(m.getText())).findFirst().get();
        row(f, shown(f).indexOf(old)).findViewById(R.id.main_image).performLongClick();   // copy / recall
        pick(1);
        waitFor(() -> serverMsgs(c, d).stream().noneMatch(m -> "take this back".equals(m.text)) && !shown(f).contains(old));

        send(f, "ping");
        waitFor(() -> serverMsgs(c, d).stream().anyMatch(m -> "ping".equals(m.text)));
        // Dora sends pong through the server, then Cleo logs back in so the app acts as Cleo
        // again.
        ChatListTest.say(d, c, "pong");
        ChatListTest.loginWithAvatar(c, "Cleo");
        // The push payload is handed straight to the push manager, as if it had come over the
        // network.
        PushManager.getInstance().pushMessage(chat, "{\"t\":14,\"m\":\"pong\"}".getBytes("UTF-8"));
        waitFor(() -> count(f, "pong") == 1);
        // The sent ping must still be shown once after the push-driven refresh.
        assertEquals(1, count(f, "ping"));

        f.getView().findViewById(R.id.mode_toggle).performClick();            // a recording, the list scrolled down: its header
        list.setSelection(list.getCount() - 1);                               // (the first row) off screen
        layOut(chat);
        // With the last row selected the first visible position is above 0, so the list header is
        // off screen during the recording.
        assertTrue(list.getFirstVisiblePosition() > 0);
        View rec = f.getView().findViewById(R.id.record_voice_recorder_view);
        long t = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for 1.2 s, longer than in the profile test.
        Thread.sleep(1200);
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        // The recording must show in the thread on its own, without more scrolling or service runs
        // from the test.
        waitFor(() -> shown(f).stream().anyMatch(m -> m.getType() == 4));
    }
}
