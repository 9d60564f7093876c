/*
 * Builds the form for adding or editing a veterinarian, with an establishment picked from an
 * auto-complete list backed by a cursor adapter. The base form calls setupViews, bindData,
 * isFormValid and createResultIntent, and this class fills each in. isFormValid must run before
 * createResultIntent, since it is what sets estabelecimentoId. The add-establishment button opens
 * another form. When that form returns "inserir", the new establishment is written through an
 * AsyncQueryHandler. onRowInserted then refilters the list and fills the field with the new name.
 */
package br.com.elsatra.mypet.view.controlador

import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal
import br.com.elsatra.mypet.entidade.VeterinarioAnimal

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText

import app.provider.PetContract
import app.provider.QueryHandler
import app.pet.list.BaseFormActivity
import app.pet.list.VeterinarianEstablishmentConverter
import app.pet.list.VeterinarianEstablishmentClickListener
import app.pet.list.VeterinarianEstablishmentFilterProvider
import app.pet.list.VeterinarianEstablishmentFocusListener
import app.pet.list.VeterinarianEstablishmentViewBinder
import app.format.SpanHighlighter
import br.com.elsatra.mypet.util.moveToName

class ActivityAddVeterinario: BaseFormActivity(), QueryHandler.InsertListener{

    /**
     * Created in onCreate and stays null before then, which is why it is called with ?. in
     * onActivityResult.
     */
    private var queryHandler: AsyncQueryHandler? = null
    var queryHighlighter: SpanHighlighter? = null
    /**
     * Set only by isFormValid when the establishment text is not empty. createResultIntent reads
     * it but ignores it when the field is empty.
     */
    private var estabelecimentoId: Long? = null
    /**
     * At most one of these three flags becomes true, set from the intent action in setupViews.
     * onHomeSelected uses it to choose the screen that Up returns to.
     */
    private var fromCirurgia = false
    private var fromIdaVeterinario = false
    private var fromMedicamento = false

