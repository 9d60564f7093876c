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
import br.com.elsatra.mypet.entidade.AnormalidadeAnimal
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.sectionKey
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.parseDate
import br.com.elsatra.mypet.util.toDate

/**
 * Lists abnormal events of an animal, grouped by the month and year of the date in column 4.
 */
class AnormalidadeAnimalAdapter(
    private val context : Context,
    cursor: Cursor?,
    onItemClick: (AnormalidadeAnimal, Int) -> Unit,
    val onItemLongClick : (Int) -> Unit
) : SectionedCursorAdapter<AnormalidadeAnimal, Any>(context, cursor, onItemClick, onItemLongClick) {

    /**
     * Two-step lookup: category code to icon here, then icon to colour in mapaIconesCores.
     */
    private val mapaCategoriaImagens : SparseIntArray
    /**
     * Category 3 gives ic_causa_racao, then item_11. An unknown category falls back to
     * ic_categoria_outros and then item_5. An icon missing from this map falls back to item_12.
     */
    private val mapaIconesCores : SparseIntArray

    init {
        // cria os mapas
        mapaCategoriaImagens = SparseIntArray()
        // insere os mapas
        mapaCategoriaImagens.put(0, R.drawable.ic_categoria_saude)
        mapaCategoriaImagens.put(1, R.drawable.ic_categoria_necessidades)
        mapaCategoriaImagens.put(2, R.drawable.ic_categoria_comportamento)
        mapaCategoriaImagens.put(3, R.drawable.ic_causa_racao)
        mapaCategoriaImagens.put(4, R.drawable.ic_categoria_outros)
        // mapa para cores usando o id
        mapaIconesCores = SparseIntArray()
        // cria o mapa
        mapaIconesCores.put(R.drawable.ic_causa_racao, R.color.item_11)
        mapaIconesCores.put(R.drawable.ic_categoria_necessidades, R.color.item_7)
        mapaIconesCores.put(R.drawable.ic_categoria_comportamento, R.color.item_6)
        mapaIconesCores.put(R.drawable.ic_categoria_saude, R.color.item_1)
        mapaIconesCores.put(R.drawable.ic_categoria_outros, R.color.item_5)
    }

    override fun getLayoutId(): Int {
        // retorna o layout para usar nesse adaptador
        return R.layout.adapter_peso
    }

    /**
     * The key uses the same month-year format string as headerText, so rows of one month share a
     * key. Rows must be sorted by date, because each key opens a header only once.
     */
    override fun getSectionKey(): Any {
        // chave do grupo a partir do mês e ano da data
        return sectionKey(cursor.getString(4).formatarDataBanco(), context.getString(R.string.formata_mes_ano_extenso))
    }

    override fun headerText(): String {
        // aplica a data do registro e transforma no nome ou identificador para o mês
        return formatMonthYear(toDate(parseDate(cursor.getString(4))), context.getString(R.string.este_mes), context.getString(R.string.formata_mes_ano_extenso))
    }

    override fun getItemId(): Long {
        // retorna o código
        return cursor.getLong(0)
    }

    override fun bindView(
        view: View?,
        item: AnormalidadeAnimal,
        onItemClick: (AnormalidadeAnimal, Int) -> Unit,
        onItemLongClick: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {
        // previne erros
        if (view?.tag != 1) {
            // ignora se a view for nula ou estiver colapsada
            return
        }
        // recupera as views
        val txtDescricao : TextView = view.findViewById<TextView>(R.id.txt_peso)!!
        // adapter_peso is also used by CirurgiaAnimalAdapter; here txt_peso holds the event
        // description.
        val txtDataEvento : TextView = view.findViewById<TextView>(R.id.txt_data)!!
        val imgTipo : ImageView = view.findViewById<ImageView>(R.id.img_tipo)!!
        val frameLayoutTipo : FrameLayout = view.findViewById<FrameLayout>(R.id.frame_layout_tipo)!!
        val lnlPrincipal : LinearLayout = view.findViewById<LinearLayout>(R.id.lnl_principal)!!
        val lnlFundo : LinearLayout = view.findViewById<LinearLayout>(R.id.lnl_fundo)!!
        // ID do icone
        var idIcone = mapaCategoriaImagens[item.categoria, R.drawable.ic_categoria_outros]
        // recupera a cor do ícone
        var idCor = mapaIconesCores[idIcone, R.color.item_12]
        // cor de fundo da linha
        var background = Color.WHITE
        // altera a cor com base na seleção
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
        // define o tipo
        txtDescricao.text = item.evento
        // data do evento por extenso
        txtDataEvento.text = formatDate(toDate(parseDate(item.data)), view.context.getString(R.string.formata_dia_mes_ano_extenso))
        // atualiza o drawable
        (frameLayoutTipo.background as GradientDrawable).setColor(ContextCompat.getColor(view.context, idCor))
        // liga o usuário com o registro
        lnlFundo.setOnClickListener(AnormalidadeClickListener(this, item, adapterPosition))
        // Click and long click go to lnlFundo, while the selection colour is applied to
        // lnlPrincipal.
        lnlFundo.setOnLongClickListener(
            AnormalidadeLongClickListener(
                this,
                item,
                adapterPosition
            )
        )
    }

    /**
     * The constructor receives column 7 before columns 5 and 6, so the argument order is not the
     * column order.
     */
    override fun readItem(): AnormalidadeAnimal {
        // cria o preenche o objeto
        return AnormalidadeAnimal(
                cursor.getLong(0),
                cursor.getLong(1),
                cursor.getString(2),
                cursor.getInt(3),
                cursor.getString(4),
                cursor.getString(7),
                cursor.getString(5),
                cursor.getString(6))
    }
}
