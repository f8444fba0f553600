package com.renvozo.skin.patient.ui;

import com.matisse.engine.ImageEngine;

/**
 * The picker's image engine (Glide 4). The picker in use hands over to the system picker, which
 * draws its own thumbnails, so the engine has nothing to load.
 */
public class Glide4EngineEx implements ImageEngine {
}
