/*
 * Uploads a new avatar image by POST and returns the ImageInfo found at data.image. uploadAvatar
 * stores the chosen Uri and restarts the loader. preProcess then turns a bitmap into a JPEG stream
 * and attaches it as the "image" file before the base preProcess runs. The bitmap field is used
 * when it is set; otherwise the image is decoded from the file behind the Uri. The path carries
 * the last known location as a query string when one exists.
 */
package de.selririx.api.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.location.LocationService;
import de.selririx.model.ImageInfo;
import de.selririx.model.LocationInfo;
import de.selririx.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * /user/info/updateAvatar
 */
public class UpdateAvatarRequest extends AbstractRequest {
    private Uri uri;
    private String filePath;
    /**
     * When this is non-null, preProcess uses it and does not decode the Uri.
     */
    private Bitmap bitmap = null;

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseImageInfo(response);
    }

    public UpdateAvatarRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<ImageInfo> callbacks) {
        super(context, loaderManager, R.id.UPDATE_AVATAR_REQUEST, callbacks);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    protected String getBasePath(){
        return "user/info/updateAvatar";
    }

    @Override
    protected String getPath() {
        // Starts empty so that the path is just the base path when no location is known; with a
        // known location it becomes "user/info/updateAvatar?location=lat,lng".
        String location = "";
        LocationInfo info = LocationService.getInstance().getLastLocation();
        if (info != null) {
            location = String.format("?%s=%s,%s", "location", info.getLatitude(), info.getLongitude());
        }
        return getBasePath() + location;
    }

    public ImageInfo parseImageInfo(ApiResponse<ImageInfo> response){
        ImageInfo imageInfo=null;
        try {
            // Any parse error is printed and swallowed, so the callbacks receive null rather than
            // an exception.
            imageInfo=response.parseNestedObject("data","image",ImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageInfo;
    }

    public void uploadAvatar(Uri uri) {
        this.uri = uri;
        // The Uri has to be stored before restartLoader runs, because preProcess reads it.
        restartLoader();
    }

    public static ByteArrayInputStream bitmapToStream(Bitmap bm) {
        // This class implements an output stream in which the data is written into a byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compress Bitmap
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // As an input stream
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private Bitmap decodeBitmapFromFile() {
        return BitmapFactory.decodeFile(FileUtils.getRealPathFromUri(uri));
    }

    @Override
    public void preProcess() throws PreProcessException {
        try {
            ByteArrayInputStream input = null;
            if(bitmap != null) {
                input = bitmapToStream(bitmap);
            } else {
                // Decodes from the real filesystem path that FileUtils resolves from the Uri.
                Bitmap bmp = decodeBitmapFromFile();
                input = bitmapToStream(bmp);
            }
            getParams().addFile("image", input);
            super.preProcess();
        } catch (Exception e) {
            // Any failure in decoding, compressing or the base preProcess, including a null
            // bitmap, surfaces as a PreProcessException with no cause attached.
            throw new PreProcessException();
        }
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

}
