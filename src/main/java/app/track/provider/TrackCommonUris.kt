package app.track.provider

import android.net.Uri

internal class TrackCommonUris {

    companion object {
        private val packageName = com.oplus.nearx.track.internal.common.content.b_2.m.c().packageName
        /**
         * Prefixing the package name keeps the authority unique per installed app.
         */
        private val authority = "$packageName.Track.TrackCommonProvider"
        private val contentUri: Uri = Uri.parse("content://$authority")

        @JvmStatic
        fun getContentUri(): Uri {
            return contentUri
        }
    }
}
