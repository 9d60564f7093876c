/*
 * Form screen that creates or edits one CirurgiaAnimal, a surgery record of an animal. When
 * editing, bindData fills the fields from the loaded record. setupViews adds the input masks, the
 * complications spinner and two autocomplete fields, for establishment and veterinarian, each
 * backed by a cursor adapter. The add icons open other screens with request codes 201 and 202;
 * onActivityResult inserts the returned entity through an AsyncQueryHandler, and onRowInserted
 * puts the new name into its field. isFormValid checks the inputs and stores the matched
 * establishment and veterinarian ids, which createResultIntent then packs into the result intent
 * as an insert or an update.
 */
package br.com.elsatra.mypet.view.controlador

import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.SimpleCursorAdapter

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import app.pet.adapter.TextSpinnerAdapter
import app.provider.PetContract
import app.provider.QueryHandler
import app.pet.list.BaseFormActivity
import app.pet.list.EstablishmentFilterProvider
import app.pet.list.EstablishmentNameConverter
import app.pet.list.LocalNameClickListener
import app.pet.list.LocalNameViewBinder
import app.pet.list.SurgeryCursorBinder
import app.pet.list.SurgeryLocationFocusListener
import app.pet.list.VeterinarioDropdownClickListener
import app.pet.list.SurgeryVeterinarianFilterProvider
import app.pet.list.SurgeryVeterinarianFocusListener
import app.pet.list.VeterinarioNameConverter
import app.format.CurrencyMaskWatcher
import app.format.DateMaskWatcher
import app.format.SpanHighlighter

import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.CirurgiaAnimal
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal
import br.com.elsatra.mypet.entidade.VeterinarioAnimal
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner
import br.com.elsatra.mypet.util.Gone
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.hideKeyboard
import br.com.elsatra.mypet.util.moveToName

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText

import java.text.DecimalFormat

import org.threeten.bp.LocalDate

/**
 * Hooks from BaseFormActivity supply the layout, titles, validation and result intent, and
 * QueryHandler.InsertListener lets the query handler report finished inserts back to
 * onRowInserted.
 */
class ActivityAddCirurgia : BaseFormActivity(), QueryHandler.InsertListener {

    /**
     * Written only by isFormValid, either from the matched cursor row or from the loaded record,
     * and read by createResultIntent. It stays null until validation succeeds on a non-empty local
     * field.
     */
    private var estabelecimentoId: Long? = null
    private var veterinarioId: Long? = null

    /**
     * Built in onCreate with this activity as the listener. Before that it is null, and the ?.let
     * calls in onActivityResult then skip the insert.
     */
    private var queryHandler: AsyncQueryHandler? = null
    /**
     * Veterinarian inserts use this token and establishment inserts use 0, so onRowInserted can
     * tell which table the callback belongs to.
     */
    private val tokenVeterinario: Int = 1

