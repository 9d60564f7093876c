/*
 * Shows rows from a content provider in a sectioned recycler list, with optional search,
 * multi-select removal with undo, and async writes of results returned by a form activity. A
 * single loader id serves both the full list and the search list. Search text changes restart that
 * loader with or without an args bundle, and onLoadFinished swaps the new cursor into the adapter.
 * Removing rows first hides their ids through the adapter's collapsedIds and shows an undo
 * snackbar whose callback receives the ids or item. Inserts, updates and deletes go through a
 * QueryHandler whose callbacks report the outcome with a snackbar. onViewCreated builds the
 * adapter and views before onActivityCreated starts the loader and the handler, so the handler
 * exists only once the activity is created.
 */
package app.pet.list

import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator

import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.Animal
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView

import com.google.android.material.snackbar.Snackbar

import app.pet.adapter.SectionedCursorAdapter
import app.provider.QueryHandler
import app.ui.recycler.decor.HeaderDecoration
import br.com.elsatra.mypet.util.inflate

/**
 * T is the Parcelable entity that travels in result intents and serves as the async query cookie;
 * V is passed through to the adapter's type.
 */
abstract class BaseListFragment<T: Parcelable, V: Any>: Fragment(), ActivityPrincipal.FragmentCallback, LoaderManager.LoaderCallbacks<Cursor>, QueryHandler.ChangeListener, SearchView.OnQueryTextListener, View.OnAttachStateChangeListener {
    /**
     * This is null when the activity does not implement VisibilityListener, and every call on it
     * is skipped.
     */
    private var host: VisibilityListener? = null

    /**
     * Both the full list and search results use this one id, so each restartLoader call replaces
     * the previous cursor.
     */
    protected val loaderId = 100

    /**
     * The three tokens tag the AsyncQueryHandler operations started from this class and from
     * deleteByIds.
     */
    protected val insertToken = 100

    protected val updateToken = 101

    @JvmField protected val deleteToken = 102

    /**
     * Bundle key for the selected adapter positions, written in onSaveInstanceState and read back
     * in onViewCreated.
     */
    private val selectionKey = "selecao"

    /**
     * onCreateLoader only checks whether a loader args bundle exists; the search text itself comes
     * from the query field.
     */
    protected val queryKey = "texto_pesquisar"

    /**
     * Bundle key for the query text; a non-null value restored in onCreate makes
     * onCreateOptionsMenu reopen the search.
     */
    private val queryStateKey = "pesquisar"

    /** The adapter. */
    protected var adapter: SectionedCursorAdapter<T, V>? = null

    /** The custom item decorator. */
    protected var decorator: HeaderDecoration<*>? = null

    /**
     * Created in onActivityCreated with this fragment as its listener; onDetach casts it back to
     * QueryHandler, so it must hold that type.
     */
    @JvmField protected var queryHandler: AsyncQueryHandler? = null

    /** The search view. */
    protected var searchView: SearchView? = null

    /**
     * Null means search is closed and an empty string means search is open with no text. Attaching
     * the search view sets it to an empty string and detaching sets it to null.
     */
    protected var query: String? = null

    /**
     * Gates onQueryTextChange, so text set while search is collapsed does not restart the loader.
     */
    private var searchExpanded = false

    /** The search item. */
    protected var searchItem: MenuItem? = null

    /**
     * Non-null while multi-select is active; onItemClick uses it to choose between toggling the
     * selection and opening the editor.
     */
    protected var actionMode: ActionMode? = null

    /**
     * Kept so refresh can dismiss it.
     */
    protected var messageSnackbar: Snackbar? = null

    /**
     * Kept so refresh can dismiss it, which ends the undo window for a pending removal.
     */
    protected var undoSnackbar: Snackbar? = null

    /**
     * Set from the "animal" argument in onCreate or through setAnimal.
     */
    @JvmField protected var animal: Animal? = null

    /**
     * Twelve color resource ids that buildLetterColors cycles through.
     */
    private val itemColors = intArrayOf(R.color.item_1,
            R.color.item_2,
            R.color.item_3,
            R.color.item_4,
            R.color.item_5,
            R.color.item_6,
            R.color.item_7,
            R.color.item_8,
            R.color.item_9,
            R.color.item_10,
            R.color.item_11,
            R.color.item_12)

    protected abstract fun openEditor(item: T)

    protected abstract fun resetSelection()

