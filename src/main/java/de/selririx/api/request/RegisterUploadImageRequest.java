/*
 * Uploads an image chosen by Uri to upload/image/v2 as JPEG and returns the ImageInfo found under
 * data.image. getPath appends the last known location as a query parameter when one exists. Before
 * sending, preProcess decodes the file, recompresses it and attaches it as the file part "image".
 * setUri must therefore be called first.
 */
package de.selririx.api.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.location.LocationService;
import de.selririx.model.ImageInfo;
import de.selririx.model.LocationInfo;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterUploadImageRequest extends AbstractRequest {

    private Uri uri;
    
    private String filePath;

    /**
     * The base is given a null context, a null loader manager, id 0 and a null callback. Only the
     * package and subclasses can create instances.
     */
    protected RegisterUploadImageRequest() {
        super(null, null, 0, null);
    }
    
    public Uri getUri() {
        return uri;
    }
    
    public void setUri(Uri uri){
        this.uri=uri;
    }
    
    public String getFilePath() {
    	return filePath;
    }
    
    public void setFilePath(String filePath){
    	this.filePath=filePath;
    }

    @Override
    protected String getPath() {
        // With latitude 52.5 and longitude 13.4 the path becomes
        // "upload/image/v2?location=52.5,13.4". Without a location it is the bare upload path.
        LocationInfo location = LocationService.getInstance().getLastLocation();
        String locationParam = "";
        if (null != location) {
            locationParam = String.format("?%s=%s,%s", "location",
                    location.getLatitude(), location.getLongitude());
        }
        return getUploadPath() + locationParam;
    }

    /**
     * Subclasses can override this to change the endpoint while keeping the location suffix.
     */
    protected String getUploadPath() {
        return "upload/image/v2";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseImageInfo(response);
    }

    public ImageInfo parseImageInfo(ApiResponse<ImageInfo> response) {
        // Mapping errors are printed and yield null instead of propagating.
        ImageInfo info = null;
        try {
            info = response.readNestedValue("data",
                    "image",
                    ImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * The whole JPEG, at quality 90, is held in memory, and the returned stream reads from that
     * byte copy.
     */
    public static ByteArrayInputStream compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
    
    private Bitmap loadBitmap() {
    	
    	String path = FileUtils.getRealPathFromUri(uri);
        File file=new File(path);
        
        long maxsize = Utils.getMaxImageLength();
        
        // File.length is in bytes and is 0 for a missing file, so a missing file falls through to
        // the plain decode.
        if (file.length() > maxsize) {
            return BitmapUtil.decodeLargeBitmap(path);
        } else {
            return BitmapFactory.decodeFile(path);
        }
    }

    @Override
    public void preProcess() throws PreProcessException {
        // Any failure, including a null Uri or a bitmap that failed to decode, is turned into a
        // PreProcessException. The base preProcess runs only once the image is attached.
        try {
            Bitmap bitmap = loadBitmap();
            ByteArrayInputStream bais = RegisterUploadImageRequest.compressBitmap(bitmap);
            getParams().addFile("image", bais);
            super.preProcess();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PreProcessException();
        }
    }
}
