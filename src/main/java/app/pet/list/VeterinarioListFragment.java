/*
 * Configures the BaseListFragment list screen for veterinarians by overriding its hooks: building
 * the adapter, loading rows through the content provider, mapping items to URIs, ids and
 * ContentValues, and wording the snackbar messages. There are two loaders, one listing all
 * veterinarians by name and one narrowing them to a name substring for search. Editing and
 * creating both open ActivityAddVeterinario with FORM_REQUEST_CODE, differing only in whether the
 * item is passed as "dados".
 */
package app.pet.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import app.pet.adapter.SectionedCursorAdapter;
import app.pet.adapter.VeterinarioAnimalAdapter;
import app.provider.PetContract;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.VeterinarioAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VeterinarioListFragment extends BaseListFragment {
    @Override
    public String getDeleteMessage(Parcelable parcelable) {
        // The parcelable must be a VeterinarioAnimal; the message joins the prefix string, the
        // name and the deleted string with single spaces.
        VeterinarioAnimal dados = (VeterinarioAnimal) parcelable;
        return getString(R.string.veterinario_mensagem) + " " + dados.nome + " " + getString(R.string.banco_dado_deletado);
    }

    @Override
    public SectionedCursorAdapter<VeterinarioAnimal, Character> createAdapter() {
        final FragmentActivity activity = getActivity();
        // Without an attached activity there is no context for the adapter, so null is returned.
        if (activity == null) {
            return null;
        }

        // The Kotlin function objects adapt the adapter's callbacks: a tap passes (item, position)
        // on to onItemClick as (position, item), and a selection start passes its position to
        // startSelection.
        Function2<VeterinarioAnimal, Integer, Unit> itemClick = new Function2<VeterinarioAnimal, Integer, Unit>() {
            @Override
            public Unit invoke(VeterinarioAnimal vet, Integer position) {
                click(vet, position.intValue());
                return Unit.INSTANCE;
            }

            public final void click(VeterinarioAnimal vet, int position) {
                onItemClick(position, vet);
            }
        };
        Function1<Integer, Unit> selectionStart = new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                select(position.intValue());
                return Unit.INSTANCE;
            }

            public final void select(int position) {
                startSelection(position);
            }
        };

        final SparseIntArray colors = buildLetterColors();

        // The adapter is built without a cursor, using the letter colours from buildLetterColors.
        return new VeterinarioAnimalAdapter(
                activity,
                null,
                colors,
                itemClick, selectionStart);
    }

    /**
     * The fragment keeps no views of its own, so nothing is released.
     */
    @Override
    public void releaseViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public ContentValues toContentValues(Parcelable dados) {
        final VeterinarioAnimal veterinario = (VeterinarioAnimal) dados;
        // The id is not put; it travels in the URI from getItemUri, and the other five columns
        // come straight from the VeterinarioAnimal.
        final ContentValues values = new ContentValues();
        values.put("nome_veterinario", veterinario.nome);
        values.put("cod_estabelecimento", veterinario.codEstabelecimento);
        values.put("crmv_veterinario", veterinario.crmv);
        values.put("telefone_veterinario", veterinario.telefone);
        values.put("email_veterinario", veterinario.email);
        return values;
    }


    @Override
    public CursorLoader createLoader() {
        // All veterinarians, with no selection, sorted by name.
        return new CursorLoader(getSafeContext(),
                PetContract.VETERINARIO_URI,
                VeterinarioAnimal.PROJECTION,
                null,
                null,
                "nome_veterinario ASC");
    }

    @Override
    public CursorLoader createSearchLoader(String query) {
        // The query is wrapped in % so LIKE matches it anywhere in the name, e.g. "sil" becomes
        // "%sil%", and it is bound as an argument rather than joined into the SQL.
        String searchTerm = "%" + query + "%";
        String selection = "nome_veterinario LIKE ?";
        String[] args = {searchTerm};
        return new CursorLoader(getSafeContext(),
                PetContract.VETERINARIO_URI,
                VeterinarioAnimal.PROJECTION,
                selection,
                args,
                "nome_veterinario ASC");
    }

    @Override
    public long getItemId(Parcelable dados) {
        // Uses the cod field, the same value getItemUri appends to VETERINARIO_URI.
        return ((VeterinarioAnimal) dados).cod;
    }

    @Override
    public int getInsertedId(Uri itemUri) {
        // Reads the new row's id from the URI returned by an insert.
        return PetContract.getVeterinarioId(itemUri);
    }

    @Override
    public Uri getItemUri(Parcelable dados) {
        final VeterinarioAnimal veterinario = (VeterinarioAnimal) dados;
        return ContentUris.withAppendedId(PetContract.VETERINARIO_URI, veterinario.cod);
    }

    @Override
    public String getUpdateSuccessMessage(Parcelable dados) {
        return getString(R.string.veterinario_alterado, ((VeterinarioAnimal) dados).nome);
    }

    @Override
    public String getInsertSuccessMessage(Parcelable dados) {
        return getString(R.string.veterinario_cadastrado, ((VeterinarioAnimal) dados).nome);
    }

    @Override
    public String getDeletedManyMessage() {
        return getString(R.string.veterinario_diversos_deletados);
    }

    @Override
    public String getDeletedOneMessage() {
        return getString(R.string.veterinario_deletado);
    }

    @Override
    public Uri getContentUri() {
        return PetContract.VETERINARIO_URI;
    }

    @Override
    public String getIdColumn() {
        // The provider's key column is _id, while items carry their key in cod.
        return "_id";
    }

    /**
     * Swiping rows is turned off for this list.
     */
    @Override
    public boolean shouldEnableSwipe() {
        return false;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_empty_veterinario;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.veterinario_empty;
    }

    @Override
    public String getSearchHint() {
        return getString(R.string.veterinario_hint_pesquisar);
    }

    /**
     * Search is enabled, so the base screen can use createSearchLoader and getSearchHint.
     */
    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_lista;
    }

    @Override
    public void openEditor(Parcelable dados) {
        final VeterinarioAnimal veterinario = (VeterinarioAnimal) dados;
        final FragmentActivity activity = getActivity();

        final Intent intent = new Intent(activity, ActivityAddVeterinario.class);
        // The chosen veterinarian is passed as the "dados" extra so the form receives the item to
        // edit.
        intent.putExtra("dados", veterinario);

        startActivityForResult(intent, FORM_REQUEST_CODE);
    }

    @Override
    public void resetSelection() {
        // Opens ActivityAddVeterinario with no "dados" extra and the same request code as editing.
        final FragmentActivity activity = getActivity();
        final Intent intent = new Intent(activity, ActivityAddVeterinario.class);
        startActivityForResult(intent, FORM_REQUEST_CODE);
    }
}
