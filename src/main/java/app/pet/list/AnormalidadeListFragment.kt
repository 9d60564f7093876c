/*
 * Supplies the abnormality-record details that BaseListFragment needs to list, search, create,
 * edit and delete entries for one animal. Both loaders query the same content URI, filtered by the
 * current animal's code and sorted newest date first; the search loader adds a LIKE match on the
 * event text. The adapter's click and long-press callbacks route back into the base class's
 * onItemClick and startSelection. Creating and editing both go through ActivityAddAnormalidade as
 * a result request. When the view is created, an informational dialog is shown, and then a stored
 * preference is set so that it is not shown again.
 */
package app.pet.list

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.loader.content.CursorLoader
import app.pet.adapter.AnormalidadeAnimalAdapter
import app.pet.adapter.SectionedCursorAdapter
import app.pet.settings.AppPreferences
import app.provider.PetContract
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.AnormalidadeAnimal
import br.com.elsatra.mypet.view.controlador.ActivityAddAnormalidade
import com.afollestad.materialdialogs.MaterialDialog

class AnormalidadeListFragment : BaseListFragment<AnormalidadeAnimal, Any>() {

    override fun createAdapter(): SectionedCursorAdapter<AnormalidadeAnimal, Any>? {
        // Returns null when the fragment is not attached. The adapter starts with a null cursor
        // until a loader delivers one.
        return activity?.let {
            AnormalidadeAnimalAdapter(
                    it,
                    null,
                    { item, position -> onItemClick(position, item) },
                    { startSelection(it) }
            )
        }
    }

    /**
     * Writes each field under its provider column name. cod_animal and data_anormalidade are the
     * same columns that the loaders filter and sort on.
     */
    override fun toContentValues(item: AnormalidadeAnimal) = ContentValues().apply {
        put("cod_animal", item.codAnimal)
        put("evento_anormalidade", item.evento)
        put("categoria_anormalidade", item.categoria)
        put("data_anormalidade", item.data)
        put("hora_anormalidade", item.hora)
        put("medidas_tomadas_anormalidade", item.medidas)
        put("observacao_anormalidade", item.observacao)
    }

    override fun getLayoutRes() = R.layout.fragment_base_lista

    override fun releaseViews() {}

    override fun supportsSearch() = true


    /**
     * When animal is null, animal?.codAnimal.toString() yields the string "null" as the selection
     * argument instead of throwing.
     */
    override fun createLoader(): CursorLoader {
        return CursorLoader(
                requireContext(),
                getContentUri(),
                AnormalidadeAnimal.PROJECTION,
                "cod_animal = ?",
                arrayOf(animal?.codAnimal.toString()),
                "data_anormalidade DESC"
        )
    }

    /**
     * The query is wrapped in % on both sides, so "vom" matches any event containing it. A null
     * query becomes the literal "%null%".
     */
    override fun createSearchLoader(query: String?): CursorLoader {
        return CursorLoader(
                requireContext(),
                getContentUri(),
                AnormalidadeAnimal.PROJECTION,
                "cod_animal = ? AND evento_anormalidade LIKE ?",
                arrayOf(animal?.codAnimal.toString(), "%$query%"),
                "data_anormalidade DESC"
        )
    }

    override fun getItemId(item: AnormalidadeAnimal) = item.cod

    override fun getInsertedId(uri: Uri) = PetContract.getAnormalidadeId(uri)

    override fun getUpdateSuccessMessage(item: AnormalidadeAnimal) = getString(R.string.anormalidade_alterado)

    override fun getInsertSuccessMessage(item: AnormalidadeAnimal) = getString(R.string.anormalidade_cadastrado)

    override fun getDeletedOneMessage() = getString(R.string.anormalidade_deletado)

    override fun getDeletedManyMessage() = getString(R.string.anormalidade_diversos_deletados)

    override fun getSearchHint() = getString(R.string.anormalidade_hint_pesquisar)

    override fun getItemUri(item: AnormalidadeAnimal) = ContentUris.withAppendedId(PetContract.ANORMALIDADE_URI, item.cod)

    override fun getContentUri() = PetContract.ANORMALIDADE_URI

    /**
     * Joins the two resource strings with a single space between them.
     */
    override fun getDeleteMessage(item: AnormalidadeAnimal): String {
        return getString(R.string.anormalidade_mensagem) + " " + getString(R.string.banco_dado_deletada)
    }

    override fun shouldEnableSwipe() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { activity ->
            val preferences = AppPreferences(activity.applicationContext)

            // If the preference already holds the default value, the notice has been shown before,
            // so the dialog step is skipped.
            if (preferences.getAbnormality() == AppPreferences.getDefaultConfiguration()) {
                return@let
            }

            val builder = MaterialDialog.Builder(activity)
            builder.customView(R.layout.dialog_news, true)
                    .positiveText(R.string.aviso_informacao_ok)
            val dialog = builder.build()
            // These views come from the built dialog's custom layout, so build() must run before
            // the lookups.
            val txtTitulo = dialog.findViewById(R.id.txt_titulo) as TextView
            val txtDescricao = dialog.findViewById(R.id.txt_descricao) as TextView
            txtDescricao.text = getString(R.string.anormalidade_sobre_descricao)
            txtTitulo.text = getString(R.string.anormalidade_sobre_titulo)

            dialog.show()

            // Saves the default only after showing the dialog, so every later view creation
            // returns early at the check above.
            preferences.setAbnormality(AppPreferences.getDefaultConfiguration())
        }

    }

    /**
     * Passes the existing item under "dados" together with the animal context. "falecimento" is
     * true exactly when the animal has a death date.
     */
    override fun openEditor(item: AnormalidadeAnimal) {
        val intent = Intent(activity, ActivityAddAnormalidade::class.java)
        intent.putExtra("cod_animal", animal?.codAnimal)
        intent.putExtra("data_nascimento", animal?.dataNascimento)
        intent.putExtra("falecimento", animal?.dataFalecimentoAnimal != null)
        intent.putExtra("dados", item)
        startActivityForResult(intent, FORM_REQUEST_CODE)
    }

    /**
     * Starts the same form, but without "dados" or "falecimento", so the activity receives no
     * existing record.
     */
    override fun resetSelection() {
        val intent = Intent(activity, ActivityAddAnormalidade::class.java)
        intent.putExtra("cod_animal", animal?.codAnimal)
        intent.putExtra("data_nascimento", animal?.dataNascimento)
        startActivityForResult(intent, FORM_REQUEST_CODE)
    }

    /**
     * Names the cursor column that the base class uses as the row identifier.
     */
    override fun getIdColumn() = "_id"

    override fun getEmptyImageRes() = R.drawable.ic_empty_anormalidade

    override fun getEmptyTextRes() = R.string.anormalidade_empty

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
