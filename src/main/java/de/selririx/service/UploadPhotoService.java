/*
 * Queues local photos for upload and works through them one at a time on the service's worker
 * thread. For each entry the image is posted to the upload endpoint, the returned image id is used
 * to create a photo with the entry's text, and successful entries leave the queue. The queue is
 * the static, insertion-ordered map uploadInfos, keyed by a generated id and shared with static
 * helpers, and the class lock guards its structural changes. State changes go out as local
 * broadcasts under one action, with an extra that tells a queue update apart from a finished
 * upload. On destroy the queue is written to a JSON file with every entry marked Failed, and
 * onCreate reads it back unless that write is still pending.
 */
package de.selririx.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.selririx.AppContext;
import de.selririx.Variables;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiResponseCode;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.ObjectMappedApiResponse;
import de.selririx.api.RequestParams;
import de.selririx.location.LocationService;
import de.selririx.model.ImageInfo;
import de.selririx.model.LocationInfo;
import de.selririx.model.PhotoInfo;
import de.selririx.model.UploadPhotoInfo;
import de.selririx.task.BaseAsyncTask;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Log;
import de.selririx.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadPhotoService extends IntentService {
    /**
     * Source of the suffix on each queue id. getDiffId hands out 1 through 0xFFFFFF and then
     * starts again at 1.
     */
    private static final AtomicInteger diffIdCounter = new AtomicInteger(1);
    /**
     * The upload queue, shared by the worker thread, the persist task and the static helpers. Its
     * insertion order decides which waiting entry uploads next, and onCreate may replace the whole
     * map with the one read from file.
     */
    static LinkedHashMap<String, UploadPhotoInfo> uploadInfos = new LinkedHashMap<String, UploadPhotoInfo>();
    /**
     * Guarded by the class lock, as is every structural access to uploadInfos. Counts persist tasks
     * not yet run, and whether a service instance is between onCreate and onDestroy.
     */
    private static int pendingPersists = 0;
    private static boolean serviceAlive = false;

    public UploadPhotoService() {
        super("UploadPhotoService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.warn("UploadPhotoService", "onCreate ...");

        // A failure while reading the saved file is logged, and the in-memory queue is kept.
        try {
            synchronized (UploadPhotoService.class) {
                serviceAlive = true;
                // While a persist is still pending, the map in memory is newer than the file.
                LinkedHashMap<String, UploadPhotoInfo> map = pendingPersists == 0 ? loadUploadPhotoInfosFromFile() : null;
                if (map != null)
                    uploadInfos = map;
            }
        } catch (Exception ex) {
            Log.error("UploadPhotoService", "getUploadPhotoInfosFromFile failed...");
            ex.printStackTrace();
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles each intent in turn on its worker thread, so the uploads started
        // by one request finish before the next action begins.
        String action = intent.getAction();
        if ("action_save_photo".equals(action)) {
            ArrayList<String> paths = intent.getStringArrayListExtra("param_upload_photo_paths");
            String content = intent.getStringExtra("param_upload_photo_text");
            // An empty or missing path list ends the request without touching the queue or
            // broadcasting.
            if (CollectionUtils.isEmpty(paths)) {
                Log.warn("UploadPhotoService", "ACTION_SAVE_PHOTO: paths is empty!");
                return;
            }
            try {
                // New entries are added and the save broadcast goes out before any network work,
                // so listeners see the queued photos while uploading is still ahead.
                addLocalPhotos(paths, content);
                broadcastSaveResult();
                /*
                Upload local photo task.
                 */
                uploadPendingPhotos(uploadInfos);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.error("UploadPhotoService", "ACTION_SAVE_PHOTO: saveLocalPhotosTask error!!!");
            }

        } else if ("action_upload_photo".equals(action)) {
            // Upload and reupload requests both reset every entry to waiting and then work the
            // queue. The local-photos request does nothing here beyond starting the service, whose
            // onCreate loads the saved queue.
            retryUploads();
        } else if ("action_get_local_upload_photo".equals(action)) {
        } else if ("action_reupload_photo".equals(action)) {
            retryUploads();
        }
    }

    /**
     * Starts the service with the chosen paths. Every path becomes its own queue entry, all
     * carrying the same text.
     */
    public static void savePhotos(ArrayList<String> paths, String text) {
        Intent intent = new Intent(AppContext.getContext(),
                UploadPhotoService.class);
        intent.putStringArrayListExtra("param_upload_photo_paths",paths);
        intent.putExtra("param_upload_photo_text",text);
        intent.setAction("action_save_photo");
        AppContext.getContext().startService(intent);
    }

    public static void reuploadPhotos() {
        Intent intent = new Intent(AppContext.getContext(),
                UploadPhotoService.class);
        intent.setAction("action_reupload_photo");
        AppContext.getContext().startService(intent);
    }

    public static void requestLocalUploadPhotos() {
        Intent intent = new Intent(AppContext.getContext(),
                UploadPhotoService.class);
        intent.setAction("action_get_local_upload_photo");
        AppContext.getContext().startService(intent);
    }

    /**
     * Returns the server's image record. It returns null when the file is missing, the image
     * cannot be compressed, there is no response, or the reply is not HTTP 200 with a success meta
     * code. Parse failures and failures while consuming the entity are rethrown.
     */
    private ImageInfo uploadImage(UploadPhotoInfo uploadPhotoInfo) throws Exception {
        ImageInfo info = null;
        LocationInfo location = LocationService.getInstance().getLastLocation();
        // With a known location the query is appended to the endpoint path: latitude 52.5 and
        // longitude 13.4 give "upload/image/v2?location=52.5,13.4". Without a location the path
        // stays bare.
        String lng = "";
        if (location != null)
            lng = String.format("?%s=%s,%s", "location", location.getLatitude(), location.getLongitude());

        String url = ApiUrlHelper.getApiUrl("upload/image/v2" + lng, false);
        RequestParams params = new RequestParams();
        // The stored path is a URI string, which is resolved to a file path before reading.
        ByteArrayInputStream bais = prepareImageStream(FileUtils.getRealPathFromUri(android.net.Uri.parse(uploadPhotoInfo.getPath())));
        if (bais != null) {
            params.addFile("image", bais);
            HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext()).post(url, params);
            if (response != null) {
                HttpEntity httpEntity = response.getEntity();
                StatusLine statusLine = response.getStatusLine();
                try {
                    ObjectMappedApiResponse apiResponse = new ObjectMappedApiResponse(AppContext.getContext(), EntityUtils.toString(httpEntity));
                    apiResponse.setStatusLine(statusLine);

                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        if (apiResponse.getMetaCode() == ApiResponseCode.SUCCESS) {
                            info = (ImageInfo) apiResponse.readValueAt("data", "image", ImageInfo.class);
                            return info;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    try {
                        EntityUtils.consume(httpEntity);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the photo from an uploaded image id and the entry's text, using the same status and
     * meta-code checks as uploadImage. It returns null when those checks fail.
     */
    private PhotoInfo createPhoto(String imageId, String text)
            throws Exception {
        PhotoInfo info = null;
        String url = ApiUrlHelper.getApiUrl("photo/create");
        RequestParams params = new RequestParams();
        params.addParam("image", imageId);
        params.addParam("content", text);
        HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext()).post(url, params);
        if (response != null) {
            HttpEntity httpEntity = response.getEntity();
            StatusLine statusLine = response.getStatusLine();
            try {
                ObjectMappedApiResponse apiResponse = new ObjectMappedApiResponse(AppContext.getContext(), EntityUtils.toString(httpEntity));
                apiResponse.setStatusLine(statusLine);

                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    if (apiResponse.getMetaCode() == ApiResponseCode.SUCCESS) {
                        info = (PhotoInfo) apiResponse.readValueAt("data", "photo", PhotoInfo.class);
                        return info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    EntityUtils.consume(httpEntity);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        return info;
    }

    /**
     * Reads the image, applies its EXIF rotation and re-encodes it as a quality-100 JPEG in
     * memory. It returns null when the file does not exist or when compress reports failure.
     */
    private ByteArrayInputStream prepareImageStream(String imagePath) throws IOException {
        ByteArrayOutputStream baos;
        ByteArrayInputStream bais;
        if (!new File(imagePath).exists())
            return null;
        ExifInterface exifInterface;
        exifInterface = new ExifInterface(imagePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // -1 means no rotation. Orientations other than 90, 180 and 270 degrees, such as the
        // mirrored ones, are sent unrotated.
        int rotate = -1;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                break;
        }
        Bitmap bitmap =null;
        long maxLength = Utils.getMaxImageLength();
        // Files larger than the byte limit from Utils.getMaxImageLength are decoded through the
        // scaling helper; smaller ones are decoded at full size.
        if(new File(imagePath).length() > maxLength) {
            bitmap=BitmapUtil.decodeScaledBitmap(imagePath);
        }
        else
            bitmap=BitmapFactory.decodeFile(imagePath);
        if (rotate != -1) {
           Matrix matrix = new Matrix();
           matrix.postRotate(rotate);
           // For 90 or 270 degrees the rotated bitmap swaps width and height.
           bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
       }

        baos = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
            bais = new ByteArrayInputStream(baos.toByteArray());
            return bais;
        }
        return null;
    }

    /**
     * Marks every queued entry as waiting, failed ones included, so all are tried again in queue
     * order. The state broadcast goes out on every path: a queue with entries, an empty queue, or
     * an error.
     */
    private void retryUploads() {
        try {
            LinkedHashMap<String, UploadPhotoInfo> map = getUploadPhotoInfos();
            if (!CollectionUtils.isEmpty(map)) {
                synchronized (UploadPhotoService.class) {
                    for (Map.Entry<String, UploadPhotoInfo> item: map.entrySet()) {
                        item.getValue().setStatus(UploadPhotoInfo.Status.WaitingUpload.getValue());
                    }
                }
                broadcastSaveResult();
                uploadPhotos(map);
            } else {
                broadcastSaveResult();
            }
        } catch (Exception ex) {
            Log.error("UploadPhotoService", "reuploadPhotoTask: error!!!");
            broadcastSaveResult();
            ex.printStackTrace();
        }
    }

    public static void loadLocalUploadPhotos() {
         requestLocalUploadPhotos();
    }
    /**
     * Entry point for working the queue. uploadPhotos calls back here after each attempt, so the
     * two methods walk the queue one entry per call until no waiting entry is left. Errors are
     * logged and followed by a state broadcast.
     */
    private void uploadPendingPhotos(LinkedHashMap<String, UploadPhotoInfo> map) {
        //Check for uploading photos.
        if (!CollectionUtils.isEmpty(map)) {
            try {
                uploadPhotos(map);
            } catch (Exception ex) {
                Log.error("UploadPhotoService", "doUploadPhoto: error!");
                broadcastSaveResult();
                ex.printStackTrace();
            }
        } else {
            Log.warn("UploadPhotoService", "checkLocalPhotoTask: no upload photo task!!!");
        }
    }

    /**
     * Returns the live shared map itself, not a copy. Inside this class, structural changes to it
     * are made under the class lock.
     */
    public static LinkedHashMap<String, UploadPhotoInfo> getUploadPhotoInfos() {
        return uploadInfos;
    }

    /**
     * Returns null when no file has been saved. Otherwise the JSON is read as an insertion-ordered
     * map of id to entry.
     */
    private LinkedHashMap<String, UploadPhotoInfo> loadUploadPhotoInfosFromFile() throws IOException {
        LinkedHashMap<String, UploadPhotoInfo> map = null;
        File filePath = FileUtils.getUploadFile(AppContext.getContext(), "upload_photo_linked.json");
        if (!filePath.exists())
            return null;

        FileInputStream fis = new FileInputStream(filePath);
        CustomObjectMapper mapper = CustomObjectMapper.getInstance(AppContext.getContext());

        map = mapper.readValue(fis, mapper.getTypeFactory().constructMapType(LinkedHashMap.class, String.class , UploadPhotoInfo.class));

        return map;
    }

    /**
     * Adds one entry per path, all sharing the given text. The map returned is the shared queue
     * itself.
     */
    private LinkedHashMap<String, UploadPhotoInfo> addLocalPhotos(List<String> paths, String content) {
        for(String path : paths) {
            UploadPhotoInfo uploadPhotoInfo = new UploadPhotoInfo();
            // The id is the current time in milliseconds followed by the counter value: a time of
            // 5000 and counter 7 give "50007".
            uploadPhotoInfo.setId(String.valueOf(System.currentTimeMillis()) + getDiffId());
            uploadPhotoInfo.setPath(path);
            uploadPhotoInfo.setText(content);
            synchronized (UploadPhotoService.class) {
                uploadInfos.put(uploadPhotoInfo.getId(), uploadPhotoInfo);
            }
        }

        return uploadInfos;
    }

    /**
     * Takes the first entry, in insertion order, whose status is WaitingUpload. Only the search
     * holds the class lock; the network calls run outside it.
     */
    private void uploadPhotos(LinkedHashMap<String, UploadPhotoInfo> map) {
        UploadPhotoInfo uploadPhotoInfo = null;
        boolean shouldCheck = false;
        synchronized (UploadPhotoService.class) {
            Iterator<Map.Entry<String, UploadPhotoInfo>> it = map.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, UploadPhotoInfo> current = it.next();
                UploadPhotoInfo info = current.getValue();
                if (info.getStatus() == UploadPhotoInfo.Status.WaitingUpload.getValue()) {
                    Log.warn("UploadPhotoService", "uploading->" + info.getPath());
                    uploadPhotoInfo = info;
                    break;
                }
            }
        }

        if (uploadPhotoInfo != null) {
            try {
                // Marking the entry Uploading first keeps the next search from picking it again
                // and lets isUploading report it.
                uploadPhotoInfo.setStatus(UploadPhotoInfo.Status.Uploading.getValue());//Uploading
                ImageInfo result = uploadImage(uploadPhotoInfo);
                // A null result from uploadImage makes this call throw, and the catch below marks
                // the entry Failed like any other error.
                String imageId = result.getId();
                if (TextUtils.isEmpty(imageId)) {
                    throw new NullPointerException("imageId is null");
                }
                if (createPhoto(imageId, uploadPhotoInfo.getText()) == null) {
                    throw new NullPointerException("photo is null");
                }
                // Only a fully created photo removes the entry. Failed entries stay queued as
                // Failed until a retry resets them.
                synchronized (UploadPhotoService.class) {
                    map.remove(uploadPhotoInfo.getId());
                }
                broadcastUploadComplete();
                shouldCheck = true;
            } catch (Exception e) {
                uploadPhotoInfo.setStatus(UploadPhotoInfo.Status.Failed.getValue());//Failed
                broadcastSaveResult();
                e.printStackTrace();
                shouldCheck = true;
            }
        }

        // After each attempt the queue is checked again. A failed entry is no longer waiting, so
        // the walk ends once no waiting entry remains, and that last pass sends the state
        // broadcast.
        if (shouldCheck) {
            uploadPendingPhotos(map);
        } else {
            broadcastSaveResult();
        }
    }

    /**
     * Lock-free increment: when compareAndSet loses a race, the loop reads again. From 0xFFFFFF
     * the next stored value is 1, so results run from 1 to 0xFFFFFF and never reach 0.
     */
    public static int getDiffId() {
        for (;;) {
            int result = diffIdCounter.get();
            // handle wrap-around, skipping zero
            int newValue = result + 1;
            if (newValue > 0xFFFFFF)
                newValue = 1;
            if (diffIdCounter.compareAndSet(result, newValue))
                return result;
        }
    }

    private void broadcastSaveResult() {
        Intent broadIntent = new Intent("action_profile_broadcast");
        broadIntent.putExtra("action_profile_intent", "action_save_photo");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(broadIntent);
    }


    /**
     * Sets the shared flag before announcing a finished upload.
     */
    private void broadcastUploadComplete() {
        Variables.flagEnabled = true;
        Intent broadIntent = new Intent("action_profile_broadcast");
        broadIntent.putExtra("action_profile_intent", "action_upload_photo");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(broadIntent);
    }

    /**
     * IntentService stops itself once its intent queue is empty, so the queue is saved after the
     * last request.
     */
    @Override
    public void onDestroy() {
        Log.info("UploadPhotoService","onDestroy()");
        persistUploadPhotoInfos();
        super.onDestroy();
    }

    /**
     * Marks the service gone and counts a pending write before the background task starts. An
     * onCreate that runs first then keeps the in-memory queue instead of reading an older file.
     */
    private void persistUploadPhotoInfos() {
        synchronized (UploadPhotoService.class) {
            serviceAlive = false;
            pendingPersists++;
        }
        new BaseAsyncTask<Void, Integer, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                Log.info("UploadPhotoService", "serializeUploadPhotoInfo...");
                synchronized (UploadPhotoService.class) {
                    pendingPersists--;
                    // A service started since then persists the queue at its own onDestroy.
                    if (serviceAlive)
                        return null;
                    try {
                        if (!CollectionUtils.isEmpty(uploadInfos)) {
                            Iterator<Map.Entry<String, UploadPhotoInfo>> it = uploadInfos.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, UploadPhotoInfo> item = it.next();
                                UploadPhotoInfo photoInfo = item.getValue();
                                // Saved entries are all marked Failed, so after a reload nothing
                                // uploads until a retry sets them back to waiting.
                                photoInfo.setStatus(UploadPhotoInfo.Status.Failed.getValue());
                            }
                        }
                        // Reset mode deletes the file and rewrites it with the current queue, so
                        // an empty queue leaves a file holding an empty map.
                        writeUploadPhotoInfos(uploadInfos, true);
                    } catch (Exception ex) {
                        Log.error("UploadPhotoService", "serializeUploadPhotoInfo failed...");
                        ex.printStackTrace();
                    }
                }

                return null;
            }
        }.start(new Void[0]);
    }

    /**
     * Writes a queue to the saved file and returns the map that was written. With isReset, the
     * file holds exactly newUploadMap. Without it, an absent file is created and given
     * newUploadMap. An existing file gets the shared queue with newUploadMap's entries added on
     * top, and newUploadMap is emptied.
     */
    static LinkedHashMap<String, UploadPhotoInfo> writeUploadPhotoInfos(LinkedHashMap<String, UploadPhotoInfo> newUploadMap, boolean isReset) throws IOException {
        File uploadFile = FileUtils.getUploadFile(AppContext.getContext(), "upload_photo_linked.json");
        if (isReset) {
            if (uploadFile.exists()) {
                uploadFile.delete();
            }
            uploadFile.createNewFile();
        } else {
            if (!uploadFile.exists()) {
                uploadFile.createNewFile();
            } else {
                LinkedHashMap<String, UploadPhotoInfo> map = getUploadPhotoInfos();
                if (map == null) {
                    map = new LinkedHashMap<String, UploadPhotoInfo>();
                }
                map.putAll(newUploadMap);
                newUploadMap.clear();
                newUploadMap = map;
            }
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonFactory jsonFactory = new JsonFactory();
        JsonGenerator generator = jsonFactory.createGenerator(uploadFile, JsonEncoding.UTF8);
        mapper.writeValue(generator, newUploadMap);
        generator.close();

        return newUploadMap;
    }

    /**
     * Drops the queue entry whose id equals the photo's local id and rewrites the file. Errors are
     * only logged.
     */
    public static void removeUploadedPhoto(PhotoInfo info) {
        try {
            UploadPhotoInfo item = new UploadPhotoInfo();
            item.setId(info.getLocalId());
            removeAndPersist(getUploadPhotoInfos(), item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The removal and the rewrite happen in one hold of the lock, so no other locked change can
     * land between them.
     */
    private static LinkedHashMap<String, UploadPhotoInfo> removeAndPersist(LinkedHashMap<String, UploadPhotoInfo> map, UploadPhotoInfo info) throws IOException {
        synchronized (UploadPhotoService.class) {
            map.remove(info.getId());
            return writeUploadPhotoInfos(map, true);
        }
    }

    public static void clearUploadPhotoInfos() {
        synchronized (UploadPhotoService.class) {
            if (uploadInfos != null && !uploadInfos.isEmpty()) {
                uploadInfos.clear();
            }
        }
        // the saved queue too, or the next service start loads it back
        FileUtils.getUploadFile(AppContext.getContext(), "upload_photo_linked.json").delete();
    }

    /**
     * True while any queued entry is marked Uploading.
     */
    public static boolean isUploading() {
        synchronized (UploadPhotoService.class) {
            if (uploadInfos != null && !uploadInfos.isEmpty()) {
                Iterator<Map.Entry<String, UploadPhotoInfo>> it = uploadInfos.entrySet().iterator();
                while(it.hasNext()) {
                    UploadPhotoInfo info = it.next().getValue();
                    if (info != null && info.getStatus() == UploadPhotoInfo.Status.Uploading.getValue()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
