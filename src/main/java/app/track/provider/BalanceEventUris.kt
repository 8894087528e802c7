package app.track.provider

import android.net.Uri

internal class BalanceEventUris {

    companion object {
        private val packageName = com.oplus.nearx.track.internal.common.content.b_2.m.c().packageName

        private val authority = "$packageName.Track.BalanceEventProvider"

        private val contentUri: Uri = Uri.parse("content://$authority")

        @JvmStatic
        fun getContentUri(): Uri {
            return contentUri
        }
    }
}
