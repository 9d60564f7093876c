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
import androidx.core.content.ContextCompat
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.CirurgiaAnimal
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.sectionKey
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.parseDate
import br.com.elsatra.mypet.util.toDate

/**
 * Lists surgeries of an animal, grouped by the month and year of the date in column 5.
 */
class CirurgiaAnimalAdapter(
    private val context : Context,
    cursor: Cursor?,
    onItemClick: (CirurgiaAnimal, Int) -> Unit,
    val onItemLongClick : (Int) -> Unit
) : SectionedCursorAdapter<CirurgiaAnimal, Any>(context, cursor, onItemClick, onItemLongClick) {

    /**
     * Maps the complicacoes code to an icon: 0, 1 and 2 are known. Any other code falls back to
     * ic_causa_outro.
     */
    private val mapaCirurgiaImagens: SparseIntArray
    /**
     * ic_causa_outro has no entry here, so an unknown complication is drawn with item_12.
     */
    private val mapaIconesCores: SparseIntArray

    init {
        // cria os mapas
        mapaCirurgiaImagens = SparseIntArray()
        // insere as imagens por complicação
        mapaCirurgiaImagens.put(0, R.drawable.ic_cirurgia_ok)
        mapaCirurgiaImagens.put(1, R.drawable.ic_categoria_saude)
        mapaCirurgiaImagens.put(2, R.drawable.ic_cirurgia_obito)
        // mapa para cores
        mapaIconesCores = SparseIntArray()
        // insere os mapas
        mapaIconesCores.put(R.drawable.ic_cirurgia_ok, R.color.item_9)
        // ic_categoria_saude gets item_1, the same colour it has in AnormalidadeAnimalAdapter.
        mapaIconesCores.put(R.drawable.ic_categoria_saude, R.color.item_1)
        mapaIconesCores.put(R.drawable.ic_cirurgia_obito, R.color.item_13)
    }

    override fun getLayoutId(): Int {
        // retorna o layout para usar nesse adaptador
        return R.layout.adapter_peso
    }

    /**
     * Same format string as headerText, so the key and the header text agree per month. Rows must
     * be sorted by the column 5 date so that each month stays contiguous.
     */
    override fun getSectionKey(): Any {
        // chave do grupo a partir do mês e ano da data
        return sectionKey(cursor.getString(5).formatarDataBanco(), context.getString(R.string.formata_mes_ano_extenso))
    }

    override fun headerText(): String {
        // usa o formatador de mês e ano (TS -> Date -> Localizado)
        return formatMonthYear(toDate(parseDate(cursor.getString(5))), context.getString(R.string.este_mes), context.getString(R.string.formata_mes_ano_extenso))
    }

    override fun getItemId(): Long {
        // retorna o código
        return cursor.getLong(0)
    }

    override fun bindView(
        view: View?,
        item: CirurgiaAnimal,
        onItemClick: (CirurgiaAnimal, Int) -> Unit,
        onItemLongClick: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {
        // previne erros
        if (view?.tag != 1) {
            // ignora se a view for nula ou estiver colapsada
            return
        }
        // recupera as views
        val txtTipoCirurgia : TextView = view.findViewById<TextView>(R.id.txt_peso)!!
        // adapter_peso must contain all these ids; txt_peso holds the surgery type here.
        val txtData : TextView = view.findViewById<TextView>(R.id.txt_data)!!
        val imgTipo : ImageView = view.findViewById<ImageView>(R.id.img_tipo)!!
        val frameLayoutTipo : FrameLayout = view.findViewById<FrameLayout>(R.id.frame_layout_tipo)!!
        val lnlPrincipal : LinearLayout = view.findViewById<LinearLayout>(R.id.lnl_principal)!!
        val lnlFundo : LinearLayout = view.findViewById<LinearLayout>(R.id.lnl_fundo)!!
        // usa o drawable padrão
        var idIcone = mapaCirurgiaImagens[item.complicacoes, R.drawable.ic_causa_outro]
        // tenta achar a cor do drawable
        var idCor = mapaIconesCores[idIcone, R.color.item_12]
        // cor de fundo da linha
        var background = Color.WHITE
        // altera os atributos de acordo com a seleção
        if (isSelected(adapterPosition)) {
            // usa a cor de seleção no círculo
            idCor = R.color.secondary_text_dark
            // usa a imagem de selecionado
            idIcone = R.drawable.ic_check
            // background de seleção
            background = ContextCompat.getColor(view.context, R.color.selecao_lista)
        }
        // define a imagem do tipo
        imgTipo.setImageResource(idIcone)
        // muda o fundo
        lnlPrincipal.setBackgroundColor(background)
        // tipo de cirurgia
        txtTipoCirurgia.text = item.tipo
        // data da cirurgia por extenso
        txtData.text = formatDate(toDate(parseDate(item.data)), view.context.getString(R.string.formata_dia_mes_ano_extenso))
        // atualiza o drawable
        (frameLayoutTipo.background as GradientDrawable).setColor(ContextCompat.getColor(view.context, idCor))
        // liga o click
        lnlFundo.setOnClickListener(SurgeryEditClickListener(this, item, adapterPosition))
        // chama o click longo
        lnlFundo.setOnLongClickListener(
            SurgeryLongClickListener(
                this,
                item,
                adapterPosition
            )
        )
    }

    /**
     * Reads twelve columns, 0 to 11, in order. Column 6 is read as a double and column 7 as an
     * int, so the query must keep these positions.
     */
    override fun readItem(): CirurgiaAnimal {
        // preenche o objeto
        return CirurgiaAnimal(
            cursor.getLong(0),
            cursor.getLong(1),
            cursor.getLong(2),
            cursor.getLong(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getDouble(6),
            cursor.getInt(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11))
    }
}
