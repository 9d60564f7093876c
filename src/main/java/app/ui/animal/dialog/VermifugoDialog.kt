/*
 * Shows an add-or-edit form for a VermifugoAnimal record and reports the result to the
 * CallbackDialog listener. buildDialog reads the fragment arguments, builds the MaterialDialog and
 * fills the fields; whether vermifugoAnimal is null decides between add mode and edit mode. The
 * positive button and onConfirm both go through saveFromListener, which validates the fields and
 * then calls notifySaved or notifyUpdated, while the edit-only neutral button calls notifyRemoved.
 * The view fields are lateinit, so buildDialog must run before any save.
 */
package app.ui.animal.dialog

import android.text.TextUtils
import android.widget.ArrayAdapter
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.VermifugoAnimal
import com.afollestad.materialdialogs.MaterialDialog
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText
import app.format.DateMaskWatcher
import br.com.elsatra.mypet.util.compareDates
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.parseDate
import org.threeten.bp.LocalDate

class VermifugoDialog : CallbackDialog<VermifugoAnimal>() {
    /**
     * Read from the arguments, but it locks the inputs only in edit mode.
     */
    private var petDeceased = false
    private lateinit var dialog: MaterialDialog
    private lateinit var edtData: MaterialEditText
    private lateinit var edtProxData: MaterialEditText
    private lateinit var edtNomeVermifugo: MaterialAutoCompleteTextView

    /**
     * Null selects add mode; after a new record is saved it holds that record.
     */
    private var vermifugoAnimal: VermifugoAnimal? = null
    private var codAnimal: Int = 0
    private var dateOfBirth: String? = null
    /**
     * Passed back with update and remove so the listener can locate the list row.
     */
    private var itemPosition: Int = 0

    /**
     * Runs the same validation as the positive button, so the dialog is not closed here unless the
     * fields are valid.
     */
    override fun onConfirm() = saveFromListener()
    override fun buildDialog(): MaterialDialog {
        // Stays null without an attached activity, and the builder!! dereferences below would then
        // throw.
        val builder = activity?.let {
            MaterialDialog.Builder(it)
                .customView(R.layout.dialog_vermifugo, true)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancelar)
                .positiveColorRes(R.color.accent)
                .negativeColorRes(R.color.accent)
                .widgetColorRes(R.color.accent)
                .cancelable(false)
                .autoDismiss(false)
                .onNegative { _, _ -> closeDialog(false, false) }
                .onPositive { _, _ -> saveFromListener() }
        }

        // Becomes null if the arguments lack this list, which leaves the name field without
        // suggestions.
        var listaVermifugo: ArrayList<String>? = arrayListOf()

        arguments?.let {
            vermifugoAnimal = it.getParcelable("vermifugoAnimal")
            itemPosition = it.getInt("posicao")
            codAnimal = it.getInt("codAnimal")
            listaVermifugo = it.getStringArrayList("listaVermifugo")
            dateOfBirth = it.getString("dataNascimento")
            // dataNascimento must be present for saving, because saveFromListener dereferences
            // dateOfBirth with !!.
            petDeceased = it.getBoolean("pet_falecido")
        }

        if (vermifugoAnimal == null) {
            builder?.title(R.string.dialog_add_vermifugo)

            dialog = builder!!.build()
            edtData = dialog.findViewById(R.id.edt_data) as MaterialEditText
            edtProxData = dialog.findViewById(R.id.edt_data_prox_vermi) as MaterialEditText
            edtNomeVermifugo = dialog.findViewById(R.id.edt_nome_vermifugo) as MaterialAutoCompleteTextView

        } else {
            builder?.title(R.string.dialog_alterar_excluir_vermifugo)
            // The delete button exists only when an existing record is being edited.
            builder?.neutralText(R.string.dialog_excluir)
            builder?.onNeutral { _, _ ->
                notifyRemoved(vermifugoAnimal!!, itemPosition)
                closeDialog(false, false)
            }

            dialog = builder!!.build()
            edtData = dialog.findViewById(R.id.edt_data) as MaterialEditText
            edtProxData = dialog.findViewById(R.id.edt_data_prox_vermi) as MaterialEditText
            edtNomeVermifugo = dialog.findViewById(R.id.edt_nome_vermifugo) as MaterialAutoCompleteTextView

            edtNomeVermifugo.setText(vermifugoAnimal!!.nomeVermifugo)
            // Places the cursor after the prefilled name.
            edtNomeVermifugo.setSelection(edtNomeVermifugo.text.length)

            edtData.setText(formatDate(vermifugoAnimal!!.dataVermifugo))

            val dateLong = vermifugoAnimal!!.proxDataVermifugo
            // A stored next date of zero means none was set, which matches the 0L written when
            // that field is left blank.
            if (dateLong.toInt() != 0) edtProxData.setText(formatDate(dateLong))

            if (petDeceased) {
                edtNomeVermifugo.isEnabled = false
                edtData.isEnabled = false
                edtProxData.isEnabled = false
            }
        }

