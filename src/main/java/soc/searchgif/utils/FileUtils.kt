/*
 * Works on folders directly under the external storage root: creating one, listing, deleting or
 * checking the files in it, and deriving file names from URLs and paths. Every path is built by
 * joining the root, "/", and a folder name, with Const.FOLDER_NAME as the app's folder.
 * createFolder may only start a permission request; the outcome reaches the host activity under
 * Const.REQUEST_WRITE_STORAGE, and the caller has to call again once access is granted.
 */
package soc.searchgif.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import java.io.File
import soc.codebase.config.Const

class FileUtils{
    companion object {

        // Creates the folder when storage permissions are granted, otherwise requests them
        fun createFolder(context: Context, folderName: String):Boolean {
            val path =
                Environment.getExternalStorageDirectory().toString() + "/" + folderName

            // Both read and write permission must be granted; if either is missing, both are
            // requested together.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            )
                // The context must be an Activity on this path, otherwise the cast throws
                // ClassCastException.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    Const.REQUEST_WRITE_STORAGE
                )
            else {
                val folder = File(path)
                if (!folder.exists()) {
                    // mkdir creates only the last path segment, so a nested folderName needs its
                    // parent already in place. Its result is not checked, so true is returned once
                    // permission is held.
                    folder.mkdir()
                }
                return true
            }

        // False means a permission request was started and no folder was touched.
        return  false
        }

        /**
         * Builds the path only; it does not check that the file exists.
         */
        fun getFullPath(name: String): String {

            return Environment.getExternalStorageDirectory().toString() + "/"+Const.FOLDER_NAME+"/" + name;
        }


        fun getNameFromUrl(url: String): String {
            val strList = url.split("/").dropLastWhile({ it.isEmpty() })
                    .toTypedArray()
            return if (strList.size == 0) {
                "name.gif"
            } else strList[strList.size -1]
        }

        /**
         * Looks only in Const.FOLDER_NAME and compares names ignoring case. listFiles returns null
         * when the folder is missing, and that case gives false. Every file name is logged on each
         * call.
         */
        fun fileIsExist(name: String): Boolean {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + Const.FOLDER_NAME
            Log.d("Files", "Path: $path")
            val directory = File(path)
            val files = directory.listFiles()
            if (files != null) {
                Log.d("Files", "Size: " + files.size)
                for (i in files.indices) {
                    Log.d("Files", "FileName:" + files[i].name)
                    if (files[i].name.equals(name, ignoreCase = true)) {
                        return true
                    }
                }
            }

            return false
        }


        /**
         * Returns absolute paths in whatever order listFiles gives. Subdirectories are included,
         * and any path containing "temp" anywhere is skipped, including matches in the folder part
         * of the path.
         */
        fun getImageInFolder(folderName: String) : ArrayList<String> {

            val filePaths = ArrayList<String>()

            val path = Environment.getExternalStorageDirectory().toString() + "/" + folderName
            Log.d("Files", "Path: $path")
            val directory = File(path)
            val files = directory.listFiles()
            if (files != null) {
                for (i in files.indices) {
                    if (!files[i].absolutePath.contains("temp")) {
                        filePaths.add(files[i].absolutePath)
                    }
                }
            }

            return filePaths
        }

        /**
         * Deletes every entry but keeps the folder itself. A failed delete, such as on a non-empty
         * subdirectory, is silently ignored.
         */
        fun deleteImageInFolder(folderName: String){

            val path = Environment.getExternalStorageDirectory().toString() + "/" + folderName
            Log.d("Files", "Path: $path")
            val directory = File(path)
            val files = directory.listFiles()
            if (files != null) {
                for (i in files.indices) {
                    files[i].delete()
                }
            }
        }


        // Last path segment without its four-character extension
        fun getIdFromPath(path: String): String {
            var strList = path.split("/").dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // For "/sdcard/gifs/abc123.gif" the last segment has length 10, so substring(0, 6)
            // gives "abc123". A segment shorter than four characters throws
            // StringIndexOutOfBoundsException, and an empty path leaves an empty array, so get(-1)
            // throws.
            return strList.get(strList.size - 1).substring(0, strList.get(strList.size - 1).length - 4);
        }
}
}
