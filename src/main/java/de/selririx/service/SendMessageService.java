/*
 * Uploads queued chat messages to the server on the IntentService worker thread, one task per
 * intent. onHandleIntent takes the next PrivateMsgInfo from SendMessageController and picks a
 * sender by message type. Each sender builds the endpoint URL, posts the payload through
 * ApiHttpClient and streams the JSON reply with Jackson. A reply whose data holds a chatMsg counts
 * as success and is merged into the local message by markSucceeded. Every other outcome ends in
 * markFailed, which reports back to the same controller. Before an image is uploaded, loadBitmap
 * shrinks oversized files and applies the EXIF rotation.
 */
package de.selririx.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiResponseCode;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.model.AudioInfo;
import de.selririx.model.Meta;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.FileUtils;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 异步上传聊天消息(文本，图片，音频, emotion)到服务器
 */
public class SendMessageService extends IntentService {
    public SendMessageService() {
        super("SendMessageService");
    }

    /**
     * Each intent dequeues at most one task, so a task queued without a matching call here stays
     * queued until a later call.
     */
    public static void start() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), SendMessageService.class);
        AppContext.getContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // When no task is queued, the intent does nothing.
        PrivateMsgInfo info = SendMessageController.getInstance().getTask();
        if (info != null) {
            // Clearing the meta code first means a failure that never reaches the meta field
            // reports 0. The send time is stamped with this attempt.
            info.setMetaCode(0);
            info.setCreateTime(System.currentTimeMillis());

            try {
                // Types 1 to 4 are the plain variants and 5 to 8 the whisper variants of text,
                // image, emotion and audio; the senders use the split only to choose the endpoint.
                // A sender returns false only when it sent nothing (no network, or no readable
                // file), so that failure is marked here; every other outcome is marked inside the
                // sender. Any other type gets no status at all.
                if (info.getType() == 1 ||
                        info.getType() == 5) { // 文本
                    if (!sendText(info)) {
                        markFailed(info);
                    }
                } else if (info.getType() == 2 ||
                        info.getType() == 6) { // 图片
                    if (!sendImage(info)) {
                        markFailed(info);
                    }
                } else if (info.getType() == 4 ||
                        info.getType() == 8) { // 音频
                    if (!sendAudio(info)) {
                        markFailed(info);
                    }
                } else if (info.getType() == 3 ||
                        info.getType() == 7) { // emotion
                    if (!sendEmotion(info)) {
                        markFailed(info);
                    }
                }
            } catch (Exception e) {
                // Any exception, including an IOException from the request or the JSON parse,
                // still gives the controller a failure result.
                e.printStackTrace();
                markFailed(info);
            }
        }
    }

    /**
     * 上传图片消息
     */
    private boolean sendImage(PrivateMsgInfo info) throws IOException {

        // Without a network nothing is attempted, and onHandleIntent marks the failure.
        if (!NetworkUtil.isNetworkAvailable()) {
            return false;
        }

        File file = null;

        // Group chats always use the group endpoint. Among the others, only type 6 goes to the
        // whisper endpoint.
        String url = ApiUrlHelper.buildUrl(info.isGroup() ?
                "chat/group/image" :
                6 == info.getType() ?
                        "chat/whisper/image" :
                        "chat/image", false);

        // The session rides in the query string because the multipart body carries only the image
        // stream.
        url = url + "&" + "session" + "=" + info.getSession();

        RequestParams params = new RequestParams();
        boolean localFile = false;

        try {
            // loadBitmap returns null when the URI yields no decodable local file. The raw content
            // is then streamed from the ContentResolver, with no resizing or rotation.
            Bitmap iBitmap = loadBitmap(info.getLocalImageUri());
            InputStream inputStream = null;
            if (iBitmap == null) {
                inputStream = AppContext.getContext().getContentResolver().openInputStream(info.getLocalImageUri());
            } else {
                // The decoded bitmap, possibly shrunk and rotated, is re-encoded to a file. From
                // here on, file names that copy, which is deleted once the response arrives.
                file = BitmapUtil.saveToFile(iBitmap);
                if (file.exists()) {
                    String dataString = FileUtils.getPath(info.getLocalImageUri());
                    File dfile = new File(dataString);
                    // If the original file is smaller than the re-encoded copy, the copy is
                    // dropped and the original is uploaded instead. For example, an 800 KB
                    // original against a 1.2 MB copy uploads the original. localFile marks that
                    // case.
                    if (dfile != null && dfile.exists() && dfile.length() < file.length()) {
                        file.delete();
                        file = dfile;
                        localFile = true;
                    }
                    inputStream = new FileInputStream(file);
                    // 原图不是缓存文件，上传后不删除
                    if (localFile) {
                        // When the original is uploaded, the local URI points at it.
                        info.setLocalImageUri(Uri.parse("file://" + file.getPath()));
                        // Clearing file keeps the post-upload deletion from removing the user's
                        // original.
                        file = null;
                    }
                }
            }
            // A null stream here means the saved copy did not exist or the ContentResolver gave
            // nothing. Returning false lets onHandleIntent mark the failure.
            if (inputStream == null) {
                return false;
            } else {
                params.put("image", inputStream);
            }
        } catch (FileNotFoundException e) {
            // Unreadable image: nothing was sent, so the caller marks it failed.
            e.printStackTrace();
            return false;
        }
        HttpResponse httpResponse = ApiHttpClient.getInstance(
                AppContext.getContext()).post(url, params);

        if (httpResponse != null) {
            HttpEntity httpEntity = httpResponse.getEntity();
            httpResponse.getStatusLine();

            // 删除上传本地的缓存文件
            if (file != null && file.exists()) {
                file.delete();
            }

            PrivateMsgInfo msgInfo = null;
            if (httpEntity != null) {

                JsonFactory jsonFactory = new JsonFactory();
                JsonParser parser = jsonFactory.createJsonParser(httpEntity
                        .getContent());

                // Reads the top-level object one token at a time. The loop stops at the first
                // END_OBJECT it meets, so every nested object must be fully consumed by
                // Meta.parse, parseMessage or skipChildren before the next turn. Otherwise its
                // closing brace would end the loop early. The first turn sees the unnamed
                // START_OBJECT and skips it.
                while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                    String fieldName = parser.getCurrentName();
                    if (fieldName == null) {
                        continue;
                    }
                    if ("meta".equals(fieldName)) {
                        // 当前的名称是meta
                        // 移动到下一个
                        parser.nextToken();
                        // The parser now sits on the meta value. Its code is stored on info
                        // whether or not it means success.
                        Meta meta = Meta.parse(AppContext.getContext(), parser);
                        if (meta == null) {
                            continue;
                        }

                        info.setMetaCode(meta.getCode());
                        // [检查返回码]
                        if (meta.getCode() != ApiResponseCode.SUCCESS) {
                            // A non-success code stops parsing before data is read. msgInfo then
                            // stays null and the message is marked failed below.
                            break;
                        }

                    } else if ("data".equals(fieldName)) {
                        // 当前的名称是data，解析data中的内容
                        msgInfo = parseMessage(parser);
                        // After parseMessage the parser rests on data's END_OBJECT or its null,
                        // where skipChildren does nothing. It only skips when the value is still
                        // an unread object or array.
                        parser.skipChildren();
                    } else {
                        // 忽略未知字段
                        parser.skipChildren();
                    }

                }

                parser.close();

                // Success needs a chatMsg inside data. The server's image replaces the local one
                // on info before the controller is told.
                if (msgInfo != null) {
                    info.setImage(msgInfo.getImage());
                    markSucceeded(info, msgInfo);

                } else {
                    markFailed(info);
                }

                // true means the outcome is already marked here, so onHandleIntent does not mark
                // it again.
                return true;

            } else {
                // No response body: marked failed here, and the method still returns true.
                markFailed(info);
            }
        } else {
            markFailed(info);
        }

        return true;

    }

    /**
     * Posts the recorded clip and handles the reply the same way as sendImage. The local recording
     * is deleted only after the server returns the message, so a failed upload leaves it on disk.
     */
    private boolean sendAudio(PrivateMsgInfo info) throws IOException {

        if (!NetworkUtil.isNetworkAvailable()) {
            return false;
        }

        AudioInfo audioInfo = info.getAudioInfo();

        String url = ApiUrlHelper.buildUrl(info.isGroup() ?
                "chat/group/audio" :
                info.getType() == 8 ?
                        "chat/whisper/audio" :
                        "chat/audio", false);

        // Session and clip length travel in the query string; the multipart body holds only the
        // audio stream.
        url = url + "&" + "session" + "=" + info.getSession() +
                "&" + "length" + "=" + audioInfo.getLength();

        RequestParams params = new RequestParams();

        // audioInfo.getUrl() is treated as a local file path here.
        File file = new File(audioInfo.getUrl());
        try {
            InputStream inputStream = null;
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            }

            // Missing recording: returns false so onHandleIntent marks the failure.
            if (inputStream == null) {
                return false;
            } else {
                params.put("audio", inputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        HttpResponse httpResponse = ApiHttpClient.getInstance(
                AppContext.getContext()).post(url, params);

        if (httpResponse != null) {
            HttpEntity httpEntity = httpResponse.getEntity();
            httpResponse.getStatusLine();

            PrivateMsgInfo msgInfo = null;
            if (httpEntity != null) {

                JsonFactory jsonFactory = new JsonFactory();
                JsonParser parser = jsonFactory.createJsonParser(httpEntity
                        .getContent());

                // Same token loop as in sendImage: meta sets the code and stops on failure, and
                // data yields the server's message.
                while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                    String fieldName = parser.getCurrentName();
                    if (fieldName == null) {
                        continue;
                    }
                    if ("meta".equals(fieldName)) {
                        // 当前的名称是meta
                        // 移动到下一个
                        parser.nextToken();
                        Meta meta = Meta.parse(AppContext.getContext(), parser);
                        if (meta == null) {
                            continue;
                        }

                        info.setMetaCode(meta.getCode());
                        // [检查返回码]
                        if (meta.getCode() != ApiResponseCode.SUCCESS) {
                            break;
                        }

                    } else if ("data".equals(fieldName)) {
                        // 当前的名称是data，解析data中的内容
                        msgInfo = parseMessage(parser);
                        parser.skipChildren();
                    } else {
                        // 忽略未知字段
                        parser.skipChildren();
                    }

                }

                parser.close();

                if (msgInfo != null) {
                    // Delete local file
                    if (file.exists()) {
                        file.delete();
                    }

                    // Replaces the local audio details with the server's copy.
                    info.setAudioInfo(msgInfo.getAudioInfo());
                    markSucceeded(info, msgInfo);
                } else {
                    markFailed(info);
                }

                return true;

            } else {
                markFailed(info);
            }
        } else {
            markFailed(info);
        }

        return true;
    }

    /**
     * Emotions go as plain form fields: the session, plus the emotion value held in info's text.
     */
    private boolean sendEmotion(PrivateMsgInfo info) throws IOException {

        if (!NetworkUtil.isNetworkAvailable()) {
            return false;
        }

        String url = ApiUrlHelper.buildUrl(
                info.isGroup() ? "chat/group/emotion" :
                        info.getType() == 7 ?
                                "chat/whisper/emotion" :
                                "chat/emotion"
                , false);

        RequestParams params = new RequestParams();
        params.put("session", info.getSession());
        params.put("emotion", info.getText());

        HttpResponse httpResponse = ApiHttpClient.getInstance(
                AppContext.getContext()).post(url, params);

        if (httpResponse != null) {
            HttpEntity httpEntity = httpResponse.getEntity();
            httpResponse.getStatusLine();

            PrivateMsgInfo msgInfo = null;
            if (httpEntity != null) {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser parser = jsonFactory.createJsonParser(httpEntity.getContent());

                // Same token loop as the other senders, with the same need to consume every nested
                // object.
                while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                    String fieldName = parser.getCurrentName();
                    if (fieldName == null) {
                        continue;
                    }
                    if ("meta".equals(fieldName)) {
                        parser.nextToken();
                        Meta meta = Meta.parse(AppContext.getContext(), parser);
                        if (meta == null) {
                            continue;
                        }

                        info.setMetaCode(meta.getCode());
                        if (meta.getCode() != ApiResponseCode.SUCCESS) { // 返回码错误
                            break;
                        }

                    } else if ("data".equals(fieldName)) {
                        // 当前的名称是data，解析data中的内容
                        msgInfo = parseMessage(parser);
                        parser.skipChildren();
                    } else {
                        parser.skipChildren();
                    }

                }

                parser.close();

                if (msgInfo != null) {
                    // As with images, the server message's image is copied onto info before
                    // success is reported.
                    info.setImage(msgInfo.getImage());
                    markSucceeded(info, msgInfo);
                } else {
                    markFailed(info);
                }

                return true;
            } else {
                markFailed(info);
            }
        } else {
            markFailed(info);
        }

        return true;
    }

    /**
     * 加载并旋转图片
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;

        try {
            // If getPath gives null, new File(null) throws NullPointerException. The catch below
            // absorbs it, so the method returns null and sendImage falls back to the
            // ContentResolver stream.
            String dataString = FileUtils.getPath(uri);
            // Files longer than this many bytes are decoded through BitmapUtil.compressBitmap; the
            // rest decode at full size. For example, with a 1 MB limit a 3 MB photo is compressed.
            long size = Utils.getMaxImageLength();
            File file = new File(dataString);

            // A path with no existing file leaves bitmap null.
            if (file.exists()) {
                if (file.length() > size) { // 当图片超过最大长度的时候，则需要压缩bitmap
                    bitmap = BitmapUtil.compressBitmap(dataString);

                } else { // 否则不需要压缩
                    bitmap = BitmapFactory.decodeFile(dataString);
                }

                Matrix matrix = new Matrix();
                if (!TextUtils.isEmpty(dataString)) {
                    ExifInterface exif = new ExifInterface(FileUtils.getPath(uri));
                    // 根据EXIF信息修正图片的旋转角度
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    // Only the three pure rotations are applied. Any other EXIF orientation,
                    // mirrored ones included, maps to -1 and leaves the bitmap as decoded.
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
                            rotate = -1;
                    }

                    if (rotate != -1) {
                        matrix.postRotate(rotate); // 顺时针旋转
                        // Bakes the rotation into a new bitmap so the uploaded pixels are upright.
                        // For ORIENTATION_ROTATE_90, a 4000x3000 bitmap becomes 3000x4000.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }

            }
        } catch (Exception e) {
            // A failure while decoding or reading EXIF returns whatever bitmap exists so far,
            // which may be null or unrotated.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 发送文本消息
     */
    private boolean sendText(PrivateMsgInfo info) throws IOException {
        if (!NetworkUtil.isNetworkAvailable()) {
            return false;
        }

        // Text goes as form fields. Among non-group messages, only type 5 uses the whisper
        // endpoint.
        String url = ApiUrlHelper.buildUrl(
                info.isGroup() ? "chat/group/text" :
                        info.getType() == 5 ?
                                "chat/whisper/text" :
                                "chat/text", false);

        RequestParams params = new RequestParams();
        params.put("session", info.getSession());
        params.put("text", info.getText());

        HttpResponse httpResponse = ApiHttpClient.getInstance(
                AppContext.getContext()).post(url, params);
        if (httpResponse != null) {

            HttpEntity httpEntity = httpResponse.getEntity();
            httpResponse.getStatusLine();

            PrivateMsgInfo msgInfo = null;
            if (httpEntity != null) {

                JsonFactory jsonFactory = new JsonFactory();
                JsonParser parser = jsonFactory.createJsonParser(httpEntity
                        .getContent());

                // 返回码错误时为false
                boolean completed = true;
                // Same token loop as the other senders; a non-success meta code ends it before
                // data is read.
                while (parser.nextToken() != JsonToken.END_OBJECT && parser.getCurrentToken() != null) {
                    String fieldName = parser.getCurrentName();
                    if (fieldName == null) {
                        continue;
                    }
                    if ("meta".equals(fieldName)) {
                        // 当前的名称是meta
                        // 移动到下一个
                        parser.nextToken();
                        Meta meta = Meta.parse(AppContext.getContext(), parser);
                        if (meta == null) {
                            continue;
                        }

                        info.setMetaCode(meta.getCode());
                        // [检查返回码]
                        if (meta.getCode() != ApiResponseCode.SUCCESS) {
                            completed = false;
                            break;
                        }

                    } else if ("data".equals(fieldName)) {
                        // 当前的名称是data，解析data中的内容
                        msgInfo = parseMessage(parser);
                        parser.skipChildren();
                    } else {
                        // 忽略未知字段
                        parser.skipChildren();
                    }

                }

                parser.close();

                // msgInfo is null after a failed meta code, or when data or its chatMsg is missing
                // or null; any of these marks failure.
                if (msgInfo != null) {
                    markSucceeded(info, msgInfo);
                } else {
                    markFailed(info);
                }
                return true;
            } else {
                markFailed(info);
            }

        } else {
            // No response at all: the failure is marked here.
            markFailed(info);
            return true;
        }

        return true;
    }

    /**
     * The single failure path shared by every sender and onHandleIntent. It sets Failure and hands
     * info to the controller.
     */
    private void markFailed(PrivateMsgInfo info) {
        info.setSendMessageStatus(SendMessageStatus.Failure);
        SendMessageController.getInstance().onSendFailed(info);
    }

    /**
     * Adopts the server-assigned id and the meta code carried by the server's message, overwriting
     * the code stored from the reply's meta field. It then gives the controller both the updated
     * local message and the server's copy.
     */
    private void markSucceeded(PrivateMsgInfo info, final PrivateMsgInfo newInfo) {
        info.setSendMessageStatus(SendMessageStatus.Success);
        info.setId(newInfo.getId());
        info.setMetaCode(newInfo.getMetaCode());
        SendMessageController.getInstance().onSendSuccess(info, newInfo);
    }

    /**
     * 解析返回的消息
     */
    private PrivateMsgInfo parseMessage(JsonParser parser)
            throws JsonParseException, IOException {

        // Entered on the data field name; this step moves onto its value. A null data returns
        // null, with only the null token consumed.
        parser.nextToken();
        PrivateMsgInfo message = null;
        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            // Steps from data's START_OBJECT onto its first field name, so the loop's nextToken
            // lands on that field's value. For a value token, getCurrentName still reports the
            // owning field name.
            parser.nextToken();
            // Runs until data's closing END_OBJECT and leaves the parser there for the caller.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                if (fieldName != null) {
                    // Only a non-null chatMsg is parsed. PrivateMsgInfo.parseFromJson starts from
                    // the current token, and continue bypasses the skipChildren below.
                    if ("chatMsg".equals(fieldName)
                            && parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                        message = PrivateMsgInfo.parseFromJson(parser);
                        continue;
                    }

                    // On a field name token this is a no-op, and the next turn reaches the value
                    // under the same name. On an object or array value it skips the whole subtree.
                    parser.skipChildren();
                }
            }
        }

        return message;
    }
}
