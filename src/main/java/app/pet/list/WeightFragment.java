/*
 * Shows one animal's weight records in a list fed by a CursorLoader, lets the user add, edit and
 * delete them, and opens a chart over a chosen period. Add and edit dialogs report back through
 * onSaved and onEdited, which write through the async query handler; onInserted, onUpdated and
 * onDeleted then show a result snackbar. Deleting, by swipe or through the multi-select action
 * mode, first hides the rows in the adapter and shows an undo snackbar whose callbacks receive the
 * weight or ids. The handler only exists after onActivityCreated, and dialog listeners are cleared
 * in onPause and reattached in onResume.
 */
package app.pet.list;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.PesoAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityGraficoPeso;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.pet.adapter.WeightListAdapter;
import app.ui.recycler.decor.SwipeCallback;
import app.ui.recycler.decor.HeaderDecoration;
import app.ui.recycler.decor.ItemEventListener;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.PesoColumns;
import app.ui.animal.dialog.BaseInputDialog;
import app.ui.animal.dialog.CallbackDialog;
import app.ui.animal.dialog.ChartPeriodDialog;
import app.ui.animal.dialog.WeightDialog;

import java.util.ArrayList;
import java.util.Arrays;
import br.com.elsatra.mypet.util.Utilitarios;

public class WeightFragment extends Fragment implements ItemEventListener,
		SwipeCallback.Listener, ActivityPrincipal.FragmentCallback, CallbackDialog.Callback,
		LoaderManager.LoaderCallbacks<Cursor>, QueryHandler.ChangeListener, ChartPeriodDialog.PeriodListener {

	/**
	 * Fragment tag that onResume looks up to reattach this fragment to a WeightDialog or
	 * ChartPeriodDialog still open after recreation.
	 */
	private static final String TAG_WEIGHT = "dialog";
	private static final int LOADER_ID = 100;
	/**
	 * Argument key under which newInstance stores the Animal that onCreate reads back.
	 */
	private static final String KEY_ANIMAL = "animal";

	public EmptyRecyclerView recyclerView;
	public NestedScrollView emptyScroll;
	public ImageView emptyImage;
	public TextView emptyText;

	public WeightListAdapter adapter;
	public HeaderDecoration headerDecoration;

	public CallbackDialog<PesoAnimal> pesoDialog;
	public ChartPeriodDialog graficoDialog;

	public ActionMode actionMode;
	public VisibilityListener hostListener;
	/**
	 * Its codAnimal filters the loader query and new records, and its birth date is passed
	 * formatted to the dialogs.
	 */
	public Animal animal = null;
	public SparseIntArray letterColors;

	public Snackbar messageSnackbar;
	public Snackbar undoSnackbar;

	public int[] colors = { R.color.item_1, R.color.item_2, R.color.item_3,
			R.color.item_4, R.color.item_5, R.color.item_6, R.color.item_7,
			R.color.item_8, R.color.item_9, R.color.item_10, R.color.item_11,
			R.color.item_12 };
	/**
	 * Created in onActivityCreated; inserts, updates and deletes depend on it being set.
	 */
	public AsyncQueryHandler queryHandler;
	public WeightActionCallback actionCallback = new WeightActionCallback();

	public static WeightFragment newInstance(Animal animal){
		Bundle args = new Bundle();
		args.putParcelable(KEY_ANIMAL, animal);

		WeightFragment fragment = new WeightFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Deletes one row through its own URI, using the same token 3 as the multi-row delete so both
	 * report through onDeleted.
	 */
	public static void deleteSingle(WeightFragment fragment, PesoAnimal weight) {
		long id = weight.codPeso.intValue();
		fragment.queryHandler.startDelete(3, null, PetContract.pesoUri(id), null, null);
	}

	/**
	 * Callers must pass at least one id, since the clause gets one placeholder per id.
	 */
	public static void deleteMultiple(WeightFragment fragment, String[] selectionArgs) {
		StringBuilder builder = new StringBuilder(48);
		builder.append("cod_peso_animal in (");
		for (int i = 0; i < selectionArgs.length; i++) {
			builder.append("?, ");
		}
		// For three ids the loop builds "cod_peso_animal in (?, ?, ?, "; cutting the last two
		// characters and appending ')' gives "cod_peso_animal in (?, ?, ?)".
		builder.setLength(builder.length() - 2);
		builder.append(')');
		final String selection = builder.toString();
		fragment.queryHandler.startDelete(3, null, PetContract.PESO_URI,
				selection, selectionArgs);
	}

	@Override
	public void refresh() {
		// 3 = dismissed manually
		if (undoSnackbar != null) {
			undoSnackbar.dismiss();
		}
		if (messageSnackbar != null) {
			messageSnackbar.dismiss();
		}
	}

	@Override
	public void onSaved(Object object) {
		PesoAnimal item = (PesoAnimal) object;
		final ContentValues values = buildValues(item);
		queryHandler.startInsert(1, item.qtdePeso, PetContract.PESO_URI, values);
	}

	/**
	 * Targets the row through its URI with token 2; onUpdated reports the count.
	 */
	public void updateWeight(PesoAnimal weight) {
		Uri uri = PetContract.pesoUri(weight.codPeso);
		ContentValues values = buildValues(weight);
		queryHandler.startUpdate(2, null, uri, values, null, null);
	}

	/**
	 * The id is not put in the values; updates address the row through its URI instead.
	 */
	public final ContentValues buildValues(PesoAnimal weight) {
		final ContentValues values = new ContentValues();
		values.put("cod_animal", weight.codAnimal);
		values.put("data_peso", weight.dataPeso);
		values.put("quantidade_peso", weight.qtdePeso);
		return values;
	}

	@Override
	public void onItemClick(View view, int position) {
		// While selection mode is active a tap only toggles the row; otherwise it opens the edit
		// dialog with the row, the formatted birth date, the position and whether a death date is
		// set.
		if (actionMode != null) {
			toggleSelection(position);
		} else {
			refresh();
			WeightDialog dialog = WeightDialog.newInstanceForEdit(
					adapter.getWeightAt(position),
					Utilitarios.formatDate(animal.dataNascimento),
					position, animal.dataFalecimentoAnimal != null);
			pesoDialog = dialog;
			pesoDialog.listener = this;
			dialog.showDialog(getFragmentManager());
		}
	}

	@Override
	public void onItemLongClick(View v, int pos) {
		refresh();
		// The action mode starts only once; later long presses just toggle rows.
		if (actionMode == null) {
			actionMode = getActivity().startActionMode(actionCallback);
		}
		toggleSelection(pos);
	}

	@Override
	public void onEdited(final Object edited, int position) {
		PesoAnimal weight = (PesoAnimal) edited;
		updateWeight(weight);
	}

	/**
	 * Needs an active actionMode. At zero selected, finishing the mode runs onDestroyActionMode,
	 * which clears the selection and nulls actionMode; otherwise the title shows the count, e.g.
	 * "3".
	 */
	public final void toggleSelection(int position) {
		adapter.toggleSelection(position);
		final int count = adapter.getSelectedCount();
		if (count == 0) {
			actionMode.finish();
		} else {
			actionMode.setTitle(String.valueOf(count));
			actionMode.invalidate();
		}
	}

	/**
	 * Nothing is deleted here: the id goes into adapter.hiddenIds so the row disappears. The undo
	 * snackbar passes the weight to PesoUndoSnackbarCallback, and its undo action goes to
	 * LoaderRestartClickListener.
	 */
	public void deleteWeight(PesoAnimal weight) {
		// Marcar o item para evitar que ele seja mostrado enquanto espera a exclusão
		adapter.clearOnSwap = true;
		final long key = weight.codPeso.intValue();
		adapter.hiddenIds.add(key);
		adapter.notifyDataSetChanged();

		final String message = getString(R.string.msg_deletar_peso);

		Snackbar snackbar = Snackbar.make(recyclerView,
				message, Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.action_desfazer, new LoaderRestartClickListener(this));
		snackbar.addCallback(new PesoUndoSnackbarCallback(this, weight));
		undoSnackbar = snackbar;
		undoSnackbar.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getApplicationContext();
		animal = getArguments().getParcelable(KEY_ANIMAL);
		letterColors = new SparseIntArray();
		// The color index is (letter - 'A') % 12, so 'A' gets item_1, 'L' gets item_12 and 'M'
		// wraps back to item_1.
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			int index = (letter - 'A') % colors.length;
			letterColors.append(letter, colors[index]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_peso, container,
				false);
		recyclerView = (EmptyRecyclerView) v
				.findViewById(R.id.rcv_peso);
		emptyScroll = (NestedScrollView) v
				.findViewById(R.id.scroll_empty);
		emptyImage = (ImageView) v
				.findViewById(R.id.img_empty_view);
		emptyText = (TextView) v.findViewById(R.id.txt_empty_view);

		emptyImage.setImageResource(R.drawable.ic_empty_peso);
		emptyText.setText(getString(R.string.lista_vazia_peso));
		recyclerView.setEmptyView(emptyScroll);

		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Only horizontal swipes are enabled; both directions end in onSwiped.
		SwipeCallback span = new SwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this);
		new ItemTouchHelper(span).attachToRecyclerView(recyclerView);

		// Starts with no cursor; onLoadFinished supplies it through clearCaches.
		adapter = new WeightListAdapter(getActivity(), this, null);
		recyclerView.setAdapter(adapter);
		headerDecoration = new HeaderDecoration(adapter, false,
				getContext());
		recyclerView.addItemDecoration(headerDecoration);

		setHasOptionsMenu(true);

		// onSaveInstanceState always stores "selecao", so a non-empty list reopens the action mode
		// with its size as title and restores the selected positions.
		if (savedInstanceState != null){
			ArrayList<Integer> selecao = savedInstanceState
					.getIntegerArrayList("selecao");
			if(!selecao.isEmpty()){
				if (actionMode == null) {
					actionMode = getActivity()
							.startActionMode(actionCallback);
					actionMode.setTitle(String.valueOf(selecao.size()));
					actionMode.invalidate();
				}
				adapter.restoreSelection(selecao);
			}
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preparar o Loader para carregar os dados da lista
		getLoaderManager().initLoader(LOADER_ID, null, this);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			queryHandler = new QueryHandler(getActivity(), this);
			// A restored action mode ran onCreateActionMode in onCreateView before hostListener
			// was set, so the host is told about selection mode here.
			if (activity instanceof VisibilityListener) {
				hostListener = (VisibilityListener) activity;
				if (actionMode != null) {
					hostListener.onSelectionModeChanged(true);
				}
			}
		}
	}

	@Override
	public void onPeriodSelected(long dataInicio, long dataFim) {
		Intent intent = new Intent(getActivity(),
				ActivityGraficoPeso.class);
		intent.putExtra("data_inicial", dataInicio);
		intent.putExtra("data_final", dataFim);
		intent.putExtra("Animal", animal);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The chart action opens the period dialog; other items fall through to the default
		// handling.
		if (item.getItemId() == R.id.action_grafico_peso) {
			refresh();
			ChartPeriodDialog dialog = ChartPeriodDialog.newInstance(
					animal, Utilitarios.formatDate(animal.dataNascimento));
			graficoDialog = dialog;
			graficoDialog.listener = this;
			dialog.showDialog(getFragmentManager());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tag lookup can return either dialog type, so each is checked and rewired to this
		// fragment after onPause cleared its listener.
		BaseInputDialog dialog = (BaseInputDialog) getActivity()
				.getSupportFragmentManager().findFragmentByTag(TAG_WEIGHT);
		if (dialog != null) {
			if (dialog instanceof WeightDialog) {
				pesoDialog = (WeightDialog) dialog;
				pesoDialog.listener = this;
			} else if (dialog instanceof ChartPeriodDialog) {
				graficoDialog = (ChartPeriodDialog) dialog;
				graficoDialog.listener = this;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaching the listeners keeps dialog results from reaching a paused fragment.
		if (pesoDialog != null) {
			pesoDialog.listener = null;
		}
		if (graficoDialog != null) {
			graficoDialog.listener = null;
		}
		refresh();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects only this animal's rows, newest date first; animal must already be set from the
		// arguments.
		String sortOrder = "data_peso DESC";
		return new CursorLoader(getActivity(),
				PetContract.PESO_URI, PesoColumns.columns, "cod_animal= ?", new String[] { String.valueOf(animal.codAnimal) }, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The swap and header-cache reset happen together in clearCaches.
		clearCaches(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		adapter.swapCursor(null);
	}

	@Override
	public void setAnimal(Animal animal) {
		this.animal = animal;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_grafico_peso, menu);
	}

	@Override
	public void onAddClicked() {
		// Opens the add dialog with the animal id and formatted birth date; its result arrives in
		// onSaved.
		refresh();
		WeightDialog dialog = WeightDialog.newInstanceForAdd(
				animal.codAnimal, Utilitarios.formatDate(animal.dataNascimento));
		pesoDialog = dialog;
		pesoDialog.listener = this;
		pesoDialog.showDialog(getFragmentManager());
	}

	/**
	 * Async callbacks
	 * */
	@Override
	public void onInserted(Object cookie, Uri uri) {
		// Success is judged by PetContract.getVeterinarioId on the returned URI giving anything
		// other than -1.
		if (PetContract.getVeterinarioId(uri) != -1) {
			showMessage(getString(R.string.peso_cadastrado));
		} else {
			showMessage(getString(R.string.erro_cadastrar_peso));
		}
	}

	@Override
	public void onUpdated(Object cookie, int count) {
		if (count > 0) {
			showMessage(getString(R.string.peso_alterado));
		} else {
			showMessage(getString(R.string.erro_alterar_peso));
		}
	}

	@Override
	public void onDeleted(Object cookie, int count) {
		// Only failures are reported; a successful delete shows no message.
		if (count <= 0) {
			showMessage(getString(R.string.erro_deletar_peso));
		}
	}

	@Override
	public void onRemoved(Object item, int position) {
		// Goes through the same hide-then-undo path as a swipe.
		final PesoAnimal weight = (PesoAnimal) item;
		deleteWeight(weight);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
		// Either swipe direction deletes the row at the given position.
		refresh();
		deleteWeight(adapter.getWeightAt(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Selected positions are stored under "selecao" for onCreateView to restore.
		outState.putIntegerArrayList("selecao", new ArrayList<>(adapter.getSelectedItems()));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((QueryHandler)queryHandler).clearListeners();
	}

	/**
	 * Does nothing once the view is gone, for example when a result arrives after the view was
	 * destroyed; the snackbar is kept so refresh can dismiss it.
	 */
	public final void showMessage(String message) {
		if (getView() != null) {
			messageSnackbar = Snackbar.make(getView(), message,
					Snackbar.LENGTH_LONG);
			messageSnackbar.show();
		}
	}

	public void clearCaches(Cursor cursor) {
		// When swapCursor returns a previous cursor, header state built from it is reset: month
		// and position maps cleared, currentDate set to the earliest time, maxDate to the latest,
		// and the decoration's header cache emptied.
		if (adapter.swapCursor(cursor) != null) {
			adapter.headerMonths.clear();
			adapter.headerPositions.clear();
			adapter.currentDate.setTime(Long.MIN_VALUE);
			adapter.maxDate.setTime(Long.MAX_VALUE);
			headerDecoration.headerCache.clear();
		}
	}

	public class WeightActionCallback implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Selected positions are mapped to row ids, e.g. positions 0 and 2 with ids 7 and 9
			// give {"7","9"} for SnackbarActionCallback and 7L, 9L for hiddenIds; all rows are
			// hidden, the message is plural for more than one, and finishing the mode clears the
			// selection.
			if (item.getItemId() == R.id.deletar) {
				final ArrayList<Integer> list = (ArrayList<Integer>) adapter.getSelectedItems();
				final int size = list.size();
				String[] itemIds = new String[size];
				for (int i = 0; i < list.size(); i++) {
					Long id = adapter.getItemId(list.get(i));
					itemIds[i] = Long.toString(id);
				}
				// Marcar o item para evitar que ele seja mostrado enquanto espera a exclusão
				adapter.clearOnSwap = true;
				Long[] keysAsLong = new Long[size];
				for (int i = 0; i < keysAsLong.length; i++) {
					keysAsLong[i] = Long.parseLong(itemIds[i]);
				}
				adapter.hiddenIds.addAll(Arrays.asList(keysAsLong));
				adapter.notifyDataSetChanged();

				String message = getString(R.string.msg_deletar_peso);
				if (list.size() > 1) {
					message = getString(R.string.msg_deletar_diversos_pesos);
				}

				Snackbar snackbar = Snackbar.make(recyclerView,
						message, Snackbar.LENGTH_LONG);
				snackbar.setAction(R.string.action_desfazer, new ReloadClickListener(WeightFragment.this));
				snackbar.addCallback(new SnackbarActionCallback(WeightFragment.this, itemIds));
				undoSnackbar = snackbar;
				undoSnackbar.show();
				mode.finish();
				return true;
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.menu_deletar, menu);
			if (hostListener != null) {
				hostListener.onSelectionModeChanged(true);
			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			adapter.clearSelection();
			actionMode = null;
			if (hostListener != null) {
				hostListener.onSelectionModeChanged(false);
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

	}

}
