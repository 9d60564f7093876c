/*
 * Runs the form that creates or edits one animal record, from reading the widgets to writing a row
 * through the content provider. onCreate wires the widgets and, when an Animal arrives in the
 * intent extras, fills them from it. A cursor loader then fetches the linked mother and father
 * rows. On save, validateFields copies species, birth date and parent codes into animalNovo, and
 * the two date validators check the optional dates. hasChanges then decides whether a confirmation
 * dialog comes first, and saveAnimal builds the Animal and starts an asynchronous insert or update
 * whose callbacks close the screen. Photos come from the camera or the gallery, go through a
 * square crop, appear with a cross-fade and are stored as WEBP bytes.
 */
package br.com.elsatra.mypet.view.controlador

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.transition.TransitionManager

import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.Animal
import app.provider.PetContract
import app.provider.QueryHandler
import app.provider.database.AnimalColumns
import app.ui.animal.dialog.AnimalSelectDialog
import app.ui.animal.dialog.AnimalSizeDialog
import app.ui.animal.dialog.ConfirmAnimalChangeDialog
import app.format.DateMaskWatcher

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.yalantis.ucrop.UCrop

import app.pet.list.CadastroActionListener
import app.pet.list.CadastroDismissListener
import app.pet.list.SettingsActionListener
import app.pet.list.StoragePermissions
import br.com.elsatra.mypet.util.compareDates
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.hideKeyboard
import br.com.elsatra.mypet.util.parseDateOrNull

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

import timber.log.Timber

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity implements the listener interfaces of its dialogs, the date picker, the query
 * handler and the loader, so every callback runs on this instance and works on the same fields
 * below.
 */
