/*
 * Runs the form that adds or edits a medication for an animal, and hands the result back to the
 * base form as an intent carrying a Medicamento under "dados" with action "inserir" or "alterar".
 * setupViews fills three spinners from parallel resource arrays of labels and ids, adds input
 * masks, and wires the veterinário autocomplete to a cursor adapter that is refiltered as the user
 * types. Choosing spinner position 1 shows the duration fields, with a ConstraintSet swap and a
 * transition. A veterinário missing from the adapter can be registered in ActivityAddVeterinario;
 * its result is inserted through an AsyncQueryHandler, and onRowInserted refilters the adapter
 * with the new name. isFormValid is the only place that sets veterinarioCod, which
 * createResultIntent later reads.
 */
package br.com.elsatra.mypet.view.controlador

import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionManager
import br.com.elsatra.mypet.R
import app.pet.adapter.TextSpinnerAdapter
import br.com.elsatra.mypet.entidade.Medicamento
import br.com.elsatra.mypet.entidade.VeterinarioAnimal
import app.provider.PetContract
import app.provider.QueryHandler
import app.pet.list.BaseFormActivity
import app.pet.list.CursorStringConverter
import app.pet.list.MedicamentoClickListener
import app.pet.list.MedicamentoFocusListener
import app.pet.list.MedicamentoQueryProvider
import app.pet.list.QueryHighlightBinder
import br.com.elsatra.mypet.util.Gone
import br.com.elsatra.mypet.util.Visible
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.hideKeyboard
import br.com.elsatra.mypet.util.moveToName
import br.com.elsatra.mypet.util.paraBancoDatetime
import app.format.CurrencyMaskWatcher
import app.format.DateMaskWatcher
import app.format.MaskTextWatcher
import app.format.SpanHighlighter
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * The class is its own QueryHandler.InsertListener, so inserts started on queryHandler come back
 * to onRowInserted with their token and cookie.
 */
