/*
 * Holds app-wide constant strings: the interstitial ad unit id and the app's store listing
 * address.
 */
package com.renmevia.funpartyquiz

class Constants {
    companion object {
        // AdMob ad unit ids.
        const val INTERSTITIAL_AD_UNIT_ID: String = "ca-app-pub-0000000000000000/0000000000"
        const val GOOGLE_PLAY_APPLICATION_URL: String = "https://play.google.com/store/apps/details?id=com.renmevia.funpartyquiz"
    }
}
