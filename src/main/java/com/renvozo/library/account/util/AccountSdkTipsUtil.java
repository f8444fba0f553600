/*
 * Builds the agreement line as one spannable text: the tip, the user agreement name, the joining
 * word, then the privacy policy name. Each name is clickable only when the host app's init info
 * supplies a URL for it.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.MTAccount;

/**
 * The agreement line under a login page: "by logging in you agree to the user agreement and the
 * privacy policy", each name a link to the page the host app gave in its AccountSdkAgreementBean.
 */
public class AccountSdkTipsUtil {
    /** center: the line is centred (full-screen pages). */
    public static void initTips(final Activity activity, TextView tipsView, boolean center) {
        AccountInitInfo info = MTAccount.getInitInfo();
        // Without init info or an agreement, both names still appear, but as plain text.
        AccountSdkAgreementBean agreement = info == null ? null : info.getAgreement();
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.accountsdk_agreement_tip));
        appendLink(activity, text, R.string.accountsdk_user_agreement, agreement == null ? null : agreement.getUserAgreementUrl());
        text.append(activity.getString(R.string.accountsdk_agreement_and));
        appendLink(activity, text, R.string.accountsdk_privacy_policy, agreement == null ? null : agreement.getPrivacyPolicyUrl());
        tipsView.setText(text);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        // This only sets gravity; when center is false, the view keeps its own gravity.
        if (center) {
            tipsView.setGravity(Gravity.CENTER);
        }
    }

    private static void appendLink(final Activity activity, SpannableStringBuilder text, int nameRes, final String url) {
        // Taken before the append, so the span covers exactly the name.
        int start = text.length();
        text.append(activity.getString(nameRes));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The span is exclusive at both ends, so the joining text appended later stays outside the
        // link. A click opens the URL with ACTION_VIEW in whichever app handles it.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
