package app.track.provider

import android.net.Uri

internal class TrackEventUris {

    companion object {
        private val packageName = com.oplus.nearx.track.internal.common.content.b_2.m.c().packageName

        /**
         * Computed once, when the companion is first accessed, then shared by all callers.
         */
        private val authority = "$packageName.Track.TrackEventProvider"

        private val contentUri: Uri = Uri.parse("content://$authority")

        @JvmStatic
        fun getContentUri(): Uri {
            return contentUri
        }
    }
}
