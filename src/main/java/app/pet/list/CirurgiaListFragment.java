/*
 * Supplies the surgery-specific parts of a shared list screen: the content URI, queries limited to
 * the current animal, the row adapter, the mapping to column values, the editor launch and the
 * user messages. Loaders select rows by cod_animal, newest data_cirurgia first, and search adds a
 * LIKE on tipo_cirurgia. After a save, the success-message hooks also call updateFalecimento,
 * which sends an asynchronous animal update through deathUpdateHandler. That handler exists only
 * from onActivityCreated on, and its onUpdated callback reports failures to the user.
 */
package app.pet.list;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.CirurgiaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

import app.pet.adapter.CirurgiaAnimalAdapter;
import app.pet.adapter.SectionedCursorAdapter;
import app.provider.PetContract;
import app.provider.QueryHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class CirurgiaListFragment extends BaseListFragment {
    /**
     * Created in onActivityCreated and null before that, in which case updateFalecimento sends
     * nothing.
     */
    public AsyncQueryHandler deathUpdateHandler;
    public final int deathUpdateToken;

    public CirurgiaListFragment() {
        // Token 10 tags the death-date updates sent through deathUpdateHandler.
        this.deathUpdateToken = 10;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_lista;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_empty_cirurgia;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.cirurgia_empty;
    }

    @Override
    public String getDeletedOneMessage() {
        return this.getString(R.string.cirurgia_deletado);
    }

    @Override
    public String getDeletedManyMessage() {
        return this.getString(R.string.cirurgia_diversos_deletados);
    }

    @Override
    public String getSearchHint() {
        return this.getString(R.string.cirurgia_hint_pesquisar);
    }

    @Override
    public String getInsertSuccessMessage(Parcelable dados) {
        // Besides building the message, this runs the death-date check, so a newly inserted
        // surgery with complication code 2 updates its animal.
        this.updateFalecimento((CirurgiaAnimal)dados);
        return this.getString(R.string.cirurgia_cadastrado);
    }

    @Override
    public String getUpdateSuccessMessage(Parcelable dados) {
        // Edits go through the same death-date check as inserts, so setting complications to 2 on
        // an existing surgery also updates the animal.
        this.updateFalecimento((CirurgiaAnimal) dados);
        return this.getString(R.string.cirurgia_alterado);
    }

    @Override
    public String getDeleteMessage(Parcelable dados) {
        // Joins two strings with a space; the passed item is not used in the text.
        return this.getString(R.string.cirurgia_mensagem) + " " + this.getString(R.string.banco_dado_deletada);
    }

    @Override
    public int getInsertedId(Uri result) {
        return PetContract.getVacinaId(result);
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public Uri getContentUri() {
        return PetContract.CIRURGIA_URI;
    }

    @Override
    public Uri getItemUri(Parcelable dados) {
        CirurgiaAnimal dadosCirurgia = (CirurgiaAnimal)dados;
        // The row id cod becomes the last path segment, e.g. cod 7 gives CIRURGIA_URI followed by
        // /7.
        long codigo = dadosCirurgia.cod;
        return ContentUris.withAppendedId(PetContract.CIRURGIA_URI, codigo);
    }

    @Override
    public long getItemId(Parcelable dados) {
        return ((CirurgiaAnimal)dados).cod;
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public boolean shouldEnableSwipe() {
        return true;
    }

    @Override
    public CursorLoader createLoader() {
        Context context = this.requireContext();
        Animal current = this.animal;
        // Only this animal's surgeries, newest first; with no animal set, String.valueOf turns the
        // null Integer into the text "null" as the argument.
        return new CursorLoader(context, PetContract.CIRURGIA_URI, CirurgiaAnimal.PROJECTION, "cod_animal = ?", new String[]{String.valueOf(current != null ? Integer.valueOf(current.codAnimal) : null)}, "data_cirurgia DESC");
    }

    @Override
    public ContentValues toContentValues(Parcelable dados) {
        CirurgiaAnimal dadosCirurgia = (CirurgiaAnimal)dados;
        // cod is left out of the values; the row id is only carried by the URI from getItemUri.
        ContentValues valores = new ContentValues();
        valores.put("cod_animal", dadosCirurgia.codAnimal);
        valores.put("cod_estabelecimento", dadosCirurgia.codEstabelecimento);
        valores.put("cod_veterinario", dadosCirurgia.codVeterinario);
        valores.put("tipo_cirurgia", dadosCirurgia.tipo);
        valores.put("data_cirurgia", dadosCirurgia.data);
        valores.put("valor_cirurgia", dadosCirurgia.valor);
        valores.put("complicacoes_cirurgia", dadosCirurgia.complicacoes);
        valores.put("cuidados_pos_cirurgia", dadosCirurgia.cuidados);
        valores.put("observacao_cirurgia", dadosCirurgia.observacao);
        return valores;
    }

    @Override
    public CursorLoader createSearchLoader(String texto) {
        Context context = this.requireContext();
        Animal current = this.animal;
        // The search text is wrapped in % for a substring match, so "cast" becomes "%cast%" and
        // matches any tipo_cirurgia containing it, still limited to the current animal.
        return new CursorLoader(context, PetContract.CIRURGIA_URI, CirurgiaAnimal.PROJECTION, "cod_animal = ? AND tipo_cirurgia LIKE ?", new String[]{String.valueOf(current != null ? Integer.valueOf(current.codAnimal) : null), "%" + texto + "%"}, "data_cirurgia DESC");
    }

    @Override
    public SectionedCursorAdapter<CirurgiaAnimal, String> createAdapter() {
        // Ref.ObjectRef is a mutable holder; it stays null and the method returns null when the
        // fragment has no activity.
        Ref.ObjectRef adapter = new Ref.ObjectRef();
        adapter.element = null;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {

            // Row taps forward the position and the row's item to onItemClick.
            Function2<CirurgiaAnimal, Integer, Unit> itemClickAction = (cirurgiaAnimal, position) -> {
                CirurgiaListFragment.this.onItemClick(position, cirurgiaAnimal);
                return Unit.INSTANCE;
            };

            // The second callback starts selection mode at the given position through
            // startSelection.
            Function1<Integer, Unit> selectionAction = position -> {
                CirurgiaListFragment.this.startSelection(position);
                return Unit.INSTANCE;
            };

            adapter.element = new CirurgiaAnimalAdapter(activity, null, itemClickAction, selectionAction);
        }

        return (SectionedCursorAdapter) adapter.element;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.deathUpdateHandler = new QueryHandler(this.getActivity(), new QueryHandler.ChangeListener() {
            @Override
            public void onUpdated(Object cookie, int result) {
                // An update count below 1 means no animal row changed, so the user sees the
                // death-date error; a successful update shows nothing.
                if (result < 1) {
                    CirurgiaListFragment fragment = CirurgiaListFragment.this;
                    String message = fragment.getString(R.string.animal_mensagem_erro_atualizar_falecimento);
                    fragment.showMessage(message);
                }
            }

            @Override
            public void onInserted(Object cookie, Uri uri) {
            }

            @Override
            public void onDeleted(Object cookie, int result) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The instanceof check also yields null when the handler was never created, so detaching
        // before onActivityCreated skips the call.
        QueryHandler handler = this.deathUpdateHandler instanceof QueryHandler ? (QueryHandler)this.deathUpdateHandler : null;
        if (handler != null) {
            handler.clearListeners();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void openEditor(Parcelable dados) {
        CirurgiaAnimal cirurgiaAnimal = (CirurgiaAnimal) dados;

        Intent editorIntent = new Intent(this.getActivity(), ActivityAddCirurgia.class);
        // Boxing lets these extras be null when no animal is set.
        editorIntent.putExtra("cod_animal", this.animal != null ? Integer.valueOf(this.animal.codAnimal) : null);
        editorIntent.putExtra("data_nascimento", this.animal != null ? Long.valueOf(this.animal.dataNascimento) : null);
        // True only when an animal is set and it has a death date.
        editorIntent.putExtra("falecimento", (this.animal != null ? this.animal.dataFalecimentoAnimal : null) != null);
        editorIntent.putExtra("dados", cirurgiaAnimal);
        this.startActivityForResult(editorIntent, FORM_REQUEST_CODE);
    }

    @Override
    public void releaseViews() {
    }

    @Override
    public void resetSelection() {
        // Opens the same editor for a new surgery: neither a "dados" item nor a "falecimento" flag
        // is passed.
        Intent editorIntent = new Intent(this.getActivity(), ActivityAddCirurgia.class);
        editorIntent.putExtra("cod_animal", this.animal != null ? Integer.valueOf(this.animal.codAnimal) : null);
        editorIntent.putExtra("data_nascimento", this.animal != null ? Long.valueOf(this.animal.dataNascimento) : null);
        this.startActivityForResult(editorIntent, FORM_REQUEST_CODE);
    }

    public final void updateFalecimento(CirurgiaAnimal dados) {
        // Complication code 2 stores the surgery date as the animal's death date
        if (dados.complicacoes == 2) {
            ContentValues values = new ContentValues();
            values.put("data_falecimento_animal", dados.data);
            AsyncQueryHandler handler = this.deathUpdateHandler;
            if (handler != null) {
                // Asynchronous update of the animal's row, tagged with deathUpdateToken, with no
                // cookie and no where clause; its result arrives in the onUpdated callback set in
                // onActivityCreated.
                handler.startUpdate(this.deathUpdateToken, null, PetContract.animalUri(dados.codAnimal), values, null, null);
            }
        }
    }
}