class ActivityAddMedicamento : BaseFormActivity(), QueryHandler.InsertListener {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val nomeField by lazy { findViewById<MaterialEditText>(R.id.edt_nome)!! }
    private val dataInicialField by lazy { findViewById<MaterialEditText>(R.id.edt_data_inicio)!! }
    private val horaInicialField by lazy { findViewById<MaterialEditText>(R.id.edt_hora_inicial)!! }
    private val tratamentoSpinner by lazy { findViewById<MaterialSpinner>(R.id.spn_tratamento)!! }
    private val rdgTratamento by lazy { findViewById<RadioGroup>(R.id.rdg_tratamento)!! }
    private val quantTratamentoField by lazy { findViewById<MaterialEditText>(R.id.edt_quant_tratamento)!! }
    private val tipoDosagemSpinner by lazy { findViewById<MaterialSpinner>(R.id.spn_tipo_dosagem)!! }
    private val dosagemField by lazy { findViewById<MaterialEditText>(R.id.edt_dosagem)!! }
    private val frequenciaSpinner by lazy { findViewById<MaterialSpinner>(R.id.spn_frequencia)!! }
    /**
     * Renames the JVM getter to getEdtNomeVeterinario instead of the default
     * getNomeVeterinarioField, so Java callers use that name.
     */
    @get:JvmName("getEdtNomeVeterinario")
    val nomeVeterinarioField by lazy {
        findViewById<MaterialAutoCompleteTextView>(R.id.edt_nome_veterinario)!!
    }
    private val instrucaoField by lazy { findViewById<MaterialEditText>(R.id.edt_instrucao)!! }
    private val observacaoField by lazy { findViewById<MaterialEditText>(R.id.edt_observacao)!! }
    private val addVeterinarioImage by lazy { findViewById<ImageView>(R.id.img_add_veterinario)!! }
    private val dosagemTextView by lazy { findViewById<TextView>(R.id.txt_dosagem)!! }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.scroll)!! }
    private val constraintLayout by lazy { findViewById<ConstraintLayout>(R.id.constraint)!! }

    /**
     * Starts with no cursor. Rows arrive through the filter provider set in setupViews, and column
     * nome_veterinario is bound to the single text line of each suggestion.
     */
    val veterinarioAdapter by lazy {
        SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                arrayOf("nome_veterinario"), intArrayOf(android.R.id.text1), 0)
    }

    /**
     * Assigned in onCreate with the accent colour.
     */
    lateinit var highlighter: SpanHighlighter

    private lateinit var adapterTratamento: TextSpinnerAdapter
    private lateinit var adapterTipoDosagem: TextSpinnerAdapter
    private lateinit var adapterFrequencia: TextSpinnerAdapter

    /**
     * Each label list is indexed by spinner position, in step with the id array next to it.
     * frequenciaHoras is different: createResultIntent indexes it by the frequency id, not by
     * position.
     */
    private var tratamentos: List<CharSequence> = ArrayList()
    private var tratamentoIds = intArrayOf()
    private var tiposDosagem: List<CharSequence> = ArrayList()
    private var tipoDosagemIds = intArrayOf()
    private var frequencias: List<CharSequence> = ArrayList()
    private var frequenciaIds = intArrayOf()
    private var frequenciaHoras = intArrayOf()
    /**
     * The id of the veterinário matched in the last passing isFormValid, or the stored one when an
     * edit keeps the same name.
     */
    private var veterinarioCod: Long? = null
    /**
     * Created in onCreate with this activity as the insert listener.
     */
    private var queryHandler: AsyncQueryHandler? = null

    // Constraints applied when the tratamento fields are shown / hidden.
    private val tratamentoConstraints = ConstraintSet()
    private val visibilidadeConstraints = ConstraintSet()

    /**
     * Bundle key for the tratamento spinner position, so the duration fields keep their visibility
     * across recreation.
     */
    private val posicaoSpinnerKey = "posicao_spinner"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before onActivityResult can start an insert. Otherwise the safe call skips
        // the insert without any error.
        queryHandler = QueryHandler(this, this)

        highlighter = SpanHighlighter(ContextCompat.getColor(this, R.color.accent))

        nomeField.requestFocus()
        // Both sets are cloned from the layout as it is now. tratamentoConstraints then forces the
        // radio group and quantity field visible, and visibilidadeConstraints keeps that clone's
        // visibilities.
        tratamentoConstraints.apply {
            clone(constraintLayout)
            setVisibility(rdgTratamento.id, View.VISIBLE)
            setVisibility(quantTratamentoField.id, View.VISIBLE)
        }
        visibilidadeConstraints.apply {
            clone(constraintLayout)
            // Attaching the dosage label straight under the tratamento spinner closes the gap left
            // when the duration fields are gone.
            connect(dosagemTextView.id, ConstraintSet.TOP, tratamentoSpinner.id, ConstraintSet.BOTTOM,
                    resources.getDimensionPixelSize(R.dimen.activity_default_margin))
        }
        // Restores the saved position without animation and applies the visibility directly,
        // instead of waiting on the selection listener, which ignores callbacks with no view.
        savedInstanceState?.let {
            tratamentoSpinner.setSelection(it.getInt(posicaoSpinnerKey), false)
            updateTratamentoVisibility(it.getInt(posicaoSpinnerKey))
        }
    }

    /**
     * The menu is only inflated when data holds a Medicamento, which is the edit case. A new entry
     * gets no suspend or resume items, but true is still returned.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        (this.data as Medicamento?)?.let { medicamento ->
            menu?.let {
                menuInflater.inflate(R.menu.menu_medicamento, it)
                val acaoSuspender = it.findItem(R.id.acao_suspender)
                val acaoRetomar = it.findItem(R.id.acao_retomar)
                // Suspend writes ativo = 1 and resume writes 0. So only suspend is offered while
                // ativo is 0, and only resume while it is 1.
                acaoSuspender.isVisible = (medicamento.ativo == 0)
                acaoRetomar.isVisible = (medicamento.ativo == 1)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.acao_suspender -> {
                (this.data as Medicamento?)?.let {
                    // Copies every field and changes only ativo to 1. saveChanges then persists
                    // the new data.
                    data = Medicamento(it.cod, it.codAnimal, it.codIdaVeterinario, it.codVeterinario, it.nome, it.dataInicio,
                            it.horaInicio, it.tipoDosagem, it.quantDosagem, it.tipoFrequencia, it.tipoTratamento, it.tipoDuracao,
                            it.duracao, it.instrucao, it.observacao, it.nomeVeterinario, 1, it.valorFrequenciaHoras,
                            it.finalizado, it.dataHoraFinalizacao, it.iniciado)
                }
                saveChanges()
                true
            }
            R.id.acao_retomar -> {
                (this.data as Medicamento?)?.let {
                    // Same copy as suspend, but sets ativo back to 0.
                    data = Medicamento(it.cod, it.codAnimal, it.codIdaVeterinario, it.codVeterinario, it.nome, it.dataInicio,
                            it.horaInicio, it.tipoDosagem, it.quantDosagem, it.tipoFrequencia, it.tipoTratamento, it.tipoDuracao,
                            it.duracao, it.instrucao, it.observacao, it.nomeVeterinario, 0, it.valorFrequenciaHoras,
                            it.finalizado, it.dataHoraFinalizacao, it.iniciado)
                }
                saveChanges()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate as posicaoSpinnerKey.
        outState.putInt(posicaoSpinnerKey, tratamentoSpinner.selectedItemPosition)
    }

    override fun onHomeSelected() {
        discardChanges()
    }

    override fun setupViews() {
        // The date mask caps input at 31/12/2100.
        dataInicialField.addTextChangedListener(DateMaskWatcher(LocalDate.of(2100, 12, 31), dataInicialField))

        horaInicialField.addTextChangedListener(MaskTextWatcher("##:##", horaInicialField))
        dosagemField.addTextChangedListener(CurrencyMaskWatcher())
        // Pre-fills the dosage through the currency mask, so a new form starts with a positive
        // amount that passes the dosage check.
        dosagemField.setText("100")

        // Each id array must be at least as long as its label array. Otherwise createResultIntent
        // indexes past its end for the last positions.
        frequenciaHoras = resources.getIntArray(R.array.medicamento_tipo_frequencia_horas)

        tratamentoIds = resources.getIntArray(R.array.medicamento_tipo_tratamento_id)
        tratamentos = resources.getStringArray(R.array.medicamento_tipo_tratamento_valor).toList()

        tipoDosagemIds = resources.getIntArray(R.array.medicamento_tipo_dosagem_id)
        tiposDosagem = resources.getStringArray(R.array.medicamento_tipo_dosagem_valor).toList()

        frequenciaIds = resources.getIntArray(R.array.medicamento_tipo_frequencia_id)
        frequencias = resources.getStringArray(R.array.medicamento_tipo_frequencia_valor).toList()

        adapterTratamento = TextSpinnerAdapter(this, tratamentos, R.layout.item_material_spinner)
        adapterTipoDosagem = TextSpinnerAdapter(this, tiposDosagem, R.layout.item_material_spinner)
        adapterFrequencia = TextSpinnerAdapter(this, frequencias, R.layout.item_material_spinner)

        tratamentoSpinner.apply {
            adapter = adapterTratamento
        }

        tipoDosagemSpinner.apply {
            adapter = adapterTipoDosagem
        }

        frequenciaSpinner.apply {
            adapter = adapterFrequencia
        }

        // Selecting a tratamento shows or hides the duration fields. Callbacks with a null view
        // are skipped.
        tratamentoSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only react when the selection comes with a view.
                view?.let {
                    updateTratamentoVisibility(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Setup the click listener for add veterinário intent.
        addVeterinarioImage.setOnClickListener {
            // Request code 201 and action veterinario_medicamento are what onActivityResult checks
            // for. The typed name is passed under nome_veterinario.
            Intent(this, ActivityAddVeterinario::class.java).apply {
                action = "veterinario_medicamento"
                putExtra("nome_veterinario", nomeVeterinarioField.text.toString())
                startActivityForResult(this, 201)
            }
        }

        /* Setup the veterinário field. */

        nomeVeterinarioField.setAdapter(veterinarioAdapter)
        // The query provider turns the typed text into a cursor, the converter decides what text a
        // chosen suggestion puts in the field, and the binder highlights the match in each row.
        veterinarioAdapter.setFilterQueryProvider(MedicamentoQueryProvider(this))
        veterinarioAdapter.setCursorToStringConverter(CursorStringConverter.INSTANCE)
        nomeVeterinarioField.onFocusChangeListener = MedicamentoFocusListener(this)
        nomeVeterinarioField.setOnClickListener(MedicamentoClickListener(this))
        veterinarioAdapter.setViewBinder(QueryHighlightBinder(this))

        // Filtering right away starts loading a cursor before anything is typed. In edit mode it
        // uses the bound name, so isFormValid has rows to search.
        veterinarioAdapter.filter.filter(if (nomeVeterinarioField.text.isEmpty()) "" else nomeVeterinarioField.text)
    }

    /**
     * Only positions 0 and 1 change the layout, and only when the radio group is not already in
     * the target state. Example: position 1 with the group GONE shows both fields and applies
     * tratamentoConstraints. Position 1 again does nothing, and any other position leaves the
     * layout as it is.
     */
    private fun updateTratamentoVisibility(posicao: Int) {
        // Records the current layout so the following visibility and constraint changes are
        // animated.
        TransitionManager.beginDelayedTransition(constraintLayout, null)
        if (posicao == 1 && rdgTratamento.visibility == View.GONE) {
            rdgTratamento.Visible()
            quantTratamentoField.Visible()
            tratamentoConstraints.applyTo(constraintLayout)
            return
        }
        if (posicao == 0 && rdgTratamento.visibility == View.VISIBLE) {
            rdgTratamento.Gone()
            quantTratamentoField.Gone()
            visibilidadeConstraints.applyTo(constraintLayout)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results for request 201 with a returned intent are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 201 && intent != null) {
            val veterinario = intent.getParcelableExtra<VeterinarioAnimal>("dados")
            val action = intent.action
            // Only a returned "inserir" action causes an insert. "dados" must then hold a
            // VeterinarioAnimal, because the non-null assertion throws otherwise.
            if (action == "inserir") {
                val novoVeterinario = veterinario!!
                queryHandler?.apply {
                    val values = ContentValues()
                    values.put("nome_veterinario", novoVeterinario.nome)
                    values.put("cod_estabelecimento", novoVeterinario.codEstabelecimento)
                    values.put("crmv_veterinario", novoVeterinario.crmv)
                    values.put("telefone_veterinario", novoVeterinario.telefone)
                    values.put("email_veterinario", novoVeterinario.email)
                    // Token 0 marks a veterinário insert, and the name travels as the cookie, so
                    // onRowInserted can put it back into the field.
                    startInsert(0, novoVeterinario.nome, PetContract.VETERINARIO_URI, values)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_add_medicamento

    override fun onRowInserted(token: Int, cookie: Any?, uri: Uri?) {
        when (token) {
            // An id of -1 from the returned uri means the row was not created, and the field is
            // left untouched.
            0 -> if (PetContract.getVeterinarioId(uri) != -1) {
                (cookie as String).let {
                    // Refiltering with the new name reloads the adapter cursor. isFormValid reads
                    // that cursor to resolve veterinarioCod, so it must see the inserted row.
                    veterinarioAdapter.filter.filter(it)
                    nomeVeterinarioField.setText(it)
                    // Moves on to the next field once the name is filled in.
                    instrucaoField.requestFocus()
                }
            }
        }
    }

    override fun getNewTitle() = getString(R.string.medicamento_titulo_adicionar)

    override fun getEditTitle() = getString(R.string.medicamento_titulo_editar)

    override fun createToolbar() = toolbar

    override fun createResultIntent(editing: Boolean): Intent {
        // Obter o nome digitado pelo usuário.
        val nome = nomeField.text.toString()
        // The start date is converted to storage format before use. The duration branch below
        // parses it with LocalDate.parse, so that format must be ISO.
        val dataInicial = dataInicialField.text.toString().formatarDataBanco()
        val horaInicial = horaInicialField.text.toString()
        val tratamentoPosicao = tratamentoSpinner.selectedItemPosition
        // Spinner positions are mapped to stored ids through the parallel arrays from setupViews.
        val tratamento = tratamentoIds[tratamentoPosicao]
        val tipoDosagemPosicao = tipoDosagemSpinner.selectedItemPosition
        val tipoDosagem = tipoDosagemIds[tipoDosagemPosicao]
        val frequenciaPosicao = frequenciaSpinner.selectedItemPosition
        val frequencia = frequenciaIds[frequenciaPosicao]
        // frequenciaHoras is indexed by frequency id, so ids must be valid indexes into that
        // array.
        val frequenciaHora = frequenciaHoras[frequencia]
        // Same conversion as isFormValid: "1.234,50" loses the dot, the comma becomes a dot, and
        // the result is 1234.5.
        val quantDosagem = quantDosagemText.replace(".", "").replace(",", ".").toDouble()
        val nomeVeterinario = nomeVeterinarioField.text
        // veterinarioCod is only assigned in isFormValid. An empty veterinário name always stores
        // null, whatever code is left over.
        val codVeterinario = if (nomeVeterinario.isEmpty()) null else veterinarioCod
        val instrucao = instrucaoField.text.toString()
        val observacao = observacaoField.text.toString()
        val tipoDuracao: Int?
        val duracao: Long?
        var dataHoraFinalizacao: String? = null

        // Here tratamento is the id from tratamentoIds, but updateTratamentoVisibility and
        // isFormValid test spinner position 1. The two only agree while the id at position 1 is
        // 1.
        when (tratamento) {
            1 -> {
                // rdb_dias stores 0 (days). Any other checked button, or none, stores 1 (doses).
                tipoDuracao = when (rdgTratamento.checkedRadioButtonId) {
                    R.id.rdb_dias -> 0
                    else -> 1
                }
                duracao = quantTratamentoField.text.toString().toLong()
                // Fim do tratamento: em dias (duracao * 24h) ou em doses (duracao - 1 intervalos).
                var dataHoraFim = LocalDateTime.of(LocalDate.parse(dataInicial), LocalTime.parse(horaInicial))
                        .plusHours(duracao * 24 - frequenciaHora)
                if (tipoDuracao == 1) {
                    // Example for doses: 3 doses every 8 hours gives (3-1)*8 = 16 hours after the
                    // start.
                    val horas = (duracao - 1) * frequenciaHora
                    dataHoraFim = LocalDateTime.of(LocalDate.parse(dataInicial),
                            LocalTime.parse(horaInicial, DateTimeFormatter.ISO_LOCAL_TIME)).plusHours(horas)
                }
                dataHoraFinalizacao = dataHoraFim.paraBancoDatetime()
            }
            else -> {
                // Without a duration the end date stays null.
                tipoDuracao = null
                duracao = null
            }
        }

        val intent = Intent()

        if (editing) {
            // Ao editar, inclui na intent o nome antigo.
            intent.putExtra("nome_antigo", (data as Medicamento?)?.nome ?: "")
            // The fields not listed, such as codAnimal and ativo, are kept.
            data = (data as Medicamento?)?.let { Medicamento(it.cod, it.codAnimal, it.codIdaVeterinario, codVeterinario,
                    nome, dataInicial, horaInicial,
                    tipoDosagem, quantDosagem, frequencia,
                    tratamento, tipoDuracao, duracao,
                    instrucao, observacao, it.nomeVeterinario, it.ativo,
                    frequenciaHora, it.finalizado, dataHoraFinalizacao, it.iniciado) }
            // The base activity receives this action and the "dados" extra.
            intent.action = "alterar"
        } else {
            // A new medication has no id yet (-1) and no visit link.
            data = Medicamento(-1L, animalId, null, codVeterinario,
                    nome, dataInicial, horaInicial, tipoDosagem, quantDosagem,
                    frequencia, tratamento, tipoDuracao, duracao,
                    instrucao, observacao, null, 0, frequenciaHora,
                    false, dataHoraFinalizacao, true)
            intent.action = "inserir"
        }
        // In edit mode data is null when there was no Medicamento to copy, and the extra then
        // carries null.
        intent.putExtra("dados", data)
        return intent
    }

    /**
     * Raw masked text. Both callers strip '.' and turn ',' into '.' before converting.
     */
    private val quantDosagemText get() = dosagemField.text.toString()

    override fun bindData(dados: Parcelable) {
        // Smart cast. Any other Parcelable throws here.
        dados as Medicamento
        nomeField.setText(dados.nome)
        dataInicialField.setText(dados.dataInicio)
        horaInicialField.setText(dados.horaInicio)
        // The format uses the default locale's separators. Under a locale with '.' grouping and
        // ',' decimals, 1234.5 becomes "1.234,50", which createResultIntent reverses. The "###" integer part
        // drops a leading zero, so 0.5 becomes ",50".
        DecimalFormat("###,###.00").apply {
            dosagemField.setText(format(dados.quantDosagem))
        }
        nomeVeterinarioField.setText(dados.nomeVeterinario)
        instrucaoField.setText(dados.instrucao)
        observacaoField.setText(dados.observacao)
        // indexOfFirst returns -1 when a stored id is not in the array. setSelection is then given
        // -1.
        tratamentoSpinner.setSelection(tratamentoIds.indexOfFirst { it == dados.tipoTratamento }, true)
        tipoDosagemSpinner.setSelection(tipoDosagemIds.indexOfFirst { it == dados.tipoDosagem })
        frequenciaSpinner.setSelection(frequenciaIds.indexOfFirst { it == dados.tipoFrequencia })

        // Fill the RadioGroup and quantTratamentoField when the tratamento uses them.
        if (dados.tipoTratamento == 1) {
            quantTratamentoField.setText("${dados.duracao}")
            // Any tipoDuracao other than 0, null included, checks the doses button.
            rdgTratamento.check(when(dados.tipoDuracao) {
                0 -> R.id.rdb_dias
                1 -> R.id.rdb_doses
                else -> R.id.rdb_doses
            })
        }
    }

    override fun markDeceased() {
        (0 until constraintLayout.childCount).map(constraintLayout::getChildAt).forEach {
            view -> view.isEnabled = false
        }
        // Hides the only way to register a veterinário, and cancelEdit from the base class then
        // closes editing.
        addVeterinarioImage.Gone()
        cancelEdit()
    }

    override fun isFormValid(): Boolean {
        // Returns null instead of throwing on text that does not convert, so a bad amount fails
        // validation rather than crashing createResultIntent.
        val convertedQuantDosagem = quantDosagemText.replace(".", "").replace(",", ".").toDoubleOrNull()
        // The checks run in order and stop at the first failure: name, start date, start time,
        // dosage, duration quantity, then veterinário.
        if (
            isTextRequired(nomeField, getString(R.string.medicamento_erro_nome))
            && validateDates(dataInicialField, null, null)
            && validateTime(horaInicialField)) {
            // "0,00" converts to 0.0 and fails, as does an empty field, which gives null.
            if (convertedQuantDosagem != null && convertedQuantDosagem > 0.0) {
                if (tratamentoSpinner.selectedItemPosition == 1) {
                    // The quantity is only required when spinner position 1 shows it. It must be
                    // present and above zero.
                    if (quantTratamentoField.text.isNullOrEmpty() || quantTratamentoField.text.toString().toDouble() <= 0.0) {
                        quantTratamentoField.error = getString(R.string.medicamento_erro_quant_tratamento)
                        quantTratamentoField.requestFocus()
                        return false
                    }
                }
                nomeVeterinarioField.apply {
                    // Get the text in the text box.
                    val nomeDigitado = text.toString()
                    // An empty text box needs no veterinário.
                    if (nomeDigitado.isNotEmpty()) {
                        // This is the cursor last delivered by the adapter's filter, so it
                        // reflects the latest filtering, such as the one run after an insert.
                        val cursor = veterinarioAdapter.cursor
                        // The row with the typed name is compared, as an exact, case-sensitive
                        // match. Column 0 is read as the id and column 2 as the name.
                        if (cursor.count > 0) {
                            val nomeVeterinario = cursor.moveToName(nomeDigitado).getString(2)
                            val nomeVeterinarioAnterior = (data as Medicamento?)?.nomeVeterinario
                            // Se estiver editando e o nome do veterinário não foi alterado.
                            if (nomeVeterinarioAnterior != null && nomeDigitado == nomeVeterinarioAnterior) {
                                veterinarioCod = (data as Medicamento).codVeterinario
                            } else {
                                // Se o nome do resultado é o digitado, usa esse veterinário;
                                // senão pede o cadastro de um novo veterinário.
                                return if (nomeVeterinario == nomeDigitado) {
                                    veterinarioCod = cursor.getLong(0)
                                    true
                                } else {
                                    hideKeyboard()
                                    currentFocus?.clearFocus()
                                    // The error goes on the veterinário field, asking the user to
                                    // register the name. The scroll to the field's y offset keeps
                                    // the error on screen.
                                    error = getString(R.string.cirurgia_add_veterinario)
                                    // scroll the view to the view to make sure user will see the error.
                                    scrollView.smoothScrollTo(0, y.toInt())
                                    false
                                }
                            }
                        } else {
                            // Nenhum veterinário encontrado com o nome digitado.
                            hideKeyboard()
                            currentFocus?.clearFocus()
                            error = getString(R.string.cirurgia_add_veterinario)
                            // scroll the view to the view to make sure user will see the error.
                            scrollView.smoothScrollTo(0, y.toInt())
                            return false
                        }
                    } else {
                        // A blank name is valid. veterinarioCod keeps any earlier value, but
                        // createResultIntent stores null for a blank name.
                        return true
                    }
                }
                // Reached only through the unchanged-name branch while editing.
                return true
            } else {
                // A dosage that is missing, cannot be parsed, or is not above zero is reported on
                // the dosage field.
                dosagemField.error = getString(R.string.medicamento_erro_quant_dosagem)
                dosagemField.requestFocus()
                return false
            }
        }
        return false
    }
}
