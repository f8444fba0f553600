// Stand-in for the Matisse image picker (package com.matisse): hands over to the system picker
// (ACTION_GET_CONTENT, optionally offering the camera) and reads the chosen Uris from the result.
package com.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    public static final Companion Companion = new Companion();

    /** Photo file and Uri of the camera offered by the last forResult, and its pick limit. */
    static File pendingCaptureFile;
    static Uri pendingCaptureUri;
    static int lastMaxSelectable = 1;

    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static final class Companion {
        private Companion() {
        }

        public Matisse from(Activity activity) {
            return new Matisse(activity);
        }

        /**
         * The Uris chosen (at most maxSelectable of the request), or the photo taken with the
         * camera when the result carries no Uri. Empty if nothing was chosen.
         */
        public List<Uri> obtainResult(Intent data) {
            List<Uri> result = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && result.size() < lastMaxSelectable; i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        result.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data != null && data.getData() != null) {
                result.add(data.getData());
            } else if (pendingCaptureFile != null && pendingCaptureFile.length() > 0) {
                result.add(pendingCaptureUri);
            }
            pendingCaptureFile = null;
            pendingCaptureUri = null;
            return result;
        }
    }
}
