// Stand-in for the Matisse image picker (package com.matisse): hands over to the system picker
// (ACTION_GET_CONTENT, optionally offering the camera) and reads the chosen Uris from the result.
package com.matisse.entity;

/**
 * Where a photo taken from the picker goes: the public Pictures folder (isPublic) or the app's
 * own, in subfolder directory, shared through the FileProvider of the given authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
