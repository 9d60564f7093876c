/*
 * Shows one animal's deworming records in a list backed by a CursorLoader over
 * PetContract.VERMIFUGO_URI, and lets the user add, edit, search and delete them. Loader id 100 is
 * restarted with or without a "texto_pesquisar" bundle as the search view changes, and
 * onLoadFinished swaps the new cursor into VermifugoAdapter and clears its header caches. Writes
 * go through a QueryHandler using tokens 1, 2 and 3 for insert, update and delete, and the results
 * come back to onInserted, onUpdated and onDeleted as snackbar messages. Deletes first add the
 * rows to the adapter's collapsedIds and show an undo snackbar. Selection positions and search
 * text are saved with the instance state, and the dialog listener is detached on pause and
 * reattached on resume.
 */
package app.pet.list

import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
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
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import app.pet.adapter.VermifugoAdapter
import app.provider.QueryHandler
import app.provider.PetContract
import app.provider.database.VermifugoColumns
import app.ui.animal.dialog.CallbackDialog
import app.ui.animal.dialog.VermifugoDialog
import app.ui.recycler.decor.SwipeCallback
import app.ui.recycler.decor.HeaderDecoration
import app.ui.recycler.decor.ItemEventListener
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.Animal
import br.com.elsatra.mypet.entidade.VermifugoAnimal
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView
import com.google.android.material.snackbar.Snackbar

/**
 * Fragment para exibir a lista de vermifugos do pet.
 *
 * @see Fragment
 * @see ItemEventListener
 * @see SwipeCallback.Listener
 * @see ActivityPrincipal.FragmentCallback
 * @see CallbackDialog.Callback
 * @see QueryHandler.ChangeListener
 * @see LoaderManager.LoaderCallbacks
 * @see SearchView.OnQueryTextListener
 * @see View.OnAttachStateChangeListener
 */
