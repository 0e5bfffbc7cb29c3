/*
 * Shows one GIF in detail, taken from the launching intent, and lets the user mark it as a
 * favourite, switch its quality, share it, copy its link or download it. onCreate reads the
 * "image_item" parcelable into the image field and then calls updateTag, loadImage, updateRelated
 * and updateFavoriteState, which all read that field, so it must be set before any of them runs.
 * loadImage puts a small preview into an overlay view and the larger version into the main view.
 * When the larger GIF is ready it fades the overlay out and writes the GIF's bytes to temp.gif,
 * which shareImage later sends. A native ad is requested at the end of onCreate and destroyed in
 * onDestroy.
 */
package soc.searchgif.ui.home.gifdetail

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

import kotlinx.android.synthetic.main.activity_gif_detail.*

import soc.codebase.config.Const
import soc.searchgif.R
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.data.service.DownloadHelper
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.home.gifdetail.view.ShareDialog
import soc.searchgif.utils.FileUtils
import soc.toprank.ui.base.BaseActivity

class GIFDetailActivity : BaseActivity() {

    private lateinit var viewModel: GIFDetailViewModel
    /**
     * Set from the intent extras in onCreate; every method that shows, shares or downloads the GIF
     * reads media[0] from it.
     */
    private lateinit var image: ImageItem

    /**
     * Local favourite flag: the favourite button flips it, and updateFavoriteState sets it to true
     * when the view model's query emits.
     */
    private var isFavor = false

    private lateinit var relatedAdapter: RelatedGIFAdapter

    /**
     * Read once from the view model in onCreate; it decides whether the quality switch is shown
     * and which size the related adapter uses. Later switch toggles write the view model and
     * reload the image, but leave this field as it was.
     */
    private var gifQuality: Int = Const.LOW_QUALITY

    /**
     * Kept so shareImage can dismiss the share dialog after starting the send intent; it stays
     * null until showSharingDialog runs, and then the dismiss call does nothing.
     */
    private var dialog: ShareDialog? = null

