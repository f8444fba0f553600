/*
 * Clickable span for styled text that passes each tap to the listener given at construction, or
 * does nothing when that listener is null.
 */
package com.renvozo.skin.patient.ui;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickUrlSpan extends ClickableSpan {
	private String url;
	private OnLinkClickListener mListener;
	
    public CustomClickUrlSpan(String url, OnLinkClickListener mListener){
        this.url = url;
        this.mListener = mListener;
    }
  
    @Override  
    public void onClick(View widget) {  
        if (mListener != null) {
			mListener.onLinkClick(widget);
		}
    }

    /**
     * Callback for taps on the span; it receives the widget holding the text, not the link string.
     */
    public interface OnLinkClickListener {
		void onLinkClick(View view);
    }
   
   
}
