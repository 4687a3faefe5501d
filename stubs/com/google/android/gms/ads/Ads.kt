// Stand-in for the Google Mobile Ads SDK, an ad service that is not served here: only the members that
// HomeFragment and its layout use. It never loads or shows an ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context?, listener: OnInitializationCompleteListener) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    val isLoaded = false

    fun loadAd(adRequest: AdRequest) {
    }

    fun show() {
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(adRequest: AdRequest) {
        Log.d("AdView", "Stand-in: no banner ad is loaded.")
    }
}