    /**
     * Cross-fade is enabled so the old drawable fades out while the new one fades in; both Glide
     * loads in loadImage share this factory.
     */
    private var factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    /**
     * Admob
     */
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Both are created by loadInterstitialAds; they stay null until it runs.
     */
    private var adRequest: AdRequest? = null
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Set to true in onCreate and false in onDestroy; the interstitial listener checks it, so an
     * ad that finishes loading after the screen is destroyed is not shown.
     */
    private var shouldShowAds = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gif_detail)

        // The SDK is initialised here, before the native ad loader at the end of onCreate sends
        // its request.
        MobileAds.initialize(this, resources.getString(R.string.ads_app_id))
        shouldShowAds = true

        viewModel = obtainViewModel(GIFDetailViewModel::class.java)
        gifQuality = viewModel.gifQuality

        initView()

        // The caller must put both "transaction_name" and "image_item" into the extras, as the
        // related-item click handler below does.
        val bundle = intent.extras
        val tran = bundle.getString("transaction_name")
        image = bundle.getParcelable("image_item")

        // Gives the main image view the same transition name the caller used, so a shared-element
        // transition can match the two views.
        imv_image_detail.transitionName = tran
        relatedAdapter = RelatedGIFAdapter(this, gifQuality)
        list_related.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list_related.adapter = relatedAdapter

        // A tap on a related GIF opens a new detail screen for that item and finishes this one, so
        // detail screens do not pile up on the back stack.
        list_related.addOnItemTouchListener(object : RecyclerItemTouchListener(this) {
            override fun onItemLongPress(v: View, position: Int) {
                // don't do anything
            }

            override fun onItemClick(v: View, position: Int) {
                val intent = Intent(baseContext, GIFDetailActivity::class.java)
                intent.putExtra("transaction_name", "abc")
                intent.putExtra("image_item", relatedAdapter.list.get(position))
                startActivity(intent)
                finish()
            }
        })

        // These calls need image, which is set from the extras above, and relatedAdapter, which is
        // created above.
        updateTag()
        loadImage(gifQuality)
        updateRelated()
        updateFavoriteState()

        // The flag is flipped first, so a true value now means the user has just asked to add the
        // GIF.
        favorite_button.setOnClickListener {
            isFavor = !isFavor
            if (isFavor == true) {
                addToFavorite()
            } else {
                removeFromFavorite()
            }
        }

        // When the stored quality is already high, the switch is hidden and checked. isChecked is
        // set here, before the listener is attached, so this initial state does not start a second
        // load.
        if (gifQuality == Const.HIGH_QUALITY) {
            switch_quality.visibility = View.GONE
            tv_hq.visibility = View.GONE
            switch_quality.isChecked = true
        } else {
            switch_quality.visibility = View.VISIBLE
            tv_hq.visibility = View.VISIBLE
            switch_quality.isChecked = false
        }

        // Toggling sets the overlay back to full opacity, so the preview covers the main view
        // until the new load's onResourceReady fades it out again. The new quality is written to
        // the view model, and that view model is where onCreate reads its starting quality.
        switch_quality.setOnCheckedChangeListener { button, checked ->
            imv_image_detail_fake.animate().alpha(1f)
            if (checked) {
                viewModel.gifQuality = Const.HIGH_QUALITY
                loadImage(Const.HIGH_QUALITY)
            } else {
                viewModel.gifQuality = Const.LOW_QUALITY
                loadImage(Const.LOW_QUALITY)
            }
        }

        btn_send.setOnClickListener { showSharingDialog() }

        // Incremented on every onCreate, which also runs when the activity is recreated.
        viewModel.numberOpenDetail = viewModel.numberOpenDetail + 1

        // The ad callback stores the ad so onDestroy can destroy it, then styles the template view
        // and binds the ad to it.
        val builder = AdLoader.Builder(this, getString(R.string.adv_native_detail))
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            nativeAd = unifiedNativeAd
            val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(ColorDrawable(0xFF808080.toInt())).build()
            var template: TemplateView = this@GIFDetailActivity.my_template
            template.setStyles(styles)
            template.setNativeAd(unifiedNativeAd)
        }

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Builds an interstitial request that passes a maximum content rating of "T" as AdMob network
     * extras. The listener shows the ad as soon as it loads, but only while shouldShowAds is still
     * true.
     */
    private fun loadInterstitialAds() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.adv_interstitial)
        val extras = Bundle()
        extras.putString("max_ad_content_rating", "T")

        adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()

        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (mInterstitialAd!!.isLoaded && shouldShowAds) {
                    mInterstitialAd!!.show()
                }
            }
        }

        mInterstitialAd!!.loadAd(adRequest!!)
    }

    /**
     * Each share option except the link option calls shareImage with a target package. The normal
     * option passes an empty string, so shareImage leaves the package unset and the system chooses
     * the receiving app. The link option copies the full-size gif URL to the clipboard.
     */
    private fun showSharingDialog() {
        dialog = ShareDialog()
        dialog?.setShareListener(object : ShareDialog.ShareListener {

            override fun onMessengerShare() {
                shareImage("com.facebook.orca")
            }

            override fun onFacebookShare() {
                shareImage("com.facebook.katana")
            }

            override fun onTwitterShare() {
                shareImage("com.twitter.android")
            }

            override fun onWhatsappShare() {
                shareImage("com.whatsapp")
            }

            override fun onViberShare() {
                shareImage("com.viber.voip")
            }

            override fun onInstagramShare() {
                shareImage("com.instagram.android")
            }

            override fun onGetLinkShare() {
                val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Image Link", image.media[0].gif.url)
                clipboard.primaryClip = clip
                Toast.makeText(baseContext, "Image link is copied to clipboard", Toast.LENGTH_SHORT).show()
            }

            override fun onNormalShare() {
                shareImage("")
            }
        })
        dialog?.show(supportFragmentManager, "show_share_app")
    }

    /**
     * The caller has already set isFavor. This method stores the item through the view model and
     * then shows the selected icon.
     */
    private fun addToFavorite() {
        viewModel.addGIFToFavorite(image)
        favorite_button.setImageResource(R.drawable.ic_favorite_selected)
        Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show()
    }

    /**
     * Removes the item by its id only, then shows the unselected icon.
     */
    private fun removeFromFavorite() {
        viewModel.removeFavorite(image.id)
        favorite_button.setImageResource(R.drawable.ic_favorite)
        Toast.makeText(this, "Removed from favorite", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the window background, colours the status bar on Lollipop and later, and makes the
     * toolbar's back icon act like the back button.
     */
    private fun initView() {
        window.setBackgroundDrawableResource(R.drawable.background_normal)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.color_blue)
        }

        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Fills up to four tag views from the list that the view model derives from itemurl, and hides
     * the rest. For example, a list of two tags fills tag_1 and tag_2 and hides tag_3 and tag_4;
     * tags after the fourth are not shown. The toolbar title is cleared so that only the tags
     * identify the GIF.
     */
    private fun updateTag() {
        val listTag = viewModel.getListTag(image.itemurl)
        supportActionBar?.title = ""
        if (image.title == "") {
        } else {
        }
        if (listTag.size >= 1)
            tag_1.text = listTag[0]
        else
            tag_1.visibility = View.GONE
        if (listTag.size >= 2)
            tag_2.text = listTag[1]
        else
            tag_2.visibility = View.GONE
        if (listTag.size >= 3)
            tag_3.text = listTag[2]
        else
            tag_3.visibility = View.GONE
        if (listTag.size >= 4)
            tag_4.text = listTag[3]
        else
            tag_4.visibility = View.GONE
    }

    /**
     * Only an emission is handled. If the query emits nothing, isFavor stays false and the
     * unselected icon remains. The subscription is added to composite together with the
     * related-GIF query.
     */
    private fun updateFavoriteState() {
        composite.add(viewModel.isFavorite(image.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
                    isFavor = true
                    favorite_button.setImageResource(R.drawable.ic_favorite_selected)
                })
    }

    /**
     * Picks two sizes from media[0]. High quality uses tinygif as the preview and gif as the
     * detail; low quality uses nanogif as the preview and tinygif as the detail. So the
     * low-quality detail is the same file as the high-quality preview.
     */
    private fun loadImage(quality: Int) {
        val previewUrl: String
        val detailUrl: String
        if (quality == Const.HIGH_QUALITY) {
            previewUrl = image.media[0].tinygif.url
            detailUrl = image.media[0].gif.url
        } else {
            previewUrl = image.media[0].nanogif.url
            detailUrl = image.media[0].tinygif.url
        }

        // A custom target asks for SIZE_ORIGINAL, so the GIF is decoded at its full size and not
        // fitted to the view. It also receives the GifDrawable itself, which saveGifToTemp needs
        // for its byte buffer.
        val target: BaseTarget<GifDrawable> = object : BaseTarget<GifDrawable>() {
            override fun getSize(cb: SizeReadyCallback) {
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }

            // getSize answers at once and keeps no callback, so there is nothing to remove.
            override fun removeCallback(cb: SizeReadyCallback) {
            }

            // Fades the overlay out over 800 ms and starts playback; a GifDrawable placed through
            // a custom target does not animate until start is called. Each finished load
            // overwrites temp.gif with this GIF.
            override fun onResourceReady(resource: GifDrawable, glideAnimation: Transition<in GifDrawable>?) {
                imv_image_detail_fake.animate().alpha(0f).duration = 800
                imv_image_detail.setImageDrawable(resource)
                resource.start()
                saveGifToTemp(resource)
            }

            // Glide may recycle the GIF once its load is cleared, so the view lets go of it first.
            override fun onLoadCleared(placeholder: Drawable?) {
                imv_image_detail.setImageDrawable(placeholder)
            }
        }

        // The detailUrl load goes to the target above, ending in imv_image_detail and temp.gif. The
        // previewUrl load goes straight into imv_image_detail_fake.
        Glide.with(this)
                .asGif()
                .load(detailUrl)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(target)

        // The preview goes straight into the overlay view, so something is on screen while the
        // larger detail GIF is still loading.
        Glide.with(this)
                .asGif()
                .load(previewUrl)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(imv_image_detail_fake)
    }

    /**
     * The adapter is cleared first, so a new call replaces the list and does not add to it. The
     * tags are taken from itemurl again, as in updateTag. Errors are only logged.
     */
    @SuppressLint("CheckResult")
    private fun updateRelated() {
        relatedAdapter.clearList()

        composite.add(viewModel.getRelatedGif(viewModel.getListTag(image.itemurl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list: List<ImageItem> ->
                            relatedAdapter.addToList(list)
                        },
                        { e: Throwable ->
                            Log.d("soc", e.message)
                        }))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    /**
     * Download is skipped when "<id>.gif" already exists, which is the same name startDownload
     * saves under. Share sends temp.gif with no package set. Both cases still return the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                if (FileUtils.fileIsExist("${image.id}.gif")) {
                    Toast.makeText(this, "The picture is already downloaded !", Toast.LENGTH_SHORT).show()
                } else {
                    startDownload()
                }
            }
            R.id.action_share -> {
                shareImage("")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the tinygif rendition, not the full gif, under "<id>.gif" at the path FileUtils
     * builds. The listener only shows a toast when the download finishes.
     */
    private fun startDownload() {
        val helper = DownloadHelper(this)
        helper.setDownloadListener(object : DownloadHelper.DownloadListener {
            override fun onDownloadDone() {
                Toast.makeText(baseContext, "GIF is saved in /sdcard/Gifs/ !", Toast.LENGTH_SHORT).show()
            }
        })
        val fileName = "${image.id}.gif"
        val filePath = FileUtils.getFullPath(fileName)
        helper.downloadImage(image.media[0].tinygif.url, filePath, true)
    }

    /**
     * Sends temp.gif, the file that saveGifToTemp last wrote. The method returns without
     * dismissing the dialog when the folder cannot be created.
     */
    fun shareImage(packageName: String) {
        if (!FileUtils.createFolder(this, Const.FOLDER_NAME)) {
            return
        }

        try {

            val path = "${Environment.getExternalStorageDirectory().toString()}/${Const.FOLDER_NAME}/temp.gif"
            val f = File(path)
            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val uri: Uri
            // On Android N and later, a FileProvider content URI with authority "soc.searchgif" is
            // used; the manifest must declare a provider for that authority. Earlier versions use
            // a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "soc.searchgif", f)
            } else {
                uri = Uri.fromFile(f)
            }

            if (packageName != "") {
                intent.setPackage(packageName)
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "image/*"
            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show()
        }
        dialog?.dismiss()
    }

    /**
     * Sends the full-size gif URL as plain text to the given package.
     */
    fun shareImageLink(packageName: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setPackage(packageName)
        intent.putExtra(Intent.EXTRA_TEXT, image.media[0].gif.url)
        intent.type = "text/plain"
        startActivity(intent)
    }

    private fun checkFolder() {
        FileUtils.createFolder(this, Const.FOLDER_NAME)
    }

    /**
     * On grant it creates the app folder directly under external storage. mkdir creates only that
     * last folder level, and nothing is done if the folder already exists.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            Const.REQUEST_WRITE_STORAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val dir = File(Environment.getExternalStorageDirectory().toString() + "/" + Const.FOLDER_NAME)
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                } else {
                    Toast.makeText(this, "Read/Write External Storage Not Granted", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * Writes the drawable's raw GIF bytes to temp.gif and replaces any earlier copy. It returns
     * with nothing written when the folder cannot be created.
     */
    fun saveGifToTemp(drawable: GifDrawable) {
        if (!FileUtils.createFolder(this, Const.FOLDER_NAME)) {
            return
        }

        val buffer = drawable.buffer
        val file = FileUtils.getFullPath("temp.gif")
        val output = FileOutputStream(file)

        // The array is sized to capacity and not to remaining. duplicate() gives a separate
        // position, so reading does not move the drawable's own buffer, and clear() sets position
        // to 0 and limit to capacity so get reads every byte. For example, a buffer with capacity
        // 48000 writes 48000 bytes.
        val byteArray = ByteArray(buffer.capacity())
        (buffer.duplicate().clear() as ByteBuffer).get(byteArray)
        output.write(byteArray, 0, byteArray.size)
        output.close()
    }

    /**
     * Binds the native ad's assets to the views in adView. Headline is always set. Each optional
     * asset (body, call to action, icon, price, store, star rating, advertiser) is hidden when
     * null and shown with its value otherwise.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val mediaView = adView.findViewById(R.id.ad_media) as MediaView
        adView.mediaView = mediaView

        mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    child.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }

            override fun onChildViewAdded(parent: View?, child: View?) {}
        })

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline is guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.GONE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.GONE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.GONE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar)
                    .rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.nativeAd = nativeAd

        // Get the video controller for the ad.
        val vc = nativeAd.videoController

        // Callbacks are attached only when the ad carries video; the callback object overrides
        // nothing.
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            }
        }
    }

    /**
     * Destroys the native ad kept by the loader callback, and clears shouldShowAds before the
     * activity is torn down so a late interstitial load is not shown.
     */
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd?.destroy()
        }
        shouldShowAds = false
        super.onDestroy()
    }
}
