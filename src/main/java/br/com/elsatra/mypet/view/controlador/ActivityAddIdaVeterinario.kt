/*
 * Shows a form for adding or editing a vet visit (IdaVeterinario) and returns the result to the
 * caller as an Intent. setupViews fills two autocomplete fields from cursors, and bindData loads
 * an existing record into the fields. isFormValid looks up the typed establishment and vet names
 * and stores their ids in localId and veterinarioId, which createResultIntent then reads to build
 * the record, so those ids are current only after validation has run. The two add buttons open
 * child forms with request codes 201 and 202. onActivityResult inserts what those forms return
 * through queryHandler, and onRowInserted then fills in the matching field.
 */
package br.com.elsatra.mypet.view.controlador

import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.SimpleCursorAdapter

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal
import br.com.elsatra.mypet.entidade.IdaVeterinario
import br.com.elsatra.mypet.entidade.VeterinarioAnimal

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText

import app.pet.list.BaseFormActivity
import app.pet.list.BaseListFragment
import app.pet.list.ShowDropdownListener
import app.pet.list.IdaVeterinarioLocalViewBinder
import app.pet.list.VeterinarioFilterProvider
import app.pet.list.CursorNameConverter
import app.pet.list.VeterinarioFocusListener
import app.pet.list.VeterinarioClickListener
import app.pet.list.VeterinarioViewBinder
import app.pet.list.LocalQueryProvider
import app.pet.list.ColumnTextConverter
import app.pet.list.IdaVeterinarioLocalFocusListener

import app.format.SpanHighlighter
import app.format.CurrencyMaskWatcher
import app.format.DateMaskWatcher

import app.provider.QueryHandler
import app.provider.QueryHandler.InsertListener
import app.provider.PetContract

import br.com.elsatra.mypet.util.Gone
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.hideKeyboard
import br.com.elsatra.mypet.util.moveToName
import org.threeten.bp.LocalDate

import java.text.DecimalFormat

class ActivityAddIdaVeterinario : BaseFormActivity(), InsertListener {

    /**
     * Created in onCreate. When it is null, onActivityResult skips the insert without any error.
     */
    var queryHandler: AsyncQueryHandler? = null
    /**
     * Assigned in onCreate with the accent color, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var queryHighlighter: SpanHighlighter
    /**
     * Set by isFormValid from the loaded record or the cursor row. createResultIntent uses it only
     * while the establishment field is non-empty.
     */
    var localId: Long? = null
    /**
     * Set by isFormValid in the same way as localId. createResultIntent ignores it when the vet
     * field is empty.
     */
    var veterinarioId: Long? = null
    /**
     * Token 1 marks vet inserts and token 0 marks establishment inserts, so onRowInserted can tell
     * the two callbacks apart.
     */
    private val tokenVeterinario = 1

    /**
     * Each view lookup is lazy, so findViewById runs on first access after the layout is set. The
     * !! throws if the id is missing from the layout.
     */
    private val toolbarLazy = lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val motivoLazy = lazy { findViewById<MaterialEditText>(R.id.edt_motivo)!! }
    private val dataIdaLazy = lazy { findViewById<MaterialEditText>(R.id.edt_data_ida)!! }
    private val dataRetornoLazy = lazy { findViewById<MaterialEditText>(R.id.edt_data_retorno)!! }
    private val nomeLocalLazy = lazy { findViewById<MaterialAutoCompleteTextView>(R.id.edt_local)!! }
    private val nomeVeterinarioLazy =
        lazy { findViewById<MaterialAutoCompleteTextView>(R.id.edt_nome_veterinario)!! }
    private val valorLazy = lazy { findViewById<View>(R.id.edt_valor) as MaterialEditText }
    private val diagnosticoLazy = lazy { findViewById<MaterialEditText>(R.id.edt_diagnostico)!! }
    private val observacaoLazy = lazy { findViewById<MaterialEditText>(R.id.edt_observacao)!! }
    private val imgEstabelecimentoLazy =
        lazy { findViewById<ImageView>(R.id.img_add_estabelecimento)!! }
    private val imgVeterinarioLazy = lazy { findViewById<ImageView>(R.id.img_add_veterinario)!! }
    private val scrollLazy = lazy { findViewById<NestedScrollView>(R.id.scroll)!! }
    private val constraintLazy = lazy { findViewById<ConstraintLayout>(R.id.constraint)!! }

