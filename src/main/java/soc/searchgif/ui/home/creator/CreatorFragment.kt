/*
 * Lists GIF files saved in Const.FOLDER_NAME in a two-column grid and deletes them all after a
 * confirmation dialog. On tap it fetches the GIF whose id comes from the file path and opens
 * GIFDetailActivity with it. The scroll direction of the NestedScrollView is broadcast on
 * EventBus. The view model is obtained in onCreate, before onViewCreated can trigger a fetch.
 * setNavigator must be called before the toolbar's back icon is tapped, since navigator is
 * lateinit.
 */
package soc.searchgif.ui.home.creator

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_creator.view.*

import org.greenrobot.eventbus.EventBus

import soc.codebase.config.Const
import soc.searchgif.R
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.searchgif.utils.FileUtils
import soc.toprank.ui.base.BaseFragment

class CreatorFragment : BaseFragment() {

    private lateinit var adapter: FileAdapter
    /**
     * Set only by setNavigator; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var navigator: NavigationController

    companion object {
        fun createInstance(tag: String): CreatorFragment {
            // The tag goes into arguments under the key "tag", so it is kept when the system
            // recreates the fragment.
            val args = Bundle().apply {
                putString("tag", tag)
            }
            val fragment = CreatorFragment().apply {
                arguments = args
            }
            return fragment
        }
    }

    private lateinit var viewModel: CreatorViewModel

    override fun getLayoutRes(): Int {
        return R.layout.fragment_creator
    }

    fun setNavigator(nav: NavigationController) {
        navigator = nav
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = obtainViewModel(CreatorViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()

        // The adapter must exist before the touch listener and loadImage use it.
        adapter = FileAdapter(activity!!.baseContext)
        // Two columns that scroll vertically.
        requireView().list_files.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().list_files.adapter = adapter

        requireView().list_files.addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!) {
            override fun onItemClick(view: View, position: Int) {
                // position is never -1 here, because the listener filters -1 out. It indexes
                // adapter.list, whose entries are the file paths passed on to fetchImage.
                fetchImage(adapter.list[position])
            }

            override fun onItemLongPress(view: View, position: Int) { }

        })

        // Scrolling down posts SCROLL_DOWN and scrolling up posts SCROLL_UP. An unchanged scrollY
        // posts nothing.
        requireView().nested_scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY)
                EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
            if (scrollY < oldScrollY)
                EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
        })

        loadImage()
        requireView().menu_delete.setOnClickListener {
            showConfirmDelete()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImage() {
        // Fills the adapter with the paths found in the download folder, the same folder the
        // delete action empties.
        val files = FileUtils.getImageInFolder(Const.FOLDER_NAME)
        adapter.updateList(files)
    }

    private fun showConfirmDelete() {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage("Delete all downloaded GIFs ?")
        builder.setCancelable(true)
        builder.setPositiveButton("Yes") { di, which ->
            FileUtils.deleteImageInFolder(Const.FOLDER_NAME)
            // Clearing the adapter after deleting keeps the grid in step with the now empty
            // folder.
            adapter.clearListUpdate()
            di.dismiss()
        }
        builder.setNegativeButton("No") { di, which ->
            di.dismiss()
        }

        val alert = builder.create()
        alert.show()
    }

    private fun fetchImage(path: String) {
        // The file path gives the GIF id, and the view model asks for that id with a limit of one.
        val id = FileUtils.getIdFromPath(path)
        doSubscribe(viewModel.getGifs(id), Consumer { t: GIFSearchResponse ->
            val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
            intent.putExtra("transaction_name", "abc")
            // Uses only the first result, and an empty list throws on get(0).
            intent.putExtra("image_item", t.results.get(0))
            activity!!.startActivity(intent)
        }, Consumer {
        })
    }

    interface NavigationController {
        fun backToHome()
    }

    private fun initToolbar() {
        requireView().toolbar.title = "Downloaded"
        requireView().toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        requireView().toolbar.setNavigationOnClickListener(View.OnClickListener {
            navigator.backToHome()
        })
    }
}
