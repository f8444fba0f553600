package com.renvozo.skin.patient.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide AppGlideModule with manifest parsing disabled.
 */

public class GlideAppModule extends AppGlideModule {
    /**
     * Returning false stops Glide scanning the manifest for old-style GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
