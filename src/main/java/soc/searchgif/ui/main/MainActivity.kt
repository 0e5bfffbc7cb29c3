/*
 * Hosts a navigation drawer that swaps a home fragment and a creator fragment inside one container
 * by hiding and showing the same two instances, and also opens the store page or the settings
 * screen. onCreate builds both fragments, wires the drawer and the creator's back-to-home
 * callback, then selects the Home item so the home fragment is added first. currentFragment
 * records which fragment is showing and decides what Back does. On the home screen, Back goes to
 * the home fragment first, then may show a review dialog based on the open count, or else needs
 * two presses to exit.
 */
package soc.searchgif.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.io.File

import soc.codebase.config.Const
import soc.searchgif.R
import soc.searchgif.ui.home.HomeFragment
import soc.searchgif.ui.home.creator.CreatorFragment
import soc.searchgif.ui.setting.SettingActivity
import soc.searchgif.utils.FileUtils
import soc.toprank.ui.base.BaseActivity

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created once per onCreate and reused, so the drawer transactions hide and show this same
     * instance instead of replacing it.
     */
    private lateinit var homeFragment: HomeFragment
    private lateinit var fileFragment: CreatorFragment
    private lateinit var viewModel: MainViewModel
    /**
     * Counts Back presses that reach the exit branch and is never reset, so the second such press
     * exits even if it comes long after the first.
     */
    private var numberBack = 0
    /**
     * 0 while the home fragment is shown and 1 while the creator fragment is shown; only
     * onNavigationItemSelected sets it.
     */
    private var currentFragment = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved fragments are not restored, because new home and download fragments are added
        // below.
        super.onCreate(null)
        // The layout must be set before any findViewById call below, or those lookups fail.
        setContentView(R.layout.activty_main_layout)
        window.setBackgroundDrawableResource(R.drawable.background_normal)
        MobileAds.initialize(this, resources.getString(R.string.ads_app_id))
        viewModel = obtainViewModel(MainViewModel::class.java)

        checkFolder()
        homeFragment = HomeFragment()
        fileFragment = CreatorFragment()
        // The creator fragment's callback takes the same path as tapping Home in the drawer, then
        // checks menu item 0, which is taken to be the Home item.
        fileFragment.setNavigator(object : CreatorFragment.NavigationController {
            override fun backToHome() {
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_home).let {
                    onNavigationItemSelected(it)
                    findViewById<NavigationView>(R.id.nav_view).menu.getItem(0).isChecked = true
                }
            }

        })
        // Must run after homeFragment exists, because it hands the drawer to that fragment.
        setUpNavigation()

        // Selecting Home here adds the home fragment on first launch and sets currentFragment to
        // 0.
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_home).let {
            onNavigationItemSelected(it)
            findViewById<NavigationView>(R.id.nav_view).menu.getItem(0).isChecked = true
        }
        // Raised on every onCreate, and that includes recreation; onBackPressed uses whether this
        // count is odd.
        viewModel.numberOpenApp = viewModel.numberOpenApp + 1
        (findViewById<AdView>(R.id.adv_main_banner)).loadAd(
            AdRequest.Builder().build()
        )
    }

    private fun setUpNavigation() {
        val drawer =
            findViewById<DrawerLayout>(R.id.drawer_layout)
        homeFragment.drawer = drawer

        val navigationView =
            findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        // The edit icon in header view 0 opens the rename dialog, with the current name shown as
        // the hint.
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.imv_edit_name)
            .setOnClickListener {
                showRenameDialog(viewModel.getName())
            }
    }

    private fun checkFolder() {
        FileUtils.createFolder(this, Const.FOLDER_NAME)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Const.REQUEST_WRITE_STORAGE) {
            // Only the first grant result is checked; an empty result array is treated as a
            // denial.
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Read/Write External Storage Not Granted", Toast.LENGTH_LONG).show()
            } else {
                // The folder goes directly under the external storage root, and mkdir creates only
                // this last level.
                val f = File(Environment.getExternalStorageDirectory().toString() + "/" + Const.FOLDER_NAME)
                if (!f.exists())
                    f.mkdir()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val transaction = supportFragmentManager.beginTransaction()

        // Home adds its fragment only on first selection and otherwise shows it. Download adds if
        // needed and then always shows. Only these two branches commit the transaction.
        when (item.itemId) {
            R.id.nav_home -> {
                transaction.hide(fileFragment)
                if (!homeFragment.isAdded)
                    transaction.add(R.id.fragment_container, homeFragment)
                else {
                    transaction.show(homeFragment)
                }
                currentFragment = 0
                transaction.commit()
            }
            R.id.nav_download -> {
                transaction.hide(homeFragment)
                if (!fileFragment.isAdded)
                   transaction.add(R.id.fragment_container, fileFragment)
                transaction.show(fileFragment)
                currentFragment = 1
                transaction.commit()
            }
            R.id.nav_send -> {
                goToStore()
            }
            R.id.nav_setting -> {
                startActivity(Intent(this,SettingActivity::class.java))
            }
        }

        // The drawer closes for every item, including the store and settings items that leave this
        // screen.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated, so the activity shows no options menu, yet returning true still
        // consumes the call.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    private fun goToStore() {
        // Tries the market scheme first; if no app can handle it, ActivityNotFoundException sends
        // the user to the web store URL instead.
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Open the store page in its own task, kept out of the history.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }


    private fun showRenameDialog(oldName: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.rename_dialog, null)
        dialogBuilder.setView(dialogView)
        val edt = dialogView.findViewById<EditText>(R.id.et_new_name)
        edt.hint = oldName
        dialogBuilder.setTitle("Put your name")
        // An empty field keeps the old name. For example, with hint "Bob" and nothing typed,
        // rename("Bob") still writes "Bob" through the view model and the label.
        dialogBuilder.setPositiveButton(resources.getString(R.string.string_done)) { dialog, whichButton ->
            if (edt.text.toString() != "")
                rename(edt.text.toString())
            else
                rename(oldName)
        }
        dialogBuilder.setNegativeButton(resources.getString(R.string.string_cancel)) { dialog, whichButton ->
        }
        dialogBuilder.create().show()
    }

    /**
     * Both callers pass non-null strings, so the null guard never skips a rename from this file.
     */
    private fun rename(newName: String?) {
        if (newName != null) {
            viewModel.rename(newName)
            // Updates the visible name at once, so the label does not have to be re-read from the
            // view model.
            findViewById<TextView>(R.id.tv_name).text = newName
        }
    }

    /**
     * Example for the home screen when the home fragment does not handle Back and the app is not
     * reviewed: with numberOpenApp 3 every press shows the review dialog, and with numberOpenApp 4
     * the first press shows a toast and the second exits.
     */
    override fun onBackPressed() {
        when(currentFragment) {
            0 -> {
                // homeFragment.onBackPressed returning true means the fragment consumed the press,
                // so nothing else happens.
                if (!homeFragment.onBackPressed()) {
                    if (!viewModel.isReviewed()) {
                        if (viewModel.numberOpenApp % 2 == 1)
                            showReviewDialog()
                        else {
                            numberBack++
                            if (numberBack < 2)
                                Toast.makeText(this, "Press Back again to exit app !", Toast.LENGTH_SHORT)
                                    .show()
                            else super.onBackPressed()
                        }
                    } else {
                        // Once reviewed, only the two-press exit applies, whatever the open count.
                        numberBack++
                        if (numberBack < 2)
                            Toast.makeText(this, "Press Back again to exit app !", Toast.LENGTH_SHORT).show()
                        else super.onBackPressed()
                    }
                }
            }
            1 -> {
                // On the creator screen, Back returns to Home instead of exiting.
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_home).let {
                    onNavigationItemSelected(it)
                    findViewById<NavigationView>(R.id.nav_view).menu.getItem(0).isChecked = true
                }
            }
        }
    }

    private fun showReviewDialog() {
        // Inflated without a parent, because AlertDialog supplies the container through setView.
        val v = LayoutInflater.from(this).inflate(R.layout.review_dialog, null, false)
        val builder = AlertDialog.Builder(this)
        builder.setView(v)
        v.findViewById<TextView>(R.id.btn_later).setOnClickListener {
            // "Later" finishes the whole activity, not just the dialog.
            finish()
        }
        v.findViewById<TextView>(R.id.btn_rate_now).setOnClickListener {
            // Marking the app reviewed first means later Back presses skip this dialog. The dialog
            // itself is not dismissed before the store opens.
            viewModel.setReviewed(true)
            goToStore()
        }
        val dialog = builder.create()
        // The dim behind the dialog is cleared so the screen underneath stays fully visible.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val star1 = v.findViewById<ImageView>(R.id.star_1)
        val star2 = v.findViewById<ImageView>(R.id.star_2)
        val star3 = v.findViewById<ImageView>(R.id.star_3)
        val star4 = v.findViewById<ImageView>(R.id.star_4)
        val star5 = v.findViewById<ImageView>(R.id.star_5)
        // The star taps only change icons, and no rating is stored. For example, tapping star 3
        // fills stars 1–3 and empties stars 4–5.
        star1.setOnClickListener {
            star1.setImageResource(R.drawable.ic_star_full_48dp)
            star2.setImageResource(R.drawable.ic_star_empty_48dp)
            star3.setImageResource(R.drawable.ic_star_empty_48dp)
            star4.setImageResource(R.drawable.ic_star_empty_48dp)
            star5.setImageResource(R.drawable.ic_star_empty_48dp)
        }
        star2.setOnClickListener {
            star1.setImageResource(R.drawable.ic_star_full_48dp)
            star2.setImageResource(R.drawable.ic_star_full_48dp)
            star3.setImageResource(R.drawable.ic_star_empty_48dp)
            star4.setImageResource(R.drawable.ic_star_empty_48dp)
            star5.setImageResource(R.drawable.ic_star_empty_48dp)
        }
        star3.setOnClickListener {
            star1.setImageResource(R.drawable.ic_star_full_48dp)
            star2.setImageResource(R.drawable.ic_star_full_48dp)
            star3.setImageResource(R.drawable.ic_star_full_48dp)
            star4.setImageResource(R.drawable.ic_star_empty_48dp)
            star5.setImageResource(R.drawable.ic_star_empty_48dp)
        }
        star4.setOnClickListener {
            star1.setImageResource(R.drawable.ic_star_full_48dp)
            star2.setImageResource(R.drawable.ic_star_full_48dp)
            star3.setImageResource(R.drawable.ic_star_full_48dp)
            star4.setImageResource(R.drawable.ic_star_full_48dp)
            star5.setImageResource(R.drawable.ic_star_empty_48dp)
        }
        star5.setOnClickListener {
            star1.setImageResource(R.drawable.ic_star_full_48dp)
            star2.setImageResource(R.drawable.ic_star_full_48dp)
            star3.setImageResource(R.drawable.ic_star_full_48dp)
            star4.setImageResource(R.drawable.ic_star_full_48dp)
            star5.setImageResource(R.drawable.ic_star_full_48dp)
        }
        dialog.show()
    }
}
