/*
 * Uploads an image by POST to the upload endpoint and returns the TemplateInfo found at
 * data.template. In preProcess, the bitmap field when set, or otherwise the file at the Uri's
 * path, is compressed to a JPEG stream and attached as the "image" file before the base preProcess
 * runs. onResponseReceived is overridden with an empty body and does not call the base version.
 * The protected constructor passes nulls and loader id 0.
 */
package de.selririx.api.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.TemplateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * /upload/image
 */
public class UploadFileRequest extends AbstractRequest {
    private Uri uri;
    private Bitmap bitmap;
    private String filePath;

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseTemplateInfo(response);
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

    @Override
    protected String getPath() {
        return "upload/image";
    }

    @Override
    public void onResponseReceived(ApiResponse response) {

    }

    public TemplateInfo parseTemplateInfo(ApiResponse<TemplateInfo> response){
        TemplateInfo templateInfo=null;
        try {
            // Parse failures are printed and swallowed, so null is returned instead.
            templateInfo=response.parseNestedObject("data","template",TemplateInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateInfo;
    }

    public static ByteArrayInputStream bitmapToStream(Bitmap bm) {
        // This class implements an output stream in which the data is written into a byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compress Bitmap
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // As an input stream
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private Bitmap decodeBitmapFromUri() {
        // Uses the Uri's path component directly as a file path, without resolving it through
        // FileUtils.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Override
    public void preProcess() throws PreProcessException {
        try {
            ByteArrayInputStream input = null;
            // A set bitmap takes precedence; the Uri is read only when the bitmap is null.
            if(bitmap != null) {
                input = bitmapToStream(bitmap);
            } else {
                Bitmap bmp = decodeBitmapFromUri();
                input = bitmapToStream(bmp);
            }
            getParams().addFile("image", input);
            super.preProcess();
        } catch (Exception e) {
            // Any failure, including a null Uri or a file that cannot be decoded, becomes a
            // PreProcessException with no cause attached.
            throw new PreProcessException();
        }
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    protected UploadFileRequest() {
        super(null, null, 0, null);
    }
}
