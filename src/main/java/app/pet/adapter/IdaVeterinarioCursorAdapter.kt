/*
 * Lists vet visits from a cursor in sections keyed on the date in column 4, each row showing the
 * visit reason, the visit date, and either the return date or a no-return message. getSectionKey,
 * headerText, readItem and getItemId all read this.cursor without moving it, so they rely on the
 * cursor already being on the wanted row. bindView then fills the row view from the built
 * IdaVeterinario. One SpanBuilder and one bold StyleSpan are kept as fields and reused for every
 * row and both date lines. The badge colour and icon depend first on selection, then on whether
 * the return date has passed.
 */
package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import app.format.SpanBuilder
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.sectionKey
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.parseDate
import br.com.elsatra.mypet.util.toDate
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.IdaVeterinario
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The two callbacks are handed unchanged to SectionedCursorAdapter. bindView wires its own
 * listener objects on each row.
 */
class IdaVeterinarioCursorAdapter(
    val context: Context, cursor: Cursor?,
    val itemClickListener: (vet: IdaVeterinario, adapterPosition: Int) -> Unit,
    val selectionListener: (Int) -> Unit
) :
    SectionedCursorAdapter<IdaVeterinario, Long>(context, cursor, itemClickListener, selectionListener) {

    /**
     * Shared by every bind. It is cleared before each of the two date lines is built, so text from
     * a previous row or line never carries over.
     */
    val spannableBuilder = SpanBuilder()
    val boldSpan = StyleSpan(Typeface.BOLD)

    /**
     * The key comes from column 4 after formatarDataBanco, passed to sectionKey together with the
     * long month-year pattern.
     */
    override fun getSectionKey(): Long {
        return sectionKey(
            this.cursor.getString(4).formatarDataBanco(),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    /**
     * Builds the header label for the current row: column 4 is parsed and turned into a date.
     * formatMonthYear also receives the este_mes string and the long month-year pattern.
     */
    override fun headerText(): String {
        return formatMonthYear(
            toDate(parseDate(this.cursor.getString(4))),
            context.getString(R.string.este_mes),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    override fun bindView(
        row: View?,
        item: IdaVeterinario,
        onItemClick: (item: IdaVeterinario, adapterPosition: Int) -> Unit,
        onSelectionChanged: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {

        // Only rows whose tag is 1 are filled in. A null row or any other tag leaves the view
        // untouched.
        row?.let {

            if (it.tag == 1) {

                val txtNome = row.findViewById<View>(R.id.txt_nome) as TextView
                val txtDataVacina = row.findViewById<View>(R.id.txt_data_vacina) as TextView
                val txtDataRevacina = row.findViewById<View>(R.id.txt_data_revacina) as TextView

                val imgTipo = row.findViewById<View>(R.id.img_tipo) as ImageView
                val frameTipo = row.findViewById<View>(R.id.frame_layout_tipo) as FrameLayout

                val lnlPrincipal = row.findViewById<View>(R.id.lnl_principal) as LinearLayout
                val lnlFundo = row.findViewById<View>(R.id.lnl_fundo) as LinearLayout

                val cor: Int
                val corTipo: Int
                val codImagem: Int

                // Selection overrides the date-based look. A selected row gets the selection
                // background, a dark badge and a check icon whatever its return date.
                if (isSelected(adapterPosition)) {

                    cor = ContextCompat.getColor(it.context, R.color.selecao_lista)
                    corTipo = ContextCompat.getColor(it.context, R.color.secondary_text_dark)
                    codImagem = R.drawable.ic_check
                } else {

                    cor = Color.WHITE

                    // The return date must be in dd/MM/yyyy here. No return date, or one earlier
                    // than today, gives the item_10 badge with a checked calendar. A return date
                    // of today or later gives item_4 with a plain calendar, because isBefore is
                    // false for today itself.
                    if (item.dataRetorno == null || LocalDate.parse(
                            item.dataRetorno!!,
                            DateTimeFormatter.ofPattern("dd/MM/yyyy")
                        )
                            .isBefore(LocalDate.now())
                    ) {

                        corTipo = ContextCompat.getColor(it.context, R.color.item_10)
                        codImagem = R.drawable.ic_calendar_check
                    } else {

                        corTipo = ContextCompat.getColor(it.context, R.color.item_4)
                        codImagem = R.drawable.ic_calendar
                    }
                }

                txtNome.text = item.motivo

                // Mostrar dados da ida ao veterinário
                spannableBuilder.clear()
                // The visit line is a bold label followed by the visit date, written out with the
                // long day-month-year pattern.
                spannableBuilder.append(
                    it.context.getString(R.string.ida_veterinario_adapter_text_ida),
                    boldSpan,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBuilder.append(
                    formatDate(
                        toDate(parseDate(item.dataIda)),
                        row.context.getString(R.string.formata_dia_mes_ano_extenso)
                    )
                )
                txtDataVacina.text = spannableBuilder

                // Without a return date, the second line is a fixed message. Otherwise the builder
                // is cleared again and holds a bold label plus the formatted return date.
                if (item.dataRetorno == null) {
                    txtDataRevacina.text =
                        it.context.getResources()
                            .getString(R.string.ida_veterinario_adapter_text_sem_retorno)
                } else {
                    spannableBuilder.clear()
                    spannableBuilder.append(
                        it.context.getString(R.string.ida_veterinario_adapter_text_retorno),
                        boldSpan,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The null-safe chain only produces text when dataRetorno is set, which this
                    // branch already ensures.
                    spannableBuilder.append(item.dataRetorno?.let { toDate(parseDate(it)) }?.let {
                        formatDate(
                            it,
                            row.context.getString(R.string.formata_dia_mes_ano_extenso)
                        )
                    })

                    txtDataRevacina.text = spannableBuilder
                }

                imgTipo.setImageResource(codImagem)

                // The background, badge colour and icon are set on every bind, so a recycled row
                // never keeps the look of the item it showed before.
                lnlPrincipal.setBackgroundColor(cor)

                (frameTipo.background as GradientDrawable).setColor(corTipo)


                // Fresh listeners are created on each bind, carrying this adapter, the current
                // position and the item, so a recycled row reports the item it now shows.
                lnlFundo.setOnClickListener(
                    VeterinarioItemClickListener(
                        this, adapterPosition, item
                    )
                )

                lnlFundo.setOnLongClickListener(
                    VeterinarioItemLongClickListener(
                        this, adapterPosition, item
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
        return R.layout.adapter_vacina
    }

    /**
     * Maps columns 0 to 11 by position into the IdaVeterinario constructor. The query must return
     * them in this order, with column 7 read as a double and the rest as longs or strings.
     */
    override fun readItem(): IdaVeterinario {

        return IdaVeterinario(
            cursor.getLong(0),
            cursor.getLong(1),
            cursor.getLong(2),
            cursor.getLong(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getDouble(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11)
        )
    }

}