    /**
     * Starts with a null cursor that the filter query provider set in setupViews replaces. Flags 0
     * means no auto-requery and no content observer, so the list changes only when the filter runs
     * again.
     */
    private val adapterLocalLazy = lazy {
        SimpleCursorAdapter(
            this, android.R.layout.simple_list_item_1, null,
            arrayOf("nome_estabelecimento"),
            intArrayOf(android.R.id.text1), 0
        )
    }
    private val adapterVeterinarioLazy = lazy {
        SimpleCursorAdapter(
            this, android.R.layout.simple_list_item_1, null,
            arrayOf("nome_veterinario"),
            intArrayOf(android.R.id.text1), 0
        )
    }

    val adapterLocal: SimpleCursorAdapter
        get() = adapterLocalLazy.value

    val adapterVeterinario: SimpleCursorAdapter
        get() = adapterVeterinarioLazy.value

    val edtNomeLocal: MaterialAutoCompleteTextView
        get() = nomeLocalLazy.value

    val edtNomeVeterinario: MaterialAutoCompleteTextView
        get() = nomeVeterinarioLazy.value

    private val edtValor: MaterialEditText
        get() = valorLazy.value

    private val edtMotivo: MaterialEditText
        get() = motivoLazy.value

    private val edtDataIda: MaterialEditText
        get() = dataIdaLazy.value

    private val edtDataRetorno: MaterialEditText
        get() = dataRetornoLazy.value

    private val scroll: NestedScrollView
        get() = scrollLazy.value

    override fun getNewTitle(): String {
        return getString(R.string.ida_veterinario_titulo_adicionar)
    }

