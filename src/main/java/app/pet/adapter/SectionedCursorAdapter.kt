package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.decor.CountProvider
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.util.inflate
import lib.sections.SectionedListAdapter

/**
 * Classe [SectionedCursorAdapter] herda de [RecyclerView.Adapter] e implementa a interface
 * [SectionedListAdapter], ela é usada para apresentar uma lista agrupada por
 * uma chave de identificação.
 *
 * Na primeira vez que a chave correspondente ao grupo aparece na lista, a posição
 * do item é registrada como posição de cabeçalho daquele grupo.
 *
 * Os itens cujos identificadores estão na lista de colapsados são montados como
 * views vazias.
 *
 * @param [T] o tipo de dado que será usado para popular a lista.
 * @param [V] o tipo da chave que identifica o grupo.
 * @param [context] o contexto da activity para recuperar recursos como strings e layouts.
 * @param [cursor] é o cursor com o array de dados que consta na base de dados.
 * @param [onItemClick] é a função de retorno que será chamada ao selecionar um item.
 * @param [onSelection] é a função de retorno que será chamada ao faazer um longo toque
 *      em um item para marcar uma seleção.
 */
abstract class SectionedCursorAdapter<T : Any, V : Any>(
    context: Context,
    cursor: Cursor?,
    val onItemClick: (T, Int) -> Unit,
    val onSelection: ((Int) -> Unit)?
) : CursorAdapterBase<RecyclerView.ViewHolder>(context, cursor), CountProvider, SectionedListAdapter<RecyclerView.ViewHolder> {

    /**
     * Lista com os identificadores dos itens colapsados.
     */
    val collapsedIds = mutableListOf<Long>()

    /**
     * Indica se a lista de itens colapsados deve ser limpa quando o cursor é trocado.
     */
    var clearOnSwap = true

    /**
     * Retorna o layout do item para montar na tela quando não está selecionado.
     */
    @LayoutRes
    protected abstract fun getLayoutId() : Int

    /**
     * Retorna o identificador que sabemos qual item está selecionado efetivamente.
     * É a chave primária do banco SQLite.
     */
    protected abstract fun getItemId() : Long

    /**
     * Retorna o objeto que representa o item no cursor.
     */
    protected abstract fun readItem() : T

    /**
     * Retorna a chave de separação do grupo que é exibido no cabeçalho.
     */
    protected abstract fun getSectionKey(): V

    /**
     * Retorna o nome do grupo para exibição no cabeçalho.
     */
    protected abstract fun headerText(): String

    /**
     * Função que popula os dados da view responsável pela linha
     * relacionada ao item do grupo que está sendo processado.
     */
    protected abstract fun bindView(
        view: View?,
        item: T,
        onItemClick: (T, Int) -> Unit,
        onSelection: ((Int) -> Unit)?,
        adapterPosition: Int
    )

    /**
     * Lista com a posição do cursor (global) onde os cabeçalhos estão posicionados.
     */
    val headerPositions: MutableList<Int> = mutableListOf()
    /**
     * Lista com as chaves dos grupos. Cada possição corresponte ao [headerPositions].
     */
    val headerKeys: MutableList<V> = mutableListOf()

    /**
     * O [LayoutInflater] obtido a partir do contexto.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Classe que descreve a view de controle de item, ou seja, de cada linha
     * de dados.
     */
    inner class ItemViewHolder(view : View) : RecyclerView.ViewHolder(view)
    /**
     * Classe que descreve a view de cabeçalho, ou seja, das linhas que aparecem
     * entre os grupos.
     */
    class HeaderViewHolder(view : View) :  RecyclerView.ViewHolder(view)

    /**
     * Retorna o identificador do cabeçalho, isto é, a própria posição.
     *
     * Se a posição fornecida não for a de um cabeçalho, retorna -1.
     *
     * @return a posição ou -1 se não for cabeçalho.
     */
    override fun getHeaderId(position: Int): Long {
        // somente as posições de cabeçalho têm identificador
        if (headerPositions.contains(position)) {
            // The header id is the global cursor position itself, so no two headers share an id;
            // every position not in headerPositions reports -1.
            return position.toLong()
        }
        // não é uma posição de cabeçalho
        return -1
    }

    /**
     * Retorna o contador de itens para essa lista.
     */
    override fun getCount(): Int {
        // Collapsed rows stay in the cursor, so each collapsed id is subtracted from the row
        // count; 10 rows with 3 collapsed ids give 7.
        return super.getItemCount() - collapsedIds.size
    }

    /**
     * Retorna o [RecyclerView.ViewHolder] específico para o cabeçalho.
     */
    override fun onCreateHeaderViewHolder(parent : ViewGroup) : RecyclerView.ViewHolder {
        // onBindHeaderViewHolder casts itemView to TextView, so the root of section_data must be a
        // TextView.
        return HeaderViewHolder(parent.inflate(R.layout.section_data))
    }

    /**
     * Recupera o identificador original do array de dados para a posição relativa.
     */
    override fun getItemId(position: Int) : Long {
        // copia o cursor para encurtar a chamada
        val cursor = cursor
        // tenta mover para a posição informada
        return if (cursor != null && cursor.moveToPosition(position)) {
            // chama o override para recuperar o id original da base
            getItemId()
        } else {
            // não foi possível mover para aquela posição, não tem id e não retorna um valor válido
            0
        }
    }

    /**
     * O tipo de View usada em uma lista precisa ser necessariamente a mesma para encontrar
     * um [RecyclerView.ViewHolder] para ser preenchido.
     *
     * Esse método retorna 0 para esconder o item (se ele estiver colapsado) e 1 (se ele for exibido).
     *
     * @param position - a posição relativa do item.
     *
     * @return o tipo do viewHolder usando o código 0 para escondido e 1 para visível.
     */
    override fun getItemViewType(position: Int) : Int {
        // recupera o id do item pela posição (olha o método de cima)
        val id = getItemId(position)
        // se o identificador do item estiver nos collapsedIds é porque ele não está visível
        return if (!collapsedIds.contains(id)) {
            // visível ou expandido
            1
        } else {
            // invisível ou colapsado
            0
        }
    }

    /**
     * Cria um [RecyclerView.ViewHolder] com base no grupo e no viewType do item.
     */
    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        // temos dois caso especiais, só expande a view do item se for o viewType de código 1
        return if (viewType != 0) {
            // infla
            parent.inflate(getLayoutId()).also {
                // marca expandido
                it.tag = 1
            }
        } else {
            // cria uma view vazia
            View(parent.context).also {
                // marca colapsado
                it.tag = 0
            }
        }.run {
            // cria e retorna o view holder
            ItemViewHolder(this)
        }
    }

    /**
     * Método que é chamado para preencher o view holder de popular a view associada e é
     * responsável pelas diferenças de cabeçalho e item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
        // recupera o viewType do item baseado na posição relativa
        val viewType = getItemViewType(cursor.position)

        // se o item estiver colapsado vamos tratar as chaves de maneira diferente
        if (viewType == 0) {
            // recuperamos a chave atual do item
            val sectionKey = getSectionKey()
            // checa se essa chave já é conhecida
            if (headerKeys.contains(sectionKey)) {
                // checa se essa chave está na lista da categoria atual
                if (headerPositions.contains(cursor.position)) {
                    // removemos o item das listas
                    headerPositions.remove(cursor.position)
                    // Both lists are removed together and re-added at the end together, so index i
                    // of headerPositions keeps matching index i of headerKeys.
                    headerKeys.remove(sectionKey)
                    // mudamos para o proximo
                    if (cursor.moveToNext()) {
                        // confere se o item é o mesmo
                        if (sectionKey == getSectionKey()) {
                            // o cabeçalho passa para o próximo item do mesmo grupo
                            headerKeys.add(sectionKey)
                            // The header moves to the next row of the same group; a collapsed
                            // header at 4 followed by row 5 with the same key makes 5 the header.
                            // If the next row has another key, or there is no next row, the group
                            // is left without a header. The cursor stays on the next row, but the
                            // method returns right after without reading it.
                            headerPositions.add(cursor.position)
                        }
                    }
                }
            }
            // não precisamos geral inflar, está invisível então saia daqui se ele estiver invisível
            return
        }

        // precisamos encher o itemViewHolder
        val item = readItem()

        // recuperamos a chave atual do item
        val sectionKey = getSectionKey()
        // guarda a posição ATUAL
        val currentPosition = cursor.position
        // detecta se deu certo mover para o item ANTERIOR
        if (cursor.moveToPrevious()) {
            // checa se o item anterior está na mesma seção ou não
            if (sectionKey != getSectionKey() && !headerKeys.contains(sectionKey)) {
                // adicionamos na lista de cabeçalho
                headerKeys.add(sectionKey)
                // The cursor now sits on the previous row, so the position saved before
                // moveToPrevious is stored instead. A key is registered only once, so a key that
                // comes back after another group gets no second header. Rows of a group must
                // therefore be contiguous in the cursor. Headers exist only for rows that have
                // been bound at least once.
                headerPositions.add(currentPosition)
            }
        } else if (!headerKeys.contains(sectionKey) && cursor.isBeforeFirst) {
            // adiciona na lista de cabeçalho porque ele é o primeiro item
            headerKeys.add(sectionKey)
            // moveToPrevious fails on row 0 and leaves the cursor before the first row, so the
            // first row always opens its group. The item was read earlier, so bindView does not
            // depend on where the cursor was left.
            headerPositions.add(currentPosition)
        }

        // não importa o tipo de View que será montado,
        bindView(holder.itemView, item, onItemClick, onSelection, holder.adapterPosition)
    }

    /**
     * Usado para preencher o cabeçalho.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // faz o cast
        val headerHolder = holder as HeaderViewHolder
        // move o cursor para a posição do cabeçalho
        cursor.moveToPosition(position)
        // recupera o texto do grupo
        val headerText = headerText()
        // dafine o cabeçalho
        headerHolder.itemView.let {
            // muda o texto
            (it as TextView).text = headerText
        }
    }

    /**
     * Troca o cursor do adaptador de banco de dados e retorna o anterior.
     */
    override fun swapCursor(cursor: Cursor?): Cursor? {
        // mudou o curdor ou mudou do nulo?
        if (cursor != this.cursor && clearOnSwap) {
            // limpa a lista de itens colapsados
            collapsedIds.clear()
        }
        // chama pai
        return super.swapCursor(cursor)
    }
}
