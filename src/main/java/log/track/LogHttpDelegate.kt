/*
 * Implements the log uploader's IHttpDelegate interface and adds no members.
 */
package log.track

import com.oplus.log.uploader.IHttpDelegate

class LogHttpDelegate: IHttpDelegate{
}
