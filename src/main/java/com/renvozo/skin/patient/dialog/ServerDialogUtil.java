/*
 * Builds and shows a fresh dialog on each call from the cached config, which is read once at that
 * moment; either button dismisses it.
 */
package com.renvozo.skin.patient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.utils.CacheManager;

/**
 * Customer-service dialog: phone number and service hours from the cached app config, a button
 * that opens the dialer with the number, and cancel.
 */
public class ServerDialogUtil {

    public static void showServerDialog(Context context) {
        ConfigBean config = CacheManager.getConfig();
        // Null when no config is cached; both text views are then set to null and show nothing.
        final String phone = config == null ? null : config.getServicetel();
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_server);
        ((TextView) dialog.findViewById(R.id.server_phone)).setText(phone);
        ((TextView) dialog.findViewById(R.id.server_time)).setText(config == null ? null : config.getServiceonlinetime());
        TextView call = dialog.findViewById(R.id.server_call);
        // Disabled for a null or empty number, so the dialer never opens with a bare "tel:" URI.
        call.setEnabled(!TextUtils.isEmpty(phone));
        call.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // NEW_TASK lets a non-activity context, such as the application, start the dialer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        dialog.findViewById(R.id.server_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
