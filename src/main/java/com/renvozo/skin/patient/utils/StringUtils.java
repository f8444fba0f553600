/*
 * Holds stateless text, format and view helpers used across the app, plus setters for the IM login
 * flags kept as static fields on C. Two helpers assemble JSON: getJsCommon builds the web bridge
 * data from the logged-in user, the version and the stored device id, and upApmLog builds a report
 * for the monitoring SDK. interceptHyperLink rewrites the link spans of HTML so that taps route
 * through AppRouter to the web view screen.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.ui.CustomClickUrlSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers shared by the screens, and the IM login flags of C.
 */
public class StringUtils {

    public static String joinString(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static WebViewBean getWebViewBean(String url) {
        return new WebViewBean(url);
    }

    public static WebViewBean getWebViewBean(String title, String url) {
        return new WebViewBean(title, url);
    }

    public static WebViewBean getWebViewBean(String title, String url, boolean share) {
        return new WebViewBean(title, url, share);
    }

    public static void setIMLoginSuccess(boolean success) {
        // C.imLoginStatus and C.imLoading are shared static state read elsewhere; these setters
        // only store the value.
        C.imLoginStatus = success;
    }

    public static void setIMLoginLoading(boolean loading) {
        C.imLoading = loading;
    }

    public static void removeAllCookie(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** A notification id for a chat peer's IM id. */
    public static long getUserIdInteger(long imId) {
        // For a non-negative id the result lies between 0 and Integer.MAX_VALUE − 1: for example,
        // 2147483648 maps to 1 and 5 stays 5. Ids that differ by a multiple of Integer.MAX_VALUE
        // share a result.
        return imId % Integer.MAX_VALUE;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        // Besides null and "", the four-letter text "null" also counts as empty.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isNoEmpty(String text) {
        return !isEmpty(text);
    }

    /** 1234 → "1.2k"; below 1000 the number as it is. */
    public static String formatK(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale; 1000 gives "1.0k",
        // and 1234 gives 1.234f, shown as "1.2k".
        return String.format(java.util.Locale.US, "%.1fk", count / 1000f);
    }

    /** 13812345678 → "138****5678". */
    public static String formatPhone(String phone) {
        // Null, or text of fewer than 11 characters, is returned unchanged. Longer text keeps its
        // first 3 and last 4 characters with exactly four stars between, so 12 characters also
        // come out as 11.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Shows HTML text whose links open in the app's web page screen. */
    public static void interceptHyperLink(final Context context, TextView textView, String text) {
        if (text == null) {
            textView.setText("");
            return;
        }
        // Without LinkMovementMethod, a TextView does not pass taps on to the spans in its text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence html = Html.fromHtml(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // it; each new span covers the same range and URL as the one it replaces.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new CustomClickUrlSpan(span.getURL(), view ->
                    AppRouter.toWebViewActivity(context, getWebViewBean(span.getURL()))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /** The one-line preview of a list row: the text of the HTML, links not clickable. */
    public static void interceptHyperLink2(Context context, TextView textView, String text) {
        // Html.fromHtml drops the tags and toString drops all spans, so links show as plain text.
        textView.setText(text == null ? "" : Html.fromHtml(text).toString().trim());
    }

    /** The common data a page asks for through the JS bridge. */
    public static String getJsCommon(Context context) {
        JSONObject json = new JSONObject();
        try {
            User user = UserManager.getInstance().getUser();
            // Without a user, token and userNo are empty strings. JSONObject.put with a null value
            // removes the key, so a user without a token yields no token key. deviceId is 0 when
            // none was stored.
            json.put("token", user == null ? "" : user.getAccessToken());
            json.put("userNo", user == null ? "" : user.getUserNo());
            json.put("version", ApplicationUtils.getVersionName(context));
            json.put("platform", "android");
            json.put("deviceId", SharedPreferencesUtils.getLong(context, C.DEVICE_ID));
        } catch (JSONException ignored) {
        }
        // On a JSONException, the keys put before it are still returned.
        return json.toString();
    }

    /** Reports an IM or upload call to the monitoring SDK. */
    public static void upApmLog(boolean success, String request, String response, User user, String tag) {
        Apm apm = AppContext.getApm();
        // Without an Apm instance, the report is dropped without notice.
        if (apm == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("success", success);
            param.put("request", request);
            param.put("response", response);
            param.put("user", user == null ? "" : user.toString());
            param.put("tag", tag);
            apm.uploadAsync("logApm", param, null, null);
        } catch (JSONException ignored) {
        }
    }

    /** Spaces the rows of a list by dp (and the list's edges when withEdge). */
    public static void addItemDecorationMargin(Context context, RecyclerView recyclerView, final int dp, final boolean withEdge) {
        final int px = ScreenUtil.dip2px(context, dp);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets the bottom gap. With withEdge, only the first row also gets a top
                // gap; the last row's bottom gap serves as the lower edge.
                outRect.bottom = px;
                if (withEdge && parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = px;
                }
            }
        });
    }
}
