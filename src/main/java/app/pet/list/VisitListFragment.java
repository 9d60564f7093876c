/*
 * Lists the selected animal's IdaVeterinario records through the same BaseListFragment hooks, with
 * no scheduling work. createLoader and createSearchLoader query IDA_VETERINARIO_URI by cod_animal,
 * newest data_ida_veterinario first, and the search adds a substring match on
 * motivo_ida_veterinario. createAdapter routes item taps and selection starts back into the base
 * class. The editor methods open ActivityAddIdaVeterinario with the animal's values, and the rest
 * supply the layout, column values, URIs and user messages.
 */
package app.pet.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import app.pet.adapter.IdaVeterinarioCursorAdapter;
import app.pet.adapter.SectionedCursorAdapter;
import app.provider.PetContract;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.IdaVeterinario;
import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

public final class VisitListFragment extends BaseListFragment {

    public void onDestroyView() {
        super.onDestroyView();
    }

    public int getLayoutRes() {
        return R.layout.fragment_base_lista;
    }

    public boolean supportsSearch() {
        return true;
    }

    public boolean shouldEnableSwipe() {
        return true;
    }

    public int getEmptyImageRes() {
        return R.drawable.ic_empty_ida_veterinario;
    }

    public int getEmptyTextRes() {
        return R.string.ida_veterinario_empty;
    }

    /**
     * Names "_id" as the row-id column of these cursors.
     */
    public String getIdColumn() {
        return "_id";
    }

    /**
     * With no animal set, String.valueOf turns the missing codAnimal into the text "null", and
     * that text is bound as the cod_animal argument.
     */
    public CursorLoader createLoader() {
        Context context = this.requireContext();
        Uri uri = PetContract.IDA_VETERINARIO_URI;
        String[] projection = IdaVeterinario.projection;
        Animal animal = this.animal;
        return new CursorLoader(context, uri, projection, "cod_animal = ?", new String[]{String.valueOf(animal != null ? animal.codAnimal : null)}, "data_ida_veterinario DESC");
    }

    /**
     * The query is bound as "%query%", so "vac" matches any motivo_ida_veterinario containing
     * "vac". A % or _ inside the typed text acts as a LIKE wildcard.
     */
    public CursorLoader createSearchLoader(String query) {
        Context context = this.requireContext();
        Uri uri = PetContract.IDA_VETERINARIO_URI;
        String[] projection = IdaVeterinario.projection;
        Animal animal = this.animal;
        return new CursorLoader(context, uri, projection, "cod_animal = ? AND motivo_ida_veterinario LIKE ?", new String[]{String.valueOf(animal != null ? animal.codAnimal : null), '%'+query+'%'}, "data_ida_veterinario DESC");
    }

    /**
     * Returns null when no activity is attached. Otherwise the adapter starts without a cursor
     * and, unlike the medicine list, gets no letter colour map.
     */
    public SectionedCursorAdapter<IdaVeterinario, Long> createAdapter() {
        kotlin.jvm.internal.Ref.ObjectRef holder = new kotlin.jvm.internal.Ref.ObjectRef();
        holder.element = null;

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity");
            // Reorders the adapter's (item, position) into onItemClick(position, item). A null
            // record throws NullPointerException.
            final class ItemClick extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function2<IdaVeterinario, Integer, kotlin.Unit> {

                public kotlin.Unit invoke(IdaVeterinario item, Integer position) {
                    this.click(item, ((Number) position).intValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void click(IdaVeterinario ida, int position) {
                    if (ida == null) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ida, "ida");
                        throw null;
                    }
                    onItemClick(position, ida);
                }

                ItemClick(kotlin.jvm.internal.Ref.ObjectRef holder) {
                    super(2); }
            }

            kotlin.jvm.functions.Function2 onItemClick = new ItemClick(holder);
            // Passes the adapter's position straight to startSelection.
            final class SelectionStart extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Integer, kotlin.Unit> {

                public kotlin.Unit invoke(Integer position) {
                    this.select(((Number) position).intValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void select(int position) {
                    startSelection(position);
                }

                SelectionStart(kotlin.jvm.internal.Ref.ObjectRef holder) {
                    super(1); }
            }

            kotlin.jvm.functions.Function1 onSelectionStart = new SelectionStart(holder);
            holder.element = new IdaVeterinarioCursorAdapter(activity, null, onItemClick, onSelectionStart);
        }
        return (SectionedCursorAdapter<IdaVeterinario, Long>)holder.element;
    }

    public String getSearchHint() {
        String hint = this.getString(R.string.ida_veterinario_hint_pesquisar);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hint, "getString(R.string.ida_veterinario_hint_pesquisar)");
        return hint;
    }