    override fun getEditTitle(): String {
        return getString(R.string.ida_veterinario_titulo_editar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_ida_veterinario
    }

    override fun createToolbar(): Toolbar {
        return toolbarLazy.value
    }

    /**
     * The resulting Intent carries the action "inserir" or "alterar" and the record under "dados".
     * As a side effect, the base class's data is replaced with the new record.
     */
    override fun createResultIntent(editing: Boolean): Intent {
        val motivo = edtMotivo.text.toString()
        val dataIda = edtDataIda.text.toString().formatarDataBanco()
        // The return date is converted only when it is exactly 10 characters long after spaces are
        // removed. A blank or partly typed date gives null.
        val dataRetorno: String? =
            if (edtDataRetorno.text.toString().replace(" ", "").length == 10)
                edtDataRetorno.text.toString().formatarDataBanco()
            else {
                null
            }
        // Turns the masked amount into a Double: "1.234,50" becomes "1234,50", then "1234.50",
        // then 1234.5. Empty or unparsable text gives null.
        val valor = edtValor.text.toString().replace(".", "").replace(",", ".").toDoubleOrNull()
        // Checks the field text, not the id, so clearing a field drops an id left over from an
        // earlier validation.
        val codEstabelecimento: Long? = if (edtNomeLocal.text.isEmpty()) null else localId
        val codVeterinario: Long? =
            if (edtNomeVeterinario.text.isEmpty()) null else veterinarioId
        val diagnostico = diagnosticoLazy.value.text.toString()
        val observacao = observacaoLazy.value.text.toString()
        val returnIntent = Intent()

        val action: String = if (editing) {
            // The old motivo is saved before data is overwritten, so the receiver can still see
            // the previous value.
            val nomeAntigo: String = (data as IdaVeterinario?)?.motivo ?: ""
            returnIntent.putExtra("nome_antigo", nomeAntigo)
            // updated entry
            val idaVeterinario = data as IdaVeterinario?
            data = if (idaVeterinario != null) {
                // An edit keeps the loaded record's cod, codAnimal and display names, and takes
                // every other value from the form. If nothing was loaded, data becomes null and
                // "dados" is sent as null.
                IdaVeterinario(
                    idaVeterinario.cod,
                    idaVeterinario.codAnimal,
                    codEstabelecimento,
                    codVeterinario,
                    dataIda,
                    dataRetorno,
                    motivo,
                    valor,
                    diagnostico,
                    observacao,
                    idaVeterinario.nomeLocal,
                    idaVeterinario.nomeVeterinario
                )
            } else {
                null
            }
            "alterar"
        } else {
            // A new record uses cod -1L and takes animalId from the base class. Both display names
            // are null.
            data = IdaVeterinario(
                -1L,
                animalId,
                codEstabelecimento,
                codVeterinario,
                dataIda,
                dataRetorno,
                motivo,
                valor,
                diagnostico,
                observacao,
                null,
                null
            )
            "inserir"
        }

        returnIntent.action = action
        returnIntent.putExtra("dados", data)
        return returnIntent
    }

    /**
     * Throws ClassCastException if given any Parcelable other than IdaVeterinario.
     */
    override fun bindData(dados: Parcelable) {
        val idaVeterinario = dados as IdaVeterinario
        edtMotivo.setText(idaVeterinario.motivo)
        edtDataIda.setText(idaVeterinario.dataIda)
        edtDataRetorno.setText(idaVeterinario.dataRetorno)
        edtNomeLocal.setText(idaVeterinario.nomeLocal)
        edtNomeVeterinario.setText(idaVeterinario.nomeVeterinario)
        diagnosticoLazy.value.setText(idaVeterinario.diagnostico)
        observacaoLazy.value.setText(idaVeterinario.observacao)

        val valor = idaVeterinario.valor
        // The amount is shown only when it is positive, so null or zero leaves the field as it is.
        // The pattern uses the default locale's symbols: for example 1234.5 shows as "1.234,50"
        // where the comma is the decimal mark, which createResultIntent parses back to 1234.5.
        if (valor != null && valor > 0) {
            edtValor.setText(DecimalFormat("###,###.00").format(valor))
        }
    }

    /**
     * Disables the direct children of the constraint layout, hides both add buttons and keeps the
     * soft keyboard hidden. Views nested deeper keep their own enabled state.
     */
    override fun markDeceased() {
        for (i in 0 until constraintLazy.value.childCount) {
            constraintLazy.value.getChildAt(i).isEnabled = false
        }

        imgEstabelecimentoLazy.value.Gone()
        imgVeterinarioLazy.value.Gone()
        setSoftInputAlwaysHidden()
    }

    override fun onRowInserted(token: Int, cookie: Any?, uri: Uri?) {
        // The cookie is the name passed to startInsert in onActivityResult. Refiltering with that
        // name loads the new row into the adapter's cursor, which isFormValid searches later.
        // Focus then moves to the next field. A returned id of -1 leaves the form untouched.
        if (token == tokenVeterinario) {
            val veterinarioNovoId = PetContract.getVeterinarioId(uri)
            if (veterinarioNovoId != -1) {
                val nomeVeterinario = cookie as String
                adapterVeterinario.filter.filter(nomeVeterinario)
                edtNomeVeterinario.setText(nomeVeterinario)
                edtValor.requestFocus()
            }
        } else if (token == 0) {
            val localNovoId = PetContract.getVermifugoId(uri)
            if (localNovoId != -1) {
                val nomeLocal = cookie as String
                adapterLocal.filter.filter(nomeLocal)
                edtNomeLocal.setText(nomeLocal)
                edtNomeVeterinario.requestFocus()
            }
        }
    }

    /**
     * The checks run in order: motivo is required, the departure date is checked alone, then the
     * return date against the departure date, then the establishment, then the vet. The first
     * failure returns false. Both names are optional, but a name that was typed must resolve.
     */
    override fun isFormValid(): Boolean {
        if (!isTextRequired(edtMotivo, getString(R.string.ida_veterinario_valida_motivo))) {
            return false
        }

        if (!validateDates(edtDataIda, null, null)) {
            return false
        }

        if (!validateDates(
                edtDataIda,
                edtDataRetorno,
                getString(R.string.ida_veterinario_valida_data_retorno)
            )
        ) {
            return false
        }

        val nomeLocalDigitado = edtNomeLocal.text.toString()
        // A typed name is accepted if it equals the loaded record's name, which keeps its stored
        // id, or if it equals column 2 of a cursor row, which takes the id from column
        // 0. Anything else shows an error and scrolls to the field.
        val isLocalValid = if (nomeLocalDigitado.isNotEmpty()) {
            val cursorLocal = adapterLocal.cursor
            // An empty cursor means the current filter found nothing, so the typed name cannot be
            // resolved and the field shows an error.
            if (cursorLocal.count > 0) {
                val nomeLocal = cursorLocal.moveToName(nomeLocalDigitado).getString(2)
                val idaVeterinario = data as IdaVeterinario?
                if (idaVeterinario != null && idaVeterinario.nomeLocal != null &&
                    nomeLocalDigitado == idaVeterinario.nomeLocal
                ) {
                    // The loaded record's name is checked before the cursor. An unchanged name on
                    // edit keeps the stored id even if the cursor row found differs.
                    localId = idaVeterinario.codEstabelecimento
                    true
                } else if (nomeLocal == nomeLocalDigitado) {
                    localId = cursorLocal.getLong(0)
                    true
                } else {
                    // The keyboard is hidden and focus cleared before the error is set, then the
                    // form scrolls to the field's y position so the message can be seen.
                    hideKeyboard()
                    currentFocus?.clearFocus()
                    edtNomeLocal.error = getString(R.string.cirurgia_add_estabelecimento)
                    scroll.smoothScrollTo(0, edtNomeLocal.y.toInt())
                    false
                }
            } else {
                hideKeyboard()
                currentFocus?.clearFocus()
                edtNomeLocal.error = getString(R.string.cirurgia_add_estabelecimento)
                scroll.smoothScrollTo(0, edtNomeLocal.y.toInt())
                false
            }
        } else {
            true
        }

        // The vet is checked only after the establishment passes, using the same three-way rule
        // and storing the id in veterinarioId.
        if (isLocalValid) {
            val nomeVeterinarioDigitado = edtNomeVeterinario.text.toString()
            if (nomeVeterinarioDigitado.isNotEmpty()) {
                val cursorVeterinario = adapterVeterinario.cursor
                return if (cursorVeterinario.count > 0) {
                    val nomeVeterinario = cursorVeterinario.moveToName(nomeVeterinarioDigitado).getString(2)
                    val idaVeterinario = data as IdaVeterinario?
                    if (idaVeterinario != null && idaVeterinario.nomeVeterinario != null &&
                        nomeVeterinarioDigitado == idaVeterinario.nomeVeterinario
                    ) {
                        veterinarioId = idaVeterinario.codVeterinario
                        true
                    } else if (nomeVeterinario == nomeVeterinarioDigitado) {
                        veterinarioId = cursorVeterinario.getLong(0)
                        true
                    } else {
                        hideKeyboard()
                        currentFocus?.clearFocus()
                        edtNomeVeterinario.error = getString(R.string.cirurgia_add_veterinario)
                        scroll.smoothScrollTo(0, edtNomeVeterinario.y.toInt())
                        false
                    }
                } else {
                    hideKeyboard()
                    currentFocus?.clearFocus()
                    edtNomeVeterinario.error = getString(R.string.cirurgia_add_veterinario)
                    scroll.smoothScrollTo(0, edtNomeVeterinario.y.toInt())
                    false
                }
            }
            // An empty vet name passes without touching veterinarioId. createResultIntent sends
            // null for it anyway.
            return true
        }

        return false
    }

    override fun setupViews() {
        edtValor.addTextChangedListener(CurrencyMaskWatcher())
        // The departure mask gets today's date and the return mask gets a fixed far-future date,
        // each along with the field it watches.
        val dataIdaMask = DateMaskWatcher(LocalDate.now(), edtDataIda)
        val dataRetornoMask = DateMaskWatcher(
            LocalDate.of(2100, 12, 31),
            edtDataRetorno
        )
        edtDataIda.addTextChangedListener(dataIdaMask)
        edtDataRetorno.addTextChangedListener(dataRetornoMask)

        // add estabelecimento
        imgEstabelecimentoLazy.value.setOnClickListener {
            // Opens the establishment form with the typed name filled in. Request code 201 routes
            // the result to the establishment branch of onActivityResult.
            val estabelecimentoIntent = Intent(this, ActivityAddEstabelecimento::class.java)
            estabelecimentoIntent.action = "local_ida_veterinario"
            estabelecimentoIntent.putExtra("nome_local", edtNomeLocal.text.toString())
            startActivityForResult(estabelecimentoIntent, 201)
        }

        // add veterinario
        imgVeterinarioLazy.value.setOnClickListener {
            // Opens the vet form with the typed name filled in. Request code 202 routes the result
            // to the vet branch.
            val veterinarioIntent = Intent(this, ActivityAddVeterinario::class.java)
            veterinarioIntent.action = "ida_veterinario"
            veterinarioIntent.putExtra("nome_veterinario", edtNomeVeterinario.text.toString())
            startActivityForResult(veterinarioIntent, 202)
        }

        // The query provider is attached before the first filter call, so that call queries
        // through it. Filtering with the current text, or with "" when the field is empty, fills
        // the cursor that isFormValid needs even if the user never types.
        edtNomeLocal.setAdapter(adapterLocal)
        adapterLocal.setFilterQueryProvider(LocalQueryProvider(this))
        adapterLocal.setCursorToStringConverter(ColumnTextConverter.instance)
        edtNomeLocal.setOnFocusChangeListener(IdaVeterinarioLocalFocusListener(this))
        edtNomeLocal.setOnClickListener(ShowDropdownListener(this))
        adapterLocal.filter.filter(if (edtNomeLocal.text.isEmpty()) "" else edtNomeLocal.text)
        adapterLocal.setViewBinder(IdaVeterinarioLocalViewBinder(this))

        // Wired like the establishment field, but with vet-specific providers, converter,
        // listeners and binder.
        edtNomeVeterinario.setAdapter(adapterVeterinario)
        adapterVeterinario.setFilterQueryProvider(VeterinarioFilterProvider(this))
        adapterVeterinario.setCursorToStringConverter(CursorNameConverter.INSTANCE)
        edtNomeVeterinario.setOnFocusChangeListener(VeterinarioFocusListener(this))
        edtNomeVeterinario.setOnClickListener(VeterinarioClickListener(this))
        adapterVeterinario.setViewBinder(VeterinarioViewBinder(this))
        adapterVeterinario.filter.filter(if (edtNomeVeterinario.text.isEmpty()) "" else edtNomeVeterinario.text)
    }

    override fun onHomeSelected() {
        navigateUp()
    }

    /**
     * Acts only on RESULT_OK. Inside this method, data is the returned Intent, which hides the
     * base class's record property of the same name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {

                if (data != null) {
                    val estabelecimento = data.getParcelableExtra<EstabelecimentoAnimal>("estabelecimento")
                    // Only the "inserir" action triggers a database insert. An insert result
                    // without the "estabelecimento" extra throws NullPointerException.
                    if (data.action == "inserir") {
                        if (estabelecimento == null) throw NullPointerException()

                        queryHandler?.let {
                            val cookie = estabelecimento.nome
                            val uri = PetContract.ESTABELECIMENTOS_URI
                            val values = ContentValues()
                            values.put(
                                "nome_estabelecimento",
                                estabelecimento.nome
                            )
                            values.put(
                                "cod_tipo_estabelecimento",
                                estabelecimento.tipo
                            )
                            // Missing optional fields are written as explicit nulls, so each
                            // column is always present in the insert.
                            if (estabelecimento.endereco == null) {
                                values.putNull("endereco_estabelecimento")
                            } else {
                                values.put(
                                    "endereco_estabelecimento",
                                    estabelecimento.endereco
                                )
                            }
                            if (estabelecimento.telefone == null) {
                                values.putNull("telefone_estabelecimento")
                            } else {
                                values.put(
                                    "telefone_estabelecimento",
                                    estabelecimento.telefone
                                )
                            }
                            if (estabelecimento.email == null) {
                                values.putNull("email_estabelecimento")
                            } else {
                                values.put(
                                    "email_estabelecimento",
                                    estabelecimento.email
                                )
                            }
                            // Token 0 with the name as the cookie sends the async result to the
                            // establishment branch of onRowInserted.
                            it.startInsert(0, cookie, uri, values)
                        }
                    }
                }

            } else if (requestCode == 202 && data != null) {
                // The extra key and the insert action come from BaseListFragment rather than
                // literals, unlike the establishment branch.
                val veterinario = data.getParcelableExtra<VeterinarioAnimal>(BaseListFragment.getDataExtra())
                if (data.action == BaseListFragment.getInsertAction()) {
                    if (veterinario == null) throw NullPointerException()
                    queryHandler?.let {
                        val cookie = veterinario.nome
                        val uri = PetContract.VETERINARIO_URI
                        val values = ContentValues()
                        values.put("nome_veterinario", veterinario.nome)
                        values.put(
                            "cod_estabelecimento",
                            veterinario.codEstabelecimento
                        )
                        values.put("crmv_veterinario", veterinario.crmv)
                        values.put("telefone_veterinario", veterinario.telefone)
                        values.put("email_veterinario", veterinario.email)
                        // Token 1 sends the result to the vet branch of onRowInserted, which
                        // refilters with the name given as the cookie.
                        it.startInsert(tokenVeterinario, cookie, uri, values)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is passed twice, presumably as both context and insert listener, so insert
        // results return to onRowInserted. Creating the handler after super.onCreate means
        // onActivityResult finds it set.
        queryHandler = QueryHandler(this, this)
        queryHighlighter = SpanHighlighter(ContextCompat.getColor(this, R.color.accent))
        // Focus starts on motivo, the first required field checked by isFormValid.
        edtMotivo.requestFocus()
    }
}