    /**
     * Each view is looked up on first access. The !! throws if the id is missing from the current
     * layout, so first access must come after the base class has set the layout.
     */
    private val toolbarLazy: Toolbar by lazy {findViewById<Toolbar>(R.id.toolbar)!!}
    private val nomeLazy: MaterialEditText by lazy {findViewById<MaterialEditText>(R.id.edt_nome_veterinario)!!}
    private val estabelecimentoLazy: MaterialAutoCompleteTextView by lazy {findViewById<MaterialAutoCompleteTextView>(R.id.edt_estabelecimento)!!}
    private val crmvLazy: MaterialEditText by lazy {findViewById<MaterialEditText>(R.id.edt_crmv)!!}
    private val telefoneLazy: MaterialEditText by lazy {findViewById<MaterialEditText>(R.id.edt_telefone)!!}
    private val emailLazy: MaterialEditText by lazy {findViewById<MaterialEditText>(R.id.edt_email)!!}
    private val addEstabelecimentoImage: ImageView by lazy {findViewById<ImageView>(R.id.img_add_estabelecimento)!!}
    private val scrollLazy: NestedScrollView by lazy {findViewById<NestedScrollView>(R.id.scroll_principal)!!}
    private val constraintLazy: ConstraintLayout by lazy {findViewById<ConstraintLayout>(R.id.constraint)!!}
    /**
     * Starts with no cursor and shows the nome_estabelecimento column in text1. The filter
     * provider installed in setupViews is what supplies rows.
     */
    private val adapterLazy: SimpleCursorAdapter by lazy {
        SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, arrayOf("nome_estabelecimento"), intArrayOf(
            android.R.id.text1), 0)
    }

    private val nomeField: MaterialEditText
        inline get() = nomeLazy

    val estabelecimentoField: MaterialAutoCompleteTextView
        get() = estabelecimentoLazy

    private val crmvField: MaterialEditText
        inline get() = crmvLazy

    private val telefoneField: MaterialEditText
        inline get() = telefoneLazy

    private val emailField: MaterialEditText
        inline get() = emailLazy

    val estabelecimentoAdapter: SimpleCursorAdapter
        get() = adapterLazy

    override fun createToolbar(): Toolbar {
        return toolbarLazy
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_veterinario
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        queryHandler = QueryHandler(this, this)
        nomeField.requestFocus()
    }

    override fun onHomeSelected() {
        // Falls back to ActivityPrincipal when no parent is declared. An origin flag then
        // overrides either choice.
        var upIntent = NavUtils.getParentActivityIntent(this)
        if (upIntent == null)
            upIntent = Intent(this, ActivityPrincipal::class.java)
        if(fromCirurgia) {
            upIntent = Intent(this, ActivityAddCirurgia::class.java)
        } else if(fromIdaVeterinario) {
            upIntent = Intent(this, ActivityAddIdaVeterinario::class.java)
        } else if(fromMedicamento) {
            upIntent = Intent(this, ActivityAddMedicamento::class.java)
        }
        // When Up needs a new task, a fresh stack holding only upIntent is started. Otherwise the
        // existing instance below in the stack is navigated to.
        if (shouldUpRecreateTask(upIntent)) {
            val taskStackBuilder = TaskStackBuilder.create(this)
            taskStackBuilder.addNextIntent(upIntent)
            taskStackBuilder.startActivities()

        } else
            navigateUpTo(upIntent)
    }

    override fun setupViews() {
        if(intent != null) {
            // Each known action marks where the form was opened from and pre-fills the typed name
            // with the cursor at its end. For example, a 4-character name gets selection 4. Any
            // other action leaves all flags false.
            if(intent.action == "veterinario_cirurgia"){
                fromCirurgia = true
                nomeField.setText(intent.getStringExtra("nome_veterinario"))
                nomeField.setSelection(nomeField.length())
            } else if(intent.action == "ida_veterinario") {
                fromIdaVeterinario = true
                nomeField.setText(intent.getStringExtra("nome_veterinario"))
                nomeField.setSelection(nomeField.length())
            } else if(intent.action == "veterinario_medicamento") {
                fromMedicamento = true
                nomeField.setText(intent.getStringExtra("nome_veterinario"))
                nomeField.setSelection(nomeField.length())
            }
        }
        // Formats the phone number as it is typed.
        telefoneField.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        queryHighlighter = SpanHighlighter(ContextCompat.getColor(this, R.color.accent))
        estabelecimentoField.setAdapter(estabelecimentoAdapter)
        estabelecimentoAdapter.setFilterQueryProvider(VeterinarianEstablishmentFilterProvider(this))
        estabelecimentoAdapter.setCursorToStringConverter(VeterinarianEstablishmentConverter.INSTANCE)
        estabelecimentoField.onFocusChangeListener = VeterinarianEstablishmentFocusListener(this)
        estabelecimentoField.setOnClickListener(VeterinarianEstablishmentClickListener(this))
        estabelecimentoAdapter.setViewBinder(VeterinarianEstablishmentViewBinder(this))

        // An empty field filters with "", so the adapter is loaded from the start instead of
        // staying without a cursor.
        var vazio= estabelecimentoField.text.isEmpty()
        val query = if(vazio) "" else estabelecimentoField.text
        estabelecimentoAdapter.filter.filter(query)

        addEstabelecimentoImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes the current establishment text so the new form can start with it. Request
                // code 201 is the one onActivityResult checks.
                val estabelecimentoIntent = Intent(this@ActivityAddVeterinario, ActivityAddEstabelecimento::class.java)
                estabelecimentoIntent.setAction("veterinario_local")
                estabelecimentoIntent.putExtra("nome_local", estabelecimentoField.text.toString())
                startActivityForResult(estabelecimentoIntent, 201)
            }
        })

        // Pressing Done on the last field saves directly, skipping a tap on the save action.
        emailField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveAndFinish()
                    return true
                }
                return false
            }
        })

    }

    override fun bindData(dataParcelable: Parcelable?) {
        // The cast throws if the parcelable is null or of another type.
        val veterinario = dataParcelable as VeterinarioAnimal
        nomeField.setText(veterinario.nome)
        // A null text yields selection 0.
        nomeField.setSelection(nomeField.text?.length ?: 0)
        estabelecimentoField.setText(veterinario.nomeEstabelecimento)
        crmvField.setText(veterinario.crmv)
        telefoneField.setText(veterinario.telefone)
        emailField.setText(veterinario.email)
    }

    override fun markDeceased() {
        // Disables every direct child of the layout, so the whole form becomes read-only.
        for(i in 0 until constraintLazy.childCount) {
            val child = constraintLazy.getChildAt(i)
            child.isEnabled = false
        }
    }

    override fun isFormValid(): Boolean {
        // The || chain stops at the first failing check in the order name, phone, email, so later
        // fields are not checked once one fails.
        if (!isTextRequired(nomeField, getString(R.string.campo_erro_nome)) ||
            !isPatternValid(telefoneField, getString(R.string.campo_erro_telefone), Patterns.PHONE) ||
            !isPatternValid(emailField, getString(R.string.campo_erro_email), Patterns.EMAIL_ADDRESS)){
            return false
        }
        // An empty establishment is allowed: the method returns true and leaves estabelecimentoId
        // untouched.
        val nomeString = estabelecimentoField.text.toString()
        if(nomeString.isNotEmpty()) {
            val cursor = estabelecimentoAdapter.cursor
            val count = cursor.count
            // No matching rows means the typed establishment does not exist. The keyboard is
            // hidden and the view scrolls to the field so the error can be seen.
            if(count <= 0) {
                hideSoftKeyboard()
                currentFocus?.clearFocus()
                estabelecimentoField.error = getString(R.string.veterinario_add_estabelecimento)
                scrollLazy.smoothScrollTo(0, estabelecimentoField.y.toInt())
                return false
            }
            // Column 2 of the row with the typed name is compared with it; column 0 holds the
            // establishment id used below.
            val cursorNome = cursor.moveToName(nomeString).getString(2)
            // When editing and the text still equals the stored establishment name, the stored id
            // is kept without checking the cursor. For example, "Clinica A" unchanged keeps
            // codEstabelecimento. Otherwise the cursor row must match the typed name exactly.
            val veterinario = data as VeterinarioAnimal?
            val nomeEstabelecimentoAnterior = veterinario?.nomeEstabelecimento
            if(veterinario != null && nomeEstabelecimentoAnterior != null &&
                nomeString == nomeEstabelecimentoAnterior) {
                estabelecimentoId = veterinario.codEstabelecimento
            } else if(cursorNome != nomeString) {
                hideSoftKeyboard()
                currentFocus?.clearFocus()
                estabelecimentoField.error = getString(R.string.veterinario_add_estabelecimento)
                scrollLazy.smoothScrollTo(0, estabelecimentoField.y.toInt())
                return false
            } else {
                // Acessando o código do estabelecimento em que o veterinário atua
                estabelecimentoId = cursor.getLong(0)
            }
        }
        return true
    }

    override fun createResultIntent(editing: Boolean): Intent {
        val nome = nomeField.text.toString()
        val crmv = crmvField.text.toString()
        val telefone = telefoneField.text.toString()
        val email = emailField.text.toString()
        // Null when the field is empty. Otherwise the id chosen in isFormValid.
        var codEstabelecimento =
            if(estabelecimentoField.text.isEmpty()) null else estabelecimentoId
        val resultIntent = Intent()
        val action: String
        // The new object replaces data. When editing, it keeps the old cod and old
        // nomeEstabelecimento. If data is null while editing, data stays null.
        data = if (editing) {
            action = "alterar"
            // The previous name, or "" when there is none, lets the caller find the row being
            // changed.
            resultIntent.putExtra("nome_antigo", (data as VeterinarioAnimal?)?.nome ?: "")
            val veterinario = (data as VeterinarioAnimal?)
            veterinario?.let { VeterinarioAnimal(veterinario.cod, codEstabelecimento, nome, telefone, crmv, email, veterinario.nomeEstabelecimento) }
        } else {
            action = "inserir"
            // -1 is used as the cod of a record that has not been stored yet. The establishment
            // name is left null.
            VeterinarioAnimal(-1, codEstabelecimento, nome, telefone, crmv, email, null)
        }
        resultIntent.action = action
        resultIntent.putExtra("dados", data)
        return resultIntent
    }

    override fun getEditTitle(): String? {
        return getString(R.string.veterinario_titulo_editar)
    }

    override fun getNewTitle(): String? {
        return getString(R.string.veterinario_titulo_novo)
    }

    override fun onRowInserted(token: Int, cookie: Any?, uri: Uri?) {
        // Only inserts for which PetContract.getVermifugoId does not return -1 are handled;
        // cookie is the name given to startInsert.
        if (PetContract.getVermifugoId(uri) != -1) {
            // The cookie is the establishment name passed to startInsert. Filtering on it reloads
            // the list so the new row can be matched by isFormValid.
            val newName = cookie as String
            estabelecimentoAdapter.filter.filter(newName)
            estabelecimentoField.setText(newName)
            // Moves on to the next field once the establishment is filled in.
            crmvField.requestFocus()
        }
    }

    // Atualiza o nome de um estabelecimento na lista de escolha
    // da caixa de texto (estabelecimentoField) após adicionar um novo
    // estabelecimento
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 201 with data is handled. Other results, or actions
        // other than "inserir", change nothing.
        super.onActivityResult(requestCode, resultCode, data)

        // Se um estabelecimento foi adicionado com sucesso
        if (requestCode == 201
            && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The !! below throws if an "inserir" result has no "estabelecimento" extra.
                val estabelecimentoDados = data.getParcelableExtra<EstabelecimentoAnimal?>(
                    "estabelecimento"
                )
                if(data.action == "inserir") {
                    val estabelecimento = estabelecimentoDados!!
                    // Token 1; the establishment name is passed as the cookie and comes back as
                    // cookie in onRowInserted.
                    queryHandler?.startInsert(
                        1, estabelecimento.nome,
                        PetContract.ESTABELECIMENTOS_URI,
                        ContentValues().apply {
                            // Name and type are always written. Each optional column gets an
                            // explicit null when its value is null, because ContentValues.put
                            // cannot take a null String.
                            put("nome_estabelecimento", estabelecimento.nome)
                            put("cod_tipo_estabelecimento", estabelecimento.tipo)
                            if(estabelecimento.endereco == null)
                                putNull("endereco_estabelecimento")
                            else
                                put("endereco_estabelecimento", estabelecimento.endereco)
                            if(estabelecimento.telefone == null)
                                putNull("telefone_estabelecimento")
                            else
                                put("telefone_estabelecimento", estabelecimento.telefone)
                            if(estabelecimento.email == null)
                                putNull("email_estabelecimento")
                            else
                                put("email_estabelecimento", estabelecimento.email)
                        })
                }
            }
        }
    }

}
