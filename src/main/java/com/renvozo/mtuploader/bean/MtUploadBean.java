/*
 * Holds what MtUpload needs for one upload: the local file path and its type, the user id sent
 * with the token request, the client id and upload key, and the callback for progress and result.
 * startUpload fills a null client id or upload key from its defaults before it records the bean as
 * uploading.
 */
package com.renvozo.mtuploader.bean;

import com.renvozo.mtuploader.MtUploadCallback;

import java.util.UUID;

/**
 * One file to upload. The id is fixed when the bean is made, so equals/hashCode (client id,
 * upload key and id) stay stable while the bean is a key in the state maps.
 */
public class MtUploadBean {
    /**
     * A new random UUID for each instance, so two beans for the same file are two separate
     * uploads. MtUpload also builds the storage key from it: fileType/id plus the file's
     * extension.
     */
    private final String id = UUID.randomUUID().toString();
    private String uid;
    private String file;
    private String fileType;
    private String clientId;
    private String uploadKey;
    private MtUploadCallback callback;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public MtUploadCallback getCallback() {
        return callback;
    }

    public void setCallback(MtUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MtUploadBean)) {
            return false;
        }
        MtUploadBean other = (MtUploadBean) o;
        // A null client id or upload key goes through String.valueOf, so two nulls compare equal
        // and nothing throws.
        return id.equals(other.id) && String.valueOf(clientId).equals(String.valueOf(other.clientId))
                && String.valueOf(uploadKey).equals(String.valueOf(other.uploadKey));
    }

    @Override
    public int hashCode() {
        // Only the id is hashed. Equal beans always share an id, so this agrees with equals even
        // when client id and upload key are set after the bean is made.
        return id.hashCode();
    }
}
