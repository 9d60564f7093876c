/*
 * Lists the pet's rows from VERMIFUGO_URI whose tipo_vermifugo_animal lies between 1 and 3, and
 * gives BaseListFragment the queries, adapter, ContentValues mapping, item URIs and messages for
 * them. Taps open ActivityAddParasiticida with the pet extras, adding the record as dados when
 * editing. A calculation menu item is kept in calculoMenuItem and is shown or hidden through
 * setMenuVisible as search mode, menu creation and view attach state change. An alert dialog
 * appears when the view is created if the stored warning version differs from the current one, and
 * again whenever the menu item is chosen.
 */
package app.pet.list;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.VermifugoAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddParasiticida;

import app.pet.adapter.SectionedCursorAdapter;
import app.pet.adapter.ParasiticidaCursorAdapter;
import app.provider.PetContract;
import app.provider.database.VermifugoColumns;
import app.pet.settings.AppPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VermifugoListFragment extends BaseListFragment {

    /**
     * Null until onCreateOptionsMenu runs, which is why setMenuVisible checks it before each
     * change.
     */
    public MenuItem calculoMenuItem;

    /**
     * Read by onCreateOptionsMenu to decide the item's state when the menu is built; expandSearch
     * sets it to false.
     */
    public boolean menuEnabled = true;

    @Override
    public void openEditor(Parcelable operation) {
        VermifugoAnimal vermifugo = (VermifugoAnimal) operation;
        Intent intent = new Intent(getActivity(), ActivityAddParasiticida.class);

        // Envia o código do pet
        intent.putExtra("cod_animal", animal != null ? Integer.valueOf(animal.codAnimal) : null);
        intent.putExtra("data_nascimento", animal != null ? Long.valueOf(animal.dataNascimento) : null);
        // falecimento is true only when a pet is set and it has a death date. The other extras
        // fall back to null when there is no pet.
        intent.putExtra("falecimento", animal != null && animal.dataFalecimentoAnimal != null);
        // Envia o objeto
        intent.putExtra("dados", vermifugo);
        startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    @Override
    public void resetSelection() {
        // Sends the same pet extras as openEditor but without dados or falecimento, so the form
        // opens with no existing record.
        Intent intent = new Intent(getActivity(), ActivityAddParasiticida.class);
        // Envia o código do pet
        intent.putExtra("cod_animal", animal != null ? Integer.valueOf(animal.codAnimal) : null);
        intent.putExtra("data_nascimento", animal != null ? Long.valueOf(animal.dataNascimento) : null);

        // Inicia um intent ao para adicionar um vermifugo
        startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    @Override
    public String getDeleteMessage(Parcelable dados) {
        VermifugoAnimal vermifugoToDelete = (VermifugoAnimal) dados;
        // The record's name fills the format argument of the confirmation string.
        return getString(R.string.anti_parasiticida_deletado, vermifugoToDelete.nomeVermifugo);
    }

    @Override
    public SectionedCursorAdapter<VermifugoAnimal, Long> createAdapter() {
        // Null is returned when the fragment has no activity.
        SectionedCursorAdapter<VermifugoAnimal, Long> adapter = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            adapter = new ParasiticidaCursorAdapter(
                    activity,
                    null,
                    new Function2<VermifugoAnimal, Integer, Unit>() {
                        @Override
                        public Unit invoke(VermifugoAnimal vermifugoAnimal, Integer position) {
                            onItemClick(position, vermifugoAnimal);
                            return Unit.INSTANCE;
                        }
                    },
                    new Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer position) {
                            startSelection(position);
                            return Unit.INSTANCE;
                        }
                    }
            );
        }
        return adapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_lista;
    }

    @Override
    public ContentValues toContentValues(Parcelable parcelable) {
        VermifugoAnimal vermifugo = (VermifugoAnimal) parcelable;

        ContentValues itemValues = new ContentValues();
        itemValues.put("cod_animal", vermifugo.codAnimal);
        itemValues.put("nome_vermifugo", vermifugo.nomeVermifugo);
        itemValues.put("data_vermifugo", vermifugo.dataVermifugo);

        // A proxDataVermifugo of 0 is written as NULL rather than 0; any other value is stored
        // unchanged.
        itemValues.put("prox_data",
                vermifugo.proxDataVermifugo == 0L ? null : vermifugo.proxDataVermifugo);
        itemValues.put("tipo_vermifugo_animal", vermifugo.tipoVermifugoAnimal);
        return itemValues;
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public void expandSearch(SearchView searchView) {
        super.expandSearch(searchView);
        // Runs after the base expansion. Clearing the flag makes any later onCreateOptionsMenu
        // call hide the calculation item.
        menuEnabled = false;
    }

    @Override
    public CursorLoader createLoader() {
        Context context = requireContext();
        Uri contentUri = PetContract.VERMIFUGO_URI;
        String[] projection = VermifugoColumns.columns;
        // The built text reads tipo_vermifugo_animal BETWEEN ? AND ? AND cod_animal = ?, and its
        // three placeholders take the arguments below in that order.
        String selection = new StringBuilder()
                .append("tipo_vermifugo_animal")
                .append(" BETWEEN ? AND ? ")
                .append(" AND ")
                .append("cod_animal")
                .append(" = ?")
                .toString();
        Animal animal = this.animal;
        // Without a pet there is no code to bind, so building the loader fails with a
        // NullPointerException instead of running a query.
        if (animal == null) {
            throw new NullPointerException();
        }
        // BETWEEN is inclusive, so types 1, 2 and 3 are listed. Sorting by data_vermifugo
        // descending puts the newest date first.
        String[] selectionArgs = {
                "1",
                "3",
                String.valueOf(animal.codAnimal)};
        String sortOrder = "data_vermifugo DESC";
        return new CursorLoader(context, contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public CursorLoader createSearchLoader(String query) {
        Context context = requireContext();
        Uri contentUri = PetContract.VERMIFUGO_URI;
        String[] projection = VermifugoColumns.columns;
        // Uses the same filter as createLoader, with a LIKE on nome_vermifugo placed between the
        // type range and the pet code. The arguments below follow that placeholder order.
        String selection = new StringBuilder()
                .append("tipo_vermifugo_animal")
                .append(" BETWEEN ? AND ? ")
                .append("AND ")
                .append("nome_vermifugo")
                .append(" LIKE ? AND ")
                .append("cod_animal")
                .append("= ?")
                .toString();
        // A query of drop becomes %drop%, which matches any name that contains drop.
        String likeArg = new StringBuilder().append("%").append(query).append("%").toString();
        Animal animal = this.animal;
        if (animal == null) {
            throw new NullPointerException();
        }
        String[] selectionArgs = {
                "1",
                "3",
                likeArg,
                String.valueOf(animal.codAnimal)};
        String sortOrder = "data_vermifugo DESC";
        return new CursorLoader(context, contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getIdColumn() {
        // This list keys rows by cod_vermifugo_animal, while getItemId and getItemUri both use
        // codVermifugo.
        return "cod_vermifugo_animal";
    }

    @Override
    public long getItemId(Parcelable parcelable) {
        VermifugoAnimal vermifugo = (VermifugoAnimal) parcelable;
        return vermifugo.codVermifugo;
    }

    @Override
    public int getInsertedId(Uri uri) {
        return PetContract.getAlergiaSubId(uri);
    }

    @Override
    public Uri getContentUri() {
        return PetContract.VERMIFUGO_URI;
    }

    @Override
    public String getUpdateSuccessMessage(Parcelable dados) {
        return getString(R.string.anti_editado, ((VermifugoAnimal) dados).nomeVermifugo);
    }

    @Override
    public String getInsertSuccessMessage(Parcelable dados) {
        return getString(R.string.anti_inserido, ((VermifugoAnimal) dados).nomeVermifugo);
    }

    @Override
    public String getDeletedOneMessage() {
        return getString(R.string.anti_deletado);
    }

    @Override
    public String getDeletedManyMessage() {
        return getString(R.string.anti_deletado_varios);
    }

    @Override
    public String getSearchHint() {
        return getString(R.string.anti_hint_pesquisar);
    }

    @Override
    public Uri getItemUri(Parcelable dados) {
        VermifugoAnimal vermifugo = (VermifugoAnimal) dados;
        return PetContract.vermifugoUri(vermifugo.codVermifugo);
    }

    @Override
    public boolean shouldEnableSwipe() {
        return true;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_empty_anti;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.anti_empty_text;
    }

    public final void showPestControlAlert() {
        // Does nothing when the fragment is detached. The dialog has a title, a body and a single
        // OK button with no listener.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.anti_pulga_carrapato_dialog_alerta_titulo);
            builder.content(R.string.anti_pulga_carrapato_dialog_alerta_conteudo);
            builder.positiveText(R.string.dialog_ok);
            builder.show();
        }
    }

    /**
     * Visibility and enabled state always change together, and each null check lets this run
     * safely before the menu exists.
     */
    public final void setMenuVisible(boolean enabled) {
        if (enabled) {
            if (calculoMenuItem != null) {
                calculoMenuItem.setVisible(true);
            }
            if (calculoMenuItem != null) {
                calculoMenuItem.setEnabled(true);
            }
        } else {
            if (calculoMenuItem != null) {
                calculoMenuItem.setVisible(false);
            }
            if (calculoMenuItem != null) {
                calculoMenuItem.setEnabled(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // For example, if the stored version is 2 and defaultAntiFleaWarningVersion is 3, the
            // alert shows and 3 is stored, so the next view creation skips it.
            AppPreferences preferences = new AppPreferences(activity);
            // The same prop[4] entry is used to read and to write the stored version.
            int shownVersion = ((Number) preferences.antiFleaWarningVersion
                    .getValue(AppPreferences.prop[4])).intValue();
            // Mostra o alerta uma vez para cada versão do aviso
            if (shownVersion != AppPreferences.defaultAntiFleaWarningVersion) {
                showPestControlAlert();
                // Storing the current version right after showing means the alert returns only
                // when defaultAntiFleaWarningVersion changes.
                preferences.antiFleaWarningVersion.setValue(AppPreferences.prop[4],
                        AppPreferences.defaultAntiFleaWarningVersion);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_informacao, menu);
        // Keeps the item for setMenuVisible, then applies menuEnabled, so a menu rebuilt after a
        // search expanded stays hidden.
        calculoMenuItem = menu.findItem(R.id.action_sobre_calculo);
        if (menuEnabled) {
            setMenuVisible(true);
        } else {
            setMenuVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void releaseViews() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Only the calculation item is handled here: it reopens the same alert, and any other item
        // returns false.
        if (item.getItemId() == R.id.action_sobre_calculo) {
            showPestControlAlert();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        setMenuVisible(false);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        setMenuVisible(true);
    }
}
