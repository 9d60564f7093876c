/*
 * Lists medicines from a cursor in sections keyed on the date in column 5, each row showing the
 * name, a status badge, the treatment length and the dosing frequency. getSectionKey, headerText,
 * readItem and getItemId read this.cursor without moving it, so they rely on the cursor already
 * being on the wanted row. bindView then fills the row view from the built Medicamento. The row
 * icon is the name's first letter drawn in a colour looked up in colorsByLetter, swapped for a
 * selection frame when the position is selected. The frequency text comes from two parallel
 * resource arrays, one of ids and one of labels, matched by index.
 */
package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.format.SpanBuilder
import androidx.core.content.ContextCompat
import app.icon.LetterIconDrawable
import br.com.elsatra.mypet.util.convertDateFormat
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.parseDate
import br.com.elsatra.mypet.util.sectionKey
import br.com.elsatra.mypet.util.toDate
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.Medicamento

/**
 * colorsByLetter maps an uppercase character code to a colour resource id, not to a colour value.
 * bindView resolves that id with ContextCompat.getColor.
 */
class MedicamentoCursorAdapter(
    val context: Context,
    cursor: Cursor?,
    val colorsByLetter: SparseIntArray,
    val itemClickListener: (med: Medicamento, adapterPosition: Int) -> Unit,
    val selectionListener: (Int) -> Unit
) :
    SectionedCursorAdapter<Medicamento, Long>(context, cursor, itemClickListener, selectionListener) {

    /**
     * frequencyLabels and frequencyIds must line up index by index: the label at position i
     * describes the id at position i.
     */
    val frequencyLabels = context.resources.getStringArray(R.array.medicamento_tipo_frequencia_valor).toList()
    var frequencyIds = context.resources.getIntArray(R.array.medicamento_tipo_frequencia_id)
    private val spannableBuilder = SpanBuilder()

    /**
     * The key comes from column 5 after formatarDataBanco, passed to sectionKey with the long
     * month-year pattern.
     */
    override fun getSectionKey(): Long {
        return sectionKey(
            this.cursor.getString(5).formatarDataBanco(),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    /**
     * Builds the header label from column 5, with the este_mes string and the month-year pattern
     * passed to formatMonthYear.
     */
    override fun headerText(): String {
        return formatMonthYear(
            toDate(parseDate(this.cursor.getString(5))),
            context.getString(R.string.este_mes),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    override fun bindView(
        row: View?,
        item: Medicamento,
        onItemClick: (item: Medicamento, adapterPosition: Int) -> Unit,
        onSelectionChanged: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {

        // Only rows whose tag is 1 are filled in. A null row or any other tag leaves the view
        // untouched.
        row?.let {

            if (it.tag == 1) {

                // The letter icon colour is item_5 unless colorsByLetter has an entry for the
                // uppercase first letter of the name. The name must be non-empty, since its first
                // character is read.
                var cor = ContextCompat.getColor(it.context, R.color.item_5)
                val letra = item.nome[0].uppercaseChar()

                if (colorsByLetter.indexOfKey(letra.toInt()) >= 0) {
                    cor = ContextCompat.getColor(it.context, colorsByLetter.get(letra.toInt()))
                }

                val txtNome = row.findViewById<TextView>(R.id.txt_nome)!!
                val txtAtivo = row.findViewById<TextView>(R.id.txt_status)!!
                val txtTratamento = row.findViewById<TextView>(R.id.txt_tratamento)!!
                val txtFrequencia = row.findViewById<TextView>(R.id.txt_frequencia)!!
                val imgTipo = row.findViewById<ImageView>(R.id.img_tipo)!!

                val lnlPrincipal = row.findViewById<LinearLayout>(R.id.lnl_principal)!!
                val frameSelecionado = row.findViewById<FrameLayout>(R.id.frame_layout_selecionado)!!
                val lnlFundo = row.findViewById<LinearLayout>(R.id.lnl_fundo)!!

                // Selected rows hide the letter icon and show the selection frame filled with
                // secondary_text_dark. Unselected rows do the reverse. Each branch ends with the
                // row background colour, either selecao_lista or white.
                val corSelecionado = if (isSelected(adapterPosition)) {

                    frameSelecionado.visibility = View.VISIBLE
                    imgTipo.visibility = View.GONE

                    (frameSelecionado.background as GradientDrawable).setColor(
                        ContextCompat.getColor(
                            it.context,
                            R.color.secondary_text_dark
                        )
                    )

                    ContextCompat.getColor(it.context, R.color.selecao_lista)
                } else {

                    frameSelecionado.visibility = View.GONE
                    imgTipo.visibility = View.VISIBLE

                    imgTipo.setImageDrawable(
                        LetterIconDrawable.provider().create(
                            item.nome[0].uppercaseChar().toString(),
                            cor
                        )
                    )

                    Color.WHITE
                }
                lnlPrincipal.setBackgroundColor(corSelecionado)

                // For the status badge, an ativo other than 0 shows the suspended text. With ativo
                // 0, finalizado is checked before iniciado, so a medicine flagged as both shows as
                // concluded. One flagged as neither shows as not started, with its start date.
                // Every branch sets the fill, text colour and text, so a recycled row never keeps
                // an old badge.
                when {
                    item.ativo == 0 -> when {

                        item.finalizado -> {

                            (txtAtivo.background as GradientDrawable).setColor(
                                ContextCompat.getColor(
                                    txtAtivo.context,
                                    R.color.medicamento_concluido
                                )
                            )
                            txtAtivo.setTextColor(
                                ContextCompat.getColor(
                                    txtAtivo.context,
                                    R.color.branco
                                )
                            )
                            txtAtivo.text =
                                txtAtivo.context.getString(R.string.medicamento_concluido)
                        }

                        item.iniciado -> {

                            (txtAtivo.background as GradientDrawable).setColor(
                                ContextCompat.getColor(txtAtivo.context, R.color.medicamento_ativo)
                            )
                            txtAtivo.setTextColor(
                                ContextCompat.getColor(
                                    txtAtivo.context,
                                    R.color.primary_text_dark
                                )
                            )
                            txtAtivo.text =
                                txtAtivo.context.getString(R.string.medicamento_ativo)
                        }

                        else -> {

                            // dataInicio must be in dd/MM/yyyy. Only the day and month are kept,
                            // and they are substituted into the not-started string.
                            val dataFormat =
                                convertDateFormat(item.dataInicio, "dd/MM/yyyy", "dd/MM")
                            (txtAtivo.background as GradientDrawable).setColor(
                                ContextCompat.getColor(txtAtivo.context, R.color.item_4)
                            )
                            txtAtivo.setTextColor(
                                ContextCompat.getColor(
                                    txtAtivo.context,
                                    R.color.branco
                                )
                            )
                            txtAtivo.text = txtAtivo.context.getString(
                                R.string.medicamento_nao_iniciado,
                                dataFormat
                            )
                        }
                    }
                    else -> {

                        (txtAtivo.background as GradientDrawable).setColor(
                            ContextCompat.getColor(
                                txtAtivo.context,
                                R.color.medicamento_inativo
                            )
                        )
                        txtAtivo.setTextColor(
                            ContextCompat.getColor(
                                txtAtivo.context,
                                R.color.branco
                            )
                        )
                        txtAtivo.text = txtAtivo.context.getString(R.string.medicamento_suspenso)
                    }
                }

                txtNome.text = item.nome

                // For the treatment text, tipoTratamento 0 means continuous use. Otherwise
                // tipoDuracao 0 counts the duration in days, and any other value counts it in
                // doses. A null duracao counts as 0. The number both selects the plural form and
                // is substituted into the string, so a duracao of 1 picks the singular wording.
                when {
                    item.tipoTratamento == 0 -> txtTratamento.text =
                        txtTratamento.context.getString(R.string.medicamento_lista_uso_continuo)
                    item.tipoDuracao == 0 ->

                        (item.duracao?.toInt() ?: 0).let {

                            txtTratamento.text = txtTratamento.context.getResources().getQuantityString(
                                R.plurals.medicamento_lista_uso_temporario_dias, it, it
                            )
                        }
                    else ->

                        (item.duracao?.toInt() ?: 0).let {

                            txtTratamento.text = txtTratamento.context.getResources().getQuantityString(
                                R.plurals.medicamento_lista_uso_temporario_doses, it, it
                            )
                        }
                }

                // indexOfFirst gives -1 when tipoFrequencia is not among frequencyIds, and
                // frequencyLabels[-1] throws. Every stored frequency must therefore appear in the
                // id array.
                val freqIndex = frequencyIds.indexOfFirst {
                    item.tipoFrequencia == it
                }

                txtFrequencia.text = frequencyLabels[freqIndex]

                // New listeners are built on each bind with this adapter, the item and the current
                // position, so a recycled row reports the item it now shows.
                lnlFundo.setOnClickListener(
                    MedicineItemClickListener(
                        this, item, adapterPosition
                    )
                )
                lnlFundo.setOnLongClickListener(
                    MedicineItemLongClickListener(
                        this, item, adapterPosition
                    )
                )
            }
        }
    }

    /**
     * Column 0 is the same value readItem passes as the first constructor argument.
     */
    override fun getItemId(): Long {
        return cursor.getLong(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_medicamento
    }

    /**
     * Columns map by position but not in order: 14, 15 and 16 are passed before 13. Column 2
     * becomes null when the database value is NULL. Column 18 is true for any non-zero value,
     * while column 19 is true only for exactly 1. The twentieth argument is always null. Changing
     * the query's column order or the Medicamento constructor means updating this list.
     */
    override fun readItem(): Medicamento {
        return Medicamento(
            cursor.getLong(0),
            cursor.getLong(1),
            if (cursor.isNull(2)) null else cursor.getLong(2),
            cursor.getLong(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getInt(7),
            cursor.getDouble(8),
            cursor.getInt(9),
            cursor.getInt(10),
            cursor.getInt(11),
            cursor.getLong(12),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getInt(13),
            cursor.getInt(17),
            cursor.getInt(18) != 0,
            null,
            cursor.getInt(19) == 1
        )
    }
}
