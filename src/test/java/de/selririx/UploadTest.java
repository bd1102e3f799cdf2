/*
 * Covers picking gallery images, composing a post and uploading it through UploadPhotoService,
 * along with the queue of failed uploads that survives a restart. A content provider under the
 * media authority serves files the test writes to external storage, and runUploads drives the
 * service intents synchronously on the test thread. Failure is forced by pointing the API host at
 * the loopback address on port 1. A restart is imitated by emptying the service's static queue
 * before the splash screen reloads it from the queue file. The second test checks that empty picks
 * and empty posts are refused, and that a camera shot returned without a URI is read from the
 * requested output file.
 */
package de.selririx;

import static de.selririx.TimelineTest.items;
import static de.selririx.TimelineTest.list;
import static de.selririx.TimelineTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.MainTabActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.activity.UploadPhotosActivity;
import de.selririx.api.ApiUrlHelper;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.PhotoInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.FileUtils;

public class UploadTest extends ServerTestBase {
    /**
     * Files served by Gallery; the list is static because Robolectric creates the provider
     * instance that reads it.
     */
    static final List<File> gallery = new ArrayList<>();

    /** The phone's media store: the image files the test put in the gallery. */
    public static class Gallery extends RowsProvider {
        @Override protected List<Object[]> rows() {
            List<Object[]> rows = new ArrayList<>();
            // One row per file: its path and then its length in bytes.
            for (File f : gallery) rows.add(new Object[] {f.getPath(), f.length()});
            return rows;
        }
    }

    @Before
    public void fresh() throws Exception {
        // Registers the provider under the authority media, so the app's gallery queries reach it;
        // the static list is emptied because it outlives each test.
        Robolectric.setupContentProvider(Gallery.class, "media");
        gallery.clear();
    }

    static File putInGallery(String name) throws Exception {
        // Writes the shared image bytes to DCIM/Camera on external storage and lists the file, so
        // the picker shows it and the upload can read it.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), TimelineTest.PNG);
        gallery.add(f);
        return f;
    }