    /**
     * Does nothing when the fragment has no view, for example after onDestroyView.
     */
    fun showMessage(message: String) {
        val view = view

        if(view != null) {
            messageSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            messageSnackbar?.show()
        }
    }

    /**
     * Throws when the fragment is not attached to a context.
     */
    fun getSafeContext(): Context {
        return context ?: throw IllegalStateException()
    }

    protected abstract fun getEmptyImageRes(): Int

    protected abstract fun getEmptyTextRes(): Int

    /**
     * Called once per view creation in onViewCreated; the result is shared by the recycler and the
     * header decoration.
     */
    protected abstract fun createAdapter(): SectionedCursorAdapter<T, V>?

    protected lateinit var recycler: EmptyRecyclerView

    protected lateinit var emptyImage: ImageView

    protected lateinit var emptyScroll: NestedScrollView

    protected lateinit var emptyText: TextView

    /**
     * Hook called from onDestroyView.
     */
    protected open fun releaseViews() {
        // Nothing to do.
    }

    protected abstract fun getLayoutRes(): Int

    protected abstract fun getContentUri(): Uri

    protected abstract fun getItemUri(item: T): Uri

    protected abstract fun getDeletedOneMessage(): String

    protected abstract fun getDeletedManyMessage(): String

    protected abstract fun getDeleteMessage(item: T): String

    protected abstract fun getSearchHint(): String

    protected abstract fun getIdColumn(): String

    protected abstract fun createLoader(): CursorLoader

    protected abstract fun createSearchLoader(query: String?): CursorLoader

    protected abstract fun getUpdateSuccessMessage(item: T): String

    protected abstract fun getInsertSuccessMessage(item: T): String

    /**
     * onInserted treats -1 as a failed insert.
     */
    protected abstract fun getInsertedId(uri: Uri): Int

    protected abstract fun toContentValues(entity: T): ContentValues

    protected abstract fun shouldEnableSwipe(): Boolean

    /**
     * This id is added to collapsedIds when a delete result arrives from the form.
     */
    protected abstract fun getItemId(item: T): Long

    /** Maps each letter from 'A' to 'Z' to one of the item colors, cycling through them. */
    fun buildLetterColors(): SparseIntArray {
        // Keys are character codes 65 to 90 and values are color resource ids, not resolved
        // colors. With 12 colors, A to L get item_1 to item_12, M to X wrap round to item_1 to
        // item_12, Y gets item_1 and Z gets item_2.
        val letterColors = SparseIntArray()

        var colorsIndexer = 0

        for(c in 65..90) {
            letterColors.append(c, itemColors[colorsIndexer])

            if (colorsIndexer < itemColors.size - 1) {
                colorsIndexer++
            } else {
                colorsIndexer = 0
            }
        }

        return letterColors
    }