class CadastroAnimal : AppCompatActivity(),
                       View.OnClickListener,
                       DatePickerDialog.OnDateSetListener,
                       QueryHandler.ChangeListener,
                       LoaderManager.LoaderCallbacks<Cursor>,
                       AnimalSelectDialog.OnAnimalSelectListener,
                       ConfirmAnimalChangeDialog.ConfirmListener,
                       AnimalSizeDialog.SizeListener {

    lateinit var toolbar: Toolbar
    lateinit var radioGroupTipo: RadioGroup
    lateinit var radioGroupSexo: RadioGroup
    lateinit var switchCastrado: SwitchCompat
    lateinit var switchFaleceu: SwitchCompat
    lateinit var radioMacho: RadioButton
    lateinit var radioFemea: RadioButton
    lateinit var radioGato: RadioButton
    lateinit var radioCachorro: RadioButton
    /**
     * The tag of this view holds a Boolean that is set in onCreate and showPhoto; the species
     * listener, saveAnimal and the state restore all read it to know which kind of drawable is on
     * screen.
     */
    lateinit var imgAnimal: ImageView
    lateinit var edtNomeAnimal: MaterialEditText
    lateinit var edtNumeroMicrochip: MaterialEditText
    lateinit var edtMarcaMicrochip: MaterialEditText
    lateinit var edtPosicaoMicrochip: MaterialEditText
    lateinit var edtCor: MaterialEditText
    lateinit var edtCorOlhos: MaterialEditText
    lateinit var edtPelagem: MaterialAutoCompleteTextView
    /**
     * The tag of this field carries the chosen size as an Int, or null when none is chosen. When a
     * record is loaded it is used as a 1-based index into the size string array, and it is saved
     * and restored across recreation.
     */
    lateinit var edtPorte: MaterialEditText
    lateinit var edtTemperamento: MaterialEditText
    lateinit var edtNomeMae: MaterialEditText
    lateinit var edtNomePai: MaterialEditText
    lateinit var edtRaca: MaterialAutoCompleteTextView
    lateinit var scrollPrincipal: ScrollView
    lateinit var edtData: EditText
    lateinit var edtDataFalecimento: MaterialEditText
    lateinit var edtDataCastracao: MaterialEditText
    lateinit var btnAlterar: CardView
    /**
     * animal is the record being edited, and it stays null for a new one until saveAnimal creates
     * it. animalNovo only collects the values that validateFields computes, so that hasChanges and
     * saveAnimal can read them afterwards.
     */
    var animal: Animal? = null
    lateinit var animalNovo: Animal
    /**
     * menuId picks the popup menu for the photo button: menu_foto_animal while no photo is set,
     * menu_foto_animal_depois once one is shown. The species listener also reads it to decide
     * whether it may swap the placeholder image.
     */
    var menuId: Int = 0
    lateinit var calendar: Calendar
    lateinit var datePickerDialog: DatePickerDialog
    lateinit var locale: Locale
    /**
     * Position received from the caller and returned unchanged with the delete result.
     */
    var posicaoAnimal: Int = 0
    /**
     * True when the activity was started with extras. It makes saveAnimal update instead of
     * insert, and it shows the delete action in the options menu.
     */
    var editing: Boolean = false
    lateinit var adapterRacaCao: ArrayAdapter<String>
    lateinit var adapterRacaGato: ArrayAdapter<String>
    lateinit var adapterPelagemCao: ArrayAdapter<String>
    lateinit var adapterPelagemGato: ArrayAdapter<String>
    /**
     * The parent records currently linked. They are set by the loader or by the picker dialog, and
     * cleared when a free-text name is typed or the field is cleared. validateFields checks only
     * these objects, never the typed names.
     */
    var mae: Animal? = null
    var pai: Animal? = null
    lateinit var fragmentMae: AnimalSelectDialog
    lateinit var fragmentPai: AnimalSelectDialog
    /**
     * Codes of the linked parents. A positive value is a row id, and -1 means no parent or a typed
     * name only. onParentsLoaded writes 0 when a linked parent's name ends up empty.
     * toContentValues stores only positive values.
     */
    var codMae: Long = -1
    var codPai: Long = -1
    /**
     * The open lock marks a parent given only by name, and the outline lock marks a parent linked
     * to a stored record; every parent setter below keeps that pairing.
     */
    var iconLockOpen: Drawable? = null
    var iconLockOutline: Drawable? = null
    /**
     * WEBP bytes of the chosen photo, rebuilt on each save. It is null when the image shown is one
     * of the species placeholders.
     */
    var imageBytes: ByteArray? = null
    /**
     * photoUri is where the camera writes: a file: URI before Android 10, a MediaStore URI from
     * then on. photoPath is the cropped file now on screen. Both go into the saved instance state.
     */
    var photoUri: Uri? = null
    var photoPath: String? = null
    lateinit var queryHandler: QueryHandler
    lateinit var racaCao: List<String>
    lateinit var racaGato: List<String>
    lateinit var pelagemCao: MutableList<String>
    lateinit var pelagemGato: MutableList<String>
    lateinit var cropOptions: UCrop.Options
    /**
     * FileProvider URI given to the camera app before Android 10. It is kept so the permissions
     * granted on it can be revoked once the picture comes back.
     */
    var providerUri: Uri? = null
    lateinit var layoutPrincipal: LinearLayout
    lateinit var layoutMicrochip: LinearLayout
    lateinit var layoutCor: LinearLayout
    lateinit var layoutPais: LinearLayout
    lateinit var layoutTemperamento: LinearLayout
    lateinit var layoutFalecimento: LinearLayout
    lateinit var layoutAdotado: LinearLayout
    lateinit var switchAdotado: SwitchCompat
    lateinit var textCamposAdicionais: TextView

    /**
     * The result of super is asserted non-null, so a layout without the requested id throws at the
     * lookup and not at a later use of the field.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_animal)

        // Created before any listener can run, because validateFields, hasChanges and saveAnimal
        // all read it and it is lateinit.
        animalNovo = Animal()
        iconLockOpen = AppCompatResources.getDrawable(this, R.drawable.ic_lock_open_black_24dp)
        iconLockOutline = AppCompatResources.getDrawable(this, R.drawable.ic_lock_outline_black_24dp)

        // Finding views
        edtNomeAnimal = findViewById(R.id.edtNomeAnimal)
        edtRaca = findViewById(R.id.edtRacaAnimal)
        radioGroupTipo = findViewById(R.id.rgTipo)
        radioCachorro = findViewById(R.id.rbCachorro)
        radioGato = findViewById(R.id.rbGato)
        radioGroupSexo = findViewById(R.id.rgSexo)
        radioMacho = findViewById(R.id.rbMacho)
        radioFemea = findViewById(R.id.rbFemea)
        imgAnimal = findViewById(R.id.imgAnimal)
        btnAlterar = findViewById(R.id.btnAlterar)
        edtData = findViewById(R.id.edtData)
        layoutPrincipal = findViewById(R.id.lnl_principal)
        switchCastrado = findViewById(R.id.swt_castrado)
        layoutMicrochip = findViewById(R.id.lnl_microchip)
        layoutCor = findViewById(R.id.lnl_cor)
        layoutTemperamento = findViewById(R.id.lnl_temperamento)
        layoutPais = findViewById(R.id.lnl_pais)
        layoutFalecimento = findViewById(R.id.lnl_falecimento)
        layoutAdotado = findViewById(R.id.lnl_adotado)
        textCamposAdicionais = findViewById(R.id.txt_campos_adicionais)
        edtNumeroMicrochip = findViewById(R.id.edt_numero_microchip)
        edtPosicaoMicrochip = findViewById(R.id.edt_posicao_microchip)
        edtMarcaMicrochip = findViewById(R.id.edt_marca_microchip)
        edtCor = findViewById(R.id.edt_cor)
        edtCorOlhos = findViewById(R.id.edt_cor_olhos)
        edtPelagem = findViewById(R.id.edt_pelagem)
        edtPorte = findViewById(R.id.edt_porte)
        edtTemperamento = findViewById(R.id.edt_temperamento)
        edtNomeMae = findViewById(R.id.edt_nome_mae)
        edtNomePai = findViewById(R.id.edt_nome_pai)
        edtDataCastracao = findViewById(R.id.edt_data_castracao)
        switchFaleceu = findViewById(R.id.swt_faleceu)
        switchAdotado = findViewById(R.id.swt_adotado)
        edtDataFalecimento = findViewById(R.id.edt_data_falecimento)
        scrollPrincipal = findViewById(R.id.scroll_principal)
        edtNomeAnimal.requestFocus()
        textCamposAdicionais.setOnClickListener(this)
        edtDataFalecimento.addTextChangedListener(DateMaskWatcher(LocalDate.now(), edtDataFalecimento))
        edtDataCastracao.addTextChangedListener(DateMaskWatcher(LocalDate.now(), edtDataCastracao))
        // Starts false, which means a plain BitmapDrawable (placeholder or stored image) is on
        // screen. showPhoto sets it to true when a TransitionDrawable replaces it, and saveAnimal
        // casts the drawable according to this flag.
        imgAnimal.tag = false
        // With no photo yet, the popup shows the options menu meant for a missing photo.
        menuId = R.menu.menu_foto_animal
        // Obtendo data atual do sistema
        calendar = Calendar.getInstance()
        // Obtendo localidade atual do sistema
        locale = resources.configuration.locale
        // Listener para o grupo de radios do tipo de animal.
        radioGroupTipo.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Switching species swaps both suggestion lists, so breed and coat offers always
                // match the checked radio. Any id other than rbGato falls back to the dog lists.
                edtRaca.setAdapter(if (checkedId == R.id.rbGato) adapterRacaGato else adapterRacaCao)
                edtPelagem.setAdapter(if (checkedId == R.id.rbGato) adapterPelagemGato else adapterPelagemCao)
                //Se a imagem para o animal não foi selecionado pelo usuário, alteramos o ícone da imagem pelo correspondente ao tipo selecionado.
                if (!(imgAnimal.tag as Boolean) && menuId == R.menu.menu_foto_animal) {
                    when (checkedId) {
                        R.id.rbCachorro -> {
                            imgAnimal.setImageDrawable(ContextCompat.getDrawable(this@CadastroAnimal, R.drawable.ic_foto_cachorro))
                        }
                        R.id.rbGato -> {
                            imgAnimal.setImageDrawable(ContextCompat.getDrawable(this@CadastroAnimal, R.drawable.ic_foto_gato))
                        }
                    }
                }
            }
        })

        // Configuração da toolbar.
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_white)
        // Botão de alterar clique e touch
        edtData.setOnClickListener(this)
        btnAlterar.setOnClickListener(this)
        // Raises the card elevation from 4 to 12 over 80 ms on press and lowers it back on release
        // or cancel.
        btnAlterar.setOnTouchListener(object : View.OnTouchListener {
            val pressAnimator: ObjectAnimator = ObjectAnimator.ofFloat(btnAlterar, "cardElevation", 4f, 12f).setDuration(80)
            val releaseAnimator: ObjectAnimator = ObjectAnimator.ofFloat(btnAlterar, "cardElevation", 12f, 4f).setDuration(80)

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        releaseAnimator.start()
                    }
                    MotionEvent.ACTION_DOWN -> pressAnimator.start()
                }
                // Returning false leaves the event unconsumed, so the click listener set above
                // still receives the tap that opens the photo menu.
                return false
            }
        })
        // Seleção da data
        edtData.inputType = InputType.TYPE_NULL
        edtData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDatePicker(this@CadastroAnimal)
            }
        })
        edtData.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showDatePicker(this@CadastroAnimal)
                }
            }
        }
        edtNomeMae.inputType = InputType.TYPE_NULL
        edtNomeMae.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The typed text goes to the dialog only when no stored mother is linked; with a
                // linked mother the dialog gets null instead.
                showMotherPicker(this@CadastroAnimal, if (mae == null) edtNomeMae.text.toString() else null)
            }
        })
        edtNomeMae.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // The visibility check keeps focus changes that happen while the window is not
                // visible from opening the picker dialog.
                if (view.windowVisibility == View.VISIBLE && hasFocus) {
                    showMotherPicker(this@CadastroAnimal, if (mae == null) edtNomeMae.text.toString() else null)
                }
            }
        }
        edtNomePai.inputType = InputType.TYPE_NULL
        edtNomePai.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showFatherPicker(this@CadastroAnimal, if (pai == null) edtNomePai.text.toString() else null)
            }
        })
        edtNomePai.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (view.windowVisibility == View.VISIBLE && hasFocus) {
                    showFatherPicker(this@CadastroAnimal, if (pai == null) edtNomePai.text.toString() else null)
                }
            }
        }
        // Size is chosen only through the dialog. showPorteDialog looks for an existing fragment
        // with the dialog tag, so a click and a focus change arriving together still show one
        // dialog.
        edtPorte.inputType = InputType.TYPE_NULL
        edtPorte.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPorteDialog(this@CadastroAnimal)
            }
        })
        edtPorte.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (view.windowVisibility == View.VISIBLE && hasFocus) {
                    showPorteDialog(this@CadastroAnimal)
                }
            }
        }
        // Programação da ação no cliclar no botão de confirmação caso o teclado esteja visível.
        edtDataFalecimento.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing done on the death date runs the same chain as the save action.
                    // validateForm has to run first because it fills animalNovo, which hasChanges
                    // and saveAnimal read. Any failing check stops the chain and leaves its error
                    // on the field.
                    if (validateForm(this@CadastroAnimal) && validateDeathDate() && validateCastrationDate()) {
                        if (hasChanges()) {
                            saveAnimal()
                        } else {
                            ConfirmAnimalChangeDialog().showDialog(supportFragmentManager)
                        }
                    }
                    // The done action is consumed even when validation fails, so the keyboard
                    // action does nothing further.
                    return true
                }
                return false
            }
        })
        // Criando lista de opções de raça conforme os arrays de raça de cada espécie.
        racaCao = listOf(*resources.getStringArray(R.array.raca_cao))
        racaGato = listOf(*resources.getStringArray(R.array.raca_gato))
        pelagemCao = ArrayList(Arrays.asList(*resources.getStringArray(R.array.pelagem_cao)))
        pelagemGato = ArrayList(Arrays.asList(*resources.getStringArray(R.array.pelagem_gato)))
        pelagemCao.sort()
        pelagemGato.sort()
        adapterRacaCao = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, racaCao)
        adapterRacaGato = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, racaGato)
        adapterPelagemCao = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, pelagemCao)
        adapterPelagemGato = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, pelagemGato)
        edtRaca.setAdapter(adapterRacaCao)
        edtPelagem.setAdapter(adapterPelagemCao)
        // Carregando dados do animal, caso exista (Edição)
        if (intent.extras != null) {
            editing = true // Usuário está editando o animal (não criando um novo)!
            // getInt returns 0 when the key is absent.
            posicaoAnimal = intent.extras!!.getInt("POSICAO_ANIMAL")
            val animal = intent.extras!!.getParcelable<Animal>("animal")// Dados do animal
            this.animal = animal
            // Modificando dados de exibição em função do animal
            if (animal != null) {
                title = getString(R.string.title_activity_tela_perfil_editar, animal.nome)
                // The widgets are filled from the record only on a fresh start. After recreation
                // the widgets' own saved state and the bundle handled further down take over.
                if (savedInstanceState == null) {
                    switchCastrado.isChecked = animal.castrado == 1
                    // Any sex other than 'm' checks the female radio, and any species other than
                    // 'c' checks the cat radio.
                    if (animal.sexo == 'm') {
                        radioMacho.isChecked = true
                    } else {
                        radioFemea.isChecked = true
                    }
                    // Checking a radio also reaches the species listener. That listener may set a
                    // placeholder, which the image code just below then replaces with the stored
                    // picture when there is one.
                    if (animal.especie == 'c') {
                        edtRaca.setAdapter(adapterRacaCao)
                        edtPelagem.setAdapter(adapterPelagemCao)
                        radioCachorro.isChecked = true
                    } else {
                        edtRaca.setAdapter(adapterRacaGato)
                        edtPelagem.setAdapter(adapterPelagemGato)
                        radioGato.isChecked = true
                    }
                    // Caso a imagem não tenha sido definida, usamos a do tipo de espécie, senão, é exibida a imagem informada
                    val imagem = animal.imagem
                    val especie = animal.especie
                    if (imagem == null) {
                        if (especie == 'c') {
                            imgAnimal.setImageDrawable(ContextCompat.getDrawable(this@CadastroAnimal, R.drawable.ic_foto_cachorro))
                        } else {
                            imgAnimal.setImageDrawable(ContextCompat.getDrawable(this@CadastroAnimal, R.drawable.ic_foto_gato))
                        }
                    } else {
                        val inputStream = ByteArrayInputStream(imagem)
                        imgAnimal.setImageBitmap(BitmapFactory.decodeStream(inputStream))
                    }
                    // A stored image switches the popup to the after-photo menu, which also stops
                    // the species listener from replacing it.
                    menuId = if (animal.imagem != null) R.menu.menu_foto_animal_depois else R.menu.menu_foto_animal
                    edtNomeAnimal.setText(animal.nome)
                    // Puts the cursor after the name. This asserts that the stored name is
                    // non-null.
                    edtNomeAnimal.setSelection(animal.nome!!.length)
                    edtNomeAnimal.requestFocus()
                    edtRaca.setText(animal.raca)
                    edtData.setText(formatDate(animal.dataNascimento))
                    edtNumeroMicrochip.setText(animal.numeroMicrochip)
                    edtPosicaoMicrochip.setText(animal.posicaoMicrochip)
                    edtMarcaMicrochip.setText(animal.marcaMicrochip)
                    edtCor.setText(animal.cor)
                    edtCorOlhos.setText(animal.corOlhos)
                    edtPelagem.setText(animal.pelagem)
                    edtTemperamento.setText(animal.temperamento)
                    // The death switch is on exactly when the record has a death date.
                    switchFaleceu.isChecked = animal.dataFalecimentoAnimal != null
                    switchAdotado.isChecked = animal.adotado
                    edtDataFalecimento.setText(animal.dataFalecimentoAnimal)
                    edtDataCastracao.setText(animal.dataCastracao)
                    // The castration date field is shown only for a castrated animal. The death
                    // date field's visibility is handled by setAdditionalFieldsVisibility.
                    edtDataCastracao.visibility = if (switchCastrado.isChecked) View.VISIBLE else View.GONE
                    codMae = animal.codMae
                    codPai = animal.codPai
                    // With false, free-text parent names from the record are written into the
                    // fields when no linked code exists; linked names arrive later from the
                    // loader.
                    restoreParentNames(false)
                    val porte = animal.porte
                    // Only positive sizes are shown. For example, porte 2 stores 2 in the tag and
                    // shows portes[1], the second entry of the array.
                    if (porte > 0) {
                        val portes = resources.getStringArray(R.array.cadastro_animal_porte)
                        edtPorte.tag = porte
                        edtPorte.setText(portes[porte - 1])
                    }
                    setAdditionalFieldsVisibility(false)
                }
            }
        }
        // After recreation, the parent codes and the size come from the bundle written by
        // onSaveInstanceState instead of from the record.
        if (savedInstanceState != null) {
            codMae = savedInstanceState.getLong("cod_animal_mae", -1)
            codPai = savedInstanceState.getLong("cod_animal_pai", -1)
            val porte = savedInstanceState.getInt("porte_animal", -1)
            // The bundle stores -1 for no size, so any value of 0 or less turns back into a null
            // tag.
            edtPorte.tag = if (porte <= 0) null else porte
            // restartLoader is used instead of initLoader so that onCreateLoader builds a new
            // query with the restored parent codes.
            supportLoaderManager.restartLoader(100, null, this)
            setAdditionalFieldsVisibility(savedInstanceState.getBoolean("abrir_campos", false))
            val uriPhoto = savedInstanceState.getString("uri_path_photo")
            if (uriPhoto != null) {
                photoUri = Uri.parse(uriPhoto)
            }
            photoPath = savedInstanceState.getString("localFotoAnimal")
            // A cropped photo path wins over the stored image. In the stored-image branch the tag
            // stays false, so saveAnimal later reads a plain BitmapDrawable.
            if (photoPath != null) {
                showPhoto(photoPath)
            } else animal?.imagem?.let {
                imgAnimal.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size))
                menuId = R.menu.menu_foto_animal_depois
            }
        } else {
            // On a fresh start the loader queries the codes set from the record; a new animal
            // still has -1 for both.
            supportLoaderManager.initLoader(100, null, this)
            if (intent.extras == null) {
                // A new animal starts with today's date as its birth date.
                edtData.setText(formatDate(calendar.time))
            }
        }
        // Programação de clique no campo de ediçao de raça
        edtRaca.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (view.windowVisibility != View.VISIBLE) {
                    return
                }
                if (hasFocus) {
                    // Filtering with an empty string resets the adapters, so the full list drops
                    // down even when the field already has text. Both adapters are reset because
                    // either may be attached.
                    if (!TextUtils.isEmpty(edtRaca.text)) {
                        adapterRacaCao.filter.filter("")
                        adapterRacaGato.filter.filter("")
                    }
                    edtRaca.showDropDown()
                    edtRaca.error = null
                }
            }
        }
        edtRaca.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                edtRaca.error = null
                edtRaca.showDropDown()
                if (!TextUtils.isEmpty(edtRaca.text)) {
                    adapterRacaCao.filter.filter("")
                    adapterRacaGato.filter.filter("")
                }
            }
        })
        // Programação de clique no campo de ediçao de pelagem.
        edtPelagem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                edtPelagem.showDropDown()
                if (!TextUtils.isEmpty(edtPelagem.text)) {
                    adapterPelagemCao.filter.filter("")
                    adapterPelagemGato.filter.filter("")
                }
            }
        })
        edtPelagem.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (view.windowVisibility != View.VISIBLE) {
                    return
                }
                if (hasFocus) {
                    if (!TextUtils.isEmpty(edtPelagem.text)) {
                        adapterPelagemGato.filter.filter("")
                        adapterPelagemCao.filter.filter("")
                    }
                    edtPelagem.showDropDown()
                    edtPelagem.error = null
                }
            }
        }
        switchFaleceu.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Animates the layout change when the date field appears or disappears, then moves
                // focus to that field.
                TransitionManager.beginDelayedTransition(layoutPrincipal, null)
                edtDataFalecimento.visibility = if (isChecked) View.VISIBLE else View.GONE
                edtDataFalecimento.requestFocus()
            }
        })
        switchCastrado.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                TransitionManager.beginDelayedTransition(layoutPrincipal, null)
                edtDataCastracao.visibility = if (isChecked) View.VISIBLE else View.GONE
                edtDataCastracao.requestFocus()
            }
        })
        // Opções para seleção e edição da foto.
        cropOptions = UCrop.Options()
        cropOptions.setToolbarColor(ContextCompat.getColor(this@CadastroAnimal, R.color.primary))
        cropOptions.setStatusBarColor(ContextCompat.getColor(this@CadastroAnimal, R.color.primary_dark))
        cropOptions.setCompressionFormat(Bitmap.CompressFormat.WEBP)
        cropOptions.setCompressionQuality(80)
        cropOptions.setToolbarTitle(getString(R.string.selecionar_foto))
        // The activity is both the context and the change listener, so onInserted, onUpdated and
        // onDeleted below receive the results.
        queryHandler = QueryHandler(this, this)
    }

    /**
     * Crops to a 1:1 square of at most 256 by 256 pixels. The output goes to the cache directory
     * under the last path segment of the source URI string; for example, a URI ending in
     * /IMG_1.jpg produces cacheDir/IMG_1.jpg. The !! means a null URI throws here.
     */
    fun startCrop(uri: Uri?) {
        val tempFile = File("" + uri)
        UCrop.of(uri!!, Uri.fromFile(File(cacheDir, tempFile.name)))
                .withOptions(cropOptions)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(256, 256)
                .start(this)
    }

    /**
     * Creates an empty file in a subfolder of the public Pictures directory, named IMG_ plus a
     * yyyyMMdd_HHmmss stamp, an underscore, random digits from createTempFile and .jpg. It returns
     * null when the folder is missing and cannot be created, and it also stores the file's path in
     * photoUri.
     */
    @Throws(IOException::class)
    fun createImageFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "My Pet")
        // Create the storage directory if it does not exist
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            return null
        }
        val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )
        // photoUri keeps a plain file: URI so onActivityResult can read the real path with
        // photoUri.path; the camera itself is given the FileProvider URI.
        photoUri = Uri.parse("file:" + image.absolutePath)
        return image
    }

    /**
     * Converts a dd/MM/yyyy text to the yyyy-MM-dd form written to the database; for example,
     * 05/03/2020 becomes 2020-03-05. An unparsable text yields null.
     */
    fun convertDateFormat(date: String?): String? {
        @SuppressLint("SimpleDateFormat") val sdfIn = SimpleDateFormat("dd/MM/yyyy")
        @SuppressLint("SimpleDateFormat") val sdfOut = SimpleDateFormat("yyyy-MM-dd")
        try {
            return sdfOut.format(sdfIn.parse(date))
        } catch (e: ParseException) {
            return null
        }
    }

    /**
     * Renders a Date as dd/MM/yyyy with the default locale, the same pattern that
     * convertDateFormat reads.
     */
    fun formatDate(date: Date?): String {
        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        return simpleDateFormat.format(date)
    }

    /**
     * Maps every Animal field onto the provider's column names. The same values serve both the
     * insert and the update in saveAnimal.
     */
    fun toContentValues(animal: Animal): ContentValues {
        val values = ContentValues()
        values.put("data_nascimento_animal", animal.dataNascimento)
        values.put("especie_animal", animal.especie.toString())
        values.put("sexo_animal", animal.sexo.toString())
        values.put("nome_animal", animal.nome)
        values.put("raca_animal", animal.raca)
        values.put("imagem_animal", animal.imagem)
        values.put("data_selecao", animal.dataSelecao)
        values.put("castrado_animal", animal.castrado)
        values.put("adotado_animal", animal.adotado)
        values.put("numero_microchip_animal", animal.numeroMicrochip)
        values.put("posicao_microchip_animal", animal.posicaoMicrochip)
        values.put("marca_microchip_animal", animal.marcaMicrochip)
        values.put("cor_animal", animal.cor)
        values.put("cor_olhos_animal", animal.corOlhos)
        values.put("pelagem_animal", animal.pelagem)
        values.put("temperamento_animal", animal.temperamento)
        // Parent codes of 0 or -1 are written as SQL NULL, so only a positive code links a stored
        // parent.
        val codMae = animal.codMae
        if (codMae > 0) {
            values.put("cod_mae_animal", codMae)
        } else {
            values.putNull("cod_mae_animal")
        }
        values.put("nome_mae_animal", animal.nomeMae)
        val codPai = animal.codPai
        if (codPai > 0) {
            values.put("cod_pai_animal", codPai)
        } else {
            values.putNull("cod_pai_animal")
        }
        values.put("nome_pai_animal", animal.nomePai)
        values.put("data_falecimento_animal", animal.dataFalecimentoAnimal)
        values.put("data_castracao_animal", animal.dataCastracao)
        // A size of 0 or less, such as the -1 saveAnimal uses when none is chosen, is stored as
        // NULL.
        val porte = animal.porte
        if (porte <= 0) {
            values.putNull("porte_animal")
        } else {
            values.put("porte_animal", porte)
        }
        return values
    }

    /**
     * Hides the keyboard and clears focus before scrolling, so the scroll is not pulled back to
     * the focused field.
     */
    fun scrollToView(finalPosY: Int) {
        hideKeyboard()
        currentFocus?.clearFocus()
        scrollPrincipal.smoothScrollTo(0, finalPosY)
    }

    /**
     * With true, every optional group is shown and the link that expands them is hidden. With
     * false, the groups are derived from the record being edited, and nothing happens when there
     * is no record.
     */
    fun setAdditionalFieldsVisibility(visibility: Boolean) {
        TransitionManager.beginDelayedTransition(layoutPrincipal, null)
        if (visibility) {
            textCamposAdicionais.visibility = View.GONE
            layoutMicrochip.visibility = View.VISIBLE
            layoutCor.visibility = View.VISIBLE
            layoutTemperamento.visibility = View.VISIBLE
            layoutPais.visibility = View.VISIBLE
            layoutFalecimento.visibility = View.VISIBLE
            layoutAdotado.visibility = View.VISIBLE
        } else {
            // This branch only turns groups on; a group without data keeps whatever visibility it
            // already had.
            val animal = this.animal
            if (animal != null) {
                // The expand link is hidden only when all six groups have data. For example, a
                // record with a microchip but no temperament shows the microchip group and keeps
                // the link visible.
                var allGroupsFilled = true
                if (TextUtils.isEmpty(animal.numeroMicrochip) &&
                        TextUtils.isEmpty(animal.posicaoMicrochip) &&
                        TextUtils.isEmpty(animal.marcaMicrochip)) {
                    allGroupsFilled = false
                } else {
                    layoutMicrochip.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(animal.cor) &&
                        TextUtils.isEmpty(animal.corOlhos) &&
                        TextUtils.isEmpty(animal.pelagem) &&
                        animal.porte <= 0) {
                    allGroupsFilled = false
                } else {
                    layoutCor.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(animal.temperamento)) {
                    layoutTemperamento.visibility = View.VISIBLE
                } else {
                    allGroupsFilled = false
                }
                if (TextUtils.isEmpty(animal.nomeMae) &&
                        TextUtils.isEmpty(animal.nomePai)) {
                    allGroupsFilled = false
                } else {
                    layoutPais.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(animal.dataFalecimentoAnimal)) {
                    layoutFalecimento.visibility = View.VISIBLE
                    edtDataFalecimento.visibility = View.VISIBLE
                } else {
                    allGroupsFilled = false
                }
                if (animal.adotado) {
                    layoutAdotado.visibility = View.VISIBLE
                } else {
                    allGroupsFilled = false
                }
                textCamposAdicionais.visibility = if (allGroupsFilled) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * For each parent without a positive code, shows the open lock. When the flag is false and the
     * record has a name, that name is written into the field; with true, only a field that already
     * has text gets the icon.
     */
    fun restoreParentNames(ignorarSaveState: Boolean) {
        if (codMae <= 0) {
            val savedMae = animal?.nomeMae
            if (!ignorarSaveState && savedMae != null) {
                edtNomeMae.setText(savedMae)
                edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
            } else if (!TextUtils.isEmpty(edtNomeMae.text)) {
                edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
            }
        }
        if (codPai <= 0) {
            val savedPai = animal?.nomePai
            if (!ignorarSaveState && savedPai != null) {
                edtNomePai.setText(savedPai)
                edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
            } else if (!TextUtils.isEmpty(edtNomePai.text)) {
                edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
            }
        }
    }

    /**
     * Runs after the widgets have restored their text, so passing true only sets lock icons to
     * match that text and does not overwrite it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreParentNames(true)
    }

    /**
     * Builds lightweight Animal objects from the loader cursor. A row whose code equals codMae
     * becomes the mother, and any other row becomes the father. A parent field is filled with the
     * loaded name only when it is still empty.
     */
    fun onParentsLoaded(data: Cursor?) {
        if (data != null && data.moveToFirst()) {
            var index = 0
            do {
                // index stops the loop after two rows, matching the LIMIT 2 in onCreateLoader.
                index++
                val novo = Animal()
                // Columns are read by position, so this depends on the order of
                // AnimalColumns.summaryColumns; only the fields that validateFields checks are
                // filled.
                novo.codAnimal = data.getInt(0)
                novo.nome = data.getString(1)
                novo.dataNascimento = data.getLong(3)
                novo.especie = data.getString(4)[0]
                novo.castrado = data.getInt(5)
                novo.dataFalecimentoAnimal = data.getString(6)
                novo.sexo = data.getString(2)[0]
                novo.dataCastracao = data.getString(8)
                if (novo.codAnimal.toLong() == codMae) {
                    mae = novo
                    if (TextUtils.isEmpty(edtNomeMae.text.toString())) {
                        edtNomeMae.setText(mae!!.nome)
                    }
                } else {
                    pai = novo
                    if (TextUtils.isEmpty(edtNomePai.text.toString())) {
                        edtNomePai.setText(pai!!.nome)
                    }
                }
            } while (data.moveToNext() && index < 2)
        } else {
            this.mae = null
            this.pai = null
        }

        // A positive code with an empty name field is dropped to 0, and the record's stored
        // free-text name is shown with the open lock. Otherwise the outline lock marks the link.
        // The asserts assume the screen is editing a record.
        if (this.codMae > 0) {
            if (TextUtils.isEmpty(edtNomeMae.text.toString())) {
                this.codMae = 0
                edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
                edtNomeMae.setText(animal!!.nomeMae)
            } else {
                edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOutline, null)
            }
        }
        if (this.codPai > 0) {
            if (TextUtils.isEmpty(edtNomePai.text.toString())) {
                this.codPai = 0
                edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
                edtNomePai.setText(animal!!.nomePai)
            } else {
                edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOutline, null)
            }
        }
    }

    /**
     * Cross-fades from the current image to the file at path over 300 ms. The resulting
     * TransitionDrawable keeps the new image as layer 1, which saveAnimal reads. Setting the tag
     * and menuId marks that a real photo is now shown.
     */
    fun showPhoto(path: String?) {
        val previousDrawable = imgAnimal.drawable
        val newDrawable = Drawable.createFromPath(path)
        val drawableTransition = TransitionDrawable(arrayOf(previousDrawable, newDrawable))
        imgAnimal.setImageDrawable(drawableTransition)
        drawableTransition.startTransition(300)
        imgAnimal.tag = true
        menuId = R.menu.menu_foto_animal_depois
    }

    /**
     * Handles the popup choice and is also called again after a storage permission grant. Taking a
     * picture uses MediaStore from Android 10 on and a FileProvider file before that; selecting
     * opens any app that returns an image.
     */
    fun onPhotoOptionSelected(itemId: Int) {
        if (itemId == R.id.tirar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the picture goes into MediaStore under Pictures/My Pet.
                launchCamera(this)
                return
            }
            val photoFile = try {
                createImageFile()
            } catch (e: IOException) {
                Timber.e(e, "Erro ao tirar foto do animal")
                null
            }
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (photoFile != null) {
                // The FileProvider authority comes from a string resource and has to match the
                // provider declared for the app.
                providerUri = FileProvider.getUriForFile(this, getString(R.string.provider_foto), photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri)
                // Every activity that can handle the capture intent gets read and write access to
                // the URI, because which one the user picks is not known in advance. The grants
                // are revoked after the picture returns.
                val resInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(packageName, providerUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA_THUMB)
                } else {
                    // A file was created but no camera app resolves the intent, so the user gets a
                    // toast instead.
                    Toast.makeText(applicationContext, getString(R.string.erro_camera), Toast.LENGTH_LONG).show()
                }
            }
        } else if (itemId == R.id.selecionar) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // The gallery result comes back under FOTO_SELECIONADA_GALERIA and goes straight to
            // the crop.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.editar_foto)), FOTO_SELECIONADA_GALERIA)
        }
    }

    /**
     * Rationale dialog: the positive button lets the pending permission request proceed, and the
     * negative button cancels it. A null callback makes both buttons only close the dialog.
     */
    fun showPermissionDialog(callback: PermissionRequest?) {
        MaterialDialog.Builder(this)
                .title(R.string.titulo_permissao)
                .content(R.string.conteudo_permissao)
                .positiveText(R.string.ok_permissao)
                .negativeText(R.string.negar_permissao)
                .onPositive { dialog, which -> callback?.proceed() }
                .onNegative { dialog, which -> callback?.cancel() }
                .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_salvar, menu)
        // Delete applies only to an existing record, so it is visible only in edit mode.
        menu.findItem(R.id.acao_excluir).isVisible = editing
        return true
    }

    /**
     * Home cancels and closes. Save runs the same validation chain as the done key on the death
     * date field. Delete only hands the list position back with RESULT_OK; this screen deletes
     * nothing itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle item selection
        val cancelIntent = Intent()
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED, cancelIntent)
                finish()
            }
            R.id.acao_salvar -> {
                if (validateFields() && validateDeathDate() && validateCastrationDate()) {
                    if (hasChanges()) {
                        saveAnimal()
                    } else {
                        ConfirmAnimalChangeDialog().showDialog(supportFragmentManager)
                    }
                }
            }
            R.id.acao_excluir -> {
                val intent = Intent()
                intent.putExtra("POSICAO_ANIMAL", posicaoAnimal)
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return false
    }

    /**
     * Request code 0 is the storage request. On a grant, the weakly held activity replays the
     * photo option kept in the pending callback's requestCode. A permanent denial offers a
     * snackbar action that leads to settings, and a plain denial just explains. The pending
     * request is cleared in every case.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                val request = StoragePermissions.pendingRequest
                if (request != null) {
                    val callback = request as StoragePermissions.WeakAnimalCallback
                    val activity = callback.animalRef.get()
                    activity?.onPhotoOptionSelected(callback.requestCode)
                }
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *StoragePermissions.STORAGE_PERMISSIONS)) {
                val snackbar = Snackbar.make(layoutPrincipal, R.string.texto_snackback_nunca_permissao, 5000)
                snackbar.setAction(R.string.entrar_snackbar_permissao, SettingsActionListener(this))
                snackbar.show()
            } else {
                Snackbar.make(layoutPrincipal, R.string.texto_snackbar_negou_permissao, 5000).show()
            }
            StoragePermissions.pendingRequest = null
        }
    }

    /**
     * Returns true when saving may go ahead directly: a new record, a record that is not marked as
     * a parent, or no relevant change. Returns false when sex, species, birth date, death date or
     * castration date changed in a way checked below, and the callers then ask for confirmation
     * through ConfirmAnimalChangeDialog. It reads animalNovo, so validateFields must have run
     * first.
     */
    fun hasChanges(): Boolean {
        val animal = this.animal
        if (animal == null || !animal.isAnimalPais) {
            return true
        }
        val especie = animalNovo.especie
        val sexo = if (radioMacho.isChecked) 'm' else 'f'
        val dataNascimento = animalNovo.dataNascimento
        val dataFalecimento = edtDataFalecimento.text.toString()
        val dataCastracao = edtDataCastracao.text.toString()
        if (animal.sexo != sexo) { // Sexo foi alterado
            return false
        }
        if (animal.especie != especie) { // Especie foi alterada
            return false
        }
        // The raw seconds may differ only by time of day, so both values are formatted as dates
        // and only a compareDates result of true counts as a change.
        if (animal.dataNascimento != dataNascimento) { // Data de nascimento foi alterado
            val dataAnterior = formatDate(animal.dataNascimento)
            val dataAtual = formatDate(dataNascimento)
            if (compareDates(dataAtual, dataAnterior, 0)) {
                return false
            }
        }
        // Data de falecimento alterada
        if (animal.dataFalecimentoAnimal != null && switchFaleceu.isChecked) {
            if (compareDates(animal.dataFalecimentoAnimal!!, dataFalecimento, 0)) { // Data de falecimento de antes alterada
                return false
            }
        } else if (animal.dataFalecimentoAnimal == null && switchFaleceu.isChecked) { // Não faleceu antes, foi preenchido agora
            return false
        }
        // Slashes and surrounding blanks are stripped before the emptiness test, so a field
        // holding only the mask separators counts as empty.
        val datePreenchido = !TextUtils.isEmpty(edtDataCastracao.text.toString().replace("/", "").trim())
        if (animal.dataCastracao != null && datePreenchido) {
            if (compareDates(animal.dataCastracao!!, dataCastracao, 0)) {
                return false
            }
        } else if (animal.dataCastracao == null && datePreenchido) {
            return false
        }
        return true
    }

    /**
     * Builds the record from the widgets and starts the asynchronous write. Species, birth date
     * and parent codes come from animalNovo, which validateFields filled. The screen closes in
     * onInserted or onUpdated.
     */
    fun saveAnimal() {
        // Obtendo valores dos campos e gravando em variaveis
        val nome = edtNomeAnimal.text.toString()
        val especie = animalNovo.especie
        val raca = edtRaca.text.toString()
        val sexo = if (radioMacho.isChecked) 'm' else 'f'
        val castrado = if (switchCastrado.isChecked) 1 else 0
        val adotado = if (switchAdotado.isChecked) 1 else 0
        val numeroMicrochip = edtNumeroMicrochip.text.toString()
        val posicaoMicrochip = edtPosicaoMicrochip.text.toString()
        val marcaMicrochip = edtMarcaMicrochip.text.toString()
        val cor = edtCor.text.toString()
        val corOlhos = edtCorOlhos.text.toString()
        val pelagem = edtPelagem.text.toString()
        val temperamento = edtTemperamento.text.toString()
        val codigoMae = animalNovo.codMae
        val nomeMae = edtNomeMae.text.toString()
        val codigoPai = animalNovo.codPai
        val nomePai = edtNomePai.text.toString()
        val dataNascimento = animalNovo.dataNascimento
        // A date is kept only when its text without spaces has the full length of a dd/mm/aaaa
        // date (10 characters); it is then converted to yyyy-MM-dd. A partly typed date becomes
        // null.
        val dataFalecimento = if (edtDataFalecimento.text.toString().replace(" ", "").length == "dd/mm/aaaa".length) {
            convertDateFormat(edtDataFalecimento.text.toString())
        } else null
        val dataCastracao = if (edtDataCastracao.text.toString().replace(" ", "").length == "dd/mm/aaaa".length) {
            convertDateFormat(edtDataCastracao.text.toString())
        } else null
        // No size chosen becomes -1, which toContentValues writes as NULL.
        val porte = edtPorte.tag as Int? ?: -1
        // The tag tells which drawable type is on screen: a plain BitmapDrawable while false, and
        // a TransitionDrawable whose layer 1 holds the new photo once true.
        val bitmap = if (!(imgAnimal.tag as Boolean)) {
            (imgAnimal.drawable as BitmapDrawable).bitmap
        } else {
            val transitionDrawable = imgAnimal.drawable as TransitionDrawable
            (transitionDrawable.getDrawable(1) as BitmapDrawable).bitmap
        }

        // Salavando a imagem do animal em bytes
        imageBytes = when {
            bitmap != (ContextCompat.getDrawable(this, R.drawable.ic_foto_cachorro) as BitmapDrawable).bitmap -> {
                when {
                    bitmap != (ContextCompat.getDrawable(this, R.drawable.ic_foto_gato) as BitmapDrawable).bitmap -> {
                        val baos = ByteArrayOutputStream()
                        @Suppress("DEPRECATION")
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 80, baos)
                        baos.toByteArray()
                    }
                    else -> null
                }
            }
            else -> null
        }
        // For a new animal the record is created only now, so onInserted can set its new id on
        // this same object.
        if (this.animal == null) {
            this.animal = Animal()
        }
        val animal = this.animal!!
        animal.nome = nome
        animal.sexo = sexo
        animal.dataNascimento = dataNascimento
        animal.especie = especie
        animal.raca = raca
        animal.imagem = imageBytes
        // The selection timestamp is refreshed on every save, formatted as yyyy-MM-dd HH:mm:ss.
        animal.dataSelecao = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        animal.castrado = castrado
        // Optional text fields that are empty or blank are stored as null instead of empty
        // strings.
        animal.numeroMicrochip = if (TextUtils.isEmpty(numeroMicrochip.trim())) null else numeroMicrochip
        animal.posicaoMicrochip = if (TextUtils.isEmpty(posicaoMicrochip.trim())) null else posicaoMicrochip
        animal.marcaMicrochip = if (TextUtils.isEmpty(marcaMicrochip.trim())) null else marcaMicrochip
        animal.cor = if (TextUtils.isEmpty(cor)) null else cor
        animal.corOlhos = if (TextUtils.isEmpty(corOlhos.trim())) null else corOlhos
        animal.pelagem = if (TextUtils.isEmpty(pelagem.trim())) null else pelagem
        animal.temperamento = if (TextUtils.isEmpty(temperamento.trim())) null else temperamento
        animal.codMae = codigoMae
        animal.nomeMae = if (TextUtils.isEmpty(nomeMae.trim())) null else nomeMae
        animal.codPai = codigoPai
        animal.nomePai = if (TextUtils.isEmpty(nomePai.trim())) null else nomePai
        // Dates survive only while their switch is on, so turning a switch off clears the stored
        // date.
        animal.dataFalecimentoAnimal = if (switchFaleceu.isChecked) dataFalecimento else null
        animal.dataCastracao = if (switchCastrado.isChecked) dataCastracao else null
        animal.adotado = adotado > 0
        animal.porte = porte

        // Removendo queries pendentes
        supportLoaderManager.getLoader<Cursor>(100)!!.abandon()
        if (!editing) {
            // Token 1 with the name as cookie for an insert, token 2 for an update of the record's
            // own URI. Either way, the result arrives in onInserted or onUpdated.
            queryHandler.startInsert(1, animal.nome, PetContract.ANIMAL_URI, toContentValues(animal))
        } else {
            // Atualizando dados
            queryHandler.startUpdate(2, null, PetContract.animalUri(animal.codAnimal.toLong()), toContentValues(animal), null, null)
        }
    }

    /**
     * Every photo source ends in startCrop, and a successful crop ends in showPhoto. A failed crop
     * shows the library's error message; a cancelled one changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FOTO_SELECIONADA_GALERIA && resultCode == RESULT_OK) {
            startCrop(data!!.data)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                photoPath = UCrop.getOutput(data!!)!!.path
                showPhoto(photoPath)
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, UCrop.getError(data!!)!!.message, Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_CAMERA_THUMB && resultCode == RESULT_OK) {
            // The media scan is requested twice, once through MediaScannerConnection and once
            // through the scan broadcast, and both use the file path kept in photoUri.
            MediaScannerConnection.scanFile(this@CadastroAnimal, arrayOf(photoUri!!.path), null, null)
            val path: String? = photoUri!!.path
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri = Uri.fromFile(File(path))
            mediaScanIntent.data = contentUri
            this@CadastroAnimal.sendBroadcast(mediaScanIntent)
            // The crop reads the captured file first, and only then are the camera's URI grants
            // revoked.
            startCrop(photoUri)
            if (providerUri != null) {
                revokeUriPermission(providerUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else if (requestCode == REQUEST_CAMERA_FULL_RES && resultCode == RESULT_OK) {
            // From Android 10 on, photoUri is the MediaStore URI inserted by launchCamera, and it
            // goes to the crop directly.
            startCrop(photoUri)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Saves what the widgets cannot restore by themselves: parent codes, the size tag (-1 when
     * none), whether the expand link was hidden, the shown photo path and the camera URI.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("cod_animal_mae", codMae)
        outState.putLong("cod_animal_pai", codPai)
        outState.putInt("porte_animal", edtPorte.tag as Int? ?: -1)
        // True when the expand link is not visible. On restore, true shows all optional groups.
        outState.putBoolean("abrir_campos", textCamposAdicionais.visibility != View.VISIBLE)
        outState.putString("localFotoAnimal", this.photoPath)
        if (photoUri != null) {
            outState.putString("uri_path_photo", photoUri.toString())
        }
    }

    /**
     * Passes immediately when the death switch is off. Otherwise the trimmed text needs the full
     * 10 characters of a date, and a compareDates result of true between birth date and death date
     * fails with a message on the field.
     */
    fun validateDeathDate(): Boolean {
        if (!switchFaleceu.isChecked) {
            return true
        }
        val dataNascimento = parseDateOrNull(edtData.text.toString(), locale)
        if ((edtDataFalecimento.text.toString().trim { it <= ' ' }.length < "dd/mm/aaaa".length)) {
            edtDataFalecimento.error = getString(R.string.data_invalida)
            edtDataFalecimento.requestFocus()
            return false
        }
        if (compareDates(formatDate(dataNascimento), edtDataFalecimento.text.toString(), 0)) {
            edtDataFalecimento.error = getString(R.string.cadastro_animal_erro_data_falecimento)
            edtDataFalecimento.requestFocus()
            return false
        }
        return true
    }

    /**
     * Passes when the switch is off or the date is left empty, since castration date is optional.
     * Otherwise it checks length, then the birth date, then, for a dead animal, the death date,
     * and stops at the first failure.
     */
    fun validateCastrationDate(): Boolean {
        if (!switchCastrado.isChecked) {
            return true
        }
        val dataNascimento = parseDateOrNull(edtData.text.toString(), locale)
        if (edtDataCastracao.text.toString().replace("/", "").trim { it <= ' ' }.length > 0) {
            if (edtDataCastracao.text.toString().trim { it <= ' ' }.length < "dd/mm/aaaa".length) {
                edtDataCastracao.error = getString(R.string.data_invalida)
                edtDataCastracao.requestFocus()
                return false
            }
            if (compareDates(formatDate(dataNascimento), edtDataCastracao.text.toString(), 0)) {
                edtDataCastracao.error = getString(
                        R.string.cadastro_animal_erro_data_castracao_nascimento
                )
                edtDataCastracao.requestFocus()
                return false
            }
            if (switchFaleceu.isChecked && compareDates(
                            edtDataCastracao.text.toString(),
                            edtDataFalecimento.text.toString(),
                            0
                    )) {
                edtDataCastracao.error = getString(
                        R.string.cadastro_animal_erro_data_castracao_falecimento
                )
                edtDataCastracao.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Checks that name and breed are filled, then writes species, birth date and parent codes into
     * animalNovo, and finally checks the linked parents. It has to run before hasChanges and
     * saveAnimal, which read animalNovo.
     */
    fun validateFields(): Boolean {
        //Verificando se o nome foi preenchido
        if (edtNomeAnimal.text.toString().length == 0) {
            //Senão, avisa o usuario
            edtNomeAnimal.error = getString(R.string.preenchanome)
            edtNomeAnimal.requestFocus()
            return false
        } else if (edtRaca.text!!.toString().length == 0) {
            hideKeyboard()
            currentFocus?.clearFocus()
            //Senão, avisa ao usuario
            edtRaca.error = getString(R.string.preencharaca)
            scrollPrincipal.smoothScrollTo(0, edtRaca.y.toInt())
            return false
        }
        //Obtendo espécie selecionada
        val especie = if (radioGato.isChecked) 'g' else 'c'
        //Obtendo a data selecionada
        val dataNasc = parseDateOrNull(edtData.text.toString(), locale)
        // Birth date is kept in epoch seconds; for example, a Date whose time is 1577836800000 ms
        // becomes 1577836800. An unparsable field falls back to the calendar's current time.
        val dataNascimento: Long = if (dataNasc != null) {
            dataNasc.time / 1000L
        } else {
            calendar.time.time / 1000L
        }
        animalNovo.especie = especie
        animalNovo.dataNascimento = dataNascimento
        // Codes start at 0 on each run and are set again only for parents that pass every check,
        // so a failing parent is never saved.
        animalNovo.codMae = 0
        animalNovo.codPai = 0
        val mae = this.mae
        if (mae != null) {
            val dataEvento = formatDate(parseDateOrNull(edtData.text.toString(), locale))
            // The mother must share the new animal's species; the message names the species
            // currently checked on this form.
            if (animalNovo.especie != mae.especie) {
                val especieMae = if (radioCachorro.isChecked) getString(R.string.cachorro) else getString(R.string.gato)
                edtNomeMae.error = getString(R.string.cadastro_animal_erro_mae_especie, especieMae)
                edtNomeMae.setSelection(edtNomeMae.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (mae.sexo != 'f') {
                edtNomeMae.error = getString(R.string.cadastro_animal_erro_mae_sexo)
                edtNomeMae.setSelection(edtNomeMae.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (animalNovo.dataNascimento <= mae.dataNascimento) {
                edtNomeMae.error = getString(R.string.cadastro_animal_erro_mae_data)
                edtNomeMae.setSelection(edtNomeMae.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (mae.castrado == 1) {
                if (mae.dataCastracao != null && !compareDates(mae.dataCastracao!!, dataEvento, 0)) {
                    edtNomeMae.error = getString(R.string.cadastro_animal_erro_mae_castrada)
                    edtNomeMae.setSelection(edtNomeMae.text!!.length)
                    scrollToView(layoutPais.y.toInt())
                    return false
                }
            } else if (mae.dataFalecimentoAnimal != null && !compareDates(mae.dataFalecimentoAnimal!!, dataEvento, 0)) {
                edtNomeMae.error = getString(R.string.cadastro_animal_erro_mae_falecimento)
                edtNomeMae.setSelection(edtNomeMae.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            }
            // Reached only when no check failed, so animalNovo.codMae links the mother only after
            // a full pass.
            animalNovo.codMae = mae.codAnimal.toLong()
        }
        val pai = this.pai
        if (pai != null) {
            // Same checks as for the mother, with male sex required and the father's messages
            // shown on edtNomePai.
            val dataEvento = formatDate(parseDateOrNull(edtData.text.toString(), locale))
            if (animalNovo.especie != pai.especie) {
                val especiePai = if (radioCachorro.isChecked) getString(R.string.cachorro) else getString(R.string.gato)
                edtNomePai.error = getString(R.string.cadastro_animal_erro_pai_especie, especiePai)
                edtNomePai.setSelection(edtNomePai.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (pai.sexo != 'm') {
                edtNomePai.error = getString(R.string.cadastro_animal_erro_pai_sexo)
                edtNomePai.setSelection(edtNomePai.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (animalNovo.dataNascimento <= pai.dataNascimento) {
                edtNomePai.error = getString(R.string.cadastro_animal_erro_pai_data)
                edtNomePai.setSelection(edtNomePai.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            } else if (pai.castrado == 1) {
                if (pai.dataCastracao != null && !compareDates(
                                pai.dataCastracao!!,
                                dataEvento,
                                0
                        )) {
                    edtNomePai.error = getString(R.string.cadastro_animal_erro_pai_castrado)
                    edtNomePai.setSelection(edtNomePai.text!!.length)
                    scrollToView(layoutPais.y.toInt())
                    return false
                }
            } else if (pai.dataFalecimentoAnimal != null && !compareDates(
                            pai.dataFalecimentoAnimal!!, dataEvento,
                            0
                    )) {
                edtNomePai.error = getString(R.string.cadastro_animal_erro_pai_falecimento)
                edtNomePai.setSelection(edtNomePai.text!!.length)
                scrollToView(layoutPais.y.toInt())
                return false
            }
            // Reached only when no check failed, so animalNovo.codPai links the father only after
            // a full pass.
            animalNovo.codPai = pai.codAnimal.toLong()
        }
        return true
    }

    override fun onDeleted(token: Any?, deleteCount: Int) {}
    /**
     * Takes the new row id from the returned URI and returns the whole record to the caller under
     * the animal key with RESULT_OK. The assert relies on saveAnimal having set animal before the
     * insert.
     */
    override fun onInserted(token: Any?, uri: Uri?) {
        animal!!.codAnimal = PetContract.getAnimalId(uri)
        val intent = Intent()
        intent.putExtra("animal", animal)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Closes the screen once the update completes; no result intent is set here.
     */
    override fun onUpdated(token: Any?, result: Int) {
        finish()
    }

    /**
     * Calendar months start at 0, so the values 2020, 2, 5 format as 05/03/2020. The calendar
     * keeps this date, so the next picker opens on it and validateFields falls back to it.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        calendar[year, monthOfYear] = dayOfMonth
        edtData.setText(formatDate(calendar.time))
    }

    /**
     * The expand link shows every optional group. The photo button inflates whichever menu menuId
     * selects, and its choices go through CadastroActionListener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_campos_adicionais -> setAdditionalFieldsVisibility(true)
            R.id.btnAlterar -> {
                val popup = PopupMenu(this@CadastroAnimal, btnAlterar)
                val inflater = popup.menuInflater
                inflater.inflate(menuId, popup.menu)
                popup.setOnMenuItemClickListener(CadastroActionListener(this))
                popup.show()
            }
        }
    }

    /**
     * Clears the size: both the tag that saveAnimal stores and the visible text.
     */
    override fun onClear() {
        edtPorte.tag = null
        edtPorte.setText("")
    }

    /**
     * Every load, including the one after restartLoader, goes through onParentsLoaded.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        onParentsLoaded(data)
    }

    /**
     * Once the cursor is gone, the parent objects are cleared so nothing keeps data from a
     * released cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        mae = null
        pai = null
    }

    /**
     * Queries at most the two rows whose codes equal codMae or codPai. The codes are read when the
     * loader is created, which is why onCreate restarts it after restoring them.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(this, PetContract.ANIMAL_URI, AnimalColumns.summaryColumns, "cod_animal = ? OR cod_animal = ?", arrayOf(codMae.toString(), codPai.toString()), "nome_animal DESC LIMIT 2")
    }

    /**
     * A typed parent name drops any link: the code becomes -1, the object null, and the open lock
     * is shown.
     */
    override fun onNameEntered(selectedName: String, sexoAnimal: Char) {
        if (sexoAnimal == 'f') {
            codMae = -1
            mae = null
            edtNomeMae.setText(selectedName)
            edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
        } else {
            codPai = -1
            pai = null
            edtNomePai.setText(selectedName)
            edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOpen, null)
        }
    }

    /**
     * Clearing a parent removes the link, the text and the lock icon.
     */
    override fun onClear(sexoAnimal: Char) {
        if (sexoAnimal == 'f') {
            codMae = -1
            mae = null
            edtNomeMae.setText("")
            edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            codPai = -1
            pai = null
            edtNomePai.setText("")
            edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * A parent picked from the stored records sets the code and object that validateFields checks,
     * and shows the outline lock.
     */
    override fun onAnimalSelected(animal: Animal, sexoAnimal: Char) {
        if (sexoAnimal == 'f') {
            codMae = animal.codAnimal.toLong()
            mae = animal
            edtNomeMae.setText(animal.nome)
            edtNomeMae.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOutline, null)
        } else {
            codPai = animal.codAnimal.toLong()
            pai = animal
            edtNomePai.setText(animal.nome)
            edtNomePai.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLockOutline, null)
        }
    }

    /**
     * The user accepted the change, so the save that hasChanges held back goes ahead with the
     * values already in animalNovo.
     */
    override fun onConfirm() {
        saveAnimal()
    }

    /**
     * The visible text and the Int tag are stored together, and onSaveInstanceState and saveAnimal
     * read the tag.
     */
    override fun onSelect(porte: String, itemSelected: Int) {
        edtPorte.setText(porte)
        edtPorte.tag = itemSelected
    }

    /**
     * The request codes below keep the gallery, camera and crop results apart in onActivityResult.
     */
    companion object {

        private const val FOTO_SELECIONADA_GALERIA = 2
        private const val REQUEST_CAMERA_THUMB = 100
        private const val REQUEST_CAMERA_FULL_RES = 101

        /**
         * Runs when the class is first loaded, before any instance exists, so vector resources
         * work in every instance.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        @JvmStatic
        fun launchCamera(activity: CadastroAnimal) {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "IMG_" + timeStamp + "_"
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val contentValues = ContentValues(4)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/My Pet")
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            activity.photoUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri)
            activity.startActivityForResult(takePictureIntent, REQUEST_CAMERA_FULL_RES)
        }

        @JvmStatic
        fun showDatePicker(activity: CadastroAnimal) {
            val date = parseDateOrNull(activity.edtData.text.toString(), activity.locale)
            if (date != null) {
                activity.calendar.time = date
            }
            val year = activity.calendar[Calendar.YEAR]
            val month = activity.calendar[Calendar.MONTH]
            val day = activity.calendar[Calendar.DAY_OF_MONTH]
            val dpd = DatePickerDialog()
            val calendar = Calendar.getInstance(dpd.timeZone)
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            val initialDate = calendar.clone() as Calendar
            dpd.initialize(activity, initialDate)
            // Below API 23 the older dialog style is used.
            dpd.setVersion(when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> DatePickerDialog.Version.VERSION_1
                else -> DatePickerDialog.Version.VERSION_2
            })
            activity.datePickerDialog = dpd
            dpd.setMaxDate(Calendar.getInstance())
            activity.datePickerDialog.dismissOnPause(true)
            activity.datePickerDialog.setOnDismissListener(CadastroDismissListener(activity))
            if (!activity.datePickerDialog.isAdded) {
                activity.datePickerDialog.show(activity.supportFragmentManager, "Datepickerdialog")
            }
        }

        @JvmStatic
        fun showMotherPicker(activity: CadastroAnimal, selectedName: String?) {
            activity.fragmentMae = AnimalSelectDialog()
            val bundle = Bundle()
            bundle.putChar(AnimalSelectDialog.sexoAnimalKey, 'f')
            bundle.putLong(AnimalSelectDialog.codigoAnimalKey, activity.animal?.codAnimal?.toLong() ?: -1L)
            bundle.putString(AnimalSelectDialog.tituloKey, activity.getString(R.string.animal_selecionar_mae))
            bundle.putString(AnimalSelectDialog.nomeAnimalKey, selectedName)
            activity.fragmentMae.arguments = bundle
            activity.fragmentMae.showDialog(activity.supportFragmentManager)
        }

        @JvmStatic
        fun showFatherPicker(activity: CadastroAnimal, selectedName: String?) {
            activity.fragmentPai = AnimalSelectDialog()
            val bundle = Bundle()
            bundle.putChar(AnimalSelectDialog.sexoAnimalKey, 'm')
            bundle.putLong(AnimalSelectDialog.codigoAnimalKey, activity.animal?.codAnimal?.toLong() ?: -1L)
            bundle.putString(AnimalSelectDialog.tituloKey, activity.getString(R.string.animal_selecionar_pai))
            bundle.putString(AnimalSelectDialog.nomeAnimalKey, selectedName)
            activity.fragmentPai.arguments = bundle
            activity.fragmentPai.showDialog(activity.supportFragmentManager)
        }

        @JvmStatic
        fun showPorteDialog(activity: CadastroAnimal) {
            val sizeDialog = AnimalSizeDialog()
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager.findFragmentByTag(sizeDialog.dialogTag) == null) {
                sizeDialog.show(fragmentManager, sizeDialog.dialogTag)
            }
        }

        @JvmStatic
        fun validateForm(activity: CadastroAnimal): Boolean {
            return activity.validateFields()
        }
    }
}
