/*
 * Presents a dialog in which the user either picks another animal of a given sex from a list or
 * types a name, then reports the result to the hosting activity. onCreate reads the sex, animal
 * code, title and name from the arguments. onCreateDialog builds the MaterialDialog, looks up its
 * views and creates the adapter. onActivityCreated then starts the cursor loader, whose results
 * are swapped into that adapter. A switch flips between list mode and name-only mode, and the
 * positive button is enabled only in name mode. Outcomes go through OnAnimalSelectListener, which
 * is taken from the activity.
 */
package app.ui.animal.dialog

import android.app.Dialog
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.pet.adapter.AnimalDialogAdapter
import app.provider.PetContract
import app.provider.database.AnimalColumns
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.Animal
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rengwuxian.materialedittext.MaterialEditText

class AnimalSelectDialog : DialogFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Tag unica para cada Dialog
     */
    private val dialogTag: String = "dialog_animal_pais"

    /**
     * Interface das mensagens de retorno da Activity
     */
    var listener: OnAnimalSelectListener? = null

    /**
     * Adapter
     */
    private var adapter: AnimalDialogAdapter? = null

    /**
     * View da lista
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Campo para digitar o nome do pai/mae
     */
    private var nomePaisEdit: MaterialEditText? = null

    /**
     * Switch para exibir o nome
     */
    private var somenteNomeSwitch: SwitchCompat? = null

    /**
     * Layout raiz
     */
    private var layoutPrincipal: LinearLayout? = null

    /**
     * Nome do animal
     */
    private var nomeAnimal: String? = null

    /**
     * Codigo do animal
     */
    private var codigoAnimal: Long? = null

    /**
     * Titulo personalizado
     */
    private var titulo: String? = null

    /**
     * Loader ID
     */
    private val loaderId = 100

    /**
     * Sexo
     */
    private var sexo: Char = 'f'

    /**
     * Chaves do bundle
     */
    companion object {

        /**
         * Chave codigo animal
         * @return String
         */
        val codigoAnimalKey: String
            get() = "codigo_animal"

        /**
         * Chave sexo animal
         * @return String
         */
        val sexoAnimalKey: String
            get() = "sexo_animal"

        /**
         * Chave nome animal
         * @return String
         */
        val nomeAnimalKey: String
            get() = "nome_animal"

        /**
         * Chave titulo
         * @return String
         */
        val tituloKey: String
            get() = "titulo"

    }

    /**
     * Verifica se o Dialog já esta presente na tela
     * @param fragmentManager
     */
    fun showDialog(fragmentManager: FragmentManager) {
        // The tag is a fixed constant, so a second call while an instance with that tag is already
        // attached does nothing instead of stacking another copy.
        if (fragmentManager.findFragmentByTag(dialogTag) == null) {
            show(fragmentManager, dialogTag)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        adapter?.swapCursor(data)

        // With at least one candidate, the user may toggle modes. With none, the switch is forced
        // on and locked, leaving only name entry, since the list would be empty.
        if (data != null && data.count > 0) {
            somenteNomeSwitch?.setEnabled(true)
        } else {
            somenteNomeSwitch?.setChecked(true)
            somenteNomeSwitch?.setEnabled(false)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The loader needs an attached context, so it fails fast when there is none.
        val context = context ?: throw IllegalStateException()

        // Excludes the animal itself and keeps only the requested sex; for example, 'f' becomes
        // the argument "f". If codigoAnimal was never set, its argument is the string "null".
        return CursorLoader(
                context,
                PetContract.ANIMAL_URI,
                AnimalColumns.summaryColumns,
                "cod_animal != ? AND sexo_animal = ?",
                arrayOf(codigoAnimal.toString(), sexo.toString()),
                "nome_animal DESC"
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateDialog has created the adapter, so the loader callbacks swap cursors
        // into a live adapter. The following assignment replaces any listener set earlier, and it
        // becomes null when the activity does not implement the interface.
        loaderManager.initLoader(loaderId, null, this)

        this.listener = activity as? OnAnimalSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments

        // Without arguments, sexo keeps its default 'f' and codigoAnimal stays null. Missing keys
        // inside a present bundle fall back to the Bundle defaults: zero for the char and long,
        // null for strings.
        if (arguments != null) {
            sexo = arguments.getChar(sexoAnimalKey)
            codigoAnimal = arguments.getLong(codigoAnimalKey)
            titulo = arguments.getString(tituloKey)
            nomeAnimal = arguments.getString(nomeAnimalKey)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.swapCursor(null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity

        val builder = activity?.let { activity ->
            val builder = MaterialDialog.Builder(activity)
            builder.customView(R.layout.dialog_animal_pais, false)
            builder.title(titulo.toString())
            builder.neutralText(getString(R.string.dialog_limpar))
            builder.positiveText(R.string.dialog_ok)
            val dialogBuilder = builder.negativeText(R.string.dialog_cancelar)
            dialogBuilder.neutralColorRes(R.color.accent)
            dialogBuilder.positiveColorRes(R.color.accent)
            dialogBuilder.negativeColorRes(R.color.accent)
            // Buttons no longer close the dialog on their own. Each handler dismisses explicitly,
            // which lets the positive handler keep the dialog open after a validation error.
            dialogBuilder.autoDismiss(false)
            dialogBuilder.onNeutral { _, _ ->
                listener?.onClear(sexo)
                dismiss()
            }
            dialogBuilder.onNegative { _, _ -> dismiss() }
            dialogBuilder.onPositive { _, _ ->
                nomePaisEdit?.let {
                    // Strips trailing and then leading whitespace, so "  Rex  " becomes "Rex". The
                    // trimmed text is written back so that the emptiness check and the reported
                    // name both use it.
                    val nome = it.text.toString()
                            .replace("\\s+$".toRegex(), "")
                            .replace("^\\s+".toRegex(), "")

                    nomePaisEdit?.setText(nome)
                }

                // Whitespace-only input is empty after trimming, so it shows the error and
                // refocuses the field instead of reporting a name.
                if (TextUtils.isEmpty(nomePaisEdit?.text)) {
                    nomePaisEdit?.error = getString(R.string.preenchanome)
                    nomePaisEdit?.requestFocus()
                } else {
                    listener?.onNameEntered(nomePaisEdit?.text.toString(), sexo)
                    dialog?.dismiss()
                }

            }
            dialogBuilder
        }

        val materialDialog = builder?.let {
            it.build()
        }

        materialDialog?.apply {
            // The label targets the fragment's field explicitly from inside apply on the dialog.
            // The casts assume that the custom layout contains these exact view types.
            this@AnimalSelectDialog.recyclerView = findViewById(R.id.rcv_animal) as RecyclerView
            nomePaisEdit = findViewById(R.id.edt_nome_pais) as MaterialEditText
            somenteNomeSwitch = findViewById(R.id.swt_somente_nome) as SwitchCompat
            layoutPrincipal = findViewById(R.id.lnl_principal) as LinearLayout
        }

        // Tapping a row reports that animal together with the dialog's sex and closes the dialog.
        // The adapter exists only when an activity is attached.
        activity?.let {
            adapter = AnimalDialogAdapter(
                    it,
                    null,
                    { animal ->
                        listener?.onAnimalSelected(animal, sexo)
                        materialDialog?.dismiss()
                    })
        }

        recyclerView?.setHasFixedSize(true)
        recyclerView?.setAdapter(adapter)

        // The name is prefilled only on a fresh creation, not when the dialog is recreated from
        // saved state.
        if (savedInstanceState == null) {
            // A supplied name opens the dialog directly in name mode, with the cursor placed after
            // the last character, for example at position 3 for "Rex".
            if (nomeAnimal?.isNotEmpty() == true) {
                nomePaisEdit?.setText(nomeAnimal)
                nomePaisEdit?.setSelection(nomePaisEdit?.text.toString().length)
                somenteNomeSwitch?.setChecked(true)
                recyclerView?.setVisibility(View.GONE)
                nomePaisEdit?.setVisibility(View.VISIBLE)
                nomePaisEdit?.requestFocus()
            }
        }

        // The initial button state mirrors the switch. If the switch view is missing, the button
        // stays enabled.
        materialDialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = somenteNomeSwitch?.isChecked ?: true


        // Keeps the list and the text field mutually exclusive. Only name mode enables the
        // positive button, because list mode reports through row taps instead.
        somenteNomeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                materialDialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = true
                recyclerView?.setVisibility(View.GONE)
                nomePaisEdit?.setVisibility(View.VISIBLE)
                nomePaisEdit?.requestFocus()

            } else {
                materialDialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = false
                recyclerView?.setVisibility(View.VISIBLE)
                nomePaisEdit?.setVisibility(View.GONE)

            }
        }

        // The dialog is null only when there was no activity, which is also why the other view
        // setup above could not run.
        materialDialog?.let {
            return it
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Listener das respostas
     */
    interface OnAnimalSelectListener {

        /**
         * Retorna se o usuário selecionou o animal
         *
         * @param animal Animal
         * @param sexo Character
         */
        fun onAnimalSelected(animal: Animal, sexo: Char)

        /**
         * Retorna se o usuário clicou em "limpar"
         *
         * @param sexo Character
         */
        fun onClear(sexo: Char)

        /**
         * Retorna quando o usuário cadastra/identifica o animal somente pelo seu nome
         *
         * @param nome String
         * @param sexo Character
         */
        fun onNameEntered(nome: String, sexo: Char)
    }


}
