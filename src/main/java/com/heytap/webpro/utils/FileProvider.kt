/*
 * Runs ContextInitializer with the provider's context, when present, before the standard androidx
 * FileProvider setup.
 */
package com.heytap.webpro.utils

import startup.ContextInitializer

class FileProvider : androidx.core.content.FileProvider() {

    override fun onCreate(): Boolean {
        context?.let { ContextInitializer.initialize(it) }
        return super.onCreate()
    }
}
