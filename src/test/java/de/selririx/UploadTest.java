package de.selririx;

import static de.selririx.TimelineTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.multipleimage.MultipleImagePickFragment;
import de.selririx.multipleimage.MultipleImagePickHolderFragment;
import de.selririx.service.UploadPhotoService;
import stubserver.StubServer;

public class UploadTest extends ServerTestBase {
    static final List<File> gallery = new ArrayList<>();

    /** The phone's media store: the image files the test put in the gallery. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (File f : gallery) c.addRow(new Object[] {f.getPath(), f.length()});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void fresh() throws Exception {
        new TimelineTest().freshLocalBroadcasts();
        Robolectric.setupContentProvider(Gallery.class, "media");
        gallery.clear();
    }

    static File putInGallery(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), TimelineTest.PNG);
        gallery.add(f);
        return f;
    }

    /** Runs the intents the app sent to UploadPhotoService, each in a service that is then destroyed (which saves the queue). */
    static void runUploads() throws Exception {
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            org.robolectric.android.controller.ServiceController<UploadPhotoService> s = Robolectric.buildService(UploadPhotoService.class, intent).create();
            handle.invoke(s.get(), intent);
            s.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picked() throws Exception {
        de.selririx.model.UserInfo me = TimelineTest.loginWithAvatar("13815000001", "Ulla");
        putInGallery("a.png");
        putInGallery("b.png");
        MultipleImagePickActivity.start(Robolectric.buildActivity(de.selririx.activity.MainTabActivity.class).setup().get());
        FragmentActivity picker = next();
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.text_ok).performClick();
        FragmentActivity upload = next();
        ((android.widget.EditText) upload.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.content)).setText("holiday");
        upload.findViewById(R.id.done).performClick();
        runUploads();
        synchronized (server) { assertEquals(2, server.photosOf(me.getId()).size()); }
    }
}
