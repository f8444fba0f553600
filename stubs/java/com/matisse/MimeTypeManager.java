// Stand-in for the Matisse image picker (package com.matisse): hands over to the system picker
// (ACTION_GET_CONTENT, optionally offering the camera) and reads the chosen Uris from the result.
package com.matisse;

import java.util.EnumSet;
import java.util.Set;

public final class MimeTypeManager {

    public static final Companion Companion = new Companion();

    private MimeTypeManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** All picture types. */
        public Set<MimeType> ofImage() {
            return EnumSet.allOf(MimeType.class);
        }
    }
}
