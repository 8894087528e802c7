/*
 * Subclass of the androidx FileProvider that adds no behaviour of its own.
 */
package com.oplus.upgrade;

import androidx.core.content.FileProvider;

public class FindFileProvider extends FileProvider {
}
