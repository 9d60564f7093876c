/*
 * Lists one animal's vaccines in a RecyclerView fed by loader 100, optionally filtered by a name
 * typed into the action-bar search. Inserts, updates and deletes go through an AsyncQueryHandler,
 * and the on-methods turn their results into snackbar messages. A swipe or onRemoved first hides
 * the row through the adapter's hiddenIds behind an undo snackbar, and the delete runs only when
 * that snackbar is dismissed without its action. The selection action mode hides its rows the same
 * way. Search text and selected positions survive recreation through the saved-state bundle.
 */
package app.pet.list;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.pet.adapter.VacinaCursorAdapter;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.VacinaColumns;
import app.ui.animal.dialog.CallbackDialog;
import app.ui.animal.dialog.VaccineDialog;
import app.ui.recycler.decor.SwipeCallback;
import app.ui.recycler.decor.HeaderDecoration;
import app.ui.recycler.decor.ItemEventListener;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.VacinaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal.FragmentCallback;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;

import com.google.android.material.snackbar.Snackbar;

import br.com.elsatra.mypet.util.Utilitarios;

import java.util.ArrayList;
import java.util.Arrays;

public class VacinaListFragment extends Fragment implements ItemEventListener, SwipeCallback.Listener, FragmentCallback, CallbackDialog.Callback, QueryHandler.ChangeListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, View.OnAttachStateChangeListener {
    public Animal animal = null;
    public ActionMode actionMode;
    /**
     * pendingSnackbar holds the current undo prompt and messageSnackbar the last status message;
     * refresh() dismisses both.
     */
    public Snackbar pendingSnackbar, messageSnackbar;
    public boolean searchExpanded;
    /**
     * Null means no search is active and "" means the search view is open but empty. It is saved
     * under "pesquisar", and any non-null value reopens the search in onCreateOptionsMenu.
     */
    public String searchText;

    /**
     * The open add or edit dialog. Its listener is this fragment only while the fragment is
     * resumed: onPause clears it and onResume finds the dialog by the tag "dialog" again.
     */
    public CallbackDialog<VacinaAnimal> currentDialog;
    public VisibilityListener activityListener;

    public EmptyRecyclerView recyclerView;

    public MenuItem searchMenuItem;

    public NestedScrollView emptyScrollView;
    public ImageView emptyImage;
    public TextView emptyText;
    public VacinaCursorAdapter adapter;
    public AsyncQueryHandler queryHandler;
    public HeaderDecoration headerDecoration;
    public VacinaActionModeCallback actionModeCallback = new VacinaActionModeCallback();

    public SearchView searchView = null;

