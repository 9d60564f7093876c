/*
 * Lists one animal's hygiene records (banho and tosa). A CursorLoader reads them from the hygiene
 * content URI into a HygieneAdapter, and a HeaderDecoration draws the timeline headers. Adding
 * uses a two-button floating menu over a dimmed background. Adding and editing both open
 * ActivityAddBanhoTosa with request code 200, and the result is written through the asynchronous
 * QueryHandler, whose insert, update and delete callbacks report through snackbars. Deleting is
 * deferred: rows are first put into the adapter's disabledIds, and an undo snackbar's dismiss
 * callback receives them. A long press starts an action mode for multi-selection, and the selected
 * positions are saved under "SELECAO" and restored on recreation.
 */
package app.pet.list;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.HigieneAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.pet.adapter.HygieneAdapter;
import app.ui.recycler.decor.HeaderDecoration;
import app.ui.recycler.decor.ItemEventListener;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.HigieneColumns;

import java.util.ArrayList;
import java.util.Arrays;

public class BanhoTosaFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        ActivityPrincipal.FragmentCallback,
        View.OnClickListener,
        QueryHandler.ChangeListener,
        ItemEventListener,
ActivityPrincipal.BackPressHandler {

    /**
     * Intent extra key under which onItemClick passes the record to edit to ActivityAddBanhoTosa.
     */
    public static String EDITAR = "EDITAR";
    /**
     * Created in onActivityCreated as a QueryHandler with this fragment as its change listener.
     * Every insert, update and delete goes through it, and onDetach casts it back to QueryHandler
     * to clear its listeners.
     */
    public AsyncQueryHandler queryHandler;
    // Recycler view de banhos e tosas adicionados anteriormente
    public EmptyRecyclerView recyclerView;

    public NestedScrollView emptyScrollView;
    public ImageView emptyImage;
    public TextView emptyText;

    // Fundo escurecido quando o menu do FAB é aberto
    public View backgroundView;

    public TextView addBanhoText, addTosaText;
    public FloatingActionButton addBanhoFab, addTosaFab;
    /**
     * Each layout pairs a FAB with its text label. All four views send clicks to onClick, which
     * picks tipo_higiene 0 for banho and 1 for tosa.
     */
    public LinearLayout banhoLayout, tosaLayout;

    // Animal
    public Animal animal;

    public HygieneAdapter adapter;
    public HeaderDecoration headerDecoration;

    /**
     * Only fabCloseAnim gets an animation listener, set in onCreateView. openMenu therefore makes
     * both layouts visible itself before playing fabOpenAnim.
     */
    public Animation fabOpenAnim, fabCloseAnim;

    // Menu status
    public boolean menuOpen = false;

    /**
     * The hosting activity, set in onActivityCreated only when it implements VisibilityListener.
     * It is told when the add menu toggles and when selection mode starts or ends.
     */
    public VisibilityListener listener;

    // Snackbars
    public Snackbar infoSnackbar;
    /**
     * Holds the last undo snackbar shown, so refresh can dismiss it. For a DeleteUndoCallback,
     * that dismissal is not the action event, so the pending delete runs.
     */
    public Snackbar undoSnackbar;

    // Selection
    public ActionMode actionMode;
    /**
     * One callback instance is reused for every action mode this fragment starts, whether from a
     * long press or from restored state.
     */
    public ActionModeCallback actionCallback = new ActionModeCallback();

    /**
     * Puts the animal into the arguments under "animal". onCreateView reads it back, so a
     * recreated fragment keeps the same animal.
     */
    public static BanhoTosaFragment newInstance(Animal animal) {
        Bundle args = new Bundle();
        args.putParcelable("animal", animal);
        BanhoTosaFragment fragment = new BanhoTosaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Drives the multi-selection action mode: it shows the delete menu, turns the selected
     * positions into row ids for a deferred delete, and clears the selection when the mode ends.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        /**
         * Inflates the delete menu and tells the listener that selection mode began.
         * onDestroyActionMode reports the end.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_deletar, menu);

            if (listener != null) {
                listener.onSelectionModeChanged(true);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change. The count title is set
            // by toggleSelection instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.deletar) {
                String[] ids;

                // getSelectedItems gives adapter positions, and each is mapped to its row id with
                // getItemId. The ids must be taken now, while the positions still match the
                // current cursor.
                ArrayList<Integer> items = (ArrayList<Integer>) adapter.getSelectedItems();

                ids = new String[items.size()];

                for (int i = 0; i < items.size(); i++) {
                    ids[i] = Long.toString(
                            adapter.getItemId(items.get(i)));
                }

                // Marca os itens selecionados como pendentes de exclusão
                adapter.clearSelectionOnChange = true;
                // The ids are kept as strings for the delete's selection arguments in
                // deleteSelectedHygiene, and parsed back to Long here to fill disabledIds.
                Long[] pendingIds = new Long[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    pendingIds[i] = Long.parseLong(ids[i]);
                }
                adapter.disabledIds.addAll(Arrays.asList(pendingIds));
                adapter.notifyDataSetChanged();

                String msg = getString(R.string.msg_deletar_uma_higiene);

                // The plural message is used only for two or more rows. For example, three
                // selected ids pick msg_deletar_diversas_higiene, and one picks
                // msg_deletar_uma_higiene.
                if (ids.length > 1) {
                    msg = getString(R.string.msg_deletar_diversas_higiene);
                }

                Snackbar snackbar = Snackbar.make(
                        recyclerView, msg, Snackbar.LENGTH_LONG);

                snackbar.setAction(R.string.action_desfazer,
                        new ClearAndReloadClickListener(BanhoTosaFragment.this));

                // The callback gets the same string ids that deleteSelectedHygiene binds to its
                // placeholders.
                snackbar.addCallback(new DeleteSelectedHygieneCallback(BanhoTosaFragment.this, ids));
                undoSnackbar = snackbar;
                snackbar.show();

                // Finishing the mode runs onDestroyActionMode, which clears the adapter selection.
                // The ids were copied out above, so this call must stay last.
                mode.finish();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Nulling actionMode makes onItemClick open the editor again instead of toggling
            // items.
            adapter.clearSelection();
            actionMode = null;

            if (listener != null) {
                listener.onSelectionModeChanged(false);
            }
        }
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press only while the add menu is open, closing the menu instead of
        // leaving the screen.
        if (!menuOpen) {
            return false;
        }
        closeMenu();
        return true;
    }

    /**
     * Fades out the background, tells the listener, and plays fabCloseAnim on both layouts. This
     * method itself does not change the layouts' visibility.
     */
    public void closeMenu() {
        animateBackground(false);
        menuOpen = false;
        listener.onAddMenuToggled(menuOpen, false);
        banhoLayout.startAnimation(fabCloseAnim);
        tosaLayout.startAnimation(fabCloseAnim);
    }

    /**
     * Toggles the add menu. When it is already open, the menu closes. Otherwise any running action
     * mode is finished first, and then both layouts are shown, brought above the list and animated
     * open. The two opening branches differ only in that finish call.
     */
    public final void openMenu() {
        if (menuOpen) closeMenu();
        else if (actionMode != null) {
            actionMode.finish();
            animateBackground(true);
            menuOpen = true;
            listener.onAddMenuToggled(menuOpen, false);
            banhoLayout.setVisibility(View.VISIBLE);
            banhoLayout.bringToFront();
            tosaLayout.setVisibility(View.VISIBLE);
            tosaLayout.bringToFront();
            banhoLayout.startAnimation(fabOpenAnim);
            tosaLayout.startAnimation(fabOpenAnim);
        } else {
            animateBackground(true);
            menuOpen = true;
            listener.onAddMenuToggled(menuOpen, false);
            banhoLayout.setVisibility(View.VISIBLE);
            banhoLayout.bringToFront();
            tosaLayout.setVisibility(View.VISIBLE);
            tosaLayout.bringToFront();
            banhoLayout.startAnimation(fabOpenAnim);
            tosaLayout.startAnimation(fabOpenAnim);
        }
    }

    /**
     * The view is made visible before the fade so that a fade-in from GONE can be seen. The end
     * action then applies the final state: for show=false, alpha goes to 0 over 200 ms and then
     * GONE, so the hidden overlay no longer receives touches.
     */
    public final void animateBackground(final boolean show) {
        final float targetAlpha = show ? 1 : 0;
        final int endVisibility = show ? View.VISIBLE : View.GONE;
        backgroundView.setVisibility(View.VISIBLE);

        backgroundView.animate()
                .alpha(targetAlpha)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        backgroundView.setVisibility(endVisibility);
                    }
                })
                .start();
    }

    /**
     * Requires an active actionMode. When the last selected item is toggled off, the count drops
     * to 0 and the mode finishes. Otherwise the title shows the count, for example "2", and
     * invalidate refreshes the mode.
     */
    public final void toggleSelection(int position) {
        adapter.toggleSelection(position);

        int selectCount = adapter.getSelectedCount();

        if (selectCount == 0)
            actionMode.finish();
        else {
            actionMode.setTitle(String.valueOf(selectCount));
            actionMode.invalidate();
        }
    }

    @Override
    public void refresh() {
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
        }
        if (infoSnackbar != null) {
            infoSnackbar.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // While selecting, a tap toggles the item instead of opening it.
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            refresh();
            // Request code 200 routes the edited record back to onActivityResult. The record, the
            // animal and the record's tipo go along as extras.
            Intent editIntent = new Intent(getActivity(),
                    ActivityAddBanhoTosa.class);
            editIntent.putExtra(EDITAR, adapter.getHygiene(position));
            editIntent.putExtra("animal", animal);
            editIntent.putExtra("tipo_higiene", adapter.getHygiene(position).tipo);

            startActivityForResult(editIntent, 200);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        resetAdapterCursor(data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns only this animal's rows, newest data_higiene first. The animal was read from the
        // arguments in onCreateView, which runs before onActivityCreated starts this loader.
        return new CursorLoader(getActivity(), PetContract.HIGIENE_URI,
                HigieneColumns.columns, "cod_animal = ?",
                new String[]{String.valueOf(animal.codAnimal)}, "data_higiene DESC");
    }

    @Override
    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    @Override
    public void onAddClicked() {
        // Settles any pending snackbar before toggling the add menu.
        refresh();
        openMenu();
    }


    /**
     * tipo is the value passed as the cookie to startInsert. A sub id of -1 from the returned uri
     * is treated as a failed insert.
     */
    @Override
    public void onInserted(Object tipo, Uri uri) {
        long  insertedId = PetContract.getHigieneSubId(uri);

        if (insertedId != -1) {
            // The cookie must be a boxed Integer for this cast. Tipo 0 picks the banho message,
            // and any other value picks the tosa one.
            if ((Integer) tipo == 0) {
                showMessage(getString(R.string.higiene_inserir_banho));
            } else {
                showMessage(getString(R.string.higiene_inserir_tosa));
            }

        } else {

            if ((Integer) tipo == 0) {
                showMessage(getString(R.string.higiene_erro_inserir_banho));
            } else {
                showMessage(getString(R.string.higiene_erro_inserir_tosa));
            }
        }

    }

    @Override
    public void onUpdated(Object tipo, int rows) {
        // rows is the number of rows updated. Zero means nothing matched the record's uri and is
        // reported as an error.
        if (rows > 0) {
            if ((Integer) tipo == 0) {
                showMessage(getString(R.string.higiene_editar_banho));
            } else {
                showMessage(getString(R.string.higiene_editar_tosa));
            }

        } else {

            if ((Integer) tipo == 0) {
                showMessage(getString(R.string.higiene_erro_editar_banho));
            } else {
                showMessage(getString(R.string.higiene_erro_editar_tosa));
            }
        }
    }

    /**
     * Does nothing once the view is gone, for example when a query result arrives after
     * onDestroyView. The snackbar is kept in infoSnackbar so refresh can dismiss it.
     */
    public final void showMessage(String msg) {
        if (getView() != null) {
            infoSnackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG);
            infoSnackbar.show();
        }
    }

    @Override
    public void onDeleted(Object tipo, int rows) {
        // Only failures are reported here. A successful delete shows no message from this
        // callback.
        if (rows <= 0) {
            showMessage(getString(R.string.higiene_erro_deletar_higiene));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 100 is local to this fragment's LoaderManager, and onCreateLoader ignores it.
        getLoaderManager().initLoader(100, null, this);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            queryHandler = new QueryHandler(getActivity(), this);
            if (activity instanceof VisibilityListener) {
                listener = (VisibilityListener) activity;
                // onCreateView may already have restarted the action mode from saved state. The
                // listener is attached only now, so it is told about selection mode here.
                if (actionMode != null) {
                    listener.onSelectionModeChanged(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 200 with RESULT_OK. The returned intent's action ("inserir",
        // "alterar" or "deletar") names the operation, and the "higiene" extra carries the record.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String action = data.getAction();
                HigieneAnimal itemData = data.getParcelableExtra("higiene");
                //Atualiza item
                if (action.equals("inserir")) {
                    // Tokens 4, 5 and 6 label insert, update and delete. The record's tipo is
                    // passed as the cookie that onInserted and onUpdated use to pick their
                    // message.
                    queryHandler.startInsert(
                            4,
                            itemData.tipo,
                            PetContract.HIGIENE_URI,
                            buildValues(itemData));

                } else if (action.equals("alterar")) {
                    // The update targets the record's own uri, so no selection or arguments are
                    // needed.
                    queryHandler.startUpdate(
                            5,
                            itemData.tipo,
                            PetContract.higieneUri(itemData.id),
                            buildValues(itemData),
                            null,
                            null
                    );

                } else if (action.equals("deletar")) {
                    // The delete is deferred the same way as a multi-selection. The row is marked
                    // pending in disabledIds, and DeleteUndoCallback runs the delete on any
                    // dismissal other than the undo action.
                    adapter.clearSelectionOnChange = true;
                    // The int id is cast to long so that the boxed Long matches the Long ids the
                    // action mode adds from getItemId.
                    adapter.disabledIds.add((long) itemData.id);
                    adapter.notifyDataSetChanged();
                    String msg;
                    if (itemData.tipo == 0) {
                        msg = getString(R.string.msg_deletar_banho);
                    } else {
                        msg = getString(R.string.msg_deletar_tosa);
                    }

                    Snackbar snackbar = Snackbar.make(
                            recyclerView, msg, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.action_desfazer,
                            new ClearAndReloadClickListener(BanhoTosaFragment.this));

                    snackbar.addCallback(new DeleteUndoCallback(BanhoTosaFragment.this, itemData));
                    undoSnackbar = snackbar;
                    snackbar.show();

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the dimmed background goes to openMenu, which closes the open menu. Any other
        // view registered here is one of the two add buttons or their labels.
        int id = view.getId();
        if (id == R.id.backgroud_view) {
            openMenu();
        } else {
            // The menu is hidden at once, without the close animation, because a new screen opens
            // next.
            menuOpen = false;
            animateBackground(menuOpen);
            listener.onAddMenuToggled(menuOpen, false);
            banhoLayout.setVisibility(View.GONE);
            tosaLayout.setVisibility(View.GONE);
            Intent addIntent = new Intent(getActivity(),
                    ActivityAddBanhoTosa.class);
            // Passando o animal para a tela de cadastro
            addIntent.putExtra("animal", animal);
            // The FAB and its label select the same type: 0 for banho, 1 for tosa.
            if (id == R.id.fab_add_banho || id == R.id.txt_add_banho) {
                addIntent.putExtra("tipo_higiene", 0);
            } else if (id == R.id.fab_add_tosa || id == R.id.txt_add_tosa) {
                addIntent.putExtra("tipo_higiene", 1);
            }

            startActivityForResult(addIntent, 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_banho_tosa,
                container, false);

        // Empty view
        emptyScrollView = view.findViewById(R.id.scroll_empty);

        emptyImage = view.findViewById(R.id.img_empty_view);
        emptyImage.setImageResource(R.drawable.ic_tosa);

        emptyText = view.findViewById(R.id.txt_empty_view);
        emptyText.setText(R.string.empty_text_banho_tosa);

        // Recycler view de banhos e tosas
        recyclerView = view.findViewById(R.id.rcv_banho_tosa);
        recyclerView.setEmptyView(emptyScrollView);

        // Fundo para escurecer a parte não selecionada
        backgroundView = view.findViewById(R.id.backgroud_view);
        backgroundView.setOnClickListener(this);

        // Gerencia os botões tips de inserção
        banhoLayout = view.findViewById(R.id.linear_add_banho);
        tosaLayout = view.findViewById(R.id.linear_fab_tosa);

        addBanhoFab = view.findViewById(R.id.fab_add_banho);
        addBanhoFab.setOnClickListener(this);

        addTosaFab = view.findViewById(R.id.fab_add_tosa);
        addTosaFab.setOnClickListener(this);

        addBanhoText = view.findViewById(R.id.txt_add_banho);
        addBanhoText.setOnClickListener(this);

        addTosaText = view.findViewById(R.id.txt_add_tosa);
        addTosaText.setOnClickListener(this);


        // Reads the animal set by newInstance. setAnimal can replace it later.
        Bundle args = getArguments();
        if (args != null) {
            this.animal = args.getParcelable("animal");
        }

        fabOpenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fabCloseAnim.setAnimationListener(new HideBanhoTosaViewsAnimationListener(this));
        /*
         Adapter
         */
        adapter = new HygieneAdapter(getActivity(), this, null);
        // Instantiate and set the timeline helper
        headerDecoration = new HeaderDecoration(adapter, false, getActivity());

        // The adapter starts without a cursor and gets its data from onLoadFinished.
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(headerDecoration);

        // A saved non-empty selection restarts the action mode with the saved count as its title,
        // and the adapter then gets the positions back. The listener is told later, in
        // onActivityCreated.
        if (savedInstanceState != null) {
            ArrayList<Integer> selection = savedInstanceState.getIntegerArrayList(
                    "SELECAO");

            if (selection != null && !selection.isEmpty()) {
                // Initialize selection mode, title and refresh list
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(actionCallback);
                    actionMode.setTitle(String.valueOf(selection.size()));
                    actionMode.invalidate();
                }
                adapter.restoreSelection(selection);
            }
        }

        return view;

    }

    @Override
    public void onItemLongClick(View view, int position) {
        refresh();
        if (actionMode == null) {
            actionMode = getActivity().startActionMode(actionCallback);
        }
        toggleSelection(position);
    }

    @Override
    public void onDetach() {
        // Clearing the handler's listeners keeps later query results from calling into a detached
        // fragment.
        super.onDetach();
        ((QueryHandler) queryHandler).clearListeners();
    }

    @Override
    public void onPause() {
        // Dismissing the snackbars here settles any pending delete while the fragment and its
        // queryHandler still exist.
        super.onPause();
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves selected adapter positions, not row ids, for onCreateView to restore.
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("SELECAO",
                new ArrayList<Integer>(adapter.getSelectedItems()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * The timeline sections and headers are reset only when a previous cursor is replaced.
     * lastDate starts at Long.MIN_VALUE and maxDate at Long.MAX_VALUE, so the first row sets
     * both.
     */
    public void resetAdapterCursor(Cursor cursor) {
        // Header state is cleared only when a new cursor replaces an old one, because
        // headerPositions and the decoration's cache hold positions from the previous data.
        Cursor oldCursor = adapter.swapCursor(cursor);
        if (oldCursor != null) {
            // Reinicia as seções da linha do tempo e os cabeçalhos
            adapter.headerMonths.clear();
            adapter.headerPositions.clear();
            adapter.lastDate.setTime(Long.MIN_VALUE);
            adapter.maxDate.setTime(Long.MAX_VALUE);
            headerDecoration.headerCache.clear();
        }
    }

    /**
     * Deletes one record by its own uri with token 6 and no cookie, so onDeleted gets only the row
     * count.
     */
    public static void deleteAnimalHygiene(BanhoTosaFragment fragment, HigieneAnimal hygieneAnimal) {
        fragment.queryHandler.startDelete(
                6,
                null,
                PetContract.higieneUri(hygieneAnimal.id),
                null,
                null);
    }

    /**
     * Builds one placeholder per id. For ids {"3","7"} the loop gives "_id in (?, ?, ", and
     * cutting the last two characters yields "_id in (?, ?)". The ids are then bound as arguments.
     * Callers pass a non-empty array.
     */
    public static void deleteSelectedHygiene(BanhoTosaFragment fragment, String[] ids) {
        String selection = "_id in (";

        for (int i = 0; i < ids.length; i++) {
            selection += "?, ";
        }

        selection = selection.substring(0, selection.length() - 2) + ")";

        fragment.queryHandler.startDelete(
                6,
                null,
                PetContract.HIGIENE_URI,
                selection,
                ids);
    }

    /**
     * Maps a record to the hygiene columns. Zero codEstabelecimento, valor and proxData, and a
     * blank observacao, are stored as NULL, so 0 means "not set"; for example, valor 0 is written
     * as NULL.
     */
    public final ContentValues buildValues(HigieneAnimal higiene) {

        ContentValues values = new ContentValues();

        if (higiene.codEstabelecimento != 0)
            values.put("cod_estabelecimento", higiene.codEstabelecimento);
        else
            values.putNull("cod_estabelecimento");
        if (higiene.valor != 0)
            values.put("valor_higiene", higiene.valor);
        else
            values.putNull("valor_higiene");
        // Text that is blank after trimming, such as "  ", counts as empty, but non-blank text is
        // stored untrimmed.
        if (higiene.observacao != null && !TextUtils.isEmpty(higiene.observacao.trim())) {
            values.put("observacao_higiene", higiene.observacao);
        } else values.putNull("observacao_higiene");
        if (higiene.proxData == 0) {
            values.putNull("prox_data_higiene");
        } else {
            values.put("prox_data_higiene", higiene.proxData);
        }

        // These four columns are written even when their value is zero.
        values.put("data_higiene", higiene.data);
        values.put("tipo_local_higiene", higiene.local);
        values.put("tipo_higiene", higiene.tipo);
        values.put("cod_animal", higiene.codAnimal);

        return values;
    }
}
