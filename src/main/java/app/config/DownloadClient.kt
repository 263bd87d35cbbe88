/*
 * Downloads remote text or zip files through one shared OkHttp client and reports the outcome in a
 * `RegionInfo` whose `body`, `success` and `error` are filled in. `fetchFile` decides by the
 * ".zip" suffix whether to pass the response text straight through or to save, unzip and read the
 * extracted file. Every request is tagged "DL_DATA_QUERY" so `cancelDataQueries` can find it.
 * Clients with custom timeouts are derived from the shared one, so they share its dispatcher, and
 * one cancel pass reaches calls made through any of them.
 */
package app.config

import app.region.RegionInfo
import app.util3.AppUtils
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.commons.io.FileUtils

object DownloadClient {
    /**
     * Created lazily by `getClient` and reused after that.
     */
    @JvmField
    var client: OkHttpClient? = null

    /**
     * cancels all queued and running calls tagged "DL_DATA_QUERY"
     */
    @JvmStatic
    fun cancelDataQueries() {
        // OkHttp clients built with `newBuilder` share this dispatcher, so calls made by
        // `fetchUrl` on derived clients show up here.
        val dispatcher = getClient().dispatcher
        var calls: List<Call>
        var call: Call
        var tag: Any?
        //cancel queued:
        synchronized(dispatcher) { calls = dispatcher.queuedCalls() }
        for (i in calls.indices) {
            call = calls[i]
            tag = call.request().tag()
            if (AppUtils.toStringOrEmpty(tag).equals("DL_DATA_QUERY", ignoreCase = true)) {
                call.cancel()
            }
        }
        //cancel running:
        synchronized(dispatcher) { calls = dispatcher.runningCalls() }
        for (i in calls.indices) {
            call = calls[i]
            tag = call.request().tag()
            if (AppUtils.toStringOrEmpty(tag).equals("DL_DATA_QUERY", ignoreCase = true)) {
                call.cancel()
            }
        }
    }

    /**
     * fetches a remote file, situated at urlStr
     *
     * @param urlStr url of the remote file
     * @param downloadSubPath path where you want to download the file
     * @return RegionInfo with the file content in 'body' property
     */
    @JvmStatic
    fun fetchFile(urlStr: String, downloadSubPath: String):
    RegionInfo {
        // A blank url returns this default untouched.
        var af: RegionInfo = RegionInfo(5)
        if (AppUtils.isBlank(urlStr))
            return af
        try {
            val index = urlStr.lastIndexOf("/")
            val zipFileName: String = urlStr.substring(index+1)
            val zip = urlStr.endsWith(".zip")
            if (zip) {
                // Both timeouts are 30 000 ms, which is 30 s.
                af = fetchUrl(urlStr,30*1000,"$downloadSubPath/$zipFileName",zip,30*1000)
                if(af.isSuccess()) {
                    // The archive is extracted into the same directory, and the file read
                    // afterwards is the one named after the zip without its ".zip".
                    AppUtils.unzipFile("$downloadSubPath/$zipFileName",downloadSubPath)
                    var text = ""
                    val file = "$downloadSubPath/${zipFileName.replace(Regex(".zip"), "")}"
                    try {
                        text = FileUtils.readFileToString(File(file),StandardCharsets.UTF_8)
                    } catch (e: Exception) {
                        // an unreadable file leaves the text empty
                    }
                    af.body = AppUtils.nonNullOr(text, "")
                    // Success needs non-blank text, so an empty or missing extracted file counts
                    // as a failure even though the download worked.
                    af.success = !AppUtils.isBlank(text)
                }
            } else {
                return fetchUrl(urlStr,30*1000,null,false,30*1000)
            }
        } catch (e:Exception) {
            // The error is stored on the result as it stands after `fetchUrl`, if that call
            // returned.
            af.error = e
            af.success = false
            AppUtils.logLargeMessage("info","2- with url >$urlStr<",false)
        }
        return af
    }

    @JvmStatic
    fun getClient(): OkHttpClient {
        if(client == null) {
            // https requests follow the backend setting (ApiEndpoints.backendUrl).
            client = OkHttpClient.Builder()
                .addInterceptor { chain -> chain.proceed(ApiEndpoints.redirect(chain.request())) }
                .build()
        }
        return client!!
    }

    @JvmStatic
    fun newClientWithTimeouts(connectTimeout:Long, readTimeout:Long): OkHttpClient {
        // The builder starts from the shared client, keeping its interceptor, dispatcher and
        // connection pool and changing only the two timeouts.
        val builder = getClient().newBuilder()
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    /** Same as [fetchUrl]. */
    @JvmStatic
    fun download(urlStr: String, connectTimeout: Int, downFile2: String?, zip: Boolean, readTimeout: Int): RegionInfo =
        fetchUrl(urlStr, connectTimeout, downFile2, zip, readTimeout)

    @JvmStatic
    fun fetchUrl(urlStr:String,connectTimeout:Int,downFile2:String?,zip:Boolean,readTimeout:Int): RegionInfo {
        val rf = RegionInfo(5)
        if(AppUtils.isBlank(urlStr)) {
            return rf
        }

        try {
            // A new derived client is built on every call.
            val client = newClientWithTimeouts(connectTimeout.toLong(), readTimeout.toLong())
            if (!zip) {
                val request = Request.Builder().url(urlStr)
                    .tag("DL_DATA_QUERY").build()
                // `execute` blocks the calling thread. `use` closes the response even when reading
                // throws.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val body = response.body
                        if(body != null) {
                            val str = body.use( { rb -> rb.string() })
                            rf.body = AppUtils.nonNullOr(str, "")
                            // A non-2xx status or a blank body leaves `success` false, and the
                            // body is left empty.
                            rf.success = !AppUtils.isBlank(str)
                        }
                    }
                }
            } else {
                val request = Request.Builder()
                    .url(urlStr)
                    .tag("DL_DATA_QUERY").build()
                client.newCall(request).execute().use {
                    // In the zip path, success comes only from what `saveResponseBody` reports for
                    // writing to `downFile2`.
                    rf.success = AppUtils.saveResponseBody(downFile2,it)
                }
            }
        } catch (e: Exception) {
            rf.success = false
            rf.error = e
            AppUtils.logLargeMessage("info","1- with url >$urlStr<",false)
        }
        return rf
    }
}