    public static VacinaListFragment newInstance(Animal animal) {
        Bundle args = new Bundle();
        // The animal travels as a Parcelable argument and is read back in onCreate, so a recreated
        // fragment gets it as well.
        args.putParcelable("animal", animal);
        VacinaListFragment fragment = new VacinaListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public VacinaListFragment() {
    }

    /**
     * Modifica uma vacina
     *
     * @param vacina Vacuna a ser modificada
     */
    public void updateVacina(VacinaAnimal vacina) {
        // Token 5 marks the update; the row URI built from the vaccine id selects the row, so no
        // selection string is passed.
        queryHandler.startUpdate(5, null, PetContract.vacinaUri(vacina.codVacina.intValue()), buildValues(vacina), null, null);
    }

    /**
     * Escreve informação de uma vacina em um ContentValues
     *
     * @param vacina Vacina com os dados
     * @return ContentValues com os dados
     */
    public final ContentValues buildValues(VacinaAnimal vacina) {
        // The vaccine id is not written; an update carries it in the row URI instead.
        ContentValues values = new ContentValues();
        values.put("cod_animal", vacina.codAnimal);
        values.put("nome_vacina", vacina.nomeVacina);
        values.put("data_vacinacao", vacina.dataVacinacao);
        values.put("data_revacinacao", vacina.dataRevacinacao);

        return values;
    }

    /**
     * Remove uma vacina da lista exibindo opção de desfazer
     *
     * @param vacina vacina a ser removida
     */
    public void removeVacinaWithUndo(final VacinaAnimal vacina) {

        // The row is only hidden here. The provider delete waits for VacinaUndoSnackbarCallback,
        // which runs it unless the undo action was clicked.
        this.adapter.clearOnSwap = true;
        // hiddenIds is keyed by the vaccine id as a Long: id 7 hides the row whose item id is 7L.
        this.adapter.hiddenIds.add(Long.valueOf(vacina.codVacina.intValue()));
        this.adapter.notifyDataSetChanged();

        String text = String.format("%s %s %s", getString(R.string.msg_vacina), vacina.nomeVacina, getString(R.string.msg_vacina_deletado));
        Snackbar snackbar = Snackbar.make(this.recyclerView, text, Snackbar.LENGTH_LONG);
        // Undo reloads the list through loader 100 and keeps an active search filter; the dismiss
        // callback then skips the delete because the action was clicked.
        snackbar.setAction(R.string.action_desfazer, new SearchRestoreClickListener(this));
        snackbar.addCallback(new VacinaUndoSnackbarCallback(this, vacina));
        this.pendingSnackbar = snackbar;
        this.pendingSnackbar.show();
    }

    public void swapCursor(Cursor cursor) {
        // The header caches are cleared only when swapCursor hands back a previous cursor; on the
        // first load there is nothing stale to clear.
        Object old = this.adapter.swapCursor(cursor);
        if (old != null) {
            this.adapter.headerDates.clear();
            this.adapter.headerPositions.clear();
            this.headerDecoration.headerCache.clear();
        }
    }

    /**
     * Seleciona ou desmarca item da lista
     *
     * @param position Posição do item
     */
    public final void toggleSelection(int position) {
        // actionMode must already be running. Deselecting the last row finishes the mode, and
        // onDestroyActionMode then clears the selection and nulls actionMode. Otherwise the title
        // shows the count, e.g. "3".
        this.adapter.toggleSelection(position);
        int count = this.adapter.getSelectedCount();
        if (count == 0) {
            this.actionMode.finish();
        } else {
            this.actionMode.setTitle(String.valueOf(count));
            this.actionMode.invalidate();
        }
    }

    @Override
    public void refresh() {
        // Called at the start of clicks, long clicks, add, search changes and onPause, so both
        // stored snackbars are dismissed before anything new happens.
        if (this.pendingSnackbar != null) {

            this.pendingSnackbar.dismiss();
        }
        if (this.messageSnackbar != null) {

            this.messageSnackbar.dismiss();
        }
    }

    public final void showMessage(String msg) {
        // No-op when the fragment has no view, because the snackbar needs a view to attach to.
        if (this.getView() != null) {
            this.messageSnackbar = Snackbar.make(this.getView(), msg, Snackbar.LENGTH_LONG);
            this.messageSnackbar.show();
        }
    }

    @Override
    public void onSaved(Object what) {

        VacinaAnimal vacina = (VacinaAnimal) what;
        // Token 4 marks the insert. The vaccine name is the cookie, and onInserted casts its
        // object back to a String to build the success message.
        this.queryHandler.startInsert(4, vacina.nomeVacina, PetContract.VACINA_URI, this.buildValues(vacina));
    }

    @Override
    public void onEdited(Object what, int position) {
        this.updateVacina((VacinaAnimal) what);
    }

    @Override
    public void onItemClick(View v, int index) {


        // While in selection mode, a tap toggles the row instead of opening the editor.
        if (this.actionMode != null) {
            this.toggleSelection(index);
        } else {

            refresh();
            Cursor cursor = this.adapter.cursor;
            // A position the cursor can't reach gives the edit dialog a null vaccine.
            VacinaAnimal vacina = cursor.moveToPosition(index) ? this.adapter.readVacina(cursor) : null;

            // The dialog receives the row index, the formatted birth date, and whether a death
            // date is set.
            CallbackDialog<VacinaAnimal> dialog = VaccineDialog.newEditInstance(vacina, index, Utilitarios.formatDate(this.animal.dataNascimento), this.animal.dataFalecimentoAnimal != null);
            this.currentDialog = dialog;
            this.currentDialog.listener = this;
            dialog.showDialog(getFragmentManager());
        }

    }

    @Override
    public void setAnimal(Animal animal) {

        this.animal = animal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Requires arguments holding "animal", as newInstance sets them.
        this.animal = (Animal) getArguments().getParcelable("animal");

        if (savedInstanceState != null) {
            // A restored searchText is picked up later by onCreateOptionsMenu to reopen the
            // search.
            this.searchText = savedInstanceState.getString("pesquisar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacina, container, false);

        this.recyclerView = view.findViewById(R.id.rcv_vacina);
        this.emptyScrollView = view.findViewById(R.id.scroll_empty);
        this.emptyImage = view.findViewById(R.id.img_empty_view);
        this.emptyText = view.findViewById(R.id.txt_empty_view);

        emptyImage.setImageResource(R.drawable.ic_empty_vacina);
        emptyText.setText(getString(R.string.lista_vazia_vacina));

        recyclerView.setEmptyView(emptyScrollView);
        // Cria o adapter para a lista
        this.adapter = new VacinaCursorAdapter(this.getActivity(), this, null);
        this.recyclerView.setAdapter(this.adapter);
        // Defini as animãções do recyclerview
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Cria o ItemTouchHelper para swipe
        new ItemTouchHelper(new SwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this)).attachToRecyclerView(this.recyclerView);

        // Adiciona o item decorator para o cabeçalho da recyclerview
        this.headerDecoration = new HeaderDecoration(adapter, false, getActivity());
        recyclerView.addItemDecoration(headerDecoration);
        // Reobtém todos os itens selecionados
        if (savedInstanceState != null) {
            // onSaveInstanceState always stores this list, so it is non-null on restore. A
            // non-empty list restarts action mode with the count as the title before the positions
            // are restored.
            ArrayList<Integer> selected = savedInstanceState.getIntegerArrayList(ActivityListaAnimal.EXTRA_SELECAO);

            if (!selected.isEmpty()) {
                if (actionMode == null) {
                    this.actionMode = getActivity().startActionMode(this.actionModeCallback);

                    actionMode.setTitle(String.valueOf(selected.size()));
                    actionMode.invalidate();
                }
                adapter.restoreSelection(selected);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 100 starts with null args, which gives the unfiltered list; searches restart it
        // with a "texto_pesquisar" argument.
        this.getLoaderManager().initLoader(100, null, this);

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // queryHandler exists only after this point, and every insert, update and delete call
            // depends on it.
            this.queryHandler = new QueryHandler(this.getActivity(), this);
            if (activity instanceof VisibilityListener) {
                this.activityListener = (VisibilityListener) activity;
                // onCreateActionMode ran in onCreateView before activityListener was set, so a
                // restored selection mode is reported to the activity here.
                if (this.actionMode != null) {
                    this.activityListener.onSelectionModeChanged(true);
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_busca, menu);
        MenuItem searchItem = menu.findItem(R.id.action_pesquisar);
        // searchExpanded gates onQueryTextChange(), which ignores calls while it is false.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchExpanded = false;
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchExpanded = true;
                return true;
            }
        });
        searchMenuItem = searchItem;
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setLongClickable(false);
        searchView.setQueryHint(this.getString(R.string.hint_pesquisar_vacina));
        searchView.setPadding((int) this.getResources().getDimension(R.dimen.padding_left_search), searchView.getPaddingTop(), (int) this.getResources().getDimension(R.dimen.padding_right_search), searchView.getPaddingBottom());
        // Any saved searchText, even "", reopens the search at full width.
        // The text is put back without submitting it.
        if (this.searchText != null) {
            searchMenuItem.expandActionView();
            searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            VisibilityListener listener = activityListener;
            if (listener != null) {
                listener.onSearchModeChanged(true);
            }

            searchView.setQuery(this.searchText, false);
            searchExpanded = true;
        } else {
            searchView.setQuery("", false);
            searchExpanded = false;
        }

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opening search through its icon widens the view to full width, as the restored
                // case above does.
                v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });
        searchView.setOnQueryTextListener(this);
        // Attaching the search view marks search as open with searchText ""; detaching it reloads
        // the unfiltered list and nulls searchText.
        searchView.addOnAttachStateChangeListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((QueryHandler) this.queryHandler).clearListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.currentDialog != null) {
            // While paused the dialog has no listener; onResume re-finds it by tag and reattaches,
            // which also covers a dialog recreated with the activity.
            this.currentDialog.listener = null;
        }

