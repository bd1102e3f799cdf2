/*
 * Collects form parameters for an HTTP request and turns them into a request body or a query
 * string. Plain values and file uploads are kept in two separate thread-safe maps keyed by
 * parameter name, plus a list of extra key/value entries. getEntity picks the body format from the
 * content: any file makes a multipart body with all text values first and files after, otherwise a
 * UTF-8 URL-encoded form. buildNameValuePairs supplies the shared text pairs to both the form body
 * and getParamString.
 */
package de.selririx.api;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import de.selririx.model.ParamsInfo;
import de.selririx.utils.CollectionUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {

    /**
     * Shared by every instance, both for the URL-encoded body and for getParamString.
     */
    private static String charset = "UTF-8";
    protected ConcurrentHashMap<String, String> stringParams;
    protected ConcurrentHashMap<String, FilePart> fileParams;
    protected List<ParamsInfo> infoParams;
    

    public RequestParams() {
        init();
    }

    private void init() {
        stringParams = new ConcurrentHashMap<String, String>();
        infoParams = new ArrayList<ParamsInfo>();
        fileParams = new ConcurrentHashMap<String, FilePart>();
    }

    public void clear(){
        stringParams.clear();
        fileParams.clear();
        infoParams.clear();
    }
    
    /**
     * Adds a parameter to the request.
     *
     * @param key   the name of the parameter.
     * @param value the value of the parameter.
     */
    public void addParam(String key, String value) {
        // Null keys or values are dropped without notice, and a repeated key replaces the earlier
        // value because the map holds one value per key.
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * Adds an InputStream to the request.
     *
     * @param key           the key name for the new param.
     * @param inputStream   the input stream to add.
     */
    public void addFile(String key, InputStream inputStream) {
        addFile(key, inputStream, null);
    }

    /**
     * Adds an InputStream to the request.
     *
     * @param key           the key name for the new param.
     * @param inputStream   the input stream to add.
     * @param fileName      the name of the file.
     */
    public void addFile(String key, InputStream inputStream, String fileName) {
        addFile(key, inputStream, fileName, null);
    }

    /**
     * Adds an InputStream to the request.
     *
     * @param key           the key name for the new param.
     * @param inputStream   the input stream to add.
     * @param fileName      the name of the file.
     * @param contentType   the content type of the file, eg. application/json
     */
    public void addFile(String key, InputStream inputStream, String fileName, String contentType) {
        // A null key or stream is ignored; fileName and contentType may be null and are only
        // defaulted when the entity is built.
        if (key != null && inputStream != null) {
            fileParams.put(key, new FilePart(inputStream, fileName, contentType));
        }
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public void put(String key, InputStream inputStream) {
        addFile(key, inputStream);
    }

    /**
     * A name can exist in both maps at once, so both are cleared; entries in infoParams are not
     * touched.
     */
    public void removeParam(String key) {
        stringParams.remove(key);
        fileParams.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Meant for display: values are not URL-encoded and files appear as "FILE". Example: value
        // a=1 and a file f give "a=1&f=FILE", in map iteration order, which is not insertion
        // order.
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }
        return result.toString();
    }

    public HttpEntity getEntity() {
        HttpEntity entity = null;

        // File streams are read to their end and closed while the multipart body is built, so one
        // set of added streams supports building the entity only once.
        if (!fileParams.isEmpty()) {
            MultipartEntity multipartEntity = new MultipartEntity();
            entity = multipartEntity;
            for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
                multipartEntity.addTextPart(entry.getKey(), entry.getValue());
            }
            if(!CollectionUtils.isEmpty(infoParams)){
                for (ParamsInfo entry : infoParams) {
                    multipartEntity.addTextPart(entry.getKey(), entry.getValue());
                }
                
            }
            
            int currentIndex = 0;
            // Index of the final file entry, used to choose which file part writes the closing
            // delimiter; with three files, lastIndex is 2 and only the third one iterated is
            // marked last.
            int lastIndex = fileParams.entrySet().size() - 1;

            for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
                FilePart filePart = entry.getValue();
                if (filePart.stream != null) {
                    boolean isLast = currentIndex == lastIndex;
                    // A missing content type falls back to application/octet-stream inside
                    // MultipartEntity, and a missing file name falls back to the FilePart
                    // placeholder.
                    if (filePart.contentType != null) {
                        multipartEntity.addFilePart(entry.getKey(), filePart.getFileName(), filePart.stream, filePart.contentType,
                            isLast);
                    } else {
                        multipartEntity.addFilePart(entry.getKey(), filePart.getFileName(), filePart.stream, isLast);
                    }
                }
                // Incremented for every entry, including one skipped for a null stream, so the
                // index stays aligned with lastIndex.
                currentIndex++;
            }
        } else {
            try {
                // Without files the body is a URL-encoded form of the string values and info
                // entries; if the charset is rejected, the exception is only printed and null is
                // returned.
                entity = new UrlEncodedFormEntity(buildNameValuePairs(), charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    protected List<BasicNameValuePair> buildNameValuePairs() {
        // String values come first, then infoParams in list order; files are never included.
        List<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        
        if(!CollectionUtils.isEmpty(infoParams)){
            for (ParamsInfo entry : infoParams) {
                paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            
        }
        return paramList;
    }

    public String getParamString() {
        // Produces the same pairs as the form body, URL-encoded, for use as a query string.
        return URLEncodedUtils.format(buildNameValuePairs(), charset);
    }
}
