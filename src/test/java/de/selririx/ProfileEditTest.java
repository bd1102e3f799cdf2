package de.selririx;

import static de.selririx.PhotoTest.confirm;
import static de.selririx.PhotoTest.pickItem;
import static de.selririx.TimelineTest.frag;
import static de.selririx.TimelineTest.items;
import static de.selririx.TimelineTest.list;
import static de.selririx.TimelineTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.ProfileModeInfo;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.CustomObjectMapper;
import stubserver.StubServer;

public class ProfileEditTest extends ServerTestBase {
    private ActivityController<ArbitraryFragmentActivity> listScreen;
    private WyListFragment rows;
    private StubServer.User me;

    @Before
    public void fresh() throws Exception {
        new TimelineTest().freshLocalBroadcasts();
    }

    /** Logs in, loads the user config as the startup profile refresh does, and opens the editor list from the me tab. */
    private void openEditorList(String mobile, String name) throws Exception {
        UserInfo user = TimelineTest.loginWithAvatar(mobile, name);
        synchronized (server) { me = server.users.get(user.getId()); }
        AuthHelper.getInstance().setCurrentUserConfig(CustomObjectMapper.getInstance(RuntimeEnvironment.getApplication())
                .treeToValue(call("user/info/profile/v2"), UserConfigInfo.class));
        MainTabActivity.launchProfile(RuntimeEnvironment.getApplication());
        MainTabActivity main = next();
        waitFor(() -> main.findViewById(R.id.profile_edit_button) != null);
        main.findViewById(R.id.profile_edit_button).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        listScreen = Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup();
        rows = (WyListFragment) frag(listScreen.get());
    }

    /** Taps the editor row with this title and returns the screen it opens (none for dialogs). */
    private void tapRow(int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (int i = 0; i < items(rows).getCount(); i++)
            if (title.equals(((ProfileModeInfo) items(rows).getItem(i)).getTitle())) {
                items(rows).getView(i, null, list(rows)).performClick();
                return;
            }
        throw new AssertionError("no row " + title);
    }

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
        Activity editor = editText(R.string.title_name, R.id.inputEdit, "李");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_invalid_nick_length), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.inputEdit)).setText("李明");
        save(editor);
        waitFor(() -> editor.isFinishing());
        synchronized (server) { assertEquals("李明", me.name); }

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
        Calendar birth = Calendar.getInstance();
        synchronized (server) { birth.setTimeInMillis(me.birth); assertEquals("sunny days|chess", me.signature + "|" + me.hobby); }
        assertEquals(1980, birth.get(Calendar.YEAR));

        tapRow(R.string.line_gender);
        pickItem(1);
        waitFor(() -> { synchronized (server) { return me.gender == 2; } });

        Activity e5 = editText(R.string.title_edit_wuya_id, R.id.inputEdit, "kim_2024");
        confirm();
        waitFor(() -> e5.isFinishing());
        synchronized (server) { assertEquals("kim_2024", me.identification); }

        backToList();
        assertEquals("李明", rowValue(R.string.title_name));
        assertEquals("sunny days", rowValue(R.string.title_signal));
        assertEquals("chess", rowValue(R.string.title_hobby));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_female), rowValue(R.string.line_gender));
        assertEquals("kim_2024", rowValue(R.string.title_edit_wuya_id));
        tapRow(R.string.title_edit_wuya_id); // the account id is set only once
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_wuya_id_can_not_rep), ShadowToast.getTextOfLatestToast());
    }
}
