/*
 * Lists the allergy records of one pet and gives BaseListFragment everything specific to them: the
 * cursor queries, the adapter, the mapping from AlergiaAnimal to ContentValues, the item URIs and
 * the user messages. Both loaders filter by the pet held in the inherited animal field and sort by
 * newest diagnosis first. The search loader also adds a LIKE on the description. Editing and
 * adding both open ActivityAddAlergia through startActivityForResult with FORM_REQUEST_CODE,
 * passing the pet's code and birth date as extras.
 */
package app.pet.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.AlergiaAnimal;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityAddAlergia;

import app.pet.adapter.AllergyAdapter;
import app.pet.adapter.SectionedCursorAdapter;
import app.provider.PetContract;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AlergiaListFragment extends BaseListFragment {
    @Override
    public void openEditor(Parcelable listItem) {
        AlergiaAnimal alergia = (AlergiaAnimal) listItem;
        // Each pet extra falls back to null when no pet is set, so the form gets a missing code or
        // birth date rather than a zero. falecimento is true only when a pet is set and it has a
        // death date.
        Intent intent = new Intent(getActivity(), ActivityAddAlergia.class);
        // Envia o código do pet
        intent.putExtra("cod_animal", animal != null ? Integer.valueOf(animal.codAnimal) : null);
        intent.putExtra("data_nascimento", animal != null ? Long.valueOf(animal.dataNascimento) : null);
        intent.putExtra("falecimento", animal != null && animal.dataFalecimentoAnimal != null);

        // Envia o objeto
        intent.putExtra("dados", alergia);

        // Unlike resetSelection, this sends the tapped item as dados along with the falecimento
        // flag.
        startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    @Override
    public String getDeleteMessage(Parcelable listItem) {
        // The item is not used, so every deletion confirmation reads the same two strings joined
        // by one space.
        return getString(R.string.alergia_mensagem) + " " + getString(R.string.banco_dado_deletada);
    }

    @Override
    public SectionedCursorAdapter<AlergiaAnimal, Long> createAdapter() {
        // Stays null when the fragment has no activity, and that null is what the method returns.
        SectionedCursorAdapter<AlergiaAnimal, Long> adapter = null;
        FragmentActivity activity = getActivity();

        if (activity != null) {

            adapter = new AllergyAdapter(
                    activity,
                    null,
                    new Function2<AlergiaAnimal, Integer, Unit>() {
                        @Override
                        public Unit invoke(AlergiaAnimal alergiaAnimal, Integer position) {
                            onItemClick(position, alergiaAnimal);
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
        AlergiaAnimal alergia = (AlergiaAnimal) parcelable;
        ContentValues itemValues = new ContentValues();
        // Only cod_animal and the allergy fields are written; no id column is put here.
        itemValues.put("cod_animal", alergia.codAnimal);
        itemValues.put("descricao_alergia", alergia.descricao);
        itemValues.put("data_diagnostico_alergia", alergia.dataDiagnostico);
        itemValues.put("causa_alergia", alergia.causa);
        itemValues.put("sintomas_alergia", alergia.sintomas);
        itemValues.put("medidas_tomadas_alergia", alergia.medidas);
        itemValues.put("observacao_alergia", alergia.observacao);
        return itemValues;
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public CursorLoader createLoader() {
        Context context = requireContext();
        Uri contentUri = getContentUri();
        String[] projection = AlergiaAnimal.PROJECTION;
        String selection = "cod_animal = ?";
        Animal animal = this.animal;
        // The pet code is bound as a string to the single placeholder. Sorting descending by
        // diagnosis date puts the most recent allergy first.
        String[] selectionArgs = new String[]{String.valueOf(animal != null ? animal.codAnimal : null)};
        String sortOrder = "data_diagnostico_alergia DESC";
        return new CursorLoader(context, contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public CursorLoader createSearchLoader(String query) {
        Context context = requireContext();
        Uri contentUri = getContentUri();
        String[] projection = AlergiaAnimal.PROJECTION;
        String selection = "cod_animal = ? AND descricao_alergia LIKE ?";
        Animal animal = this.animal;
        String[] selectionArgs = new String[]{
                String.valueOf(animal != null ? animal.codAnimal : null),
                '%' + query + '%'};
        String sortOrder = "data_diagnostico_alergia DESC";
        return new CursorLoader(context, contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public long getItemId(Parcelable parcelable) {
        AlergiaAnimal alergia = (AlergiaAnimal) parcelable;
        // Returns the same cod value that getItemUri appends to ALERGIA_URI.
        return alergia.cod;
    }

    @Override
    public int getInsertedId(Uri uri) {
        return PetContract.getAvisoId(uri);
    }

    @Override
    public Uri getContentUri() {
        return PetContract.ALERGIA_URI;
    }

    @Override
    public String getUpdateSuccessMessage(Parcelable dados) {
        return getString(R.string.alergia_alterado);
    }

    @Override
    public String getInsertSuccessMessage(Parcelable dados) {
        return getString(R.string.alergia_cadastrado);
    }

    @Override
    public String getDeletedOneMessage() {
        return getString(R.string.alergia_deletado);
    }

    @Override
    public String getDeletedManyMessage() {
        return getString(R.string.alergia_diversos_deletados);
    }

    @Override
    public String getSearchHint() {
        return getString(R.string.alergia_hint_pesquisar);
    }

    @Override
    public Uri getItemUri(Parcelable dados) {
        AlergiaAnimal alergia = (AlergiaAnimal) dados;
        // withAppendedId adds the id as the last path segment, so a cod of 7 yields ALERGIA_URI
        // followed by /7.
        return ContentUris.withAppendedId(PetContract.ALERGIA_URI, alergia.cod);
    }

    @Override
    public boolean shouldEnableSwipe() {
        return true;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_empty_alergia;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.alergia_empty;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void releaseViews() {
    }

    @Override
    public void resetSelection() {
        // Opens the form with only the pet extras and no dados or falecimento, so it starts
        // without an existing allergy.
        Intent intent = new Intent(getActivity(), ActivityAddAlergia.class);

        // Envia o código do pet
        intent.putExtra("cod_animal", animal != null ? Integer.valueOf(animal.codAnimal) : null);
        intent.putExtra("data_nascimento", animal != null ? Long.valueOf(animal.dataNascimento) : null);

        // Inicia um intent ao para adicionar uma alergia
        startActivityForResult(intent, FORM_REQUEST_CODE);
    }
}
