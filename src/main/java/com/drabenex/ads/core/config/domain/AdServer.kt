package com.drabenex.ads.core.config.domain

/**
 * Constant names are printed as they are in log tags.
 */
@Suppress("EnumEntryName")
enum class AdServer {
    /**
     * Renaming this constant changes the text logged with it.
     */
    admob
}
