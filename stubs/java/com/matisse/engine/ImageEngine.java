// Stand-in for the Matisse image picker (package com.matisse): hands over to the system picker
// (ACTION_GET_CONTENT, optionally offering the camera) and reads the chosen Uris from the result.
package com.matisse.engine;

/**
 * Loader the picker would draw its thumbnails with. The stand-in hands over to the system picker,
 * which draws its own, so nothing is called on it.
 */
public interface ImageEngine {
}
