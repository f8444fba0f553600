/* Stand-in for the IM SDK's audio body (uploaded URL; the app sends the length in seconds as ext). */
package com.renvozo.library.im.msgbody;

public class AudioMsgBody extends MsgBody {
    private String url;
    private String fileName;

    public AudioMsgBody(String url, String fileName, String ext) {
        this.url = url;
        this.fileName = fileName;
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }
}