    /**
     * Callback for the multi-select action mode: it reports selection mode to the host and turns
     * the delete action into a hidden removal with an undo snackbar.
     */
    private val actionCallback = object: ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_deletar, menu)

            host?.onSelectionModeChanged(true)

            return true
        }

        // Returning false tells the framework that the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when(item.itemId) {
                R.id.deletar -> {
                    // These are adapter positions; each one is converted to a row id below.
                    val ids = adapter?.getSelectedItems()?: listOf()

                    // Selection arguments for the delete must be strings, so the ids are kept as
                    // text here and converted back to Long for collapsedIds.
                    val selectedIds = Array<String>(ids.size) { "" }

                    for (i in selectedIds.indices) {
                        selectedIds[i] = adapter?.getItemId(ids[i]).toString()
                    }

                    // The rows are not deleted here. Their ids go into collapsedIds and the list is
                    // redrawn, while the snackbar callback receives the same ids.
                    adapter?.clearOnSwap = true

                    adapter?.collapsedIds?.addAll(selectedIds.map{ it.toLong() })

                    adapter?.notifyDataSetChanged()

                    // One selected row gives the single message; two or more give the plural one.
                    undoSnackbar = Snackbar.make(recycler, if (ids.size > 1) getDeletedManyMessage() else getDeletedOneMessage(), Snackbar.LENGTH_LONG)

                    undoSnackbar?.setAction(R.string.action_desfazer, ListUndoClickListener(this@BaseListFragment))

                    undoSnackbar?.addCallback(SnackbarRemoveCallback(this@BaseListFragment, selectedIds))

                    undoSnackbar?.show()

                    // Finishing the mode runs onDestroyActionMode, which clears the selection, so
                    // the ids must be collected before this call.
                    mode.finish()

                    return true
                }

                else -> return false
            }
        }

        // Reports the end of selection mode only when there is no search item or the search is
        // collapsed, so the host keeps its search-mode state while the search is open.
        override fun onDestroyActionMode(mode: ActionMode) {
            adapter?.clearSelection()

            actionMode = null

            if (searchItem == null) {
                host?.onSelectionModeChanged(false)
            } else {
                if(searchItem?.isActionViewExpanded?.not() == true) {
                    host?.onSelectionModeChanged(false)
                }
            }
        }
    }

    /**
     * Called before most user actions, so any pending undo or message snackbar closes first.
     */
    override fun refresh() {
        undoSnackbar?.dismiss()

        messageSnackbar?.dismiss()
    }

    /**
     * Widens the search view, marks search as active and restores the saved query text without
     * submitting it.
     */
    open fun expandSearch(searchView: SearchView) {
        searchItem?.expandActionView()

        searchView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        host?.onSearchModeChanged(true)

        searchView.setQuery(query, false)

        searchExpanded = true
    }

    /**
     * Empty text restarts the loader without args, which loads the full list; any other text
     * passes a bundle, which selects the search loader. For example, typing "r" loads search
     * results, and clearing the box reloads the full list.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        if(!searchExpanded) return false

        refresh()

        this.query = query

        if(query?.isEmpty() == true) {
            loaderManager.restartLoader(loaderId, null, this)
        } else {
            val bundle = Bundle()

            bundle.putString(queryKey, query)

            loaderManager.restartLoader(loaderId, bundle, this)
        }

        return true
    }

    /**
     * Returning false leaves the SearchView's default submit handling in place.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Only whether args is present matters; createSearchLoader reads the query field, which
     * onQueryTextChange sets before restarting.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return if(args != null) createSearchLoader(query) else createLoader()
    }

    protected abstract fun supportsSearch(): Boolean

    /**
     * During selection a click toggles the item; otherwise it closes the snackbars and opens the
     * editor.
     */
    fun onItemClick(position: Int, item: T) {
        if(actionMode != null) {
            updateSelectionTitle(position)
        } else {
            refresh()

            openEditor(item)
        }
    }

    /**
     * A long-press entry point: it starts the action mode once and then toggles the pressed
     * position.
     */
    fun startSelection(position: Int) {
        refresh()

        if(actionMode == null) {
            actionMode = activity?.startActionMode(actionCallback)
        }

        updateSelectionTitle(position)
    }

    /**
     * The title shows the number of selected items; when the count reaches zero the action mode
     * finishes.
     */
    fun updateSelectionTitle(position: Int) {
        adapter?.toggleSelection(position)

        val checked = adapter?.selectedCount

        if(checked != 0) {
            actionMode?.title = checked.toString()

            actionMode?.invalidate()
        } else {
            actionMode?.finish()
        }
    }

    /**
     * Closes any selection before subclasses reset their own selection state.
     */
    override fun onAddClicked() {
        actionMode?.finish()

        resetSelection()
    }

    /**
     * onViewCreated runs before this, so an action mode restored there could not reach the host
     * yet; the check below tells the host once it is known.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loaderManager.initLoader(loaderId, null, this)

        queryHandler = QueryHandler(activity, this)

        host = activity as? VisibilityListener

        if(actionMode != null && host != null) {
            host?.onSelectionModeChanged(true)
        }
    }

    /**
     * Only results for FORM_REQUEST_CODE with RESULT_OK and an intent are handled; the intent
     * action chooses insert, update or delete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if(requestCode == FORM_REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            when(intent.action) {
                getInsertAction() -> {
                    val item = intent.getParcelableExtra<T>(getDataExtra())!!

                    // The item is the cookie, so onInserted gets it back to build its message.
                    queryHandler?.startInsert(insertToken, item, getContentUri(), toContentValues(item))
                }

                getUpdateAction() -> {
                    // An update is written only when the form supplied the old-name extra.
                    if(intent.getStringExtra(getOldNameExtra()) != null) {
                        val item = intent.getParcelableExtra<T>(getDataExtra())!!

                        queryHandler?.startUpdate(updateToken, item, getItemUri(item), toContentValues(item), null, null)
                    }
                }

                getDeleteAction() -> {
                    // The record is only hidden through collapsedIds, and the snackbar offers undo
                    // while the callback holds the item.
                    val item = intent.getParcelableExtra<T>(getDataExtra())!!

                    adapter?.clearOnSwap = true

                    adapter?.collapsedIds?.add(getItemId(item))

                    adapter?.notifyDataSetChanged()

                    undoSnackbar = Snackbar.make(recycler, getDeleteMessage(item), Snackbar.LENGTH_LONG)

                    undoSnackbar?.setAction(R.string.action_desfazer, ListUndoClickListener(this))

                    undoSnackbar?.addCallback(SnackbarDeleteRecordCallback(this, item))

                    undoSnackbar?.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The options menu, and with it the search item, exists only for subclasses that support
        // search.
        if(supportsSearch()) {
            setHasOptionsMenu(true)
        }

        arguments?.let {
            arguments ->

            animal = arguments.getParcelable<Parcelable>("animal") as? Animal
        }

        // A non-null query restored here makes onCreateOptionsMenu expand the search.
        query = savedInstanceState?.getString(queryStateKey)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        if(!supportsSearch()) return

        inflater.inflate(R.menu.menu_busca, menu)

        // Get the search item.
        searchItem = menu.findItem(R.id.action_pesquisar)

        // The expand and collapse callbacks keep searchExpanded in step with the action view.
        searchItem?.setOnActionExpandListener(object: MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                searchExpanded = false

                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                searchExpanded = true

                return true
            }
        })

        // Get the Search view.
        searchView = searchItem?.actionView as? SearchView

        searchView?.run {
            // Set the SearchView description text.
            queryHint = getSearchHint()

            // Only the horizontal padding comes from dimensions; the vertical padding is kept.
            setPadding(this@BaseListFragment.resources.getDimension(R.dimen.padding_left_search).toInt(),
                    paddingTop,
                    this@BaseListFragment.resources.getDimension(R.dimen.padding_right_search).toInt(),
                    paddingBottom)

            // A restored query reopens the search with its text; otherwise the box is cleared and
            // search stays inactive.
            if(this@BaseListFragment.query != null) {
                expandSearch(this)
            } else {
                setQuery("", false)

                searchExpanded = false
            }

            setOnSearchClickListener {
                it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            setOnQueryTextListener(this@BaseListFragment)

            // The attach and detach callbacks below treat the search view appearing and
            // disappearing as search mode starting and ending.
            addOnAttachStateChangeListener(this@BaseListFragment)
        }
    }

    /**
     * Returns null when there is no container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.inflate(getLayoutRes())

    override fun onDetach() {
        super.onDetach()

        (queryHandler as QueryHandler).clearListeners()
    }

    /**
     * The attach listener is removed while paused and added again in onResume.
     */
    override fun onPause() {
        super.onPause()

        searchView?.removeOnAttachStateChangeListener(this)

        refresh()
    }

    override fun onResume() {
        super.onResume()

        searchView?.addOnAttachStateChangeListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores positions, not row ids, so they are restored against the same adapter order.
        outState.putIntegerArrayList(selectionKey, adapter?.getSelectedItems() as ArrayList<Int>?)

        outState.putString(queryStateKey, query)
    }

    /**
     * Setting an empty query marks search as open, so a saved state reopens it.
     */
    override fun onViewAttachedToWindow(view: View) {
        refresh()

        host?.onSearchModeChanged(true)

        query = ""
    }

    /**
     * Builds the adapter, empty view and header decoration, then restores a saved selection by
     * restarting the action mode with the saved count.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = createAdapter()

        val emptyImageRes = getEmptyImageRes()

        val emptyTextRes = getEmptyTextRes()

        val enableSwipe = shouldEnableSwipe()

        recycler = view.findViewById<EmptyRecyclerView>(R.id.recycler)!!

        this.emptyImage = view.findViewById<ImageView>(R.id.img_empty_view)!!

        emptyScroll = view.findViewById<NestedScrollView>(R.id.scroll_empty)!!

        this.emptyText = view.findViewById<TextView>(R.id.txt_empty_view)!!

        this.emptyImage.setImageResource(emptyImageRes)

        this.emptyText.text = getString(emptyTextRes)

        recycler.setEmptyView(emptyScroll)

        recycler.setHasFixedSize(true)

        recycler.itemAnimator = DefaultItemAnimator()

        recycler.adapter = adapter

        val decorator = HeaderDecoration(adapter, false, activity)

        // Dividers are drawn only when the subclass enables swipe.
        decorator.dividersEnabled = enableSwipe

        this.decorator = decorator

        recycler.addItemDecoration(decorator)

        val selectionList = savedInstanceState?.getIntegerArrayList(selectionKey)

        // The action mode starts only if it is not already running; the adapter selection is
        // restored in either case.
        if (selectionList?.isNotEmpty() == true) {
            if(actionMode == null) {
                actionMode = activity?.startActionMode(actionCallback)

                actionMode?.title = selectionList.size.toString()

                actionMode?.invalidate()
            }

            adapter?.restoreSelection(selectionList)
        }
    }

    /**
     * Closing the search reloads the full list and clears the query.
     */
    override fun onViewDetachedFromWindow(view: View) {
        refresh()

        host?.onSearchModeChanged(false)

        loaderManager.restartLoader(loaderId, null, this)

        query = null
    }

    override fun setAnimal(animal: Animal?) {
        this.animal = animal
    }

    override fun onInserted(cookie: Any?, uri: Uri) {
        // The cookie is the item passed to startInsert in onActivityResult.
        val item = cookie as T

        val rowId = getInsertedId(uri)

        // getInsertedId returns -1 when the returned uri does not identify a new row.
        if(rowId != -1) {
            showMessage(getInsertSuccessMessage(item))
        } else {
            showMessage(getString(R.string.banco_erro_inserir))
        }
    }

    override fun onUpdated(cookie: Any?, result: Int) {
        val item = cookie as T

        // The result is the number of rows updated, so zero is reported as an error.
        if(result > 0) {
            showMessage(getUpdateSuccessMessage(item))
        } else {
            showMessage(getString(R.string.banco_erro_alterar))
        }
    }

    /**
     * Only a failure is reported; a successful delete shows no message.
     */
    override fun onDeleted(cookie: Any?, result: Int) {
        if(result <= 0) {
            showMessage(getString(R.string.banco_erro_deletar))
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Header positions, keys and the decoration's header cache are cleared together only when
        // swapCursor returns a non-null value.
        if (adapter?.swapCursor(cursor) != null) {
            adapter?.let {
                it.headerPositions.clear()

                it.headerKeys.clear()
            }

            decorator?.headerCache?.clear()
        }
    }

    /**
     * Detaches the cursor from the adapter when the loader is reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.swapCursor(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        releaseViews()
    }

    /**
     * Shared names for result intent actions and extras, and helpers that other classes call with
     * a fragment instance.
     */
    companion object {
        /** The request code to start the form activity for return. */
        protected const val FORM_REQUEST_CODE = 200

        @JvmStatic fun getUpdateAction() = "alterar"

        @JvmStatic fun getDeleteAction() = "deletar"

        @JvmStatic fun getInsertAction() = "inserir"

        @JvmStatic fun getDataExtra() = "dados"

        @JvmStatic fun getOldNameExtra() = "nome_antigo"

        /**
         * Builds one placeholder per id. For three ids the loop gives "col in (?, ?, ?, ",
         * dropping the last two characters and adding ")" gives "col in (?, ?, ?)", and the ids
         * are bound as selection args.
         */
        @JvmStatic fun deleteByIds(fragment: BaseListFragment<*, *>, ids: Array<String>) {
            var where = fragment.getIdColumn() + " in ("

            for(i in ids.indices) {
                where += "?, "
            }

            where = where.substring(0, where.length - 2)

            where += ")"

            // The cookie is null; onDeleted does not read it.
            fragment.queryHandler?.startDelete(fragment.deleteToken, null, fragment.getContentUri(), where, ids)
        }

        @JvmStatic fun restartLoader(fragment: BaseListFragment<*, *>) {
            // Clearing collapsedIds shows the hidden rows again, unless the reload no longer
            // contains them.
            fragment.adapter?.collapsedIds?.clear()

            var bundle: Bundle? = null

            // While the search is expanded the reload keeps the search by passing a bundle;
            // otherwise the full list loads.
            if(fragment.searchItem?.isActionViewExpanded == true) {
                bundle = Bundle()

                bundle.putString(fragment.queryKey, fragment.query)
            }

            fragment.loaderManager.restartLoader(fragment.loaderId, bundle, fragment)
        }

        @JvmStatic fun getAnimalIdExtra() = "cod_animal"

        @JvmStatic fun getBirthDateExtra() = "data_nascimento"

        @JvmStatic fun getDeathExtra() = "falecimento"
    }
}
