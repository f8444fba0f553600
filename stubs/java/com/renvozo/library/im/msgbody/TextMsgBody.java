/* Stand-in for the IM SDK's text body (ext may carry a card as JSON). */
package com.renvozo.library.im.msgbody;

public class TextMsgBody extends MsgBody {
    private String text;

    public TextMsgBody(String text, String ext) {
        this.text = text;
        this.ext = ext;
    }

    public String getText() {
        return text;
    }
}