        if (this.searchView != null) {
            // Removed here and added back in onResume, so detaching the search view while paused
            // does not trigger the reload and the searchText reset in onViewDetachedFromWindow.
            this.searchView.removeOnAttachStateChangeListener(this);
        }

        this.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires any fragment tagged "dialog" to be a VaccineDialog.
        VaccineDialog dialog = (VaccineDialog) this.getFragmentManager().findFragmentByTag("dialog");
        this.currentDialog = dialog;
        if (this.currentDialog != null) {
            this.currentDialog.listener = this;
        }

        if (this.searchView != null) {
            this.searchView.addOnAttachStateChangeListener(this);
        }
    }

    @Override
    public void onItemLongClick(View v, int index) {
        this.refresh();
        if (this.actionMode == null) {

            this.actionMode = this.getActivity().startActionMode(this.actionModeCallback);
        }

        this.toggleSelection(index);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // A null searchText is saved as is and restores as no active search.
        outState.putString("pesquisar", this.searchText);
        // List positions are saved, not row ids; onCreateView hands them back to
        // adapter.restoreSelection.
        outState.putIntegerArrayList(ActivityListaAnimal.EXTRA_SELECAO, new ArrayList<Integer>(this.adapter.getSelectedItems()));
    }

    @Override
    public void onInserted(final Object objectName, Uri uri) {

        String nome = (String) objectName;
        // The insert counts as failed when the id read from the returned URI is -1.
        boolean insertError = PetContract.getCirurgiaSubId(uri) == -1L;

        if (!insertError) {
            this.showMessage(getString(R.string.vacina_cadastrada, nome));
        } else {
            this.showMessage(this.getString(R.string.erro_cadastrar_vacina));
        }
    }

    @Override
    public void onUpdated(Object what, int result) {

        if (result > 0) {
            this.showMessage(this.getString(R.string.vacina_alterada));
        } else {
            this.showMessage(this.getString(R.string.erro_alterar_vacina));
        }
    }

    @Override
    public void onDeleted(Object object, int result) {

        // Only results of zero or fewer rows produce a message; a successful delete shows nothing.
        if (result <= 0) {
            this.showMessage(this.getString(R.string.erro_deletar_vacina));
        }
    }


    @Override
    public void onViewDetachedFromWindow(View view) {
        // Runs when the search view leaves the window as the search closes. The activity is told
        // search mode ended, loader 100 reloads without a filter, and the null searchText keeps a
        // later save from reopening the search.
        this.refresh();
        VisibilityListener listener = activityListener;
        if (listener != null) {
            listener.onSearchModeChanged(false);
        }

        this.getLoaderManager().restartLoader(100, null, this);
        this.searchText = null;
    }

    @Override
    public void onRemoved(Object object, int index) {
        VacinaAnimal vacina = (VacinaAnimal) object;
        this.removeVacinaWithUndo(vacina);
    }

    /**
     * A swiped row is removed the same way as a delete from the dialog: hidden behind an undo
     * snackbar.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        this.refresh();
        Cursor cursor = this.adapter.cursor;
        // A position outside the cursor removes nothing.
        if (cursor.moveToPosition(position)) {
            this.removeVacinaWithUndo(this.adapter.readVacina(cursor));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Any args bundle means a name search: "rai" gives the pattern "%rai%", combined with the
        // animal id. Both queries list the newest vaccination first.
        if (args != null) {
            String text = args.getString("texto_pesquisar");
            return new CursorLoader(getActivity(), PetContract.VACINA_URI, VacinaColumns.columns, "nome_vacina LIKE ? AND cod_animal = ?", new String[]{"%" + text + "%", String.valueOf(this.animal.codAnimal)}, "data_vacinacao DESC");
        } else {
            return new CursorLoader(getActivity(), PetContract.VACINA_URI, VacinaColumns.columns, "cod_animal = ?", new String[]{String.valueOf(this.animal.codAnimal)}, "data_vacinacao DESC");

        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor when the loader resets, so the adapter stops reading from
        // it.
        this.adapter.swapCursor(null);
    }

    @Override
    public void onAddClicked() {
        this.refresh();

        // The add dialog gets the animal id and the formatted birth date, and this fragment is set
        // as its listener.
        CallbackDialog<VacinaAnimal> dialog = VaccineDialog.newAddInstance(this.animal.codAnimal, Utilitarios.formatDate(this.animal.dataNascimento));
        this.currentDialog = dialog;
        this.currentDialog.listener = this;
        dialog.showDialog(this.getFragmentManager());

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Changes are ignored while the search is collapsed. Empty text reloads every row; any
        // other text reloads with a name filter and is kept in searchText for saving.
        if (!this.searchExpanded) {
            return false;
        } else {

            this.refresh();
            this.searchText = query;
            if (TextUtils.isEmpty(query)) {
                this.getLoaderManager().restartLoader(100, null, this);
            } else {

                Bundle arg = new Bundle();
                arg.putString("texto_pesquisar", query);
                this.getLoaderManager().restartLoader(100, arg, this);
            }

            return true;
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        refresh();
        VisibilityListener activityListener = this.activityListener;
        if (activityListener != null)
            activityListener.onSearchModeChanged(true);

        // "" rather than null marks the search as open but empty, so a save made now reopens the
        // search after recreation.
        searchText = "";
    }

    public static void deleteVacina(VacinaListFragment fragment, VacinaAnimal vacina) {
        // The Integer id is widened to a long for the row URI; token 6 is the delete token that
        // deleteVacinas uses too.
        long id = vacina.codVacina.intValue();
    fragment.queryHandler.startDelete(6, null, PetContract.vacinaUri(id), null, null);
    }

    /**
     * Builds one placeholder per id, e.g. three ids give "cod_vacina_animal in (?, ?, ?)" after
     * the trailing ", " is cut. ids must hold at least one id.
     */
    public static void deleteVacinas(VacinaListFragment fragment, String[] ids) {
        String where;

        where = "cod_vacina_animal in (";
        for (int i = 0; i< ids.length; i++)
            where += "?, ";

        where = where.substring(0, where.length() - 2) + ")";
        // The ids bind to the placeholders as arguments, so no id text is placed in the SQL
        // string.
        fragment.queryHandler.startDelete(6, null, PetContract.VACINA_URI, where, ids);

    }

    public class VacinaActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.deletar) {
                // Selected positions are turned into row ids before any row is hidden. Those ids
                // then go to hiddenIds and to DeleteSelectedVacinasCallback.
                ArrayList<Integer> selected = (ArrayList<Integer>) VacinaListFragment.this.adapter.getSelectedItems();
                String[] ids = new String[selected.size()];
                for (int i = 0; i < selected.size(); i++)
                    ids[i] = Long.toString(VacinaListFragment.this.adapter.getItemId(selected.get(i)));
                VacinaListFragment.this.adapter.clearOnSwap = true;
                Long[] pendingIds = new Long[ids.length];
                for (int i = 0; i < ids.length; i++)
                    pendingIds[i] = Long.parseLong(ids[i]);
                VacinaListFragment.this.adapter.hiddenIds.addAll(Arrays.asList(pendingIds));
                VacinaListFragment.this.adapter.notifyDataSetChanged();
                String singleMsg = getString(R.string.msg_deletar_uma_vacina);
                // One selected row picks the singular message; two or more pick the plural one.
                String msg = selected.size() > 1 ? VacinaListFragment.this.getString(R.string.msg_deletar_diversas_vacinas) : singleMsg;
                Snackbar snackbar = Snackbar.make(recyclerView, msg, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.action_desfazer, new SearchClickListener(VacinaListFragment.this));
                snackbar.addCallback(new DeleteSelectedVacinasCallback(VacinaListFragment.this, ids));
                VacinaListFragment.this.pendingSnackbar = snackbar;
                snackbar.show();
                // Finishing the mode clears the selection through onDestroyActionMode; the ids
                // were copied before this, so the callback still has them.
                mode.finish();

                return true;
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_deletar, menu);

            // When selection is restored in onCreateView, activityListener is still null here, so
            // onActivityCreated reports that case.
            if (activityListener != null) {
                activityListener.onSelectionModeChanged(true);
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            VacinaListFragment.this.adapter.clearSelection();
            VacinaListFragment.this.actionMode = null;
            // The end of selection mode is not reported to the activity while the search view is
            // expanded.
            if (VacinaListFragment.this.searchMenuItem == null || !VacinaListFragment.this.searchMenuItem.isActionViewExpanded()) {
                if (activityListener != null) {
                    activityListener.onSelectionModeChanged(false);
                }
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu never changes after it is created, so nothing needs
            // to be redrawn.
            return false;
        }
    }
}
