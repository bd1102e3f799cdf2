/*
 * Drives the app's account screens under Robolectric by clicking views, typing into fields and
 * handing results between activities. It checks both the screens and the stub server's recorded
 * users, sessions, codes and media. Work the app finishes later is awaited through waitFor with a
 * condition, and reads of the server's collections are made while holding its lock. Activities
 * that a screen starts are opened with openNext, which consumes the started intent. Each test uses
 * its own mobile number, and the log-out tests first leave data behind with leaveTraces, then
 * check assertLoggedOutEverywhere.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.LoginActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.api.SystemMessageHelper;
import de.selririx.fragment.ForgetPasswordFragment;
import de.selririx.fragment.LandingPageFragment;
import de.selririx.fragment.SettingFragment;
import de.selririx.login.fragment.LoginFragment;
import de.selririx.login.fragment.RegisterGuideUploadAvatarFragment;
import de.selririx.login.fragment.RegisterHolderFragment;
import de.selririx.model.UploadPhotoInfo;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.FileUtils;
import stubserver.StubServer;

/** Log in, register, passwords, log out, run from the screens that start them. */
public class AccountTest extends ServerTestBase {
    /**
     * Base64 text of the image that the avatar test writes as both the picked file and the camera
     * file.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * The fragment currently placed in the given container of the activity.
     */
    private static Fragment content(FragmentActivity a, int containerId) {
        return a.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Opens the activity the given one started last (a fragment in ArbitraryFragmentActivity, LoginActivity...). */
    private static <A extends Activity> A openNext(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with that intent, like a real
        // launch.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page of the register pager at this position (FragmentPagerAdapter's tag). */
    private static View page(RegisterHolderFragment holder, int position) {
        // Only pages the pager has already created are found this way; other positions give a null
        // fragment.
        return holder.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** A fragment in ArbitraryFragmentActivity, as FragmentUtils.startFragmentFromView opens it. */
    private static ArbitraryFragmentActivity host(Class<?> fragment) {
        // The extra names the fragment class the host activity should create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryFragmentActivity.class)
                .putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", fragment.getName());
        return Robolectric.buildActivity(ArbitraryFragmentActivity.class, intent).setup().get();
    }

    /** A finger dragged dy px down the middle of a view: real MotionEvents through its window's decor view. */
    private static void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, since the decor view receives events in window
        // coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = view.getRootView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move carries the whole dy, so the view sees it as one step of dy px.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private LoginFragment loginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LandingPageFragment landing = (LandingPageFragment) content(login, R.id.frame_content);
        landing.getView().findViewById(R.id.landing_login).performClick();
        // The login fragment replaces the landing one asynchronously.
        waitFor(() -> content(login, R.id.frame_content) instanceof LoginFragment);
        return (LoginFragment) content(login, R.id.frame_content);
    }

    // ---- log in ----

    @Test
    public void logInFromLandingOpensMainTabsAndKeepsSession() throws Exception {
        register("13900000001", "登录者");
        LoginFragment form = loginScreen();
        assertTrue(form.getView().getHeight() > 0); // laid out below the action bar
        type(form.getView(), R.id.login_mobile, "13900000001");
        type(form.getView(), R.id.login_password, "secret1");
        form.getView().findViewById(R.id.login_submit).performClick();
        waitFor(() -> AuthHelper.getInstance().isLogined());
        waitFor(() -> form.getActivity().isFinishing());
        // The form's activity opens the main tabs as it finishes.
        assertEquals(MainTabActivity.class.getName(), shadowOf(form.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录者", AuthHelper.getInstance().getCurrentUser().getName());
        // the session is kept: the next call is made as this user
        assertEquals(server.userByMobile("13900000001").id, call("user/info/profile/v2").path("user").path("id").asText());
        // a second user logging in: the start time becomes that login's time (the server's), not the first one's
        register("13900000011", "第二位");
        // Taken before the second login starts, so the saved start time must lie between this
        // value and the check.
        long before = System.currentTimeMillis();
        LoginFragment second = loginScreen();
        type(second.getView(), R.id.login_mobile, "13900000011");
        type(second.getView(), R.id.login_password, "secret1");
        second.getView().findViewById(R.id.login_submit).performClick();
        waitFor(() -> second.getActivity().isFinishing());
        assertEquals("第二位", AuthHelper.getInstance().getCurrentUser().getName());
        long start = FollowerPreferences.getInstance(second.getActivity()).getAppStartTime();
        assertTrue(start + " < " + before, start >= before && start <= System.currentTimeMillis());
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsServerMessageOnWrongPassword() throws Exception {
        register("13900000002", "输错者");
        LoginFragment form = loginScreen();
        View submit = form.getView().findViewById(R.id.login_submit);
        int sessions;
        // Session count before the three attempts; none of them may add a session.
        synchronized (server) { sessions = server.sessions.size(); }
        submit.performClick();
        // Empty fields are refused with a toast: the mobile first, then the password.
        assertEquals(form.getString(R.string.empty_phone), toast());
        type(form.getView(), R.id.login_mobile, "13900000002");
        submit.performClick();
        assertEquals(form.getString(R.string.empty_pwd), toast());
        type(form.getView(), R.id.login_password, "wrong-pw");
        submit.performClick();
        String message = SystemMessageHelper.messageFor(StubServer.WRONG_PASSWORD);
        // The server's reply arrives later, so the toast is polled until it shows the mapped
        // message.
        waitFor(() -> message.equals(toast()));
        synchronized (server) { assertEquals(sessions, server.sessions.size()); }
        assertFalse(AuthHelper.getInstance().isLogined());
        assertFalse(form.getActivity().isFinishing());
    }

    // ---- register ----

    /** Picks 北京大学 in SelectSchoolFragment; Next is off until its first college is chosen. */
    private static void pickSchoolAndCollege(ArbitraryFragmentActivity reg, View school) throws Exception {
        school.findViewById(R.id.tv_school_name).performClick();
        // Peeked, not taken, so the same intent can be handed back with the result after openNext
        // consumes it.
        Intent pickSchool = shadowOf(reg).peekNextStartedActivity();
        ArbitraryFragmentActivity picker = openNext(reg, ArbitraryFragmentActivity.class);
        View search = content(picker, R.id.content_frame).getView();
        type(search, R.id.internal_search, "北京");
        ListView list = firstList(search);
        // The list has header or footer views, so its adapter wraps the one holding the search
        // results.
        ListAdapter schools = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> schools.getCount() > 0);
        // A row built from the adapter and clicked directly, which triggers the row's own click
        // handler.
        schools.getView(0, null, list).performClick();
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the register activity, as the framework does when the
        // picker finishes.
        shadowOf(reg).receiveResult(pickSchool, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京大学", ((TextView) school.findViewById(R.id.tv_school_name)).getText().toString());
        assertFalse(school.findViewById(R.id.btn_next).isEnabled());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> { // the college list opens once the school's colleges are loaded
            school.findViewById(R.id.tv_academy_name).performClick();
            // A click counts only when it opened a new dialog that holds the college list.
            return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview) != null;
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, 0, 0);
    }

    @Test
    public void registerPagesInOrderThenLoggedInAndAvatarUploaded() throws Exception {
        String mobile = "13900000003";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        content(login, R.id.frame_content).getView().findViewById(R.id.landing_register).performClick();
        ArbitraryFragmentActivity reg = openNext(login, ArbitraryFragmentActivity.class);
        RegisterHolderFragment holder = (RegisterHolderFragment) content(reg, R.id.content_frame);
        ViewPager pager = (ViewPager) holder.getView().findViewById(R.id.viewPager);
        // account: name, mobile, password, gender -> mobile/verify sends a code
        View account = page(holder, 0);
        type(account, R.id.register_name, "新同学");
        type(account, R.id.register_mobile, mobile);
        type(account, R.id.register_password, "secret9");
        ((RadioGroup) account.findViewById(R.id.register_gender)).check(R.id.register_gender_female);
        account.findViewById(R.id.btn_next).performClick();
        // The pager moves to the code page only after the server has answered.
        waitFor(() -> pager.getCurrentItem() == 1);
        // code -> mobile/verify/code
        View verify = page(holder, 1);
        // The code the stub server recorded for this mobile.
        type(verify, R.id.registerCodeEditText, server.lastCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        // school from SelectSchoolFragment, then college and year
        View school = page(holder, 2);
        pickSchoolAndCollege(reg, school);
        // year: the wheel (3 rows, laid out) dragged by touch; half a row settles, a row down is the year before
        TextView yearText = school.findViewById(R.id.tv_school_year);
        yearText.performClick();
        // Runs the main looper's pending work so the dialog is shown and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog years = ShadowDialog.getLatestDialog();
        // The wheel is the first child of the dialog's custom container.
        View wheel = ((ViewGroup) years.findViewById(R.id.custom)).getChildAt(0);
        // The wheel shows 3 rows, so a third of its height is one row.
        int year = Calendar.getInstance().get(Calendar.YEAR), row = wheel.getHeight() / 3;
        assertTrue(row > 0);
        // WheelView steps only when the offset exceeds half a row, so this leaves the current year
        // selected.
        drag(wheel, row / 2f);
        // startsWith, since the text may carry more than the year.
        assertTrue(yearText.getText().toString().startsWith(String.valueOf(year)));
        drag(wheel, row);
        assertTrue(yearText.getText().toString().startsWith(String.valueOf(year - 1)));
        years.findViewById(R.id.positiveButton).performClick();
        // reopened (the same dialog), turned once more: the page and register/v3 have that year
        yearText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click shows the dialog kept from the first, so wheel still refers to its
        // view.
        assertTrue(years.isShowing());
        drag(wheel, row);
        years.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming applies the second turn on top of the first: two rows down from the current
        // year.
        assertTrue(yearText.getText().toString().startsWith(String.valueOf(year - 2)));
        assertTrue(school.findViewById(R.id.btn_next).isEnabled());
        pickSchoolAndCollege(reg, school); // picked again: Next waits for one of its colleges
        assertTrue(school.findViewById(R.id.btn_next).isEnabled());
        school.findViewById(R.id.btn_next).performClick();
        // register/v3 -> logged in -> avatar step
        waitFor(() -> AuthHelper.getInstance().isLogined());
        StubServer.User user = server.userByMobile(mobile);
        synchronized (server) {
            assertEquals("新同学", user.name);
            // The ids the stub server gives the picked school and its first college.
            assertEquals("101", user.academy);
            assertEquals("1", user.school);
            assertEquals(String.valueOf(year - 2), user.year);
        }
        // The register activity finishes and opens the avatar step.
        waitFor(() -> reg.isFinishing());
        assertNull(AuthHelper.getInstance().getCurrentUser().getAvatar());
        ArbitraryFragmentActivity avatarStep = openNext(reg, ArbitraryFragmentActivity.class);
        assertTrue(content(avatarStep, R.id.content_frame) instanceof RegisterGuideUploadAvatarFragment);
        content(avatarStep, R.id.content_frame).getView().findViewById(R.id.iv_avatar).performClick();
        // Taken so the picked image can be returned for this request.
        Intent pickImage = shadowOf(avatarStep).getNextStartedActivity();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // Returned as RESULT_OK with the file's URI as data.
        shadowOf(avatarStep).receiveResult(pickImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> AuthHelper.getInstance().getCurrentUser().getAvatar() != null);
        // The uploaded media is stored under the user's new avatar id.
        synchronized (server) { assertNotNull(server.media.get(user.avatar)); }

        // a camera shot taken while the system dropped the app is uploaded once the step is rebuilt
        String first = AuthHelper.getInstance().getCurrentUser().getAvatar().getId();
        content(avatarStep, R.id.content_frame).getView().findViewById(R.id.iv_avatar).performClick();
        // The avatar click starts a chooser for a result; its first initial intent is the camera
        // one, carrying EXTRA_OUTPUT.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(avatarStep).getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Writes the photo where the camera intent asked, as a camera app would.
        Files.write(new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), Base64.getDecoder().decode(PNG));
        android.os.Bundle state = new android.os.Bundle();
        // State saved now is what the rebuilt activity starts from; it is built from the same
        // intent.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(avatarStep, state);
        ArbitraryFragmentActivity rebuilt = Robolectric.buildActivity(ArbitraryFragmentActivity.class, avatarStep.getIntent()).setup(state).get();
        // The camera result carries an empty intent, so the rebuilt step has to find the photo
        // path in its saved state.
        shadowOf(rebuilt).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
        waitFor(() -> !first.equals(AuthHelper.getInstance().getCurrentUser().getAvatar().getId()));
        synchronized (server) { assertEquals(1, server.media.get(user.avatar).width); } // the camera's 1 x 1 picture
    }

    // ---- passwords ----

    @Test
    public void forgottenPasswordIsResetByCode() throws Exception {
        String mobile = "13900000004";
        register(mobile, "忘记者");
        // The code from registering; a new one differs from it.
        String oldCode = server.lastCode(mobile);
        LoginFragment form = loginScreen();
        form.getView().findViewById(R.id.login_forget_password).performClick();
        ArbitraryFragmentActivity forget = openNext(form.getActivity(), ArbitraryFragmentActivity.class);
        View v = content(forget, R.id.content_frame).getView();
        type(v, R.id.text_phone, mobile);
        v.findViewById(R.id.button_send_verify).performClick();
        // Waits until the server has sent a fresh code for the reset.
        waitFor(() -> !oldCode.equals(server.lastCode(mobile)));
        type(v, R.id.text_code, server.lastCode(mobile));
        type(v, R.id.text_password, "newpass1");
        type(v, R.id.text_confirm_password, "newpass1");
        v.findViewById(R.id.button_submit).performClick();
        waitFor(() -> forget.isFinishing());
        // The reset screen finishes with the success toast.
        assertEquals(forget.getString(R.string.toast_now_you_can_login), toast());
        // Logs in through the API with the new password.
        call("login/v3", "id", mobile, "password", "newpass1");
    }

    @Test
    public void resetForUnknownMobileOffersRegisterWithThatNumber() throws Exception {
        // Opened directly in the host activity, without the login screen.
        ArbitraryFragmentActivity forget = host(ForgetPasswordFragment.class);
        View v = content(forget, R.id.content_frame).getView();
        type(v, R.id.text_phone, "13900000099");
        v.findViewById(R.id.button_send_verify).performClick();
        waitFor(() -> SystemMessageHelper.messageFor(StubServer.UNREGISTERED).equals(toast()));
        // No code is recorded for a number the server does not know.
        assertNull(server.lastCode("13900000099"));
        // Confirming the dialog opens registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ArbitraryFragmentActivity reg = openNext(forget, ArbitraryFragmentActivity.class);
        View account = page((RegisterHolderFragment) content(reg, R.id.content_frame), 0);
        // The register page starts with the number typed on the reset screen.
        assertEquals("13900000099", ((TextView) account.findViewById(R.id.register_mobile)).getText().toString());
    }

    @Test
    public void changePasswordFromSettingsRefusesWrongOldPassword() throws Exception {
        loginAs("13900000005", "改密者");
        ArbitraryFragmentActivity settings = host(SettingFragment.class);
        // The settings row is found through the activity, which holds the fragment's view.
        settings.findViewById(R.id.rl_password).performClick();
        ArbitraryFragmentActivity update = openNext(settings, ArbitraryFragmentActivity.class);
        View v = content(update, R.id.content_frame).getView();
        type(v, R.id.oldPasswordEdit, "not-mine");
        type(v, R.id.newPasswordEdit, "secret2");
        type(v, R.id.confirmPasswordEdit, "secret2");
        v.findViewById(R.id.submitButton).performClick();
        waitFor(() -> SystemMessageHelper.messageFor(StubServer.OLD_PASSWORD_WRONG).equals(toast()));
        // A wrong old password leaves the form open.
        assertFalse(update.isFinishing());
        // secret1, the password the test accounts log in with.
        type(v, R.id.oldPasswordEdit, "secret1");
        v.findViewById(R.id.submitButton).performClick();
        waitFor(() -> update.isFinishing());
        assertEquals(update.getString(R.string.password_update_success), toast());
        // The new password now logs in through the API.
        call("login/v3", "id", "13900000005", "password", "secret2");
    }

    // ---- log out ----

    /** A logged-in user with a push client id, a cached file, a 32-char image file and a queued upload. */
    private static void leaveTraces(String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A push client id saved on the device and recorded on the server; logout must clear both.
        PushService.getService(app).saveGetuiPushCid("cid-" + mobile);
        synchronized (server) { server.userByMobile(mobile).pushToken = "cid-" + mobile; }
        new File(app.getCacheDir(), "cached.json").createNewFile();
        // A file with a 32-character name in the app's files directory, opened with mode 0
        // (private).
        app.openFileOutput("0123456789abcdef0123456789abcdef", 0).close();
        // An entry in the upload queue, plus its saved copy on disk.
        UploadPhotoService.getUploadPhotoInfos().put("1", new UploadPhotoInfo());
        Files.write(FileUtils.getUploadFile(app, "upload_photo_linked.json").toPath(), "{\"1\":{\"id\":\"1\"}}".getBytes());
    }

    private static void assertLoggedOutEverywhere(String mobile, Activity screen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the login screen opens once the task is done (reading the session earlier races its background clearing)
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthHelper.getInstance().isLogined());
        synchronized (server) {
            // No server session still belongs to this user.
            assertFalse(server.sessions.containsValue(server.userByMobile(mobile).id));
            assertNull(server.userByMobile(mobile).pushToken);
        }
        assertFalse(new File(app.getCacheDir(), "cached.json").exists());
        assertFalse(app.getFileStreamPath("0123456789abcdef0123456789abcdef").exists());
        assertTrue(UploadPhotoService.getUploadPhotoInfos().isEmpty());
        assertFalse(FileUtils.getUploadFile(app, "upload_photo_linked.json").exists()); // else the next service start reloads it
    }

    @Test
    public void logoutFromSettingsTellsServerAndClearsEverything() throws Exception {
        loginAs("13900000006", "退出者");
        leaveTraces("13900000006");
        ArbitraryFragmentActivity settings = host(SettingFragment.class);
        settings.findViewById(R.id.rl_logout).performClick();
        assertLoggedOutEverywhere("13900000006", settings);
    }

    @Test
    public void expiredSessionOnAnyCallLogsOut() throws Exception {
        loginAs("13900000007", "过期者");
        leaveTraces("13900000007");
        synchronized (server) { server.sessions.values().remove(server.userByMobile("13900000007").id); } // the server ends the session
        ArbitraryFragmentActivity settings = host(SettingFragment.class); // its first request now gets 401
        assertLoggedOutEverywhere("13900000007", settings);
        // The expiry is also shown to the user as a toast.
        assertEquals(settings.getString(R.string.err_account_expired), toast());
    }
}
