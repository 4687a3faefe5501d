/*
 * Sets the main layout as the content view and, on a fresh start only, shows HomeFragment in the
 * container; that fragment is the first screen.
 */
package com.renmevia.funpartyquiz

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renmevia.funpartyquiz.ui.fragment.HomeFragment

class MainActivity : AppCompatActivity(R.layout.main_activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a re-creation the fragment manager restores the current screen itself.
        if (savedInstanceState == null) {
            // commitNow runs the replace at once, so HomeFragment is attached before onCreate
            // returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomeFragment.newInstance())
                .commitNow()
        }
    }
}
