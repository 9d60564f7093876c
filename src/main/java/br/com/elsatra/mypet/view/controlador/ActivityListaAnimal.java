/*
 * Lists the registered animals from the content provider in a RecyclerView, with search,
 * swipe-to-delete, multi-select deletion and undo. A CursorLoader with id 100 feeds the
 * AnimalCursorAdapter; typing in the search view restarts that loader with a LIKE filter, and
 * closing the search restarts it unfiltered. Deletes are deferred: the rows' ids go into
 * adapter.hiddenIds, a snackbar offers undo, and the provider delete is started through the
 * AsyncQueryHandler only when dismissSnackbars runs or a static commit method is called, after
 * which onDeleted drops the ids from hiddenIds. Selection, the edited flag and the search query
 * survive recreation through the saved state, and finish returns the selected animal once a delete
 * has succeeded.
 */
package br.com.elsatra.mypet.view.controlador;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;
import br.com.elsatra.mypet.view.controlador.widget.FABAwareScrollingViewBehavior;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.pet.adapter.AnimalCursorAdapter;
import app.ui.recycler.decor.SwipeCallback;
import app.ui.recycler.decor.HeaderDecoration;
import app.ui.recycler.decor.ItemEventListener;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.AnimalColumns;
import app.pet.list.AnimalListSnackCallback;
import app.pet.list.UndoAnimalsDeleteClickListener;
import app.pet.list.UndoAnimalDeleteClickListener;
import app.pet.list.SnackbarUndoCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityListaAnimal extends AppCompatActivity
implements ItemEventListener, SwipeCallback.Listener, LoaderManager.LoaderCallbacks,
QueryHandler.ChangeListener, SearchView.OnQueryTextListener,
View.OnAttachStateChangeListener {
    public Toolbar toolbar;
    public NestedScrollView emptyScrollView;
    public ImageView emptyImage;
    public TextView emptyText;
    public EmptyRecyclerView recyclerView;
    public DrawerLayout drawerLayout;
    public FloatingActionButton fab;
    public CoordinatorLayout coordinatorLayout;
    public FABAwareScrollingViewBehavior scrollBehavior;
    public FrameLayout mainContainer;
    public AnimalCursorAdapter adapter;
    public HeaderDecoration headerDecoration;
    public Snackbar messageSnackbar, deleteSnackbar;
    /**
     * Request code for adding a new animal; onActivityResult treats 102 as the code for an edit
     * opened from a row.
     */
    public static int REQUEST_CODE_CADASTRO = 101;
    /**
     * Key for the incoming intent extra, the saved state and the result extra; onCreate restores
     * with the literal "SELECAO", which equals this value.
     */
    public static String EXTRA_SELECAO = "SELECAO";


    public Animal pendingAnimal; // Animal selecionado deletado, aguardando commit
    public String [] pendingAnimalCodes; // Codigos dos Animais deletados, aguardando commit (acao)
    public Animal selectedAnimal; // Animal selecionado
    /**
     * edited becomes true only after the provider reports deleted rows, and it is what makes
     * finish set a result.
     */
    public boolean edited = false, searchExpanded; // searchExpanded = pesquisa expandida ou oculta
    public int previousStatusBarColor; // Cor Barra de status ao iniciar o ActionMode
    public ActionMode actionMode;
    /**
     * One callback instance is reused each time selection mode starts, from a long click or from
     * restored state.
     */
    public SelectionActionModeCallback actionModeCallback = new SelectionActionModeCallback();
    public String searchQuery;
    public SearchView searchView = null;
    public MenuItem searchMenuItem;
    public AsyncQueryHandler queryHandler;

    // Acesso estatico para confirmar a exclusao pendente de um animal
    public static void commitPendingAnimal(ActivityListaAnimal activity) {
        activity.deletePendingAnimal();
    }

    // Acesso estatico para confirmar a exclusao pendente de varios animais
    public static void commitPendingAnimals(ActivityListaAnimal activity) {
        activity.deletePendingAnimals();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_animal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.lista_animal_titulo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyScrollView = (NestedScrollView) findViewById(R.id.scroll_empty);
        emptyImage = (ImageView) findViewById(R.id.img_empty_view);
        emptyText = (TextView) findViewById(R.id.txt_empty_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fab = (FloatingActionButton) findViewById(R.id.fab_add_animal);
        mainContainer = (FrameLayout) findViewById(R.id.container_principal);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_lista_animal);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                mainContainer.getLayoutParams();
        // The container's behavior must be a FABAwareScrollingViewBehavior, otherwise this cast
        // throws; its fabAnimationEnabled flag is switched off while searching or selecting and
        // back on afterwards.
        scrollBehavior = (FABAwareScrollingViewBehavior) layoutParams.getBehavior();

        emptyImage.setImageResource(R.drawable.ic_pata_animal);
        emptyText.setText(getString(R.string.lista_vazia_animal));

        recyclerView = (EmptyRecyclerView) findViewById(R.id.rcv_animal);
        recyclerView.setEmptyView(emptyScrollView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Drag directions are 0, so rows can only be swiped left or right; each swipe reaches
        // onSwiped through the listener passed as this.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Starts without a cursor; the loader's first result is swapped in by onLoadFinished.
        adapter = new AnimalCursorAdapter(this, this, null);

        recyclerView.setAdapter(adapter);
        // Its headerCache is cleared in updateAdapterCursor whenever a new cursor replaces an
        // earlier one.
        headerDecoration = new HeaderDecoration(adapter, false, this);

        recyclerView.addItemDecoration(headerDecoration);

        // The intent's selection is read first, so saved state below overrides it after
        // recreation.
        if (getIntent().getExtras() != null) {
            selectedAnimal = getIntent().getExtras().getParcelable(EXTRA_SELECAO);
        }

        if (savedInstanceState != null) {
            selectedAnimal = savedInstanceState.getParcelable("SELECAO");
            edited = savedInstanceState.getBoolean("EDITOU");
            searchQuery = savedInstanceState.getString("pesquisar");

            // Holds adapter positions saved by onSaveInstanceState; selection mode is restarted
            // with their count as its title before the adapter marks them selected.
            ArrayList<Integer> selectedIds = savedInstanceState
                    .getIntegerArrayList("selecao_lista");
            // Insere itens selecionados anteriormente
            if (selectedIds != null && !selectedIds.isEmpty()) {
                if (actionMode == null) {
                    actionMode = startActionMode(actionModeCallback);
                    actionMode.setTitle(String.valueOf(selectedIds.size()));
                    actionMode.invalidate();

                }
                adapter.restoreSelection(selectedIds);
            }
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityListaAnimal.this, CadastroAnimal.class);
                startActivityForResult(intent, REQUEST_CODE_CADASTRO);
            }
        });

        // Loader id 100 is reused by every restartLoader call; a null Bundle makes onCreateLoader
        // build the unfiltered query.
        getSupportLoaderManager().initLoader(100, null, this);
        // This activity is passed as the QueryHandler.ChangeListener, whose onInserted, onUpdated
        // and onDeleted it implements.
        queryHandler = new QueryHandler(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_busca, menu);

        searchMenuItem = menu.findItem(R.id.action_pesquisar);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchExpanded = false;
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchExpanded = true;
                return true;
            }
        });

        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setLongClickable(false); // Desabilita pop-up Copiar/Colar
        searchView.setQueryHint(getString(R.string.hint_pesquisar_animal));
        int left = (int) getResources()
                .getDimension(R.dimen.padding_left_search);
        int right = (int) getResources()
                .getDimension(R.dimen.padding_right_search);
        searchView.setPadding(left, searchView.getPaddingTop(), right,
                searchView.getPaddingBottom());

        /* Uma query anterior existe. Expande a busca. */
        if (searchQuery != null) {
            // A non-null query survived from saved state, so search is reopened with the same
            // white toolbar and hidden FAB as when the user opens it; an empty string still counts
            // as a previous query.
            searchMenuItem.expandActionView();
            searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollBehavior.fabAnimationEnabled = false;
            animateToolbarColors(true);
            fab.hide();
            // Passing false restores the text without submitting it.
            searchView.setQuery(searchQuery, false);
            searchExpanded = true;
        } else {
            searchView.setQuery("", false);
            searchExpanded = false;
        }
        searchView
                .setOnSearchClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Widens the search box to the full toolbar width when the collapsed
                        // search icon is tapped.
                        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                });

        searchView.setOnQueryTextListener(this);
        // Attaching and detaching the search view switch the search-mode look in
        // onViewAttachedToWindow and onViewDetachedFromWindow; onPause removes this listener and
        // onResume adds it again.
        searchView.addOnAttachStateChangeListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code, including a cancelled form, changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CADASTRO) {
                // inseriu Animal
                Animal animal = data.getParcelableExtra("animal");
                if (animal != null) {
                    showMessage(getString(R.string.cadastro_animal_inserido, animal.nome));
                } else {
                    showMessage(getString(R.string.cadastro_animal_inserir_erro));
                }
            } else if (requestCode == 102) {
                // Animal excluido na tela de cadastro, aguardando confirmacao
                int posicaoAlterada = data.getIntExtra("POSICAO_ANIMAL", 0);
                hideAnimalWithUndo(posicaoAlterada);
            }
        }
    }

    /**
     * Swiping a row away deletes that animal, with the same undo as a delete from the edit
     * screen.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Any earlier pending delete is committed and its snackbar closed first, so the new undo
        // refers only to this row.
        dismissSnackbars();
        hideAnimalWithUndo(position);
    }

    /**
     * Hides the animal at this position and offers undo; the provider delete starts only when
     * the snackbar goes away on its own.
     */
    public final void hideAnimalWithUndo(int posicaoAlterada) {
        // The position is read against the current cursor, so it must be a position in the list as
        // currently displayed.
        Animal animal = adapter.readAnimal(posicaoAlterada);

        // The row is hidden rather than deleted: nothing in the provider changes until
        // deletePendingAnimal runs, so undo can still bring it back.
        adapter.clearOnSwap = true;
        adapter.hiddenIds.add((long) animal.codAnimal);
        adapter.notifyDataSetChanged();

        // Joins the prefix string, the animal's name and the suffix string with single spaces.
        String deleteMessage = String.format("%s %s %s",
                getString(R.string.msg_animal),
                animal.nome,
                getString(R.string.msg_animal_deletado));

        // When reached from onSwiped, dismissSnackbars has already committed any earlier pending
        // animal before this field is overwritten.
        pendingAnimal = animal;
        deleteSnackbar = Snackbar.make(recyclerView, deleteMessage, Snackbar.LENGTH_LONG);
        deleteSnackbar.setAction(R.string.action_desfazer, new UndoAnimalDeleteClickListener(this));
        deleteSnackbar.addCallback(new AnimalListSnackCallback(this));
        deleteSnackbar.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The caller gets a result only after a confirmed delete: code 5 with selectedAnimal,
        // which may be null.
        if (edited) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_SELECAO, selectedAnimal);
            setResult(5, resultIntent);
        }
        super.finish();
    }

    @Override
    public boolean onQueryTextChange(final String query) {

        // Changes while searchExpanded is false are ignored, so setting the query text with the
        // search closed does not reload the list.
        if (!searchExpanded) {
            return false;
        }

        // Pending deletes are committed before the cursor is replaced by a filtered one.
        dismissSnackbars();
        searchQuery = query;

        // Clearing the text reloads the full list; typing "bo" puts texto_pesquisar = "bo" in the
        // bundle and onCreateLoader then matches names LIKE "%bo%".
        if (TextUtils.isEmpty(query)) {
            getSupportLoaderManager().restartLoader(100, null, this);
        } else {
            Bundle arg = new Bundle();
            arg.putString("texto_pesquisar", query);
            getSupportLoaderManager().restartLoader(100, arg, this);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // searchView stays null until onCreateOptionsMenu has run.
        if (searchView != null) {
            searchView.removeOnAttachStateChangeListener(this);
        }

        // Leaving the screen commits any pending delete, so undo is no longer offered on return.
        dismissSnackbars();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.addOnAttachStateChangeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_SELECAO, selectedAnimal);
        outState.putBoolean("EDITOU", edited);
        outState.putString("pesquisar", searchQuery);

        // Stores the selected adapter positions; onCreate restarts selection mode from them.
        ArrayList<Integer> selectedIds = new ArrayList<>(adapter
                .getSelectedItems());
        outState.putIntegerArrayList("selecao_lista", selectedIds);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewAttachedToWindow(View view) {
        // Entering search mode commits pending deletes, hides the FAB and switches to the search
        // colours; setting searchQuery to "" means a recreation reopens search even before
        // anything is typed.
        dismissSnackbars();

        scrollBehavior.fabAnimationEnabled = false;
        animateToolbarColors(true);
        fab.hide();
        searchQuery = "";
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Exibe novamente o FloatingActionButton
        fab.show();
        scrollBehavior.fabAnimationEnabled = true;
        dismissSnackbars();

        animateToolbarColors(false);

        // Restaura lista
        getSupportLoaderManager().restartLoader(100, null, this);
        searchQuery = null;
    }

    @Override
    public void onInserted(Object cookie, Uri uri) {
        // The cookie must be the animal's name as a String given when the insert was started; any
        // other type fails this cast.
        String animalNome = (String) cookie;

        // A result of -1 from getAnimalId on the returned uri is taken as a failed insert.
        if (PetContract.getAnimalId(uri) != -1) {
            showMessage(getString(R.string.animal_cadastrado, animalNome));
        } else {
            showMessage(getString(R.string.erro_cadastrar_animal));
        }
    }

    @Override
    public void onUpdated(Object cookie, int result) {
        // result is the number of rows changed, so 0 counts as a failure.
        if (result > 0) {
            showMessage(getString(R.string.animal_alterado));
        } else {
            showMessage(getString(R.string.erro_alterar_animal));
        }
    }

    @Override
    public void onDeleted(Object cookie, int result) {
        if (result > 0) {
            // Settles the single pending animal first and the bulk codes otherwise; the ids leave
            // hiddenIds only once the provider reports rows deleted.
            if (pendingAnimal != null) {
                adapter.hiddenIds.remove((long) pendingAnimal.codAnimal);
                pendingAnimal = null;
                edited = true;
            } else if (pendingAnimalCodes != null) {
                adapter.hiddenIds.removeAll(Arrays.asList(toLongArray(pendingAnimalCodes)));
                pendingAnimalCodes = null;
                edited = true;
            }
        } else {
            // On failure the pending fields and hidden ids are left as they were.
            showMessage(getString(R.string.erro_deletar_animal));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // While selecting, a tap toggles the row instead of opening it.
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            dismissSnackbars();
            Intent intent = new Intent(ActivityListaAnimal.this, CadastroAnimal.class);
            Animal animal = adapter.readAnimal(position);
            intent.putExtra("animal", animal);
            // The position is sent along so that a delete on the edit screen can return it under
            // POSICAO_ANIMAL for hideAnimalWithUndo.
            intent.putExtra("POSICAO_ANIMAL", position);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        dismissSnackbars();

        // The first long click starts selection mode and stops the FAB scroll animation; every
        // long click then toggles the row.
        if (actionMode == null) {
            scrollBehavior.fabAnimationEnabled = false;
            actionMode = startActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        // A Bundle means a search: names filtered by a bound LIKE argument and sorted by
        // data_selecao descending; without one the full list is sorted by species, then name.
        if (args != null) {
            String nomeAnimal = args.getString("texto_pesquisar");

            cursorLoader = new CursorLoader(this, PetContract.ANIMAL_URI,
                    AnimalColumns.fullColumns,
                    "nome_animal LIKE ?",
                    new String[]{"%" + nomeAnimal + "%"},
                    "data_selecao DESC");

        } else {
            // Query Animal convencional
            cursorLoader = new CursorLoader(this, PetContract.ANIMAL_URI,
                    AnimalColumns.fullColumns, null, null,
                    "especie_animal ,nome_animal ASC");

        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        Cursor cursor = (Cursor) data;
        updateAdapterCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor keeps the adapter from reading a cursor the loader is releasing.
        adapter.swapCursor(null);
    }

    public void updateAdapterCursor(Cursor cursor) {
        // swapCursor returns the previous cursor; the header data derived from it is reset only
        // when there was one, startDate to the earliest and endDate to the latest representable
        // time.
        Cursor old = adapter.swapCursor(cursor);

        // Limpa os cabecalhos calculados para o cursor anterior
        if (old != null) {
            adapter.speciesCodes.clear();
            adapter.headerPositions.clear();
            adapter.startDate.setTime(Long.MIN_VALUE);
            adapter.endDate.setTime(Long.MAX_VALUE);
            headerDecoration.headerCache.clear();
        }

    }

    public void animateToolbarColors(boolean expanded) {
        int primaryColor = ContextCompat.getColor(this, R.color.primary);
        int primaryDarkColor = ContextCompat.getColor(this, R.color.primary_dark);

        // Search mode animates the toolbar from primary to white and the status bar area from
        // primary dark to gray; leaving search runs both the other way.
        if (expanded) {
            animateBackgroundColor(toolbar, primaryColor, Color.WHITE);
            animateBackgroundColor(drawerLayout, primaryDarkColor, Color.GRAY);
        } else {
            animateBackgroundColor(toolbar, Color.WHITE, primaryColor);
            animateBackgroundColor(drawerLayout, Color.GRAY, primaryDarkColor);
        }
    }

    public final void showMessage(String message) {
        // Skipped when the list view has not been set up yet.
        if (recyclerView != null) {
            messageSnackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG);
            messageSnackbar.show();
        }
    }

    public final void animateBackgroundColor(final View target,
                                        int startColor, int endColor) {
        // ArgbEvaluator blends each colour channel separately over 300 ms, for example from the
        // primary colour to white.
        ValueAnimator animator = ValueAnimator
                .ofObject(new ArgbEvaluator(), startColor, endColor);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Converte View parametrizada para DrawerLayout
                if (target instanceof DrawerLayout) {
                    DrawerLayout drawerLayout = (DrawerLayout) target;
                    drawerLayout.setStatusBarBackgroundColor((Integer) animation.getAnimatedValue());
                } else {
                    target.setBackgroundColor((Integer) animation.getAnimatedValue());
                }

            }
        };
        animator.addUpdateListener(updateListener);
        animator.setDuration(300L);
        animator.start();
    }

    // Confirma as exclusoes pendentes e fecha as Snackbars abertas
    public final void dismissSnackbars() {
        // Only a delete snackbar that is still showing or queued commits; both delete kinds are
        // tried, and each does nothing when its pending field is null.
        if (deleteSnackbar != null && deleteSnackbar.isShownOrQueued()) {
            deletePendingAnimals();
            deletePendingAnimal();
            deleteSnackbar.dismiss();
        }

        if (messageSnackbar != null && messageSnackbar.isShownOrQueued()) {
            messageSnackbar.dismiss();
        }
    }

    // Inicia delecao do item atual
    public final void deletePendingAnimal() {
        if (pendingAnimal != null) {
            Uri uri = PetContract.animalUri(pendingAnimal.codAnimal);
            // Token 3 and a null cookie are given to the handler; the outcome arrives in
            // onDeleted.
            queryHandler.startDelete(3, null, uri, null, null);
        }
    }

    // Inicia delecao dos itens pendentes
    public final void deletePendingAnimals() {
        if (pendingAnimalCodes != null) {

            // Builds one placeholder per code and then cuts the trailing ", ", so three codes give
            // "cod_animal in (?, ?, ?)" with the codes bound as arguments.
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append("cod_animal in (");
            for (int i = 0; i < pendingAnimalCodes.length; i++) {
                selectionBuilder.append("?, ");
            }
            selectionBuilder.setLength(selectionBuilder.length() - 2);
            selectionBuilder.append(")");
            String selection = selectionBuilder.toString();
            queryHandler.startDelete(3, null, PetContract.ANIMAL_URI,
                    selection, pendingAnimalCodes);
        }
    }

    /**
     * Drives multi-select: while active it hides the FAB and recolours the status bar, and its
     * delete item turns the selection into one pending, undoable bulk delete.
     */
    public class SelectionActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            fab.hide();

            // Window status bar colours can only be read and set from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previousStatusBarColor = getWindow().getStatusBarColor();
                // A fixed colour marks selection mode; the previous one was saved above and is put
                // back in onDestroyActionMode.
                getWindow().setStatusBarColor(0xFF33691E);
            }

            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_deletar, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            if (item.getItemId() != R.id.deletar) {
                return false;
            }

            // Selected positions are turned into row ids as Strings so they can be bound as
            // selection arguments in deletePendingAnimals.
            ArrayList<Integer> selectedPositions = (ArrayList<Integer>) adapter.getSelectedItems();
            pendingAnimalCodes = new String[selectedPositions.size()];

            for (int i = 0; i < selectedPositions.size(); i++) {
                pendingAnimalCodes[i] = Long.toString(adapter
                        .getItemId(selectedPositions.get(i)));
            }

            adapter.clearOnSwap = true;
            adapter.hiddenIds.addAll(Arrays.asList(toLongArray(pendingAnimalCodes)));
            adapter.notifyDataSetChanged();

            String deleteMessage = getString(R.string.msg_deletar_um_animal);
            // One selected row gives the single-animal message; two or more give the plural one.
            if (pendingAnimalCodes.length > 1) {
                deleteMessage = getString(R.string.msg_deletar_diversos_animais);
            }

            deleteSnackbar = Snackbar.make(recyclerView, deleteMessage, Snackbar.LENGTH_LONG);
            deleteSnackbar.setAction(R.string.action_desfazer,
                    new UndoAnimalsDeleteClickListener(ActivityListaAnimal.this));
            deleteSnackbar.addCallback(new SnackbarUndoCallback(ActivityListaAnimal.this));
            deleteSnackbar.show();

            // Finishing the mode runs onDestroyActionMode, which clears the selection and shows
            // the FAB again while the snackbar is still waiting.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            fab.show();
            scrollBehavior.fabAnimationEnabled = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(previousStatusBarColor);
            }

            adapter.clearSelection();
            actionMode = null;
        }
    }

    public final void toggleSelection(int position) {
        // Toggling off the last selected row brings the count to 0 and ends the mode; otherwise
        // the title shows the count, for example "2".
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Parses each id, throwing NumberFormatException on a non-numeric one; boxed Longs let
     * Arrays.asList match them against hiddenIds.
     */
    public Long[] toLongArray(String[] ids) {
        Long[] longIds = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            longIds[i] = Long.parseLong(ids[i]);
        }
        return longIds;
    }
}
