/*
 * Shows a bottom sheet of share targets and turns each row tap into one call on a ShareListener
 * that the host supplies through setShareListener. The listener is held only while the sheet is
 * open: onDismiss clears it, so a tap made before a listener is set, or after dismissal, does
 * nothing. The host must therefore call setShareListener each time it shows an instance.
 */
package soc.searchgif.ui.home.gifdetail.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import soc.searchgif.R

class ShareDialog : BottomSheetDialogFragment() {

    /**
     * One callback per tappable row in dialog_share; each row id is wired to exactly one method in
     * onCreateView.
     */
    interface ShareListener{
        fun onFacebookShare()
        fun onMessengerShare()
        fun onTwitterShare()
        fun onInstagramShare()
        fun onWhatsappShare()
        fun onViberShare()
        fun onGetLinkShare()
        fun onNormalShare()
    }

    /**
     * These go straight into setPadding, which takes raw pixels, so the visible inset changes with
     * screen density.
     */
    private var marginLeftRight = 50;
    private var marginBottom = 400;

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The !! turns a null inflate result into an immediate NullPointerException instead of
        // failing later at the first findViewById.
        val rootView = inflater.inflate(R.layout.dialog_share, container, false)!!;

        rootView.setPadding( marginLeftRight,0, marginLeftRight, marginBottom);
        // The safe call on share makes a tap a no-op while no listener is attached; the same
        // pattern repeats for every row below.
        rootView.findViewById<LinearLayout>(R.id.share_fb).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onFacebookShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_messenger).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onMessengerShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_twitter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onTwitterShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_whatsapp).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onWhatsappShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_viber).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onViberShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_instagram).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onInstagramShare()
            }
        })

        rootView.findViewById<LinearLayout>(R.id.share_get_link).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onGetLinkShare()
            }
        })

        // Unlike the other rows, which are named for a specific target, this row calls
        // onNormalShare and leaves the choice of target to the listener.
        rootView.findViewById<LinearLayout>(R.id.normal_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                share?.onNormalShare()
            }
        })

        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Dropping the listener on dismiss releases the host, so the fragment stops referencing it
        // once closed.
        share = null;
    }

    private var share:ShareListener? = null;

    fun setShareListener(sh: ShareListener){
        share = sh;
    }

}
