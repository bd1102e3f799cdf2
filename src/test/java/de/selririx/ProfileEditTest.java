/*
 * Drives the profile editor against the test server and checks that each saved value reaches the
 * server's user record and is shown again on the list. The first two tests log in with
 * openEditorList, which fills the shared listScreen, rows and me fields. That call must come
 * before tapRow, rowValue, editText or backToList. Each row opens an editor screen or a dialog,
 * which is filled, saved through the action bar title and then awaited with waitFor until the
 * background request has reached the server. The avatar test instead goes through settings and the
 * guide upload screen, then through the cropper.
 */
package de.selririx;

import static de.selririx.PhotoTest.confirm;
import static de.selririx.PhotoTest.pickItem;
import static de.selririx.TimelineTest.frag;
import static de.selririx.TimelineTest.items;
import static de.selririx.TimelineTest.list;
import static de.selririx.TimelineTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.cropper.CropperNewActivity;
import de.selririx.cropper.CropperView;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.ProfileModeInfo;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.CustomObjectMapper;
import de.selririx.widget.GifMovieImageView;
import de.selririx.widget.wheelview.WheelView;
import de.selririx.widget.wheelview.WheelViewCountry;
import stubserver.StubServer;

public class ProfileEditTest extends ServerTestBase {
    /**
     * Controller of the editor list screen; backToList cycles it through pause and resume.
     */
    private ActivityController<ArbitraryFragmentActivity> listScreen;
    private WyListFragment rows;
    /**
     * The server's record for the logged-in user, read only inside synchronized (server) blocks,
     * the lock taken around every look at server state here.
     */
    private StubServer.User me;

    /** Logs in, loads the user config as the startup profile refresh does, and opens the editor list from the me tab. */
    private void openEditorList(String mobile, String name) throws Exception {
        UserInfo user = TimelineTest.loginWithAvatar(mobile, name);
        // The record is looked up by the id the login returned, so later assertions see the fields
        // the server changes on it.
        synchronized (server) { me = server.users.get(user.getId()); }
        // The data node of user/info/profile/v2 is turned into a UserConfigInfo by the app's own
        // mapper, so its fields map as they do in the app.
        AuthHelper.getInstance().setCurrentUserConfig(CustomObjectMapper.getInstance(RuntimeEnvironment.getApplication())
                .treeToValue(call("user/info/profile/v2"), UserConfigInfo.class));
        MainTabActivity.launchProfile(RuntimeEnvironment.getApplication());
        MainTabActivity main = next();
        // The edit button exists only once the profile tab has been built, so the looper is idled
        // until it can be found.
        waitFor(() -> main.findViewById(R.id.profile_edit_button) != null);
        main.findViewById(R.id.profile_edit_button).performClick();
        // The click only records the started intent; building ArbitraryFragmentActivity from it
        // and running setup creates the list screen, whose fragment is cast to WyListFragment.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        listScreen = Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup();
        rows = (WyListFragment) frag(listScreen.get());
    }

