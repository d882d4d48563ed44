/*
 * Runs off the main thread and passes each entry of the first given map to KmlUtils.pullXMLCreate,
 * using the key plus ".kml" and its point list, then returns "success".
 */
package com.calmevel.android.k3a.utils.kml

import android.os.AsyncTask

import com.raltatix.services.android.lib.coordinate.LatLong

class KmlExportTask : AsyncTask<Map<String, List<LatLong>>, Void, String>() {
    override fun doInBackground(vararg params: Map<String, List<LatLong>>): String {
        for ((key, value) in params[0]) {
            KmlUtils.pullXMLCreate(key + ".kml", value)
        }
        return "success"
    }

    override fun onPostExecute(s: String?) {
        super.onPostExecute(s)
    }
}
