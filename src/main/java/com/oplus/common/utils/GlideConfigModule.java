/*
 * Adds no members, so its Glide setup is entirely inherited from BaseGlideModule.
 */
package com.oplus.common.utils;

import glide.BaseGlideModule;

public class GlideConfigModule extends BaseGlideModule {
}
