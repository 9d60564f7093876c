/*
 * Shows the stored establishments in a list and lets the user search, add, edit and delete them.
 * Two cursor loaders feed the adapter: id 100 loads every row and id 101 loads rows whose name
 * contains searchText, and both sort by type code and then name. Add and edit go through
 * ActivityAddEstabelecimento with request code 200, and its result is written through the
 * AsyncQueryHandler, whose insert, update and delete callbacks report back here with snackbars.
 * Deletions first hide rows through adapter.disabledIds and show an undo snackbar. onCreate must
 * build colorMap before onCreateView hands it to the adapter, and onActivityCreated sets
 * queryHandler and callbacks, which later methods use.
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
import android.util.SparseIntArray;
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

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddEstabelecimento;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.pet.adapter.EstabelecimentoAdapter;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.EstabelecimentoColumns;
import app.ui.recycler.decor.HeaderDecoration;
import app.ui.recycler.decor.ItemEventListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts at once as the activity's fragment callback and back handler, the list's item listener, the
 * loader callbacks, the query handler's change listener, the search text listener and the search
 * view's attach listener.
 */
public class EstabelecimentosFragment extends Fragment implements ActivityPrincipal.FragmentCallback,
                                                                  View.OnClickListener,
                                                                  ActivityPrincipal.BackPressHandler,
                                                                  ItemEventListener,
                                                                  LoaderManager.LoaderCallbacks<Cursor>,
                                                                  QueryHandler.ChangeListener,
                                                                  SearchView.OnQueryTextListener,
                                                                  View.OnAttachStateChangeListener {

    /**
     * Extra key for the establishment to edit; only onItemClick puts it, so the add buttons start
     * the same activity without it.
     */
    public static String EXTRA_EDITAR = "EDITAR";

    /**
     * Null while search is closed, "" right after the search view attaches, otherwise the filter
     * text; it is saved under "pesquisar" and picks both the starting loader and whether the menu
     * reopens search.
     */
    public String searchText;

    /**
     * Built in onActivityCreated with this fragment as its listener; onDetach casts it back to
     * QueryHandler to clear its listeners.
     */
    public AsyncQueryHandler queryHandler;
    public EmptyRecyclerView recyclerView;
    public NestedScrollView emptyScroll;
    public ImageView emptyImage;
    public TextView emptyText;
    public TextView addPetshopText;
    public TextView addCasaRacaoText;
    public TextView addOutrosText;
    public View backgroundView;

    public FloatingActionButton fabAddPetshop;
    public FloatingActionButton fabAddCasaRacao;
    public FloatingActionButton fabAddOutros;
    public LinearLayout linearFabPetshop;
    public LinearLayout linearFabCasaRacao;
    public LinearLayout linearFabOutros;

    public Animation fabOpenAnim;
    public Animation fabCloseAnim;
    /**
     * True while the three add rows are shown; handleBackPress and onAddClicked branch on it.
     */
    public boolean fabMenuOpen = false;

    public EstabelecimentoAdapter adapter;
    public HeaderDecoration headerDecoration;
    /**
     * Maps the char codes 'A' to 'Z' to color resource ids; it is filled in onCreate and passed to
     * the adapter.
     */
    public SparseIntArray colorMap;
    /**
     * The 12 colors cycle over 26 letters: A to L get item_1 to item_12, M to X repeat them, and Y
     * and Z get item_1 and item_2.
     */
    public int[] colors = new int[]{R.color.item_1, R.color.item_2, R.color.item_3, R.color.item_4,
                                    R.color.item_5, R.color.item_6, R.color.item_7, R.color.item_8,
                                    R.color.item_9, R.color.item_10, R.color.item_11,
                                    R.color.item_12};

    /**
     * The activity if it implements VisibilityListener, otherwise null; toggleFabMenu,
     * closeFabMenu and onClick call it without a null check.
     */
    public VisibilityListener callbacks;
    /**
     * Non-null only while selection mode runs; set by a long click or a restored selection,
     * cleared in onDestroyActionMode.
     */
    public ActionMode actionMode;
    public EstabelecimentosFragment.DeleteActionModeCallback actionModeCallback = new EstabelecimentosFragment.DeleteActionModeCallback();
    public MenuItem searchItem;
    public SearchView searchView = null;
    /**
     * True while the search action view is expanded; text changes arriving while it is false do
     * not reload the list.
     */
    public boolean searching;
    public Snackbar snackbar;
    /**
     * Kept so refresh can dismiss the last result message and the last undo prompt.
     */
    public Snackbar undoSnackbar;

    @Override
    public void setAnimal( Animal animal ) {}

    @Override
    public void onAddClicked() {
        toggleFabMenu();
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed only when there is an add menu to close.
        if( !fabMenuOpen )
            return false;

        closeFabMenu( false );

        return true;
    }

    @Override
    public void refresh() {
        // Dismissing the undo snackbar runs the callback added to it now rather than after its
        // timeout, so a pending deletion is handled before the list or screen changes.
        if( undoSnackbar != null ) undoSnackbar.dismiss();
        if( snackbar != null ) snackbar.dismiss();
    }

    @Override
    public void onItemClick( View v, int position ) {
        if( actionMode != null ) {
            // Se já está em modo de seleção..
            toggleSelection( position );
        } else {
            // Se não está..
            refresh();

            // Edits share request code 200 with adds; onActivityResult tells them apart by the
            // result intent's action, not by the request code.
            Intent intent = new Intent( getActivity(), ActivityAddEstabelecimento.class );
            intent.putExtra( EXTRA_EDITAR, adapter.getEstablishment( position ) );
            startActivityForResult( intent, 200 );
        }
    }

    @Override
    public boolean onQueryTextSubmit( String query ) {
        // Submitting does nothing extra, because the list is already filtered on every text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange( String newText ) {
        if( !searching ) {
            return false;
        }

        refresh();

        searchText = newText;

        // restartLoader is used instead of initLoader so the old loader's data is dropped and the
        // new selection applies. Empty text returns to the full list. The other id stays started,
        // so onLoadFinished checks which one matches searchText.
        if( TextUtils.isEmpty( newText ) ) {
            // restartLoader drops a loader already running under the same id, so stale results for
            // older text are discarded.
            getLoaderManager().restartLoader( 100, null, this );
        } else {
            getLoaderManager().restartLoader( 101, null, this );
        }

        return true;
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data ) {
        // 100 fills the list while there is no search text, and 101 only while its argument was
        // built from the current searchText.
        if( loader.getId() == 100 ? TextUtils.isEmpty( searchText )
                : searchText != null && ("%" + searchText + "%").equals( ((CursorLoader) loader).getSelectionArgs()[0] ) ) {
            // Example: typing "ra" restarts 101 with "%ra%"; clearing the text then restarts 100,
            // and any later result from 101 is ignored because searchText is empty.
            resetAdapter( data );
        }
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {
        // The loader's cursor is going away, so the adapter must stop reading it.
        adapter.swapCursor( null );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int loaderId, Bundle args ) {
        // searchText is read once here and fixed into the loader's selection args, which
        // onLoadFinished compares against the current text.
        if( loaderId == 101 ) {
            String selection = "nome_estabelecimento LIKE ?";
            String[] selectionArgs = new String[]{"%" + searchText + "%"};

            return new CursorLoader( getActivity(), PetContract.ESTABELECIMENTOS_URI, EstabelecimentoColumns.columns,
                                     selection, selectionArgs,
                                     "cod_tipo_estabelecimento, nome_estabelecimento ASC" );
        }

        // Every id other than 101, including 100, gets the unfiltered query.
        return new CursorLoader( getActivity(), PetContract.ESTABELECIMENTOS_URI, EstabelecimentoColumns.columns,
                                 null, null, "cod_tipo_estabelecimento, nome_estabelecimento ASC" );
    }

    @Override
    public void onInserted( Object cookie, Uri uri ) {
        // cookie aqui é o nome do estabelecimento
        String nome = (String) cookie;
        // An id of -1 from the returned uri is treated as a failed insert.
        long id = PetContract.getVermifugoId( uri );

        if( id != -1 ) {
            // Mostra o resultado da inserção na tela.
            showSnackbar( getString( R.string.estabelecimento_inserido, nome ) );
        } else {
            // Mostra mensagem de erro aqui.
            showSnackbar( getString( R.string.estabelecimento_erro_inserir ) );
        }
    }

    @Override
    public void onActivityCreated( Bundle instanceState ) {
        super.onActivityCreated( instanceState );

        // Se o filtro de pesquisa não está preenchido, exibe todos os estabelecimentos.
        if( searchText != null && !TextUtils.isEmpty( searchText ) ) {
            // initLoader keeps an existing loader's data across recreation instead of querying
            // again.
            getLoaderManager().initLoader( 101, null, this );
        } else {
            getLoaderManager().initLoader( 100, null, this );
        }

        FragmentActivity activity = getActivity();
        if( activity != null ) {
            // The handler reports inserts, updates and deletes back to this fragment through the
            // ChangeListener methods.
            queryHandler = new QueryHandler( getActivity(), this );

            if( activity instanceof VisibilityListener ) {
                callbacks = (VisibilityListener) activity;
                // A selection restored in onCreateView started the action mode before callbacks
                // was set, so onCreateActionMode could not tell the activity; it is told here.
                if( actionMode != null ) {
                    callbacks.onSelectionModeChanged( true );
                }
            }

        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only results from the add or edit screen that were confirmed and carry data are handled.
        if( requestCode == 200 && resultCode == Activity.RESULT_OK && data != null ) {
            String action = data.getAction();
            EstabelecimentoAnimal estabelecimento = data.getParcelableExtra( "estabelecimento" );

            if( action.equals( "inserir" ) ) {
                // Passa o nome do estabelecimento como cookie para queryHandler. Isso é usado para exibir o nome o estabelecimento
                // ao mostrar a snackbar de confirmação da inserção no banco.
                ContentValues values = toContentValues( estabelecimento );
                // Token 1 marks the insert; the cookie is the name that onInserted shows.
                queryHandler.startInsert( 1, estabelecimento.nome,
                                          PetContract.ESTABELECIMENTOS_URI, values );
            } else if( action.equals( "alterar" ) ) {
                // Passa o nome do estabelecimento como cookie para queryHandler. Isso é usado para exibir o nome o estabelecimento
                // ao mostrar a snackbar de confirmação da alteração no banco.
                String old_name = data.getStringExtra( "nome_antigo" );
                // The update targets this row's uri, and the cookie is the name before editing, so
                // onUpdated shows the old name.
                long id = estabelecimento.id;
                queryHandler.startUpdate( 2, old_name,
                                          PetContract.estabelecimentoUri( id ), toContentValues( estabelecimento ), null, null );
            } else if( action.equals( "deletar" ) ) {
                // Nothing is removed from the provider here; the row is only hidden through
                // disabledIds and the redraw, and the undo action and the snackbar callback both
                // receive this fragment, and the callback also receives the establishment.
                adapter.clearSelectionOnChange = true;
                adapter.disabledIds.add( (long) estabelecimento.id );
                adapter.notifyDataSetChanged();

                String message = getString( R.string.estabelecimento_deletado, estabelecimento.nome );
                Snackbar undoSnackbar = Snackbar.make( recyclerView, message, Snackbar.LENGTH_LONG );
                undoSnackbar.setAction( R.string.action_desfazer, new EstabelecimentoUndoClickListener( this ) );
                undoSnackbar.addCallback( new DeleteEstabelecimentoCallback( this, estabelecimento ) );
                // Stored so refresh can dismiss it.
                this.undoSnackbar = undoSnackbar;
                undoSnackbar.show();
            }
        }
    }

    @Override
    public void onClick( View v ) {
        // The dimmed background is visible only while the menu is open, so tapping it closes the
        // menu.
        if( v.getId() == R.id.backgroud_view ) {
            toggleFabMenu();
        } else {
            // An add button hides its rows at once without the close animation, because the add
            // screen opens next.
            fabMenuOpen = false;

            setBackgroundVisible( fabMenuOpen );
            callbacks.onAddMenuToggled( fabMenuOpen, false );

            linearFabPetshop.setVisibility( View.GONE );
            linearFabCasaRacao.setVisibility( View.GONE );
            linearFabOutros.setVisibility( View.GONE );

            // Default type: the petshop views set 0 and the casa racao views set 1, while the
            // outros button, its text and any other view keep 18.
            int tipo_estabelecimento = 18;

            switch( v.getId() ) {
                case R.id.fab_add_petshop:
                case R.id.txt_add_petshop:
                    tipo_estabelecimento = 0;
                    break;
                case R.id.fab_add_casa_racao:
                case R.id.txt_add_casa_racao:
                    tipo_estabelecimento = 1;
                    break;
            }

            Intent intent = new Intent( getActivity(), ActivityAddEstabelecimento.class );
            // Only the type is sent, so the add screen gets no establishment and onActivityResult
            // later receives "inserir".
            intent.putExtra( "tipo_estabelecimento", tipo_estabelecimento );
            startActivityForResult( intent, 200 );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu( true );

        // Associa cada letra de A a Z a uma cor, repetindo as cores em ciclo.
        colorMap = new SparseIntArray();
        // i wraps back to 0 after index 11, the last color.
        int i = 0;
        for( char c = 'A'; c <= 'Z'; c++ ) {
            colorMap.append( c, colors[i] );

            if( i < colors.length - 1 ) {
                i++;
            } else {
                i = 0;
            }
        }

        // Null means no search was open; onActivityCreated and onCreateOptionsMenu read the
        // restored value.
        if( savedInstanceState != null ) {
            searchText = savedInstanceState.getString( "pesquisar" );
        }
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater menuInflater ) {
        super.onCreateOptionsMenu( menu, menuInflater );
        menuInflater.inflate( R.menu.menu_busca, menu );

        searchItem = menu.findItem( R.id.action_pesquisar );
        // Keeps searching in step with the expanded state of the search item.
        searchItem.setOnActionExpandListener( new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand( MenuItem item ) {
                searching = true;

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse( MenuItem item ) {
                searching = false;

                return true;
            }
        } );

        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint( getString( R.string.estabelecimento_hint_pesquisar ) );

        // Left and right padding come from dimension resources; top and bottom keep the view's own
        // values.
        int paddingLeft = (int) getResources().getDimension( R.dimen.padding_left_search );
        int paddingRight = (int) getResources().getDimension( R.dimen.padding_right_search );
        int paddingTop = searchView.getPaddingTop();
        int paddingBottom = searchView.getPaddingBottom();
        searchView.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );

        // Any non-null text, even "", means search was open, so the view is expanded again and
        // refilled.
        if( searchText != null ) {
            searchItem.expandActionView();
            ViewGroup.LayoutParams params = searchView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if( callbacks != null ) callbacks.onSearchModeChanged( true );

            searchView.setQuery( searchText, false );

            searching = true;
        } else {
            searchView.setQuery( "", false );
            searching = false;
        }

        searchView.setOnSearchClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } );

        // Both listeners are added after the query has been set, so the setQuery calls above do
        // not reach onQueryTextChange.
        searchView.setOnQueryTextListener( this );
        searchView.addOnAttachStateChangeListener( this );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( R.layout.fragment_estabelecimentos, container, false );

        emptyScroll = (NestedScrollView) v.findViewById( R.id.scroll_empty );
        emptyImage = (ImageView) v.findViewById( R.id.img_empty_view );
        emptyImage.setImageResource( R.drawable.ic_empty_estabelecimento );
        emptyText = (TextView) v.findViewById( R.id.txt_empty_view );
        emptyText.setText( R.string.estabelecimento_empty );

        recyclerView = (EmptyRecyclerView) v.findViewById( R.id.rcv_estabelecimento );
        // emptyScroll is handed to the list as its empty view.
        recyclerView.setEmptyView( emptyScroll );
        recyclerView.setHasFixedSize( true );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        // The adapter starts with no cursor; onLoadFinished supplies one through resetAdapter.
        adapter = new EstabelecimentoAdapter( getActivity(), this, null, colorMap );
        recyclerView.setAdapter( adapter );
        // Dividers are turned off; resetAdapter clears this decoration's header cache whenever the
        // data changes.
        headerDecoration = new HeaderDecoration( adapter, false, getActivity() );
        headerDecoration.dividersEnabled = false;
        recyclerView.addItemDecoration( headerDecoration );

        backgroundView = v.findViewById( R.id.backgroud_view );
        backgroundView.setOnClickListener( this );

        linearFabPetshop = (LinearLayout) v.findViewById( R.id.linear_fab_petshop );
        linearFabCasaRacao = (LinearLayout) v.findViewById( R.id.linear_fab_casa_racao );
        linearFabOutros = (LinearLayout) v.findViewById( R.id.linear_fab_outros );

        fabAddPetshop = (FloatingActionButton) v.findViewById( R.id.fab_add_petshop );
        fabAddPetshop.setOnClickListener( this );
        fabAddCasaRacao = (FloatingActionButton) v.findViewById( R.id.fab_add_casa_racao );
        fabAddCasaRacao.setOnClickListener( this );
        fabAddOutros = (FloatingActionButton) v.findViewById( R.id.fab_add_outros );
        fabAddOutros.setOnClickListener( this );

        addPetshopText = (TextView) v.findViewById( R.id.txt_add_petshop );
        addPetshopText.setOnClickListener( this );
        addCasaRacaoText = (TextView) v.findViewById( R.id.txt_add_casa_racao );
        addCasaRacaoText.setOnClickListener( this );
        addOutrosText = (TextView) v.findViewById( R.id.txt_add_outros );
        addOutrosText.setOnClickListener( this );

        fabOpenAnim = AnimationUtils.loadAnimation( getActivity(), R.anim.fab_open );
        fabCloseAnim = AnimationUtils.loadAnimation( getActivity(), R.anim.fab_close );
        fabCloseAnim.setAnimationListener( new HideViewsAnimationListener( this ) );

        // Restores selection saved under "selecao": with three saved positions the action mode
        // restarts with title "3" and the adapter reselects them.
        if( savedInstanceState != null ) {
            ArrayList<Integer> positions = savedInstanceState.getIntegerArrayList( "selecao" );
            if( positions != null && !positions.isEmpty() ) {
                if( actionMode == null ) {
                    actionMode = getActivity().startActionMode( actionModeCallback );
                    actionMode.setTitle( String.valueOf( positions.size() ) );
                    actionMode.invalidate();
                }

                adapter.restoreSelection( positions );
            }
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((QueryHandler) queryHandler).clearListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the attach listener while paused keeps a detach of the search view, such as
        // during teardown, from running onViewDetachedFromWindow, which would reload the list and
        // clear searchText; onResume adds it back.
        refresh();

        if( searchView != null ) {
            searchView.removeOnAttachStateChangeListener( this );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if( searchView != null ) {
            searchView.addOnAttachStateChangeListener( this );
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Selected positions and the search text are what onCreate, onCreateView and
        // onCreateOptionsMenu read back; a null searchText stays null and means search was closed.
        ArrayList<Integer> positions = new ArrayList<>( adapter.getSelectedItems() );
        outState.putIntegerArrayList( "selecao", positions );
        outState.putString( "pesquisar", searchText );
    }

    @Override
    public void onViewAttachedToWindow( View v ) {
        // The search view attaching means search opened; an open add menu is closed with true so
        // the activity learns of the search through that call, otherwise the activity is told
        // directly.
        if( fabMenuOpen ) {
            closeFabMenu( true );
        } else {
            if( callbacks != null ) callbacks.onSearchModeChanged( true );
        }

        refresh();

        // "" rather than null marks search as open but still empty.
        searchText = "";
    }

    @Override
    public void onViewDetachedFromWindow( View v ) {
        refresh();

        if( callbacks != null ) callbacks.onSearchModeChanged( false );
        // Search closed: the full list is reloaded and searchText goes back to null.
        getLoaderManager().restartLoader( 100, null, this );
        searchText = null;
    }

    @Override
    public void onUpdated( Object cookie, int result ) {
        // cookie aqui é o nome do estabelecimento
        String nome = (String) cookie;

        // result is the number of rows updated, so 0 means no row matched.
        if( result > 0 ) {
            // Mostra o resultado da alteração na tela.
            showSnackbar( getString( R.string.estabelecimento_alterado, nome ) );
        } else {
            // Mostra mensagem de erro aqui.
            showSnackbar( getString( R.string.estabelecimento_erro_alterar ) );
        }
    }

    @Override
    public void onDeleted( Object cookie, int result ) {
        // Success shows nothing here; only failures get a message.
        if( result <= 0 ) {
            // Mostra mensagem de erro aqui.
            showSnackbar( getString( R.string.estabelecimento_erro_deletar ) );
        }
    }

    @Override
    public void onItemLongClick( View v, int position ) {
        refresh();

        // A long click starts selection mode if needed and then selects the pressed item.
        if( actionMode == null ) {
            actionMode = getActivity().startActionMode( actionModeCallback );
        }

        toggleSelection( position );
    }

    public void resetAdapter( Cursor cursor ) {
        // The header caches in the adapter and the decoration are cleared whenever swapCursor
        // returns a non-null value, so headers are worked out again for the new rows.
        if( adapter.swapCursor( cursor ) != null ) {
            adapter.headerTypes.clear();
            adapter.headerPositions.clear();
            headerDecoration.headerCache.clear();
        }
    }

    /**
     * Requires actionMode to be non-null, as both callers ensure.
     */
    public final void toggleSelection( int position ) {
        adapter.toggleSelection( position );
        int count = adapter.getSelectedCount();

        // Removing the last selected item ends the mode, and onDestroyActionMode then clears the
        // selection and actionMode.
        if( count == 0 ) {
            actionMode.finish();
        } else {
            actionMode.setTitle( String.valueOf( count ) );
            actionMode.invalidate();
        }
    }

    public final void toggleFabMenu() {
        if( !fabMenuOpen ) {
            // Opening the add menu ends any running selection first.
            if( actionMode != null ) {
                actionMode.finish();
            }

            setBackgroundVisible( true );
            fabMenuOpen = true;
            callbacks.onAddMenuToggled( fabMenuOpen, false );

            linearFabPetshop.setVisibility( View.VISIBLE );
            // bringToFront draws each row above the list and the dimmed background.
            linearFabPetshop.bringToFront();
            linearFabCasaRacao.setVisibility( View.VISIBLE );
            linearFabCasaRacao.bringToFront();
            linearFabOutros.setVisibility( View.VISIBLE );
            linearFabOutros.bringToFront();

            linearFabPetshop.startAnimation( fabOpenAnim );
            linearFabCasaRacao.startAnimation( fabOpenAnim );
            linearFabOutros.startAnimation( fabOpenAnim );
        } else {
            closeFabMenu( false );
        }
    }

    /**
     * Unlike onClick, the rows are not hidden here; only the close animation is started on them.
     */
    public void closeFabMenu( boolean startSearch ) {
        setBackgroundVisible( false );
        fabMenuOpen = false;
        // startSearch is passed through to the activity unchanged. It is true only when the menu
        // closes because search opened.
        callbacks.onAddMenuToggled( fabMenuOpen, startSearch );

        linearFabPetshop.startAnimation( fabCloseAnim );
        linearFabCasaRacao.startAnimation( fabCloseAnim );
        linearFabOutros.startAnimation( fabCloseAnim );
    }

    public final void setBackgroundVisible( boolean visible ) {
        final int endVisibility;
        final float alpha;

        if( visible ) {
            alpha = 1f;
            endVisibility = View.VISIBLE;
        } else {
            alpha = 0f;
            endVisibility = View.GONE;
        }

        // The view is made visible first so a fade-in shows; when fading out it stays until the
        // end action sets GONE after 200 ms.
        backgroundView.setVisibility( View.VISIBLE );
        backgroundView.animate().alpha( alpha ).setDuration( 200 ).withEndAction( new Runnable() {
            @Override
            public void run() {
                backgroundView.setVisibility( endVisibility );
            }
        } ).start();
    }

    public final void showSnackbar( String mensagem ) {
        // Without a view, before onCreateView or after the view is destroyed, the message is
        // dropped.
        if( getView() != null ) {
            snackbar = Snackbar.make( getView(), mensagem, Snackbar.LENGTH_LONG );
            snackbar.show();
        }
    }

    /**
     * Null fields are written as explicit nulls, so an update clears values the user removed
     * instead of leaving the old ones in place.
     */
    public final ContentValues toContentValues( EstabelecimentoAnimal estabelecimento ) {
        ContentValues values = new ContentValues();
        values.put( "nome_estabelecimento", estabelecimento.nome );
        values.put( "cod_tipo_estabelecimento", estabelecimento.tipo );

        if( estabelecimento.endereco == null ) {
            values.putNull( "endereco_estabelecimento" );
        } else {
            values.put( "endereco_estabelecimento", estabelecimento.endereco );
        }

        if( estabelecimento.telefone == null ) {
            values.putNull( "telefone_estabelecimento" );
        } else {
            values.put( "telefone_estabelecimento", estabelecimento.telefone );
        }

        if( estabelecimento.email == null ) {
            values.putNull( "email_estabelecimento" );
        } else {
            values.put( "email_estabelecimento", estabelecimento.email );
        }

        return values;
    }

    /**
     * Needs at least one id. Example with three ids: the loop builds "_id in (?, ?, ?, ", and
     * cutting the last two characters and adding ")" gives "_id in (?, ?, ?)".
     */
    public static void deleteEstabelecimentos( EstabelecimentosFragment fragment, String[] ids ) {
        // Monta "_id in (?, ?, ...)" com um marcador para cada id.
        String selection = "_id in (";
        for( int i = 0; i < ids.length; i++ ) {
            selection = selection + "?, ";
        }
        selection = selection.substring( 0, selection.length() - 2 ) + ")";

        // Token 3 and a null cookie are shared with the single delete; onDeleted shows a message
        // only on failure.
        fragment.queryHandler.startDelete( 3, null, PetContract.ESTABELECIMENTOS_URI, selection, ids );
    }

    public static void deleteEstabelecimento( EstabelecimentosFragment fragment, EstabelecimentoAnimal estabelecimento ) {
        long id = estabelecimento.id;
        fragment.queryHandler.startDelete( 3, null, PetContract.estabelecimentoUri( id ), null, null );
    }

    /**
     * Runs selection mode: it tells the activity when selection starts and ends, and turns the
     * selected rows into a hidden, undoable deletion.
     */
    public class DeleteActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
            mode.getMenuInflater().inflate( R.menu.menu_deletar, menu );

            // callbacks may still be null here when the mode is restored in onCreateView;
            // onActivityCreated covers that case.
            if( callbacks != null ) callbacks.onSelectionModeChanged( true );
            return true;
        }

        @Override
        public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
            // The menu does not change on invalidate, so false is returned.
            return false;
        }

        @Override
        public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
            switch( item.getItemId() ) {
                case R.id.deletar:
                    // Selected positions become row ids through adapter.getItemId; the ids are
                    // kept as strings for selection args and parsed back to Long for disabledIds.
                    ArrayList<Integer> selectedItemPositions = (ArrayList<Integer>) adapter.getSelectedItems();
                    int size = selectedItemPositions.size();
                    String[] ids = new String[size];
                    for( int i = 0; i < selectedItemPositions.size(); i++ ) {
                        ids[i] = Long.toString( adapter.getItemId( selectedItemPositions.get( i ) ) );
                    }

                    adapter.clearSelectionOnChange = true;
                    Long[] deletedIds = new Long[size];
                    for( int i = 0; i < size; i++ ) {
                        deletedIds[i] = Long.parseLong( ids[i] );
                    }
                    adapter.disabledIds.addAll( Arrays.asList( deletedIds ) );
                    adapter.notifyDataSetChanged();

                    String message;
                    // The message is picked by count, so two or more rows use the plural text.
                    if( size > 1 ) {
                        message = getString( R.string.estabelecimento_varios_deletados );
                    } else {
                        message = getString( R.string.estabelecimento_um_deletado );
                    }

                    Snackbar undoSnackbar = Snackbar.make( recyclerView, message, Snackbar.LENGTH_LONG );
                    undoSnackbar.setAction( R.string.action_desfazer, new EstabelecimentoUndoClickListener( EstabelecimentosFragment.this ) );
                    // The callback gets the same string ids that deleteEstabelecimentos accepts.
                    undoSnackbar.addCallback( new DeleteSelectedEstabelecimentosCallback( EstabelecimentosFragment.this, ids ) );
                    EstabelecimentosFragment.this.undoSnackbar = undoSnackbar;
                    undoSnackbar.show();

                    // Finishing the mode runs onDestroyActionMode, which clears the selection.
                    mode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode( ActionMode mode ) {
            adapter.clearSelection();
            actionMode = null;

            // While search is still expanded the activity is not told that selection ended.
            if( searchItem == null || !searchItem.isActionViewExpanded() ) {
                if( callbacks != null ) callbacks.onSelectionModeChanged( false );
            }
        }
    }
}
