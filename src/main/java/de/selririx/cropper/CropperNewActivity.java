/*
 * Shows the image from the intent's data URI in a cropper view, lets the user crop it, and writes
 * the result to the URI in the "output" extra. onCreate reads the options from the extras, wires
 * the buttons and starts a LoadImageTask. decodeImage downsamples the image to about screen size
 * and reads its EXIF data and location. Save takes the cropper view's selection, scales it with
 * CropUtil and hands it to a CropImageTask, which calls saveBitmap and finishes the activity. The
 * result is RESULT_OK with the output URI and any known coordinates, or RESULT_CANCELED.
 */
package de.selririx.cropper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.cropper.util.CropUtil;
import de.selririx.cropper.util.FetchImageInfo;
import de.selririx.model.Exif;
import de.selririx.utils.ExifUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Log;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class CropperNewActivity extends FragmentActivity implements View.OnClickListener,
        CropperViewTouchEvent {

    CropperView cropperView;
    private ImageView fullImageButton;
    private Button cancelButton;
    private Button saveButton;

    // The options to display
    int aspectX = 10;
    /**
     * The ratio defaults to 10:10, but onCreate overwrites both values whenever extras exist, so a
     * missing key gives 0.
     */
    int aspectY = 10;
    /**
     * Target size passed to CropUtil.cropBitmap; 0 when the extras lack it.
     */
    private int outputX;
    private int outputY;
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Created when the activity is constructed, so it is bound to the main looper; saveBitmap and
     * CropImageTask post toasts and recycling through it.
     */
    final Handler handler = new Handler();

    /**
     * Screen width in pixels, used for both sides of the square preview.
     */
    private int screenSize;

    /**
     * Destination URI from the "output" extra; saveBitmap writes the compressed crop there and
     * returns it as the result intent's action.
     */
    private Uri output;

    Uri inputUri;
    private ContentResolver resolver;

    private ImageView previewView;

    private boolean fullImageAction = false;

    /**
     * These stay null until readLocation finds a value; both must be set for putLocationExtras to
     * add them.
     */
    private Double latitude;
    private Double longitude;

    /**
     * the bitmap compressed and cropped
     */
    Bitmap croppedBitmap;

    LoadImageTask loadTask;
    /**
     * cropImage creates a new task only when none exists or the previous one has finished, so
     * repeated taps start no parallel saves.
     */
    private BaseTask cropTask;

    FetchImageInfo imageInfo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState runs after onCreate, so a restored ratio replaces the one read
        // from the extras.
        outState.putInt("ASPECT_RATIO_X", aspectX);
        outState.putInt("ASPECT_RATIO_Y", aspectY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_cropper);
        // Getting screenSize
        screenSize = ViewUtils.getScreenWidth(this);
        previewView = (ImageView) findViewById(R.id.prevView);
        previewView.getLayoutParams().height = screenSize;
        previewView.getLayoutParams().width = screenSize;
        fullImageButton = (ImageView) findViewById(R.id.full_image_button);
        fullImageButton.setOnClickListener(this);

        cropperView = (CropperView) findViewById(R.id.cropAreaView);

        cropperView.setCropperViewTouchEvent(this);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        saveButton = (Button) findViewById(R.id.btn_save);

        resolver = getContentResolver();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        inputUri = intent.getData();

        // Without a data URI there is nothing to crop, so a notice is shown and the activity
        // finishes.
        if (inputUri == null) {
            Toaster.show(this, R.string.cropper_notice_no_image_provided);
            finish();
        } else {
            if (extras != null) {
                if (extras.containsKey("output")) {
                    output = (Uri) extras.getParcelable("output");
                }
                String format = extras.getString("outputFormat");
                if (!TextUtils.isEmpty(format)) {
                    // valueOf throws IllegalArgumentException for a name that matches no
                    // CompressFormat constant; nothing here catches it.
                    outputFormat = Bitmap.CompressFormat.valueOf(format);
                }
                aspectX = extras.getInt("aspectX");
                aspectY = extras.getInt("aspectY");
                outputX = extras.getInt("outputX");
                outputY = extras.getInt("outputY");
            }

            setupButtons();

            if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                loadTask = new LoadImageTask(this);
                loadTask.start(new Void[0]);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns RESULT_CANCELED without writing anything.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });
    }

    @SuppressWarnings("deprecation")
    FetchImageInfo decodeImage(Uri uri) {
        InputStream in = null;
        FetchImageInfo fii = null;
        try {
            in = resolver.openInputStream(uri);
            int width = ViewUtils.getScreenWidth(this);
            int height = ViewUtils.getScreenHeight(this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are decoded, only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            int sampleWidth = options.outWidth;
            int sampleHeight = options.outHeight;

            // Downsample when the image is larger than the screen
            if ((sampleHeight > height) || (sampleWidth > width)) {
                float sx = sampleWidth * 1.0f / width;
                float sy = sampleHeight * 1.0f / height;
                options.inSampleSize = (int) Math.max(sx, sy);
            }

            options.inJustDecodeBounds = false;

            // The bounds pass consumed the stream, so it is closed and reopened for the full
            // decode.
            FileUtils.closeQuietly(in);
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            fii = new FetchImageInfo();
            fii.setBitmap(bitmap);
            fii.setHeight(bitmap.getHeight());
            fii.setWidth(bitmap.getWidth());

            // Prefers a filesystem path resolved from the URI and falls back to the URI's own path
            // when none is found.
            ExifInterface exifInterface = new ExifInterface(
                    TextUtils.isEmpty(FileUtils.getRealPathFromUri(uri)) ? uri.getPath()
                            : FileUtils.getRealPathFromUri(uri));
            /*
             * Try getting latitude and longitude from content resolver first. If not exist, try
             * getting from EXIF
             */
            readLocation(uri, exifInterface);
            fii.setExif(exifInterface);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
        }
        return fii;
    }

    /**
     * Reads coordinates from the content provider's columns first, then from EXIF when either is
     * still null. Any exception is logged and ends the lookup.
     */
    private void readLocation(Uri uri, ExifInterface exifInterface) {
        // Try to read latitude and longitude
        try {
            String[] projection = new String[] { "latitude", "longitude" };
            Cursor c = resolver.query(uri, projection, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // Each column is read only when it is non-null, so a row without coordinates
                    // leaves the fields null.
                    if (!c.isNull(0)) {
                        latitude = c.getDouble(0);
                    }
                    if (!c.isNull(1)) {
                        longitude = c.getDouble(1);
                    }
                }
                c.close();
            }
            if (latitude == null || longitude == null) {
                // The EXIF fallback recomputes both fields and overwrites a single value the
                // provider may have given.
                Exif exif = ExifUtils.getExif(exifInterface);
                if (exif != null) {
                    latitude = parseCoordinate(exif.latitude);
                    if (latitude != null) {
                        // A reference other than "N" (case-insensitive) negates the latitude; a
                        // longitude whose reference is not "E" is negated the same way.
                        if (!StringUtils.isEqualIgnoreCase(exif.latitudeRef, "N")) {
                            latitude = 0 - latitude;
                        }
                    }
                    longitude = parseCoordinate(exif.longitude);
                    if (longitude != null) {
                        if (!StringUtils.isEqualIgnoreCase(exif.longitudeRef, "E")) {
                            longitude = 0 - longitude;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.verboseWithError("CropperActivity", "Exception caught getting location data", e);
        }
    }

    /**
     * Parses three comma-separated "numerator/denominator" parts as degrees, minutes and seconds.
     * For example, "52/1,30/1,1800/100" gives 52 + 30/60 + 18/3600 = 52.505. Fewer than three
     * parts, or a part without "/", throws, and readLocation catches it.
     */
    private Double parseCoordinate(String coordinate) {
        Double output = null;
        if (!TextUtils.isEmpty(coordinate)) {
            String[] cor = coordinate.split(",", 3);
            String[] direvativeStr = cor[0].split("/", 2);
            Double direvative = Double.valueOf(direvativeStr[0]) / Double.valueOf(direvativeStr[1]);
            String[] minuteStr = cor[1].split("/", 2);
            Double minute = Double.valueOf(minuteStr[0]) / Double.valueOf(minuteStr[1]);
            String[] secondStr = cor[2].split("/", 2);
            Double second = Double.valueOf(secondStr[0]) / Double.valueOf(secondStr[1]);
            output = direvative + minute / 60 + second / 3600;
        }
        return output;
    }

    final void cropImage() {
        // The selection is scaled to outputX by outputY before being saved in the background.
        croppedBitmap = cropperView.getCroppedImage();
        croppedBitmap = CropUtil.cropBitmap(new Matrix(), croppedBitmap, outputX, outputY, true,
                true);
        if (cropTask == null || cropTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            cropTask = new CropImageTask(this);
            cropTask.start(new Void[0]);
        }
    }

    private void putLocationExtras(Bundle extras) {
        if (latitude != null && longitude != null) {
            extras.putDouble("EXTRAS_LATITUDE", latitude);
            extras.putDouble("EXTRAS_LONGITUDE", longitude);
        }
    }

    final void saveBitmap(Bitmap bitmap, String location, int orientation) {
        OutputStream outputStream = null;
        boolean saved = false;
        try {
            // If less than 8192 free is reported, a toast is posted to the main thread, but the
            // write is still attempted.
            if (8192L > FileUtils.getStorageAvailableSize()) {
                handler.post(new Runnable() {
                    public void run() {
                        Toaster.show(AppContext.getContext(), R.string.file_failed_to_open);
                    }
                });
            }
            outputStream = resolver.openOutputStream(output);
            if (outputStream != null) {
                // saved stays false if the stream could not be opened or compress reports failure;
                // quality 95 affects only lossy formats.
                saved = bitmap.compress(outputFormat, 95, outputStream);
            }
        } catch (Exception e) {
            Log.verboseWithError("CropperActivity", "Cannot open file: " + output, e);
        } finally {
            FileUtils.closeQuietly(outputStream);
        }

        // On failure the result is RESULT_CANCELED with no data, and CropImageTask still finishes
        // the activity.
        if (!saved) {
            setResult(RESULT_CANCELED);
            return;
        }

        Bundle extras = new Bundle();
        putLocationExtras(extras);
        // The location extras are included only when both coordinates are known.
        setResult(RESULT_OK, new Intent(output.toString()).putExtras(extras));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_image_button:
                // Each tap flips full-image mode and mirrors the new state to the cropper view and
                // the button's selected look.
                fullImageAction = !fullImageAction;
                cropperView.setFullImageAction(fullImageAction);
                if (fullImageAction) {
                    fullImageButton.setSelected(Boolean.TRUE);
                } else {
                    fullImageButton.setSelected(Boolean.FALSE);
                }
                break;
        }
    }

    @Override
    public void disableButtons() {
        // Part of the CropperViewTouchEvent callbacks registered with cropperView in onCreate; the
        // buttons stay disabled until enableButtons is called.
        fullImageButton.setEnabled(Boolean.FALSE);
        cancelButton.setEnabled(Boolean.FALSE);
        saveButton.setEnabled(Boolean.FALSE);
    }

    @Override
    public void enableButtons() {
        fullImageButton.setEnabled(Boolean.TRUE);
        cancelButton.setEnabled(Boolean.TRUE);
        saveButton.setEnabled(Boolean.TRUE);
    }
}