    public int getInsertedId(Uri uri) {
        return PetContract.getHigieneSubId(uri);
    }

    /**
     * Opens ActivityAddIdaVeterinario on an existing visit. It passes the record under "dados",
     * the animal's codAnimal and dataNascimento, and "falecimento" set to true only when
     * dataFalecimentoAnimal is set. The form's result comes back under FORM_REQUEST_CODE.
     */
    public void openEditor(Parcelable data) {
        IdaVeterinario ida = (IdaVeterinario)data;
        Intent intent = new Intent(this.getActivity(), ActivityAddIdaVeterinario.class);
        Animal animal = this.animal;
        intent.putExtra("cod_animal", animal != null ? animal.codAnimal : null);
        intent.putExtra("data_nascimento", animal != null ? animal.dataNascimento : null);
        intent.putExtra("falecimento", (animal != null ? animal.dataFalecimentoAnimal : null) != null);
        intent.putExtra("dados",  data);
        this.startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    /**
     * Opens the same form without "dados" or "falecimento", carrying only codAnimal and
     * dataNascimento. With no animal set, both are null.
     */
    public void resetSelection() {
        Intent intent = new Intent(this.getActivity(), ActivityAddIdaVeterinario.class);
        Animal animal = this.animal;
        intent.putExtra("cod_animal", animal != null ? animal.codAnimal : null);
        intent.putExtra("data_nascimento", animal != null ? animal.dataNascimento : null);
        this.startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    /**
     * codAnimal is boxed through Long.valueOf before the put. cod is not written here; getItemUri
     * appends it to the URI instead.
     */
    public ContentValues toContentValues(Parcelable data) {
        IdaVeterinario dado = (IdaVeterinario) data;
        ContentValues  values = new ContentValues();
        values.put("cod_animal", Long.valueOf(dado.codAnimal));
        values.put("cod_estabelecimento", dado.codEstabelecimento);
        values.put("cod_veterinario", dado.codVeterinario);
        values.put("data_ida_veterinario", dado.dataIda);
        values.put("data_retorno_veterinario", dado.dataRetorno);
        values.put("motivo_ida_veterinario", dado.motivo);
        values.put("valor_veterinario", dado.valor);
        values.put("diagnostico_veterinario", dado.diagnostico);
        values.put("observacao_veterinario", dado.observacao);
    return values;
    }

    public long getItemId(Parcelable data) {
        return ((IdaVeterinario)data).cod;
    }

    /**
     * Keeps no views of its own, so nothing needs releasing.
     */
    @Override
    public void releaseViews() {

    }

    /**
     * The success text takes no format argument, so the saved record is not named in it.
     */
    public String getInsertSuccessMessage(Parcelable data) {
        String message = this.getString(R.string.ida_veterinario_cadastrado);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.ida_veterinario_cadastrado)");
        return message;
    }

    public Uri getContentUri() {
        Uri uri = PetContract.IDA_VETERINARIO_URI;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "PetContract.IDA_VETERINARIO_URI");
        return uri;
    }

    /**
     * Appends cod as the last path segment, so cod 7 yields IDA_VETERINARIO_URI followed by "/7".
     * A null record throws NullPointerException.
     */
    public Uri getItemUri(Parcelable dados) {
        IdaVeterinario dado = (IdaVeterinario) dados;
        if (dados == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dados, "dados");
            throw null;
        } else {
            long id = dado.cod;
            return ContentUris.withAppendedId(PetContract.IDA_VETERINARIO_URI, id);
        }
    }

    /**
     * The text names no record: it is ida_veterinario_mensagem and banco_dado_deletada joined by
     * one space. The record matters only for the null check.
     */
    public String getDeleteMessage(Parcelable dados) {
        IdaVeterinario dado = (IdaVeterinario) dados;
        if (dados == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dados, "dados");
            throw null;
        } else {
            return this.getString(R.string.ida_veterinario_mensagem) + " " + this.getString(R.string.banco_dado_deletada);
        }
    }


    /**
     * As with inserts, dados is ignored, and the same fixed text is shown for every update.
     */
    public String getUpdateSuccessMessage(Parcelable dados) {
        String message = this.getString(R.string.ida_veterinario_alterado);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.ida_veterinario_alterado)");
        return message;
    }

    public String getDeletedOneMessage() {
        String message = this.getString(R.string.ida_veterinario_deletada);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.ida_veterinario_deletada)");
        return message;
    }

    public String getDeletedManyMessage() {
        String message = this.getString(R.string.ida_veterinario_diversos_deletados);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.ida_v\u2026nario_diversos_deletados)");
        return message;
    }
}