        // The date field gets today as its watcher date, while the next-date field gets
        // 2100-12-31.
        edtData.addTextChangedListener(DateMaskWatcher(LocalDate.now(), edtData))

        edtProxData.addTextChangedListener(DateMaskWatcher(LocalDate.of(2100, 12, 31), edtProxData))

        //Adapter
        var adapter: ArrayAdapter<String>? = null

        if (listaVermifugo != null) {
            adapter = ArrayAdapter(dialog.context, android.R.layout.simple_dropdown_item_1line, listaVermifugo)
        }

        edtNomeVermifugo.setAdapter(adapter)

        showKeyboardOnPost(edtNomeVermifugo)

        bindDoneAction(edtProxData)

        return dialog
    }

    /**
     * Salva o vermifugo
     * Caso esteja alterando uma vermifugação
     * será salvo a vermifugação alterada
     * caso contrario será salvo uma nova vermifugação
     */
    private fun saveFromListener() {
        edtNomeVermifugo.run {
            // Strips leading and trailing whitespace and writes the result back, so "  abc "
            // becomes "abc" and a name made only of spaces fails the emptiness check.
            setText(text.toString().replace(Regex("\\s+$"), "").replace(Regex("^\\s+"), ""))
        }

        //Verificando campos
        var isValid = false

        // Checks run in order (name, date length, date against birth, optional next date), and
        // only the first failure sets an error and takes focus.
        if (!TextUtils.isEmpty(edtNomeVermifugo.text)) {
            if (edtData.text.toString().trim { it <= ' ' }.length >= 10) {
                // A true result from compareDates counts as a failure, reported as a date earlier
                // than the birth date.
                if (!compareDates(dateOfBirth!!, edtData.text.toString(), 0)) {
                    // If only slashes or blanks remain, the next date is treated as not entered
                    // and the form is valid.
                    if (edtProxData.text.toString().replace("/", "").trim { it <= ' ' }.isNotEmpty()) {
                        if (edtProxData.text.toString().trim { it <= ' ' }.length >= 10) {
                            if (!compareDates(edtData.text.toString(), edtProxData.text.toString(), 1)) {
                                isValid = true
                            } else {
                                edtProxData.error = getString(R.string.data_futura_vermi)
                                edtProxData.requestFocus()
                            }

                        } else {
                            edtProxData.error = getString(R.string.data_invalida)
                            edtProxData.requestFocus()
                        }
                    } else {
                        isValid = true
                    }
                } else {
                    edtData.error = getString(R.string.data_menor_nascimento)
                    edtData.requestFocus()
                }
            } else {
                edtData.error = getString(R.string.data_invalida)
                edtData.requestFocus()
            }
        } else {
            edtNomeVermifugo.error = getString(R.string.digite_vermifugo)
            edtNomeVermifugo.requestFocus()
        }

        if (isValid) {
            val nomeVermifugo = edtNomeVermifugo.text.toString()
            val data = parseDate(edtData.text.toString())
            // The next date is parsed only when it is exactly 10 characters after removing spaces;
            // otherwise 0L is stored.
            val prox = if (edtProxData.text.toString().replace(" ", "").length == 10)
                parseDate(edtProxData.text.toString()) else 0L

            if (vermifugoAnimal == null) {
                // A new record gets -1L as its code and null animal name and type, since none are
                // known here.
                vermifugoAnimal = VermifugoAnimal(-1L,
                    codAnimal, null,
                    nomeVermifugo,
                    data,
                    prox, null)

                notifySaved(vermifugoAnimal!!)
            } else {
                // Keeps the codes, animal name and type of the original and replaces only the name
                // and the two dates.
                val updated = vermifugoAnimal!!.let { VermifugoAnimal(
                        it.codVermifugo, it.codAnimal, it.nomeAnimal,
                        nomeVermifugo,
                        data,
                        prox,
                        it.tipoVermifugoAnimal) }

                notifyUpdated(updated, itemPosition)
            }

            // Reached only after a successful save, so invalid input keeps the dialog open for
            // correction.
            closeDialog(false, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