    /** Taps the editor row with this title and returns the screen it opens (none for dialogs). */
    private void tapRow(int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        // Rows are matched on their title text from resources; getView builds a row view for
        // position i with no view to reuse, and clicking it runs the row's click handling; an
        // unmatched title fails the test naming that title.
        for (int i = 0; i < items(rows).getCount(); i++)
            if (title.equals(((ProfileModeInfo) items(rows).getItem(i)).getTitle())) {
                items(rows).getView(i, null, list(rows)).performClick();
                return;
            }
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads the shown value of the row with this title from the adapter's ProfileModeInfo items,
     * or null when no row carries that title.
     */
    private String rowValue(int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (int i = 0; i < items(rows).getCount(); i++) {
            ProfileModeInfo row = (ProfileModeInfo) items(rows).getItem(i);
            if (title.equals(row.getTitle())) return row.getValue();
        }
        return null;
    }

    /** The save button: the action bar's title container, on which the editor sets its click listener. */
    static void save(Activity editor) {
        editor.findViewById(R.id.title_custom).performClick();
    }

    /** Back on the list after an editor closed: the rows are rebuilt from the stored user. */
    private void backToList() {
        listScreen.pause().resume();
    }

    /**
     * Opens the editor behind the row, types value into the field with that id and presses save;
     * the editor is returned whether or not it finishes, since validation may keep it open and the
     * server call finishes it later, which callers check.
     */
    private Activity editText(int row, int field, String value) throws Exception {
        tapRow(row);
        Activity editor = next();
        ((EditText) editor.findViewById(field)).setText(value);
        save(editor);
        return editor;
    }

    @Test
    public void textFieldsGenderBirthdayAndAccountAreSavedAndShownBack() throws Exception {
        openEditorList("13814000001", "王小");
        // A one-character name is refused at once with a toast about nickname length, and nothing
        // is sent.
        Activity editor = editText(R.string.title_name, R.id.inputEdit, "李");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_invalid_nick_length), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.inputEdit)).setText("明明"); // no surname of file/name.json
        save(editor);
        // This name passes the length check but is refused with a dialog titled invalid_username,
        // and the editor stays open.
        assertEquals(editor.getString(R.string.invalid_username), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.inputEdit)).setText("郑爽");
        // Only this third name is accepted; the editor finishes once the server has stored it.
        save(editor);
        waitFor(() -> editor.isFinishing());
        synchronized (server) { assertEquals("郑爽", me.name); }

        // Signature and hobby share the multi-line editor; their server values are checked
        // together after the birthday is saved.
        Activity e2 = editText(R.string.title_signal, R.id.multi_line_edittext, "sunny days");
        waitFor(() -> e2.isFinishing());
        Activity e3 = editText(R.string.title_hobby, R.id.multi_line_edittext, "chess");
        waitFor(() -> e3.isFinishing());

        tapRow(R.string.title_birthday);
        Activity e4 = next();
        e4.findViewById(R.id.picker_row).performClick(); // the date wheel opens on 1980-01-01
        confirm();
        save(e4);
        waitFor(() -> e4.isFinishing());
        // me.birth holds milliseconds, so a Calendar in the default time zone reads back the year
        // chosen on the wheel, here 1980.
        Calendar birth = Calendar.getInstance();
        synchronized (server) { birth.setTimeInMillis(me.birth); assertEquals("sunny days|chess", me.signature + "|" + me.hobby); }
        assertEquals(1980, birth.get(Calendar.YEAR));

        // Gender opens a choice dialog, not a screen; the second item sets gender 2 on the server,
        // shown back as text_female.
        tapRow(R.string.line_gender);
        pickItem(1);
        waitFor(() -> { synchronized (server) { return me.gender == 2; } });

        Activity e5 = editText(R.string.title_edit_wuya_id, R.id.inputEdit, "kim_2024");
        // Saving the account id asks for confirmation first, so the editor finishes only after
        // this dialog is confirmed.
        confirm();
        waitFor(() -> e5.isFinishing());
        synchronized (server) { assertEquals("kim_2024", me.identification); }

        backToList();
        assertEquals("郑爽", rowValue(R.string.title_name));
        assertEquals("sunny days", rowValue(R.string.title_signal));
        assertEquals("chess", rowValue(R.string.title_hobby));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_female), rowValue(R.string.line_gender));
        assertEquals("kim_2024", rowValue(R.string.title_edit_wuya_id));
        tapRow(R.string.title_edit_wuya_id); // the account id is set only once
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_wuya_id_can_not_rep), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row of the open editor that starts a school picker, searches it for key, and hands the first hit back. */
    private static void pickSchool(FragmentActivity editor, int row, String key) throws Exception {
        editor.findViewById(row).performClick();
        // The click only records the picker's intent, so the test builds the picker from it, types
        // the key into the search field and clicks the first hit once results arrive.
        Intent request = shadowOf(editor).getNextStartedActivity();
        FragmentActivity picker = Robolectric.buildActivity(ArbitraryFragmentActivity.class, request).setup().get();
        WyListFragment search = (WyListFragment) frag(picker);
        ((EditText) search.getView().findViewById(R.id.internal_search)).setText(key);
        waitFor(() -> items(search).getCount() > 0);
        items(search).getView(0, null, list(search)).performClick();
        // The picker's result code and intent are handed to the editor as its activity result, so
        // the editor's own result handling fills in the chosen school.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search of the view tree for the first view of the given type: v itself when it
     * matches, else the first match among its children in order, else null; used to reach wheels
     * and pictures inside dialogs.
     */
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void homeSchoolCollegeYearAndSeniorSchoolAreSavedAndShownBackAndTheProfileIsComplete() throws Exception {
        openEditorList("13814000002", "张三");
        synchronized (server) { me.signature = "hi"; me.hobby = "go"; me.birth = 1; me.gender = 2; } // all but these rows filled
        // home: province and city wheels read from assets file/country.json
        tapRow(R.string.title_home);
        FragmentActivity home = next();
        home.findViewById(R.id.country_row).performClick();
        // The province and city wheel pair is found by type inside the latest dialog's window;
        // child 0 is the province wheel and child 1 the city wheel.
        WheelViewCountry wheels = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelViewCountry.class);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(10); // 浙江, the 11th province-level division
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(0);
        confirm();
        save(home);
        waitFor(() -> home.isFinishing());
        synchronized (server) { assertEquals("浙江 杭州", me.home); }

        // school from SelectSchoolFragment, then its college and the year
        tapRow(R.string.title_school);
        FragmentActivity school = next();
        pickSchool(school, R.id.school, "清华");
        // The college row is clicked again on each poll, because its list dialog appears only
        // after the school's colleges have loaded.
        waitFor(() -> {
            school.findViewById(R.id.academy).performClick(); // the college list opens once the school's colleges are loaded
            return ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview) != null;
        });
        // The second college is picked; the server stores academy 202 and the list shows 建筑学院.
        pickItem(1);
        school.findViewById(R.id.year).performClick();
        // The year wheel counts from 1900, so item 2016 - 1900 = 116 selects 2016.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).setCurrentItem(2016 - 1900);
        confirm();
        save(school);
        confirm(); // the server may accept a school change only rarely: the app asks first
        waitFor(() -> school.isFinishing());
        synchronized (server) { assertEquals("2|202|2016", me.school + "|" + me.academy + "|" + me.year); }

        tapRow(R.string.title_senior_school);
        FragmentActivity senior = next();
        pickSchool(senior, R.id.senior_school, "四中");
        save(senior);
        waitFor(() -> senior.isFinishing());
        synchronized (server) { assertEquals("9001", me.seniorSchool); }

        backToList(); // the profile is complete now: the dialog shows its picture, then closes
        // The completion dialog's picture is drawn once into a 1 x 1 bitmap, then 300 ms of
        // main-looper time are run, after which the dialog must no longer be showing.
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        find(done.getWindow().getDecorView(), GifMovieImageView.class).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(done.isShowing());
        assertEquals("浙江 杭州", rowValue(R.string.title_home));
        assertEquals("清华大学", rowValue(R.string.title_school));
        assertEquals("建筑学院", rowValue(R.string.title_academy));
        // The enrollment row shows the year followed by the text_year suffix.
        assertEquals("2016" + RuntimeEnvironment.getApplication().getString(R.string.text_year), rowValue(R.string.title_enrollment));
        assertEquals("北京四中", rowValue(R.string.title_senior_school));
    }

    @Test
    public void avatarPickedCroppedAndUploadedFromSettings() throws Exception {
        // No editor list is opened here; only the me field is set, and its avatar id before the
        // upload is kept for comparison.
        UserInfo user = TimelineTest.loginWithAvatar("13814000003", "赵四");
        String before;
        synchronized (server) { me = server.users.get(user.getId()); before = me.avatar; }
        MainTabActivity.launchProfile(RuntimeEnvironment.getApplication());
        MainTabActivity main = next();
        waitFor(() -> main.findViewById(R.id.profile_setting_button) != null);
        main.findViewById(R.id.profile_setting_button).performClick();
        FragmentActivity settings = next();
        settings.findViewById(R.id.guide_row).performClick();
        FragmentActivity guide = next();
        guide.findViewById(R.id.guide_upload_button).performClick();
        // The image chooser is answered directly: a PNG written to the app's files dir is returned
        // as the chosen data Uri.
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        Files.write(png.toPath(), TimelineTest.PNG);
        shadowOf(guide).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // A chosen image leads to CropperNewActivity, which the test builds from the recorded
        // intent.
        Intent crop = shadowOf(guide).getNextStartedActivity();
        assertEquals(CropperNewActivity.class.getName(), crop.getComponent().getClassName());
        CropperNewActivity cropper = Robolectric.buildActivity(CropperNewActivity.class, crop).setup().get();
        // Save is pressed only once the crop view can return a cropped image.
        waitFor(() -> ((CropperView) cropper.findViewById(R.id.cropAreaView)).getCroppedImage() != null); // the image is loaded
        cropper.findViewById(R.id.btn_save).performClick();
        waitFor(() -> cropper.isFinishing());
        // The cropper's result goes back to the guide, which uploads it and finishes; the server
        // then holds a new avatar, stored 640 wide, and the app's current user points at it.
        shadowOf(guide).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> guide.isFinishing());
        synchronized (server) {
            assertNotEquals(before, me.avatar);
            assertEquals(640, server.media.get(me.avatar).width); // the cropper's 640 x 640 output
            assertEquals(me.avatar, AuthHelper.getInstance().getCurrentUser().getAvatar().getId());
        }
    }
}
