/*
 * Builds an interstitial ad and its request in doInBackground, then in onPostExecute attaches a
 * listener, starts the load and shows the ad once it reports loaded. Both steps share the ad and
 * request fields. onPostExecute dereferences them with !!, so it depends on doInBackground having
 * filled them first.
 */
package soc.searchgif.ui.adv

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdvTask(
    private val context: Context?,
    private val advID: String
) : AsyncTask<Int, Void, Int>() {

    private var adRequest: AdRequest? = null
    private var mInterstitialAd: InterstitialAd? = null

    override fun doInBackground(vararg params: Int?): Int {
        mInterstitialAd = InterstitialAd(context!!)
        mInterstitialAd!!.adUnitId = advID

        val extras = Bundle()
        // Network extras passed through AdMobAdapter, asking for ads rated no higher than T.
        extras.putString("max_ad_content_rating", "T")

        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        return 1
    }

    override fun onPostExecute(result: Int) {
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Show the interstitial as soon as it has loaded
                if (mInterstitialAd!!.isLoaded) {
                    if (context != null) {
                        mInterstitialAd!!.show()
                    }
                }
            }
        }
        mInterstitialAd!!.loadAd(adRequest!!)

        super.onPostExecute(result)
    }
}
