/*
 * Saves a URL to a file on an AsyncTask while an optional pie HUD shows the percentage done. Each
 * downloadImage call builds a new FileDownloader. Its background step streams bytes to the file
 * and publishes percentages, and its UI-thread callbacks drive the HUD and notify the listener.
 * All tasks of one helper share its single HUD and single listener.
 */
package soc.searchgif.data.service

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class DownloadHelper(context: Context) {

    companion object {
        var tag = "soc ${DownloadHelper::class.java.simpleName}"
    }

    interface DownloadListener {
        fun onDownloadDone()
    }

    /**
     * Built once per helper; its max of 100 matches the percentages published during the copy.
     */
    private val hud: KProgressHUD

    init {
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                .setLabel("Saving...")
                .setSize(150, 150)
                .setBackgroundColor(0)
                .setDimAmount(0.7F)
                .setMaxProgress(100)
    }

    /**
     * Only one listener is held, and a later setDownloadListener call replaces the earlier one.
     */
    private var downloadListener: DownloadListener? = null

    fun setDownloadListener(dl: DownloadListener) {
        downloadListener = dl
    }

    private inner class FileDownloader(private val outputFile: File?) : AsyncTask<String, Int, Int>() {

        /**
         * This must be set before execute, because onPreExecute reads it.
         */
        var showProgress = false

        override fun onPreExecute() {
            if (showProgress) hud.show()
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String?): Int {
            // With no output file, the task returns 0 without opening a connection.
            var file = outputFile ?: return 0
            var inputStream: InputStream? = null
            var stream: FileOutputStream? = null
            var connection: HttpURLConnection? = null
            var result = 0

            try {
                var downloadUrl = URL(params.get(0))
                connection = downloadUrl.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // Asking for an uncompressed body keeps contentLength equal to the bytes read, so
                // the percentage can reach 100.
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.connect()

                // The Long type keeps total * 100 from overflowing: 30,000,000 bytes times 100 is
                // 3,000,000,000, which is past the Int limit.
                var fileLength: Long = connection.contentLength.toLong()

                Log.d(tag, "target file path: ${file.absolutePath}")
                Log.d(tag, "download url: $downloadUrl")
                Log.d(tag, "download response code: ${connection.responseCode}")
                Log.d(tag, "download length: $fileLength")

                inputStream = connection.inputStream
                stream = FileOutputStream(file)

                var total: Long = 0
                var buffer = ByteArray(2048)

                var count = 0
                // read returns -1 at end of stream, which ends the copy; each chunk holds at most
                // 2048 bytes.
                while (count != -1) {
                    count = inputStream.read(buffer)
                    if (count == -1) break
                    stream.write(buffer, 0, count)

                    total += count
                    Log.d(tag, "progress: $total")

                    // For example, 1024 bytes of 4096 gives 25. An unknown length (-1) publishes none.
                    if (fileLength > 0) publishProgress((total * 100 / fileLength).toInt())
                }
            } catch (e: MalformedURLException) {
                // Both failure kinds set result to 1, which the steps after finally act on.
                e.printStackTrace()
                result = 1
            } catch (e: IOException) {
                e.printStackTrace()
                result = 1
            } finally {
                // Each close has its own try, so a failure closing the input still lets the output
                // file be closed.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    stream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                connection?.disconnect()
            }
            // A failed download returns 1 and leaves no partial file behind.
            if (result != 0) file.delete()
            return result
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Every publishProgress call passes exactly one value, so index 0 is always present.
            hud.setProgress(values[0]!!)
        }

        override fun onPostExecute(result: Int) {
            super.onPostExecute(result)
            // The listener runs only after a finished download, before the HUD is dismissed.
            if (result == 0) downloadListener?.onDownloadDone()
            // The HUD is shown only when showProgress was set, so it is dismissed only if it is
            // actually visible.
            if (hud.isShowing) {
                hud.dismiss()
            }
        }
    }

    /**
     * showProgress is unwrapped with !!, so a null argument throws before any task starts.
     */
    fun downloadImage(url: String, filePath: String, showProgress: Boolean?) {
        var file = File(filePath)
        var task = FileDownloader(file)
        task.showProgress = showProgress!!
        task.execute(url)
    }

}
