/*
 * Loads bitmaps by URL through three tiers: an in-memory LRU cache, a disk-backed HTTP cache
 * storage, and a pooled HTTP client. loadBitmap answers memory hits at once. On a miss it creates
 * or reuses one LoadBitmapTask per URL, records it in loadingTasks, and queues it in taskQueue.
 * startPendingTasks then runs at most four tasks at a time. Each task picks a source by
 * WhereToObtainType and falls back to disk cache and then network, where downloaded bytes are
 * written to both caches. On completion a task clears its URL, notifies its callbacks, frees its
 * slot and starts the next queued task.
 */
package de.selririx.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.cache.HttpCacheEntry;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.config.SocketConfig;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClientBuilder;
import ch.boye.httpclientandroidlib.impl.client.cache.DefaultHttpCacheEntrySerializer;
import ch.boye.httpclientandroidlib.impl.client.cache.HeapResource;
import ch.boye.httpclientandroidlib.impl.conn.PoolingHttpClientConnectionManager;
import ch.boye.httpclientandroidlib.util.ByteArrayBuffer;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import de.selririx.AppContext;
import de.selririx.multipleImagepick.GalleryUtils;
import de.selririx.push.PushInfoUtils;
import de.selririx.utils.ArrayUtils;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.ThreadPoolUtil;
import de.selririx.widget.WyImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WyImageCache {

    /**
     * Created lazily by getInstance; it stays null if construction throws, because initInstance
     * only prints the exception.
     */
    private static WyImageCache instance;
    /**
     * Shared by every decodeByteArray call in this class, both the disk cache reads and the fresh
     * downloads.
     */
    static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    static {
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = false;
    }
    private WyHttpCacheStorage httpCacheStorage;
    private CloseableHttpClient httpClient;
    /**
     * Filled by loadFromHttpCache, downloadBitmap and putBitmap, always with the decoded bitmap
     * before any effect is applied.
     */
    private BitmapMemoryLruCache<String> memoryCache = new BitmapMemoryLruCache<String>(30 * 1024 * 1024, 350, 60);
    /**
     * Holds one task per URL while it is queued or running, so later requests for the same URL
     * attach callbacks instead of starting a second load; onPostExecute removes the entry.
     */
    HashMap<String, LoadBitmapTask> loadingTasks = new HashMap<>();
    /**
     * Tasks handed to the executor; startPendingTasks keeps this at four or fewer and
     * onPostExecute removes each finished task.
     */
    HashSet<LoadBitmapTask> runningTasks = new HashSet<>();
    /**
     * Tasks waiting for a running slot; the head runs first.
     */
    private LinkedList<LoadBitmapTask> taskQueue = new LinkedList<>();

    /**
     * If the disk storage cannot be created, the exception is printed and httpCacheStorage stays
     * null; every user of it checks for null, so the instance then works with memory and network
     * only.
     */
    public WyImageCache(Context context) {
        try {
            httpCacheStorage = new WyHttpCacheStorage(context, new DefaultHttpCacheEntrySerializer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        SocketConfig socketConfig = SocketConfig.custom().setTcpNoDelay(true).setSoTimeout(30000).build();
        HttpHost proxy = null;
        // The proxy is chosen once here: network type 1 routes through NetworkUtil's host and
        // port, any other type leaves proxy null, meaning a direct connection.
        int network = NetworkUtil.getNetworkType(AppContext.getContext());
        if (network == 1) {
            proxy = new HttpHost(NetworkUtil.getHostIp(), NetworkUtil.getHostPort());
        }
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(10000)
                .setProxy(proxy)
                .setSocketTimeout(30000)
                .build();
        connectionManager.setDefaultSocketConfig(socketConfig);
        // Allows up to 20 concurrent connections per route; the same limit is repeated on the
        // builder below.
        connectionManager.setDefaultMaxPerRoute(20);
        httpClient = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setMaxConnPerRoute(20)
                .build();
    }

    private static synchronized void initInstance(Context context) {
        try {
            instance = new WyImageCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context matters only on the first call; afterwards the existing instance is returned
     * regardless of the argument.
     */
    public static WyImageCache getInstance(Context context) {
        if (null == instance) {
            initInstance(context);
        }
        return instance;
    }

    /**
     * addFirst lets the newest request jump ahead of everything waiting; otherwise the queue is
     * first-in, first-out.
     */
    private void enqueueTask(boolean addFirst, LoadBitmapTask task) {
        if (addFirst) {
            taskQueue.addFirst(task);
        } else {
            taskQueue.addLast(task);
        }
    }

    /**
     * An empty URL does nothing and never calls the callback.
     */
    public void loadBitmap(String url, BitmapCallback callback, boolean reportProgress, boolean addFirst, WhereToObtainType whereToObtain, int effect) {
        if (!TextUtils.isEmpty(url)) {

            // Because the memory cache only holds unprocessed bitmaps, a positive effect evicts
            // the URL so the request goes through a task, where doInBackground can apply the
            // effect.
            if (effect > 0) {
                memoryCache.remove(url);
            }

            Bitmap bitmap = memoryCache.get(url);

            if (null == bitmap) {
                if (!loadingTasks.containsKey(url)) {
                    LoadBitmapTask task = new LoadBitmapTask(this, url, reportProgress, effect);
                    task.setWhereToObtainType(whereToObtain);
                    if (null != callback) {
                        task.addCallback(callback);
                    }
                    loadingTasks.put(url, task);
                    enqueueTask(addFirst, task);
                } else {
                    // The existing task keeps its own effect and source type; only the callback,
                    // and a true reportProgress, are taken from this request.
                    LoadBitmapTask task = loadingTasks.get(url);
                    if (null != callback) {
                        task.addCallback(callback);
                        if (reportProgress) {
                            task.setReportProgress(reportProgress);
                        }
                    }
                    // A waiting task is repositioned by the latest addFirst, e.g. a task fifth in
                    // line moves to the head when addFirst is true; a running task is left where
                    // it is.
                    if (!runningTasks.contains(task)) {
                        taskQueue.remove(task);
                        // requeue the waiting task
                        enqueueTask(addFirst, task);
                    }
                }
                // start the pending tasks
                startPendingTasks();
            } else {
                // A memory hit calls onComplete synchronously with FALSE and skips onAttached,
                // since no task exists.
                if (null != callback) {
                    callback.onComplete(url, bitmap, Boolean.FALSE);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startPendingTasks() {
        // Called after every enqueue and from each task's onPostExecute. Example: with four
        // running and two queued the loop exits at once; when one finishes, size drops to three
        // and one queued task starts.
        while (runningTasks.size() < 4 && !taskQueue.isEmpty()) {
            LoadBitmapTask task = taskQueue.removeFirst();
            runningTasks.add(task);
            task.executeOnExecutor(ThreadPoolUtil.getThreadPoolExecutor());
        }
    }

    /**
     * Checks only the disk storage, not memory; false when storage is absent or the URL is empty.
     */
    public boolean hasCacheEntry(String url) {
        return httpCacheStorage != null && !TextUtils.isEmpty(url)
                && httpCacheStorage.getEntry(url) != null;
    }

    /**
     * A file of zero or one byte is treated as absent and yields null, which makes doInBackground
     * fall back to cache and download.
     */
    final Bitmap loadFromLocalFile(final String path) {
        Bitmap bitmap = null;
        File file = FileUtils.getEmotionFile(path);
        if (null == file || !file.exists() || file.length() <= 1) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap;
    }

    /**
     * Reads to end of stream in 8 KB chunks; the caller's stream is not closed here.
     */
    private byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int len = 0;
        while (-1 != (len = stream.read(buffer))) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }

    /**
     * A null entity throws IllegalArgumentException, while a null content stream returns null; the
     * stream is always closed in the finally block.
     */
    private byte[] readEntity(final HttpEntity entity, boolean reportProgress, LoadBitmapTask task)
            throws IOException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }

        // getContentLength is negative when the length is unknown, in which case the whole body is
        // accepted by the completeness check below.
        int contentLength = (int) entity.getContentLength();
        try {
            if (contentLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
            }
            ByteArrayBuffer buffer = new ByteArrayBuffer(8 * 1024);
            byte[] tmp = new byte[8 * 1024];
            int l = -1;
            while ((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);

                if (reportProgress && task != null) {
                    // Percentage of the declared length, e.g. 16384 of 65536 bytes gives 16384 *
                    // 100 / 65536 = 25.
                    task.publishProgress(buffer.length() * 100 / contentLength);
                }
            }

            // When a length is declared, a body whose byte count differs from it yields null, and
            // nothing is cached.
            if (contentLength < 0 || buffer.length() == contentLength) {// download complete
                return buffer.toByteArray();
            }

            return null;
        } finally {
            instream.close();
        }
    }

    /**
     * The network is contacted only when the disk entry is missing or fails to decode.
     */
    final Bitmap loadCachedOrDownloaded(String url) {
        Bitmap bitmap = loadFromHttpCache(url);
        if (null == bitmap) {
            bitmap = downloadBitmap(url);
        }
        return bitmap;
    }

    /**
     * Reads the stored resource fully into memory, decodes it, and copies a successful result into
     * the memory cache; any exception is printed and null returned, and an entry that decodes to
     * null stays in storage.
     */
    public Bitmap loadFromHttpCache(String url) {
        Bitmap bitmap = null;

        try {
            if (httpCacheStorage != null) {
                HttpCacheEntry entry = httpCacheStorage.getEntry(url);
                if (null != entry) {
                    byte[] data = readStream(entry.getResource().getInputStream());
                    if (!ArrayUtils.isEmpty(data)) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                                decodeOptions);
                    }
                    if (null != bitmap) {
                        memoryCache.put(url, bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    final Bitmap loadFromAssets(String url) {
        Bitmap bitmap = null;
        try {
            AssetManager assets = AppContext.getContext().getAssets();
            Uri uri = Uri.parse(url);
            if (null != uri) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    path = "cache" + path;
                    InputStream stream;
                    stream = assets.open(path);
                    if (null != stream) {
                        try {
                            bitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            stream.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * A non-200 status aborts the request and returns null. The body is stored in the disk cache
     * before decoding, so stored bytes do not depend on decoding succeeding. reportProgress stays
     * false, so readEntity reports no progress here.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        boolean reportProgress = false;
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }

        HttpGet httpGet = null;
        HttpEntity entity = null;

        try {

            httpGet = new HttpGet(url);
            System.currentTimeMillis();
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpGet.abort();
                return bitmap;
            }
            entity = response.getEntity();
            if (entity != null) {
                byte[] data = readEntity(entity, reportProgress, null);
                // Releases the connection back to the pool as soon as the body is buffered.
                EntityUtils.consume(entity);
                if (!ArrayUtils.isEmpty(data)) {
                    Date now = new Date();
                    HeapResource resource = new HeapResource(data);

                    Header[] allHeaders = response.getAllHeaders();
                    if (httpCacheStorage != null) {
                        // Request and response dates are both set to the download time, and all
                        // response headers are kept with the body.
                        HttpCacheEntry cacheEntry = new HttpCacheEntry(now, now, response.getStatusLine(),
                                allHeaders, resource);
                        httpCacheStorage.putEntry(url, cacheEntry);
                    }

                    System.currentTimeMillis();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
                    if (null != bitmap) {
                        memoryCache.put(url, bitmap);
                    }
                }
            }
        } catch (Exception e) {
            // Aborting drops the connection instead of returning it to the pool in an unknown
            // state; the error is logged and null returned.
            if (httpGet != null) {
                httpGet.abort();
            }

            Log.d("WyImageCache",
                    "1-Error in downloadBitmap - " + e + ", url=" + url);
            bitmap = null;
        } finally {
            try {
                if (entity != null) {
                    EntityUtils.consume(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (httpGet != null) {
                    httpGet.abort();
                }
            }
        }
        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (null != bitmap) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * Looks only in memory; no disk or network access.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            bitmap = memoryCache.get(url);
        }
        return bitmap;
    }

    /**
     * One background load for one URL whose result is delivered to every attached callback.
     */
    public static class LoadBitmapTask extends WyAsyncTask<Void, Integer, Bitmap> {

        final WyImageCache cache;
        private List<BitmapCallback> callbacks = new ArrayList<BitmapCallback>();
        /**
         * Last reported percentage, replayed to callbacks that attach while the load is underway.
         */
        private int progress = 0;
        /**
         * Holds the effect value passed to the constructor; doInBackground compares it with
         * WyImageView.EFFECT_NONE.
         */
        private final int requestedSize;
        private String url;
        private boolean reportProgress;
        private WhereToObtainType whereToObtain;

        public LoadBitmapTask(WyImageCache cache, String url, boolean reportProgress, int effect) {
            super();
            this.cache = cache;
            this.requestedSize = effect;
            this.url = url;
            this.reportProgress = reportProgress;
            setDefaultExecutor(ThreadPoolUtil.getThreadPoolExecutor());
        }

        public void setWhereToObtainType(WhereToObtainType whereToObtain) {
            this.whereToObtain = whereToObtain;
        }

        private void notifyProgress(Integer progress) {
            for (BitmapCallback callback : callbacks) {
                if (callback != null) {
                    callback.onProgress(url, progress);
                }
            }
        }

        /**
         * Notifies onAttached and then the current progress before adding. loadBitmap attaches
         * callbacks only while the URL is in loadingTasks, which onPostExecute clears.
         */
        public void addCallback(BitmapCallback callback) {
            callback.onAttached(this);
            callback.onProgress(url, progress);
            callbacks.add(callback);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            if (whereToObtain == WhereToObtainType.Assets) {
                bitmap = cache.loadFromAssets(url);
                if (null != bitmap) {
                    return bitmap;
                }
            } else if (whereToObtain == WhereToObtainType.LocalDir) {
                bitmap = cache.loadFromLocalFile(url);
            } else {
                if (url.startsWith("file:")) {
                    return loadFromFileUri(url);
                }
            }
            if (null == bitmap) {
                bitmap = cache.loadCachedOrDownloaded(url);
            }

            if (requestedSize > WyImageView.EFFECT_NONE) {
                return processBitmap(bitmap, requestedSize);
            }
            return bitmap;
        }

        /**
         * EFFECT_FADE and EFFECT_COUNT select a transform; any other value returns the bitmap
         * unchanged.
         */
        private Bitmap processBitmap(Bitmap bitmap, int reqSize) {
            if (reqSize == WyImageView.EFFECT_FADE) {
                return BitmapUtil.applyFadeEffect(bitmap);
            } else if (reqSize == WyImageView.EFFECT_COUNT) {
                return BitmapUtil.applyCountEffect(bitmap);
            }
            return bitmap;
        }

        private Bitmap loadFromFileUri(String url) {
            Uri uri = Uri.parse(url);
            String filepath = uri.getPath();
            String query = uri.getEncodedQuery();
            Map<String, String> params = PushInfoUtils.parseQuery(query);
            int reqSize = 640;
            if (!CollectionUtils.isEmpty(params)) {
                try {
                    String str = params.get("size");
                    if (!TextUtils.isEmpty(str)) {
                        reqSize = Integer.parseInt(str.trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return GalleryUtils.decodeSampledBitmap(filepath, reqSize);
        }

        public String getUrl() {
            return url;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Iterator<BitmapCallback> iterator = callbacks.iterator();
            cache.loadingTasks.remove(url);
            while (iterator.hasNext()) {
                BitmapCallback callback = iterator.next();
                if (callback != null) {
                    if (null == bitmap) {
                        callback.onFailed();
                    } else {
                        callback.onComplete(url, bitmap, Boolean.TRUE);
                    }
                }
            }
            cache.runningTasks.remove(this);
            cache.startPendingTasks();
            super.onPostExecute(bitmap);
        }

        @Override
        protected void onPreExecute() {
            notifyProgress(0);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stored so callbacks attached later start from this value.
            progress = values[0];
            notifyProgress(progress);
            super.onProgressUpdate(values);
        }

        public void setReportProgress(boolean reportProgress) {
            this.reportProgress = reportProgress;
        }

        public void removeCallback(BitmapCallback callback) {
            callbacks.remove(callback);
        }
    }

    /**
     * onComplete's last argument is TRUE when a task delivers the bitmap and FALSE on a memory hit
     * in loadBitmap.
     */
    public static interface BitmapCallback {
        public void onProgress(String url, int progress);

        public void onComplete(String url, Bitmap b, boolean fromNetwork2Cache);

        public void onFailed();

        void onAttached(LoadBitmapTask task);

    }

    /**
     * Assets and LocalDir try that source first; NetWork, like null, uses a file: URI directly or
     * else the disk cache and network.
     */
    public enum WhereToObtainType {
        NetWork, Assets, LocalDir;
    }

}