    /**
     * Starts without a cursor. Filtering the adapter loads rows and shows the nome_estabelecimento
     * column in a one-line list item.
     */
    val adapterEstabelecimento: SimpleCursorAdapter by lazy {
        SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                arrayOf("nome_estabelecimento"), intArrayOf(android.R.id.text1), 0)
    }

    val adapterVeterinario: SimpleCursorAdapter by lazy {
        SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                arrayOf("nome_veterinario"), intArrayOf(android.R.id.text1), 0)
    }

    /**
     * Built in setupViews over the complicacoes labels, so it is uninitialized until that method
     * runs.
     */
    private lateinit var adapterSpinner: TextSpinnerAdapter

    lateinit var queryHighlighter: SpanHighlighter

    /**
     * Labels and ids come from two resource arrays and are matched by index: the spinner position
     * of a label is also the index of its id in complicacoesIds.
     */
    private var complicacoes: MutableList<CharSequence> = ArrayList()
    /**
     * Empty until setupViews loads it. bindData and createResultIntent convert between id and
     * spinner position through this array.
     */
    private var complicacoesIds: IntArray = IntArray(0)

    override fun getLayoutId(): Int =
        R.layout.activity_add_cirurgia

    override fun createToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar)!!

    override fun getNewTitle(): String =
        getString(R.string.cirurgia_titulo_novo)

    override fun getEditTitle(): String =
        getString(R.string.cirurgia_titulo_editar)

    private val nomeTipoField by lazy { findViewById<MaterialEditText>(R.id.edt_nome_tipo_cirugia)!! }
    private val dataField by lazy { findViewById<MaterialEditText>(R.id.edt_data_cirurgia)!! }
    val localField by lazy { findViewById<MaterialAutoCompleteTextView>(R.id.edt_local_cirurgia)!! }
    val veterinarioField by lazy { findViewById<MaterialAutoCompleteTextView>(R.id.edt_nome_veterinario)!! }
    private val valorField by lazy { findViewById<MaterialEditText>(R.id.edt_valor)!! }
    private val cuidadoField by lazy { findViewById<MaterialEditText>(R.id.edt_cuidado)!! }
    private val observacaoField by lazy { findViewById<MaterialEditText>(R.id.edt_observacao)!! }

    private val imgAddEstabelecimento by lazy { findViewById<ImageView>(R.id.img_add_estabelecimento)!! }
    private val imgAddVeterinario by lazy { findViewById<ImageView>(R.id.img_add_veterinario)!! }
    private val spinnerComplicacoes by lazy { findViewById<MaterialSpinner>(R.id.spn_complicacoes)!! }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.scroll)!! }
    private val constraintLayout by lazy { findViewById<ConstraintLayout>(R.id.constraint)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this twice makes the activity both the context and the InsertListener that
        // receives onRowInserted.
        queryHandler = QueryHandler(this, this)
        queryHighlighter = SpanHighlighter(ContextCompat.getColor(this, R.color.accent))
        // Focus starts on the surgery type name, the first required field.
        nomeTipoField.requestFocus()
    }

    /**
     * Recebe o resultado das activitys
     * para add estabelecimento ou veterinario.
     *
     * @param requestCode, int do request para identificar a Activity.
     * @param resultCode, int do result enviado pela Activity.
     * @param data, intent que recebe os dados enviados pela Activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. The else branch belongs to the inner if, so code 201
        // is the establishment screen and 202 the veterinarian screen, matching the codes used in
        // setupViews.
        if (resultCode == Activity.RESULT_OK) if (requestCode == 201) {
            when {
                data != null -> {
                    // The establishment arrives under the key "estabelecimento", while the
                    // veterinarian uses "dados".
                    val estabelecimento: EstabelecimentoAnimal? = data.getParcelableExtra("estabelecimento")
                    val action: String? = data.action
                    when {
                        "inserir" == action -> {
                            // An "inserir" result must carry the parcelable; the non-null
                            // assertion throws if the extra is missing.
                            estabelecimento!!
                            queryHandler?.let {
                                // Token 0 marks an establishment insert. The name is passed as the
                                // cookie so that onRowInserted can put it into the field without
                                // querying again.
                                it.startInsert(0, estabelecimento.nome, PetContract.ESTABELECIMENTOS_URI, ContentValues().apply {
                                    put("nome_estabelecimento", estabelecimento.nome)
                                    put("cod_tipo_estabelecimento", estabelecimento.tipo)
                                    // Optional address, phone and email are written with putNull
                                    // when absent, so these columns are stored explicitly as NULL.
                                    when (estabelecimento.endereco) {
                                        null -> putNull("endereco_estabelecimento")
                                        else -> put("endereco_estabelecimento", estabelecimento.endereco)
                                    }
                                    when (estabelecimento.telefone) {
                                        null -> putNull("telefone_estabelecimento")
                                        else -> put("telefone_estabelecimento", estabelecimento.telefone)
                                    }
                                    when (estabelecimento.email) {
                                        null -> putNull("email_estabelecimento")
                                        else -> put("email_estabelecimento", estabelecimento.email)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 202) {
            when {
                data != null -> {
                    val veterinario: VeterinarioAnimal? = data.getParcelableExtra("dados")
                    val action: String? = data.action
                    when {
                        "inserir" == action -> {
                            veterinario!!
                            queryHandler?.let {
                                // The cookie again carries the name. The tokenVeterinario value
                                // sends the callback to the veterinarian branch of onRowInserted.
                                it.startInsert(tokenVeterinario, veterinario.nome, PetContract.VETERINARIO_URI, ContentValues().apply {
                                    put("nome_veterinario", veterinario.nome)
                                    put("cod_estabelecimento", veterinario.codEstabelecimento)
                                    put("crmv_veterinario", veterinario.crmv)
                                    put("telefone_veterinario", veterinario.telefone)
                                    put("email_veterinario", veterinario.email)
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback do insert no banco de dados do Provider.
     * Ao cadastrar um novo estabelecimento ou veterinário é vinculado ao Adapter
     * para disponibilizar na lista imediatamente.
     *
     * @param token, int do request que o QueryHandler passa no startInsert
     * @param cookie, Object passado no startInsert
     * @param uri, Uri retornado do insert
     */
    override fun onRowInserted(token: Int, cookie: Any?, uri: Uri?) {
        // A result of -1 from the id parser is taken as a failed insert, and the form is then left
        // unchanged.
        if (token == tokenVeterinario) {
            if (PetContract.getVeterinarioId(uri) != -1) {
                val nome = cookie as String
                // Re-filtering with the new name reloads the adapter cursor, so the row that
                // isFormValid looks up now includes the new veterinarian.
                adapterVeterinario.filter.filter(nome)
                veterinarioField.setText(nome)
                // Focus moves on to the next field after the veterinarian, the value.
                valorField.requestFocus()
            }
        } else if (token == 0) {
            if (PetContract.getVermifugoId(uri) != -1) {
                val nome = cookie as String
                // Same refresh as for veterinarians: the cursor must hold the new establishment
                // before validation compares the typed text with it.
                adapterEstabelecimento.filter.filter(nome)
                localField.setText(nome)
                // After the local is filled, focus moves to the veterinarian field.
                veterinarioField.requestFocus()
            }
        }
    }

    /**
     * Preenche os campos da Activity com os dados da cirurgia.
     *
     * @param parcelable, dados da cirurgia.
     */
    override fun bindData(parcelable: Parcelable) {
        (parcelable as CirurgiaAnimal).let {
            nomeTipoField.setText(it.tipo)
            // Puts the cursor at the end of the loaded name; an empty or null text gives position
            // 0.
            nomeTipoField.setSelection(nomeTipoField.text?.length ?: 0)
            dataField.setText(it.data)
            // Turns the stored complication id into a spinner position. With ids {10, 20} and a
            // stored 20 this selects position 1, and an id that is not in the array gives -1. This
            // depends on setupViews having loaded complicacoesIds already.
            spinnerComplicacoes.setSelection(complicacoesIds.indexOf(it.complicacoes))
            it.valor?.let {
                // Zero or negative values leave the field empty. For example, 1234.5 is shown as
                // 1,234.50 or 1.234,50, depending on the default locale's separators.
                if (it > 0) {
                    val df: DecimalFormat = DecimalFormat("###,###.00")
                    valorField.setText(df.format(it))
                }
            }
            localField.setText(it.nomeLocal)
            veterinarioField.setText(it.nomeVeterinario)
            cuidadoField.setText(it.cuidados)
            observacaoField.setText(it.observacao)
        }
    }

    override fun setupViews() {
        // The value field is masked as currency, and createResultIntent later removes the grouping
        // dots from that text.
        valorField.addTextChangedListener(CurrencyMaskWatcher())
        dataField.addTextChangedListener(DateMaskWatcher(LocalDate.now(), dataField))
        // Both arrays are loaded before the adapter is built, so that position i in the spinner
        // and index i in complicacoesIds point to the same complication.
        complicacoesIds = resources.getIntArray(R.array.cirurgia_complicacoes_id)
        complicacoes = resources.getStringArray(R.array.cirurgia_complicacoes_valor).toMutableList()
        adapterSpinner = TextSpinnerAdapter(this, complicacoes, R.layout.item_material_spinner)
        spinnerComplicacoes.setAdapter(adapterSpinner)
        spinnerComplicacoes.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerComplicacoes.setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        /**
         * Exibir Activity para cadastro de novo estabelecimento.
         */
        imgAddEstabelecimento.setOnClickListener {
            // Request code 201 routes the result to the establishment branch of onActivityResult.
            // The text already typed is sent along, so the new screen can start from it.
            startActivityForResult(Intent(this, ActivityAddEstabelecimento::class.java).apply {
                action = "local_cirurgia"
                putExtra("nome_local", localField.text.toString())
            }, 201)
        }
        /**
         * Exibir Activity para cadastro de novo veterinário.
         */
        imgAddVeterinario.setOnClickListener {
            // Request code 202 routes the result to the veterinarian branch, and the typed name is
            // passed on in the same way.
            startActivityForResult(Intent(this, ActivityAddVeterinario::class.java).apply {
                action = "veterinario_cirurgia"
                putExtra("nome_veterinario", veterinarioField.text.toString())
            }, 202)
        }
        localField.setAdapter(adapterEstabelecimento)
        adapterEstabelecimento.setFilterQueryProvider(EstablishmentFilterProvider(this))
        adapterEstabelecimento.setCursorToStringConverter(EstablishmentNameConverter.INSTANCE)
        localField.setOnFocusChangeListener(SurgeryLocationFocusListener(this))
        localField.setOnClickListener(LocalNameClickListener(this))
        // An initial filter loads a cursor right away, using the current text or "" when the field
        // is empty. This lets isFormValid read adapterEstabelecimento.cursor even if the user
        // never types.
        adapterEstabelecimento.filter.filter(localField.text.isNullOrEmpty().let { if (it) "" else localField.text })
        adapterEstabelecimento.viewBinder = LocalNameViewBinder(this)
        veterinarioField.setAdapter(adapterVeterinario)
        adapterVeterinario.setFilterQueryProvider(SurgeryVeterinarianFilterProvider(this))
        adapterVeterinario.setCursorToStringConverter(VeterinarioNameConverter.INSTANCE)
        veterinarioField.setOnFocusChangeListener(SurgeryVeterinarianFocusListener(this))
        veterinarioField.setOnClickListener(VeterinarioDropdownClickListener(this))
        adapterVeterinario.viewBinder = SurgeryCursorBinder(this)
        // Same initial load for the veterinarian adapter, done after its view binder is set.
        adapterVeterinario.filter.filter(veterinarioField.text.isNullOrEmpty().let { if (it) "" else veterinarioField.text })
    }

    override fun isFormValid(): Boolean {
        // The && chain stops at the first failed check, so at most one field shows an error and
        // scrolls into view at a time. The later checks also set estabelecimentoId and
        // veterinarioId, which createResultIntent needs.
        return isTextRequired(nomeTipoField, getString(R.string.cirurgia_erro_nome)) &&
                validateDates(dataField, null, null) &&
                //validar se o estabelecimento está cadastrado
                localField.text.toString().let { text ->
                    when {
                        // An empty local field is allowed and counts as valid. Only a typed name
                        // must match a known establishment.
                        !text.isNullOrEmpty() -> adapterEstabelecimento.cursor.let { cursor ->
                            when {
                                // The row with the typed name is compared. Column 2 is the name,
                                // and column 0 is the id taken on a match.
                                cursor.count > 0 -> cursor.moveToName(text).getString(2).let { dbText ->
                                    when {
                                        /**
                                         * Estabelecimento que esta sendo alterado na tela de edição.
                                         */
                                        data != null && (data as CirurgiaAnimal).nomeLocal != null && text == (data as CirurgiaAnimal).nomeLocal -> {
                                            // In edit mode, text equal to the loaded nomeLocal
                                            // keeps the record's establishment id without needing
                                            // a cursor match.
                                            estabelecimentoId = (data as CirurgiaAnimal).codEstabelecimento
                                            true
                                        }
                                        /**
                                         * Estabelecimento existente no banco.
                                         */
                                        dbText == text -> {
                                            // The id is read from the current cursor row, which is
                                            // the row the name lookup moved to.
                                            estabelecimentoId = cursor.getLong(0)
                                            true
                                        }
                                        /**
                                         * Estabelecimento não existente, cadastrar ou escolher existente.
                                         */
                                        else -> {
                                            // The keyboard is hidden and focus cleared before the
                                            // error is set, and then the scroll view moves to the
                                            // field's y position so the message can be seen.
                                            hideKeyboard()
                                            currentFocus?.clearFocus()
                                            localField.error = getString(R.string.cirurgia_add_estabelecimento)
                                            scrollView.smoothScrollTo(0, localField.y.toInt())
                                            false
                                        }
                                    }
                                }
                                /**
                                 * Não possui estabelecimentos cadastrados.
                                 */
                                else -> {
                                    // An empty cursor means no establishments exist, or none match
                                    // the filter, so the user is asked to add one.
                                    hideKeyboard()
                                    currentFocus?.clearFocus()
                                    localField.error = getString(R.string.cirurgia_add_estabelecimento)
                                    scrollView.smoothScrollTo(0, localField.y.toInt())
                                    false
                                }
                            }
                        }
                        else -> true
                    }
                } &&
                /*
                 * Validar se o veterinário está cadastrado.
                 */
                veterinarioField.text.toString().let { text ->
                    when {
                        // The veterinarian check follows the same rules as the local check, using
                        // adapterVeterinario and veterinarioId.
                        !text.isNullOrEmpty() -> adapterVeterinario.cursor.let { cursor ->
                            when {
                                cursor.count > 0 -> cursor.moveToName(text).getString(2).let { dbText ->
                                    when {
                                        /**
                                         * Veterinário que esta sendo alterado na tela de edição.
                                         */
                                        data != null && (data as CirurgiaAnimal).nomeVeterinario != null && text == (data as CirurgiaAnimal).nomeVeterinario -> {
                                            // Keeps the loaded codVeterinario when the name has
                                            // not changed from the edited record.
                                            veterinarioId = (data as CirurgiaAnimal).codVeterinario
                                            true
                                        }
                                        /**
                                         * Veterinário existente no banco.
                                         */
                                        dbText == text -> {
                                            // Column 0 of the matched row holds the veterinarian
                                            // id.
                                            veterinarioId = cursor.getLong(0)
                                            true
                                        }
                                        /**
                                         * Veterinário não existente, cadastrar ou escolher existente.
                                         */
                                        else -> {
                                            hideKeyboard()
                                            currentFocus?.clearFocus()
                                            veterinarioField.error = getString(R.string.cirurgia_add_veterinario)
                                            scrollView.smoothScrollTo(0, veterinarioField.y.toInt())
                                            false
                                        }
                                    }
                                }
                                /**
                                 * Não possui veterinarios cadastrados.
                                 */
                                else -> {
                                    // Without veterinarian rows, any typed name fails and the user
                                    // is sent to register one.
                                    hideKeyboard()
                                    currentFocus?.clearFocus()
                                    veterinarioField.error = getString(R.string.cirurgia_add_veterinario)
                                    scrollView.smoothScrollTo(0, veterinarioField.y.toInt())
                                    false
                                }
                            }
                        }
                        else -> true
                    }
                }
    }

    /**
     * Builds the result from the current field values and from the ids that isFormValid set, so it
     * depends on validation having run first.
     */
    override fun createResultIntent(isEditing: Boolean): Intent {
        val nomeNovo = nomeTipoField.text.toString()
        val dataNova = dataField.text.toString().formatarDataBanco()
        // Index lookup in the parallel id array; the selected spinner position must be inside its
        // range.
        val complicacaoId = complicacoesIds[spinnerComplicacoes.selectedItemPosition]
        // Turns the masked currency text into a parseable number: "1.234,50" becomes "1234,50" and
        // then "1234.50", which gives 1234.5. Text that does not parse, such as an empty field,
        // gives a null value.
        val valorString: String = valorField.text.toString().replace(".", "").replace(",", ".")
        val valorNovo: Double? = valorString.toDoubleOrNull()
        // These locals hide the fields. A cleared text field sends null even if an earlier
        // validation stored an id.
        val estabelecimentoId: Long? = if (localField.text.isNullOrEmpty()) null else estabelecimentoId
        val veterinarioId: Long? = if (veterinarioField.text.isNullOrEmpty()) null else veterinarioId
        val cuidadoNovo = cuidadoField.text.toString()
        val obsNovo = observacaoField.text.toString()

        val intent = Intent()
        when {
            // When isEditing is true the result is an update of the loaded record, otherwise a new
            // insert.
            isEditing -> {
                //Envia o nome antigo.
                intent.putExtra("nome_antigo", (data as CirurgiaAnimal?)?.tipo ?: "")
                // The copy keeps the loaded id, codAnimal, nomeLocal and nomeVeterinario. Only the
                // edited fields are replaced.
                data = (data as CirurgiaAnimal?)?.let { CirurgiaAnimal(it.cod, it.codAnimal, veterinarioId, estabelecimentoId, nomeNovo, dataNova, valorNovo,
                        complicacaoId, cuidadoNovo, obsNovo, it.nomeLocal, it.nomeVeterinario) }
                // The "alterar" action marks an update. The old type name sent as "nome_antigo"
                // falls back to "" when there is no loaded record.
                intent.action = "alterar"
            }
            !isEditing -> {
                // A new record uses -1L as its id and the animalId from the base form. The display
                // names stay null, since only the ids are sent.
                data = CirurgiaAnimal(
                        -1L,
                        animalId,
                        veterinarioId,
                        estabelecimentoId,
                        nomeNovo,
                        dataNova,
                        valorNovo,
                        complicacaoId,
                        cuidadoNovo,
                        obsNovo,
                        null,
                        null
                )
                // The "inserir" action marks a new record for whatever screen receives this
                // result.
                intent.action = "inserir"
            }
        }
        // The record goes under "dados", the same key the veterinarian screen uses for its result.
        intent.putExtra("dados", data)
        return intent
    }

    override fun markDeceased() {
        // Only the direct children of the constraint layout are disabled; views nested deeper keep
        // their own enabled state.
        for (i in 0 until constraintLayout.childCount) constraintLayout.getChildAt(i).isEnabled = false
        imgAddEstabelecimento.Gone()
        imgAddVeterinario.Gone()
        // The soft keyboard is also kept hidden, and with the add icons gone nothing in the form
        // can be edited.
        setSoftInputAlwaysHidden()
    }

    override fun onHomeSelected() {
        // The toolbar home button is handled by navigateUp from the base class.
        navigateUp()
    }


}