class VermifugoFragment : Fragment(), ItemEventListener, SwipeCallback.Listener,
        ActivityPrincipal.FragmentCallback, CallbackDialog.Callback<VermifugoAnimal>,
        QueryHandler.ChangeListener, LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, View.OnAttachStateChangeListener {

    /**
     * Animal atual.
     */
    @JvmField
    var animal: Animal? = null

    /**
     * Caixa de diálogo atual.
     */
    var dialog: CallbackDialog<VermifugoAnimal>? = null

    /**
     * RecyclerView para exibir a lista de vermifugos.
     */
    var recyclerView: EmptyRecyclerView? = null

    /**
     * View exibida quando a lista está vazia.
     */
    var emptyScroll: NestedScrollView? = null

    /**
     * Imagem exibida quando a lista está vazia.
     */
    var emptyImage: ImageView? = null

    /**
     * Texto exibido quando a lista está vazia.
     */
    var emptyText: TextView? = null

    /**
     * ActionMode para o modo de seleção.
     */
    var actionMode: ActionMode? = null

    /**
     * SearchView para busca de vermifugos.
     */
    var searchView: SearchView? = null

    /**
     * Query de busca atual.
     */
    var searchQuery: String? = null

    /**
     * Indica se a busca está expandida.
     */
    var searchExpanded: Boolean = false

    /**
     * Menu item para busca.
     */
    var searchMenuItem: MenuItem? = null

    /**
     * Snackbar para exibir mensagens.
     */
    var messageSnackbar: Snackbar? = null

    /**
     * Snackbar para exibir mensagens de desfazer.
     */
    var undoSnackbar: Snackbar? = null

    /**
     * Handler para inserções, atualizações e exclusões assíncronas.
     */
    var queryHandler: AsyncQueryHandler? = null

    /**
     * Adapter para o RecyclerView de vermifugos.
     */
    var adapter: VermifugoAdapter? = null

    /**
     * Decoração dos cabeçalhos da lista.
     */
    lateinit var decor: HeaderDecoration<*>

    /**
     * Atividade principal, avisada das mudanças de estado da tela.
     */
    var mainScreen: VisibilityListener? = null

    /**
     * IDs das cores dos itens da lista.
     */
    private val colorIds = intArrayOf(R.color.item_1, R.color.item_2, R.color.item_3,
            R.color.item_4, R.color.item_5, R.color.item_6, R.color.item_7, R.color.item_8,
            R.color.item_9, R.color.item_10, R.color.item_11, R.color.item_12
    )

    /**
     * Mapa de cada letra de A a Z para uma cor, repetindo as cores em ciclo.
     */
    private val colorMap: SparseIntArray by lazy {
        // Keys are the character codes 65 to 90 for 'A' to 'Z', so the map holds 26 entries, built
        // once on first access and passed to the adapter as corLetra.
        val keyRange = 'A'.toInt().rangeTo('Z'.toInt())
        val initialValue = SparseIntArray()
        // This counter walks colorIds and wraps back to the start, so the 12 colors repeat over
        // the 26 letters: 'A' gets item_1, 'L' gets item_12, 'M' gets item_1 again, and 'Z'
        // (position 25, and 25 mod 12 = 1) gets item_2.
        val colorsLoop = object {
            var index = 0
            fun getColor(): Int {
                val color = colorIds[index]
                index = if (index < colorIds.size - 1) index + 1 else 0
                return color
            }
        }
        // fold passes the same SparseIntArray through every key, appending entries in ascending
        // key order, and returns it as the lazy value.
        keyRange.fold(initialValue, { map, key ->
            map.append(key, colorsLoop.getColor())
            map
        })
    }

    /**
     * Callback de ações de seleção do ActionMode.
     */
    private val actionModeCallback = ActionModeCallback()

    /**
     * Chamado quando a view de busca é clicada, para expandir a view de busca para a largura toda.
     */
    object SearchClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Widens the search view to the full width when it is tapped; onCreateOptionsMenu does
            // the same when it re-expands a restored search.
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Callback de ações de seleção do ActionMode.
     */
    private inner class ActionModeCallback : ActionMode.Callback {

        /**
         * Only the delete item is handled here. The selected ids are collected and added to the
         * adapter, and no delete is started; the work is handed to the undo snackbar's callback.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.deletar -> {
                    // Holds the selected adapter positions, or an empty list when there is no
                    // adapter.
                    val selectedItems = adapter?.getSelectedItems() ?: emptyList<Int>()
                    val itemCount = selectedItems.size
                    // Turns each selected position into its adapter item id as a string, the form
                    // deleteByIds uses as selection arguments. For example, positions 0 and 2 with
                    // ids 7 and 9 give ["7", "9"].
                    val itemIds = Array(itemCount, {
                        selectedItems.map { adapter?.getItemId(it) }.get(it).toString() })
                    // The ids are added to the adapter's collapsedIds and the whole list is
                    // redrawn before the snackbar appears.
                    adapter?.clearOnSwap = true
                    adapter?.collapsedIds?.addAll(itemIds.map { it.toLong() })
                    adapter?.notifyDataSetChanged()
                    // The message depends on the count: one selected row uses the single-item
                    // text, and two or more use the plural text.
                    val textId = if (itemCount > 1) R.string.msg_deletar_diversos_vermifugos
                    else R.string.msg_deletar_um_vermifugo
                    // The snackbar is anchored to recyclerView, which onCreateView must already
                    // have set. The undo action gets ActionClickListener, and the dismissal
                    // callback gets the id array.
                    undoSnackbar = Snackbar.make(recyclerView!!, getString(textId), Snackbar.LENGTH_LONG).apply {
                        setAction(R.string.action_desfazer, ActionClickListener(this@VermifugoFragment))
                        addCallback(DeleteSelectedVermifugosCallback(this@VermifugoFragment, itemIds))
                    }
                    undoSnackbar?.show()
                    // Finishing the mode runs onDestroyActionMode, which clears the adapter
                    // selection; the ids were copied out above, before that happens.
                    mode.finish()
                    true
                }
                else -> false
            }
        }

        /**
         * Inflates the delete menu and tells the main screen that selection mode has begun. When
         * the mode is restored in onCreateView, mainScreen is still null at this point, so
         * onActivityCreated reports it instead.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_deletar, menu)
            mainScreen?.onSelectionModeChanged(true)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clears the selection and resets the actionMode field, so the next long click starts
            // a new mode.
            adapter?.clearSelection()
            actionMode = null
            // If the search item exists and its action view is expanded, nothing is reported;
            // otherwise the main screen is told selection mode has ended. When mainScreen is null,
            // the let yields null and the elvis branch repeats a call that is again a no-op.
            searchMenuItem?.let { if (!it.isActionViewExpanded) mainScreen?.onSelectionModeChanged(false) } ?:
            mainScreen?.onSelectionModeChanged(false)
        }

        /**
         * Returning false means the menu was not changed; the title changes made in
         * updateSelection call invalidate themselves.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false
    }

    companion object {

        /**
         * Deleta vários vermifugos de acordo com seus IDs.
         *
         * @param fragment O fragment onde executar a ação.
         * @param itemIds Os IDs dos vermifugos a serem excluídos.
         */
        @JvmStatic
        fun deleteByIds(fragment: VermifugoFragment, itemIds: Array<String>) {
            // Builds one placeholder per id. For three ids the builder holds "cod_vermifugo_animal
            // in (?, ?, ?, ", the trailing ", " is cut off and ")" is added, giving
            // "cod_vermifugo_animal in (?, ?, ?)". At least one id is needed for the clause to
            // come out this way.
            val sqlSb = StringBuilder("cod_vermifugo_animal in (")
            itemIds.indices.forEach { sqlSb.append("?, ") }
            val selection = sqlSb.toString().substring(0, sqlSb.length - 2) + ")"
            // Token 3: exclusão
            fragment.queryHandler?.startDelete(3,
                    null, PetContract.VERMIFUGO_URI, selection, itemIds)
        }

        /**
         * Deleta um vermifugo.
         *
         * @param fragment O fragment onde executar a ação.
         * @param vermifugo O vermifugo a ser deletado.
         */
        @JvmStatic
        fun deleteVermifugo(fragment: VermifugoFragment, vermifugo: VermifugoAnimal) {
            // A single delete targets the row URI built from codVermifugo, so no selection or
            // arguments are passed; it uses the same delete token 3 as deleteByIds.
            fragment.queryHandler?.startDelete(3, null,
                    PetContract.vermifugoUri(vermifugo.codVermifugo), null, null)
        }

        /**
         * Reinicia o loader para carregar os vermifugos.
         *
         * @param fragment O fragment onde executar a ação.
         */
        @JvmStatic
        fun restartLoader(fragment: VermifugoFragment) {
            // A bundle is built only while the search action view is expanded, and it carries the
            // current searchQuery. Otherwise the null args make onCreateLoader run the unfiltered
            // query.
            var bundle: Bundle? = null
            fragment.searchMenuItem?.let {
                if (it.isActionViewExpanded) {
                    bundle = Bundle()
                    bundle?.putString("texto_pesquisar", fragment.searchQuery)
                }
            }
            // Every load in this fragment uses loader id 100, so a restart replaces the running
            // query instead of adding a second one.
            fragment.loaderManager.restartLoader(100, bundle, fragment)
        }
    }

    /**
     * Dismisses any open undo or message snackbar; most user actions call this first.
     */
    override fun refresh() {
        undoSnackbar?.dismiss()
        messageSnackbar?.dismiss()
    }

    /**
     * Converte um vermifugo em ContentValues para inserção ou atualização.
     *
     * @param vermifugo O vermifugo a ser convertido.
     * @return Os ContentValues do vermifugo.
     */
    private fun toContentValues(vermifugo: VermifugoAnimal): ContentValues {
        // The keys match the column names read back in onItemClick. The row id is not included;
        // updates name their row through the URI instead.
        val values = ContentValues()
        values.put("cod_animal", vermifugo.codAnimal)
        values.put("nome_vermifugo", vermifugo.nomeVermifugo)
        values.put("data_vermifugo", vermifugo.dataVermifugo)
        values.put("prox_data",
                vermifugo.proxDataVermifugo)
        return values
    }

    /**
     * Exibe uma mensagem.
     *
     * @param msg A mensagem a ser exibida.
     */
    private fun showMessage(msg: String) {
        // Does nothing once the fragment has no view, for example when a query result arrives
        // after the view is gone.
        view?.let {
            messageSnackbar = Snackbar.make(it, msg, Snackbar.LENGTH_LONG)
            messageSnackbar?.show()
        }
    }

    /**
     * Atualiza a seleção na lista de vermifugos.
     *
     * @param position A posição do item a ser selecionado/desmarcado.
     */
    private fun updateSelection(position: Int) {
        // Toggles one position, then either ends selection mode when nothing is left selected or
        // shows the new count as the title; selecting a third row sets the title to "3".
        adapter?.toggleSelection(position)
        val count = adapter?.selectedCount
        if (count == 0) actionMode?.finish()
        else {
            actionMode?.title = count.toString()
            actionMode?.invalidate()
        }
    }

    /**
     * Called by the dialog for a new record. The name is passed as the cookie so onInserted can
     * put it in the success message.
     */
    override fun onSaved(vermifugo: VermifugoAnimal) {
        // Token 1: inserção
        queryHandler?.startInsert(1, vermifugo.nomeVermifugo,
                PetContract.VERMIFUGO_URI, toContentValues(vermifugo))
    }

    override fun onItemClick(view: View, position: Int) {
        // While selection mode is active, a tap toggles the row's selection instead of opening the
        // editor.
        if (actionMode != null) updateSelection(position)
        else {
            refresh()
            // Reads the tapped row into a VermifugoAnimal; the !! throws if there is no adapter,
            // no cursor or no row at that position. Most columns are looked up by name, but the
            // type is read by a fixed column index.
            val vermifugo = adapter?.cursor?.takeIf { it.moveToPosition(position) }?.let {
                val codigo = it.getLong(it.getColumnIndexOrThrow("cod_vermifugo_animal"))
                val codAnimal = it.getInt(it.getColumnIndexOrThrow("cod_animal"))
                val nomeVermifugo = it.getString(it.getColumnIndexOrThrow("nome_vermifugo"))
                val dataVermifugo = it.getLong(it.getColumnIndexOrThrow("data_vermifugo"))
                val proxDataVermifugo = it.getLong(it.getColumnIndexOrThrow("prox_data"))
                val tipoVermifugo = it.getInt(5)
                VermifugoAnimal(codigo, codAnimal, null, nomeVermifugo,
                        dataVermifugo, proxDataVermifugo,
                        tipoVermifugo)
            }!!
            // animal must be set, either from the "animal" argument in onCreate or by setAnimal,
            // or these !! calls throw.
            val dataNascimento = formatDate(animal!!.dataNascimento)
            // A non-null death date marks the pet as deceased for the dialog.
            val mortoAnimal = animal!!.dataFalecimentoAnimal != null
            val args = Bundle()
            args.putParcelable("vermifugoAnimal", vermifugo)
            args.putInt("posicao", position)
            args.putBoolean("pet_falecido", mortoAnimal)
            args.putString("dataNascimento", dataNascimento)
            // The dialog reports back through listener, which onPause clears and onResume
            // restores.
            dialog = VermifugoDialog().apply {
                arguments = args
                listener = this@VermifugoFragment
                this@VermifugoFragment.fragmentManager?.let { showDialog(it) }
            }
        }
    }

    /**
     * A swipe adds the row's id to collapsedIds right away and leaves the delete to the snackbar
     * callback, which receives the whole record.
     */
    override fun onRemoved(vermifugo: VermifugoAnimal, position: Int) {
        adapter?.clearOnSwap = true
        adapter?.collapsedIds?.add(vermifugo.codVermifugo)
        adapter?.notifyDataSetChanged()
        // Joins the label text, the record's name and the deleted text, separated by single
        // spaces.
        val msg = String.format("%s %s %s", getString(R.string.msg_vermifugo),
                vermifugo.nomeVermifugo, getString(R.string.msg_vermifugo_deletado))
        undoSnackbar = Snackbar.make(recyclerView!!, msg, Snackbar.LENGTH_LONG).apply {
            setAction(R.string.action_desfazer, VermifugeActionClickListener(this@VermifugoFragment))
            addCallback(VermifugeDeleteSnackCallback(this@VermifugoFragment, vermifugo))
        }
        undoSnackbar?.show()
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Text events that arrive while the search is not expanded are ignored and reported as
        // unhandled.
        if (!searchExpanded) return false
        refresh()
        searchQuery = newText
        // Clearing the text reloads the full list. Any other text reloads with a LIKE filter, so
        // typing "ab" matches names that contain "ab" anywhere.
        if (newText.isEmpty()) loaderManager.restartLoader(100, null, this)
        else {
            val filter = Bundle()
            filter.putString("texto_pesquisar", newText)
            loaderManager.restartLoader(100, filter, this)
        }
        return true
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // When swapCursor returns a non-null value, the adapter's header months and positions are
        // cleared and its date bounds are reset to the Long extremes. The decoration's header
        // cache is emptied as well, so the headers are worked out again for the new rows.
        if (adapter?.swapCursor(data) != null) {
            adapter?.headerMonths?.clear()
            adapter?.headerPositions?.clear()
            adapter?.minDate?.time = Long.MIN_VALUE
            adapter?.maxDate?.time = Long.MAX_VALUE
            decor.headerCache.clear()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Both branches select rows with tipo_vermifugo_animal = "0" for the current animal,
        // newest data_vermifugo first; only the search branch adds the name filter.
        return if (args != null) {
            val search = args.getString("texto_pesquisar")
            // CursorLoader needs a context, so creating a loader while the fragment is detached
            // throws IllegalStateException.
            val context = context ?: throw IllegalStateException()
            // The argument order follows the placeholders: the type, then the search text wrapped
            // in % wildcards, then the animal code.
            val selection = arrayOf("0", "%$search%", animal!!.codAnimal.toString())
            CursorLoader(context, PetContract.VERMIFUGO_URI,
                    VermifugoColumns.columns,
                    "tipo_vermifugo_animal = ? AND nome_vermifugo LIKE ? AND cod_animal= ?",
                    selection, "data_vermifugo DESC")
        } else {
            val context = context ?: throw IllegalStateException()
            val selection = arrayOf("0", animal!!.codAnimal.toString())
            CursorLoader(context, PetContract.VERMIFUGO_URI,
                    VermifugoColumns.columns, "tipo_vermifugo_animal = ? AND cod_animal = ?",
                    selection, "data_vermifugo DESC")
        }
    }

    /**
     * Submitting does nothing extra, since the list is already filtered on every text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false

    /**
     * Ends any selection, then opens an empty dialog for this animal that receives only the animal
     * code and the birth date.
     */
    override fun onAddClicked() {
        refresh()
        actionMode?.finish()
        val codigoAnimal = animal!!.codAnimal
        val dataNascimento = formatDate(animal!!.dataNascimento)
        val args = Bundle()
        args.putInt("codAnimal", codigoAnimal)
        args.putString("dataNascimento", dataNascimento)
        dialog = VermifugoDialog().apply {
            arguments = args
            listener = this@VermifugoFragment
            this@VermifugoFragment.fragmentManager?.let { showDialog(it) }
        }
    }

    override fun onInserted(token: Any?, uri: Uri) {
        // The token is the name passed to startInsert in onSaved.
        val nome = token as String
        // Success is judged by PetContract.getAlergiaSubId on the returned URI. Any value other
        // than -1 shows the saved message with the name, and -1 shows the error.
        if (PetContract.getAlergiaSubId(uri) != -1)
            showMessage(getString(R.string.vermifugo_cadastrado, nome))
        else showMessage(getString(R.string.erro_cadastrar_vermifugo))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load starts here, after onCreate has read animal, because onCreateLoader
        // dereferences it.
        loaderManager.initLoader(100, null, this)
        // Until this line queryHandler is null, so any earlier insert, update or delete call is a
        // no-op.
        queryHandler = QueryHandler(activity, this)
        // mainScreen stays null when the activity does not implement VisibilityListener, and every
        // call on it is then skipped.
        mainScreen = activity as? VisibilityListener
        // Catches up on an action mode restored in onCreateView, which started before mainScreen
        // was set.
        if (actionMode != null) mainScreen?.onSelectionModeChanged(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
        animal = arguments?.getParcelable("animal")
        // A non-null value here, even an empty one, makes onCreateOptionsMenu re-expand the search
        // later.
        searchQuery = savedInstanceState?.getString("pesquisar")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_busca, menu)
        searchMenuItem = menu.findItem(R.id.action_pesquisar)
        searchMenuItem?.let {
            // searchExpanded follows the action view as it expands and collapses, and it gates
            // onQueryTextChange.
            it.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    searchExpanded = true
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    searchExpanded = false
                    return true
                }
            })
        }
        searchView = searchMenuItem?.actionView as? SearchView
        searchView?.apply {
            queryHint = getString(R.string.hint_pesquisar_vermifugo)
            val paddingLeft = this@VermifugoFragment.resources.getDimension(R.dimen.padding_left_search).toInt()
            val paddingRight = this@VermifugoFragment.resources.getDimension(R.dimen.padding_right_search).toInt()
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            // A restored query re-expands the search at full width and puts the text back without
            // submitting it. A null query leaves the view empty and collapsed; that elvis branch
            // is a lambda invoked on the spot.
            searchQuery?.let {
                searchMenuItem?.expandActionView()
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                mainScreen?.onSearchModeChanged(true)
                setQuery(it, false)
                searchExpanded = true
            } ?: {
                setQuery("", false)
                searchExpanded = false
            }()
            // The listeners are set after setQuery, so restoring the text here does not trigger
            // onQueryTextChange.
            setOnSearchClickListener(SearchClickListener)
            setOnQueryTextListener(this@VermifugoFragment)
            // The search view's attach and detach events drive onViewAttachedToWindow and
            // onViewDetachedFromWindow; onPause removes this listener and onResume adds it again.
            addOnAttachStateChangeListener(this@VermifugoFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vermifugo, container, false)
        recyclerView = view.findViewById(R.id.rcv_vermifugo)
        emptyScroll = view.findViewById(R.id.scroll_empty)
        emptyImage = view.findViewById(R.id.img_empty_view)
        emptyText = view.findViewById(R.id.txt_empty_view)
        // getDrawable runs only when there is an activity; otherwise a null drawable is set.
        emptyImage?.setImageDrawable(activity?.let {
            ContextCompat.getDrawable(it,
                    R.drawable.ic_empty_vermifugo)
        })
        emptyText?.text = getString(R.string.lista_vazia_vermifugo)
        recyclerView?.setEmptyView(emptyScroll)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        activity?.let {
            // The adapter starts with no cursor, and onLoadFinished supplies one. If there is no
            // activity, the adapter stays null and the recycler gets no adapter.
            adapter = VermifugoAdapter(it, this, cursor = null, corLetra = colorMap)
        }
        recyclerView?.adapter = adapter
        // decor keeps a header cache that onLoadFinished clears on each new cursor.
        decor = HeaderDecoration(adapter, false, activity)
        recyclerView?.addItemDecoration(decor)
        // These are the positions saved under "selecao" by onSaveInstanceState. A non-empty list
        // restarts selection mode with the count as its title, and then the adapter's selection is
        // restored.
        val positions = savedInstanceState?.getIntegerArrayList("selecao")
        if (positions != null && !positions.isEmpty()) {
            if (actionMode == null) {
                actionMode = activity?.startActionMode(actionModeCallback)
                actionMode?.title = positions.size.toString()
                actionMode?.invalidate()
            }
            adapter?.restoreSelection(positions)
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        (queryHandler as QueryHandler).clearListeners()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the dialog's listener stops its callbacks from reaching a paused fragment;
        // onResume sets the listener again.
        if (dialog != null) dialog?.listener = null
        searchView?.removeOnAttachStateChangeListener(this)
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // A VermifugoDialog found under the tag "dialog" in the activity's support fragment
        // manager is reconnected to this fragment. If none is found, dialog becomes null.
        dialog = activity?.supportFragmentManager?.findFragmentByTag("dialog") as? VermifugoDialog
        if (dialog != null) dialog?.listener = this
        searchView?.addOnAttachStateChangeListener(this)
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        // Selected positions are saved under "selecao" for onCreateView, and the search text under
        // "pesquisar" for onCreate.
        state.putIntegerArrayList("selecao",
                ArrayList(adapter?.getSelectedItems() ?: emptyList<Int>()))
        state.putString("pesquisar", searchQuery)
    }

    /**
     * Opening the search view sets searchQuery to "" rather than null. That value is what gets
     * saved, and it later restores an expanded search.
     */
    override fun onViewAttachedToWindow(view: View) {
        refresh()
        mainScreen?.onSearchModeChanged(true)
        searchQuery = ""
    }

    /**
     * Closing the search reloads the unfiltered list and sets searchQuery back to null.
     */
    override fun onViewDetachedFromWindow(view: View) {
        refresh()
        mainScreen?.onSearchModeChanged(false)
        loaderManager.restartLoader(100, null, this)
        searchQuery = null
    }

    override fun onUpdated(token: Any?, rowsUpdated: Int) {
        // Any positive row count counts as success.
        if (rowsUpdated > 0)
            showMessage(getString(R.string.vermifugo_alterado))
        else showMessage(getString(R.string.erro_alterar_vermifugo))
    }

    /**
     * Replaces the animal used by later loads and dialogs; the current loader is not restarted
     * here.
     */
    override fun setAnimal(newAnimal: Animal) {
        animal = newAnimal
    }

    override fun onDeleted(token: Any?, rowsDeleted: Int) {
        // Only failures are reported here; a successful delete was already announced by the undo
        // snackbar.
        if (rowsDeleted <= 0)
            showMessage(getString(R.string.erro_deletar_vermifugo))
    }

    /**
     * A long click starts selection mode if it is not already active, then toggles the pressed
     * row.
     */
    override fun onItemLongClick(view: View, position: Int) {
        refresh()
        if (actionMode == null) actionMode = activity?.startActionMode(actionModeCallback)
        updateSelection(position)
    }

    /**
     * Uses update token 2 on the record's own URI, so no selection is passed.
     */
    override fun onEdited(vermifugo: VermifugoAnimal, position: Int) {
        // Token 2: atualização
        queryHandler?.startUpdate(2, null,
                PetContract.vermifugoUri(vermifugo.codVermifugo), toContentValues(vermifugo), null, null)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the cursor that the loader is about to release.
        adapter?.swapCursor(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
