// Stand-in for the Google Mobile Ads SDK's listener (see ../Ads.kt); the stand-in never calls it.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}
