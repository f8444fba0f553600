/* Stand-in for the IM SDK's image body (uploaded URL). */
package com.renvozo.library.im.msgbody;

public class ImageMsgBody extends MsgBody {
    private String localPath;
    private String url;
    private String fileName;

    public ImageMsgBody(String localPath, String url, String fileName, String ext) {
        this.localPath = localPath;
        this.url = url;
        this.fileName = fileName;
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