    /** Runs the intents the app sent to UploadPhotoService, each in a service that is then destroyed (which saves the queue). */
    static void runUploads() throws Exception {
        // onHandleIntent is protected in IntentService, so it is fetched by reflection and called
        // directly, which runs each upload on the test thread.
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        long end = System.currentTimeMillis() + 10000;   // uploads that keep queueing uploads: 10 s at most
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("uploads still being started after 10 s");
            // Other started services are taken off the queue and dropped without running.
            if (!UploadPhotoService.class.getName().equals(intent.getComponent().getClassName())) continue;
            ServiceController<UploadPhotoService> s = Robolectric.buildService(UploadPhotoService.class, intent).create();
            handle.invoke(s.get(), intent);
            s.destroy();
            // Main-thread work posted by the upload runs before the next intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String queueFile() throws Exception {
        File f = FileUtils.getUploadFile(RuntimeEnvironment.getApplication(), "upload_photo_linked.json");
        // A missing queue file reads as the empty string, which differs from the {} written once
        // the queue is emptied.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    static WyListFragment meTab() throws Exception {
        // launchProfile only records a start; next builds that MainTabActivity, and the me tab is
        // found by its tag.
        MainTabActivity.launchProfile(RuntimeEnvironment.getApplication());
        MainTabActivity main = next();
        return (WyListFragment) main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.my_navigation);
    }

    @SuppressWarnings("unchecked")
    static List<PhotoInfo> firstRow(WyListFragment grid) {
        // Each grid item is one row of PhotoInfo; with no rows this returns an empty list, so size
        // checks still work.
        return items(grid).getCount() == 0 ? new ArrayList<>() : (List<PhotoInfo>) items(grid).getItem(0);
    }

    @Test
    public void pickedImagesUploadedAndAFailedUploadStaysQueuedAndIsRetried() throws Exception {
        String me = TimelineTest.loginWithAvatar("13815000001", "Ulla").getId();
        putInGallery("a.png");
        putInGallery("b.png");
        // the me tab: the add-photo cell first, no follow/chat bar on one's own profile; the cell opens the picker
        WyListFragment tab = meTab();
        // Waits for the profile to load and for the first row to hold just the add-photo cell,
        // since Ulla has no photos yet.
        waitFor(() -> ProfileTest.text(tab.getRootView(), R.id.footprint_text).length() > 0 && firstRow(tab).size() == 1);
        assertTrue(firstRow(tab).get(0).isTakePhoto());
        assertEquals(View.GONE, tab.getRootView().findViewById(R.id.forward_like_row).getVisibility());
        items(tab).getView(0, null, list(tab)).findViewById(R.id.image).performClick();
        FragmentActivity picker = next(); // camera tile + the gallery's images
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Three cells: the camera tile at 0 and the two gallery files at 1 and 2.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.text_ok).performClick();
        FragmentActivity composer = next();
        assertEquals(UploadPhotosActivity.class, composer.getClass());
        ((EditText) composer.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.content)).setText("holiday");
        composer.findViewById(R.id.done).performClick();
        // Done closes the composer at once; the uploads so far are only started service intents.
        assertTrue(composer.isFinishing());

        // no network: both uploads fail and stay in the queue file
        ApiUrlHelper.setApiHost("127.0.0.1:1");
        runUploads();
        ApiUrlHelper.setApiHost(server.getHost());
        // Both files stay recorded in the queue file, and the server has received no photo.
        waitFor(() -> queueFile().contains("b.png"));
        assertTrue(queueFile().contains("a.png"));
        synchronized (server) { assertEquals(0, server.photosOf(me).size()); }

        // next start: the splash screen loads the queue, the me tab shows both as failed; a tap uploads them again
        java.lang.reflect.Field queue = UploadPhotoService.class.getDeclaredField("uploadInfos");
        queue.setAccessible(true);
        // Replacing the static map drops the in-memory queue, so only the queue file can bring the
        // failed uploads back.
        queue.set(null, new java.util.LinkedHashMap<>()); // a new process
        Robolectric.buildActivity(SplashActivity.class).setup();
        runUploads();
        WyListFragment photos = meTab();
        // Three cells: the add-photo cell and the two failed uploads.
        waitFor(() -> firstRow(photos).size() == 3); // behind the add-photo cell
        // Child 1 of the first row's view is the first failed photo, next to the add-photo cell at
        // child 0.
        View cell = ((ViewGroup) items(photos).getView(0, null, list(photos))).getChildAt(1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.failed).getVisibility());
        cell.findViewById(R.id.image).performClick();
        // The tap starts a new upload, which runs here against the working host.
        runUploads();
        synchronized (server) {
            assertEquals(2, server.photosOf(me).size());
            // Both uploads carry the text typed in the composer.
            assertEquals("holiday", server.photosOf(me).get(0).content);
        }
        // A cell counts as uploaded once it carries a server id, and the queue file ends as an
        // empty JSON object.
        waitFor(() -> firstRow(photos).size() == 3 && firstRow(photos).stream().skip(1).allMatch(p -> p.getId() != null));
        waitFor(() -> queueFile().equals("{}"));
    }

    @Test
    public void nothingPickedIsRefusedByPickerAndComposer() throws Exception {
        TimelineTest.loginWithAvatar("13815000002", "Uwe");
        MultipleImagePickActivity.start(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        FragmentActivity picker = next();
        // With an empty gallery, the camera tile is the only cell.
        waitFor(() -> ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount() == 1); // only the camera tile
        // the system drops the app while the picker is in the background: its pages come back from the saved state
        android.os.Bundle state = new android.os.Bundle();
        // Saves the picker's state as the system would, then builds a second picker from the same
        // intent and that state.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(picker, state);
        FragmentActivity rebuilt = Robolectric.buildActivity(MultipleImagePickActivity.class, picker.getIntent()).setup(state).get();
        waitFor(() -> ((GridView) rebuilt.findViewById(R.id.gridview)).getAdapter().getCount() == 1);
        // The tap goes to the first picker, which still has nothing picked.
        picker.findViewById(R.id.text_ok).performClick();
        assertEquals(picker.getString(R.string.have_no_image), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // a camera shot handed back without a URI is the file the camera was asked to write
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        // The camera was started for a result with EXTRA_OUTPUT naming a file, and the test writes
        // the image there itself.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), TimelineTest.PNG);
        // RESULT_OK comes with an empty intent, so the app must fall back to the output file it
        // asked for.
        shadowOf(picker).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        FragmentActivity shotComposer = next();
        assertEquals(UploadPhotosActivity.class, shotComposer.getClass());
        assertEquals("file://" + shot.getPath(), shotComposer.getIntent().getStringArrayListExtra("argument_publisher_images").get(0));

        // This composer is started with no images at all.
        FragmentActivity composer = Robolectric.buildActivity(UploadPhotosActivity.class).setup().get();
        composer.findViewById(R.id.done).performClick();
        assertEquals(composer.getString(R.string.upload_at_least_one_avatar), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        Intent started;
        // Drains every started service and fails if any of them was an upload.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            assertFalse(UploadPhotoService.class.getName().equals(started.getComponent().getClassName()));
    }
}
