package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.format.SpanBuilder
import app.util.DateUtils
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.IdaVeterinario

/**
 * Lists vet visits grouped under month headers taken from cursor column 4. Only rows tagged 1 get
 * item data.
 */
class IdaVeterinarioCursorAdapter(
    val context: Context, cursor: Cursor,
    val itemClickListener: (vet: IdaVeterinario, adapterPosition: Int) -> Unit,
    val selectionListener: (Int) -> Unit
) :
    SectionedCursorAdapter(context, null, itemClickListener, selectionListener) {

    /**
     * A single builder and bold span are shared by every row. The builder is cleared before each
     * text is built and assigned right after.
     */
    val spannableBuilder = SpanBuilder()
    val boldSpan = StyleSpan(Typeface.BOLD)

    /**
     * Key and header both come from column 4, so consecutive visits in one month share a header.
     */
    override fun getSectionKey(): Any {
        return DateUtils.formatSectionKey(
            this.cursor.getString(4),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    override fun headerText(): String {
        return DateUtils.formatMonthYearLabel(
            DateUtils.toDate(this.cursor.getString(4)),
            context.getString(R.string.este_mes),
            context.getString(R.string.formata_mes_ano_extenso)
        )
    }

    override fun bindView(
        row: View?,
        item: Any?,
        onItemClick: (item: Any, adapterPosition: Int) -> Unit,
        onSelectionChanged: (Int) -> Unit,
        adapterPosition: Int
    ) {

        val vacina = item as IdaVeterinario
        row?.let {

            // Rows with any other tag are left untouched here.
            if (it.tag == 1) {

                val txtNome = row.findViewById(R.id.txt_nome) as TextView
                val txtDataVacina = row.findViewById(R.id.txt_data_vacina) as TextView
                val txtDataRevacina = row.findViewById(R.id.txt_data_revacina) as TextView

                val imgTipo = row.findViewById(R.id.img_tipo) as ImageView
                val frameTipo = row.findViewById(R.id.frame_layout_tipo) as FrameLayout

                val lnlPrincipal = row.findViewById(R.id.lnl_principal) as LinearLayout
                val lnlFundo = row.findViewById(R.id.lnl_fundo) as LinearLayout

                val cor: Int
                val corTipo: Int
                val codImagem: Int

                // Selection overrides the date-based look: selection background, a check icon and
                // a dark badge.
                if (isSelected(adapterPosition)) {

                    cor = d.i.e.a.c(it.context, R.color.selecao_lista)
                    corTipo = d.i.e.a.c(it.context, R.color.secondary_text_dark)
                    codImagem = R.drawable.ic_check
                } else {

                    // -1 is the int form of opaque white (0xFFFFFFFF), used as the unselected
                    // background.
                    cor = -1

                    // When dataRetorno is null, the || stops early, so the !! parse below is never
                    // reached.
                    if (vacina.dataRetorno == null || o.c.a.e_2.R(
                            vacina.dataRetorno!!,
                            o.c.a.u.b.b("dd/MM/yyyy")
                        )
                            .F(o.c.a.e_2.L())
                    ) {

                        corTipo = d.i.e.a.c(it.context, R.color.item_10)
                        codImagem = R.drawable.ic_calendar_check
                    } else {

                        corTipo = d.i.e.a.c(it.context, R.color.item_4)
                        codImagem = R.drawable.ic_calendar
                    }
                }

                txtNome.text = vacina.motivo

                // Mostrar dados da ida ao veterinário
                spannableBuilder.clear()
                spannableBuilder.append(
                    it.context.getString(R.string.ida_veterinario_adapter_text_ida),
                    boldSpan,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBuilder.append(
                    DateUtils.formatDate(
                        DateUtils.toDate(vacina.dataIda),
                        row.context.getString(R.string.formata_dia_mes_ano_extenso)
                    )
                )
                txtDataVacina.text = spannableBuilder

                // With no return date, a fixed text replaces the bold label and date.
                if (vacina.dataRetorno == null) {
                    txtDataRevacina.text =
                        it.context.getResources()
                            .getString(R.string.ida_veterinario_adapter_text_sem_retorno)
                } else {
                    // Cleared again so the return line does not carry the visit-date text built
                    // above.
                    spannableBuilder.clear()
                    spannableBuilder.append(
                        it.context.getString(R.string.ida_veterinario_adapter_text_retorno),
                        boldSpan,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The null-safe chain yields null only if dataRetorno is null, which this
                    // branch excludes.
                    spannableBuilder.append(vacina.dataRetorno?.let { DateUtils.toDate(it) }?.let {
                        DateUtils.formatDate(
                            it,
                            row.context.getString(R.string.formata_dia_mes_ano_extenso)
                        )
                    })

                    txtDataRevacina.text = spannableBuilder
                }

                imgTipo.setImageResource(codImagem)

                lnlPrincipal.setBackgroundColor(cor)

                (frameTipo.background as GradientDrawable).setColor(corTipo)


                // Position and item are captured at bind time, so each rebind installs fresh
                // listeners.
                lnlFundo.setOnClickListener(
                    VeterinarioItemClickListener(
                        this, adapterPosition, vacina
                    )
                )

                lnlFundo.setOnLongClickListener(
                    VeterinarioItemLongClickListener(
                        this, adapterPosition, vacina
                    )
                )

            }
        }

    }

    /**
     * Column 0 is the row id.
     */
    override fun getItemId(): Long {
        return cursor.getLong(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_vacina
    }

    /**
     * Column order must match the query: 0–3 ids, 4 the visit date used for sections, 7 a double,
     * the rest strings.
     */
    override fun readItem(): Any {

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
