/*
 * Sends a points sync request to the points endpoint and returns the points value the server
 * reports, or null when the call throws or returns no response. fetchPoints fills the request with
 * a timestamp in seconds and a three-part version number, and reportError records the points and
 * the failure text before logging a non-fatal report.
 */
package app.core

import android.content.Context
import com.crashlytics.android.Crashlytics
import java.util.Date

class PointsService(context: Context = MainApplication.getInstance()) : AbstractWebService(context, UrlConstants.POINTS) {

    @Throws(Throwable::class)
    fun fetchPoints(points: Int): Int? {
        val request = createRequest(SyncRequest::class.java)
        val timestamp = Date()
        // Milliseconds divided by 1000 give Unix seconds, narrowed to Int.
        request.timestamp = (timestamp.time / 1000).toInt()
        request.points = points
        request.versionMajor = 0
        request.versionMinor = 0
        request.versionPatch = 0
        // Splitting on dots and dashes turns "5.9.4" into 5, 9 and 4; any part that is absent
        // stays 0.
        val atoms = "5.9.4".split(Regex("[\\.-]")).dropLastWhile(String::isEmpty)
        if (atoms.isNotEmpty()) request.versionMajor = atoms[0].toInt() else request.versionMajor = 0
        if (atoms.size > 1) request.versionMinor = atoms[1].toInt() else request.versionMinor = 0
        if (atoms.size > 2) request.versionPatch = atoms[2].toInt() else request.versionPatch = 0

        try {
            val response = sendRequest(request, PointsResponse::class.java)
            if (response != null) return response.points
        } catch (e: Exception) {
            reportError(points, e)
            return null
        }
        // Reached only when sendRequest returned null without throwing.
        reportError(points, null)
        return null
    }

    private fun reportError(points: Int, e: Exception?) {
        Crashlytics.setInt("Points", points)
        val remoteStackTrace = RemoteStackTrace()
        if (e != null) {
            Crashlytics.setString("Exception", e.toString())
            remoteStackTrace.stackTrace = e.stackTrace
        } else {
            Crashlytics.setString("Exception", "Response is null")
        }
        Crashlytics.logException(remoteStackTrace)
    }
}
