package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.GradientDrawable
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.icon.LetterIconDrawable
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.VeterinarioAnimal

/**
 * Lists the vets of an animal, grouped by the uppercase first letter of the name. Cursor columns:
 * 0 id, 1 establishment id, 2 name, 3 phone, 4 crmv, 5 email, 6 establishment name.
 */
class VeterinarioAnimalAdapter(
    context : Context,
    cursor: Cursor?,
    private val mapaLetraCor : SparseIntArray,
    onItemClick: (VeterinarioAnimal, Int) -> Unit,
    private val onItemLongClick : (Int) -> Unit
) : SectionedCursorAdapter<VeterinarioAnimal, Char>(context, cursor, onItemClick, onItemLongClick) {

    override fun getLayoutId(): Int {
        // retorna o layout para usar nesse adaptador
        return R.layout.adapter_estabelecimento
    }

    /**
     * The name in column 2 must be non-null and non-empty, because [0] throws otherwise; "bob"
     * gives the key 'B'.
     */
    override fun getSectionKey(): Char {
        // retorna a letra inicial do nome do animal
        return cursor.getString(2)[0].uppercaseChar()
    }

    /**
     * Built from the same character as getSectionKey, so the header text always equals its group
     * key.
     */
    override fun headerText(): String {
        // retorna o nome de exibição
        return cursor.getString(2)[0].uppercaseChar().toString()
    }

    override fun getItemId(): Long {
        // retorna o código
        return cursor.getLong(0)
    }

    override fun bindView(
        view: View?,
        item: VeterinarioAnimal,
        onItemClick: (VeterinarioAnimal, Int) -> Unit,
        onItemLongClick: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {
        // previne erros
        if (view?.tag != 1) {
            // ignora se a view for nula ou estiver colapsada
            return
        }
        // recupera o caractere classificador
        val chaveCaractere = if (item.nome.length > 1) {
            // The circle colour is keyed by the second letter, not the first; "Rex" looks up 'E'.
            // mapaLetraCor is keyed by the char code, and a letter missing from it keeps item_5.
            item.nome[1].uppercaseChar()
        } else {
            // A one-letter name falls back to its first letter, the section key.
            getSectionKey()
        }
        // cor de fundo do círculo com a letra
        var background : Int = ContextCompat.getColor(view.context, R.color.item_5)
        // tenta reconhecer a letra
        if (mapaLetraCor.indexOfKey(chaveCaractere.toInt()) >= 0) {
            // recupera a cor
            background = ContextCompat.getColor(view.context, mapaLetraCor[chaveCaractere.toInt()])
        }
        // recupera as views
        val frameLayoutSelecionado : FrameLayout = view.findViewById(R.id.frame_layout_selecionado)!!
        // The adapter_estabelecimento layout must contain all four of these ids.
        val imgTipo : ImageView = view.findViewById(R.id.img_tipo)!!
        val lnlPrincipal : LinearLayout = view.findViewById(R.id.lnl_principal)!!
        val txtNome : TextView = view.findViewById(R.id.txt_nome)!!
        // cor do item quando selecionado
        if (isSelected(adapterPosition)) {
            // altera a visibilidade do layout selecionado
            frameLayoutSelecionado.visibility = View.VISIBLE
            // The check frame and the letter circle are never shown together.
            imgTipo.visibility = View.GONE
            // pega a cor do círulo
            val gd = frameLayoutSelecionado.background as GradientDrawable
            // tonalidade uniforme
            gd.setColor(ContextCompat.getColor(view.context, R.color.secondary_text_dark))
            // atualiza o fundo da parte superior
            lnlPrincipal.isSelected = true
        } else {
            // altera a visibilidade do layout selecionado
            frameLayoutSelecionado.visibility = View.GONE
            imgTipo.visibility = View.VISIBLE
            // cria o círculo com a letra inicial na cor do item
            imgTipo.setImageDrawable(
                LetterIconDrawable.provider().create(
                    Character.toUpperCase(item.nome[0]).toString(),
                    background
                )
            )
            // atualiza o fundo
            lnlPrincipal.isSelected = false
        }
        // atualiza o texto com o nome do animal
        txtNome.text = item.nome
        // com o item
        lnlPrincipal.setOnClickListener(
            VeterinarioClickListener(
                this,
                item,
                adapterPosition
            )
        )
        // The listeners capture adapterPosition at bind time, so a row that moves must be bound
        // again.
        lnlPrincipal.setOnLongClickListener(
            VeterinarioLongClickListener(
                this,
                item,
                adapterPosition
            )
        )
    }

    override fun readItem(): VeterinarioAnimal {
        // lê o item
        // o nome é a chave
        val nome = cursor.getString(2)
        // guarda o restante das informações de forma plana
        val cod = cursor.getLong(0)
        // Column order must match the query that produced the cursor.
        val codEstabelecimento = cursor.getLong(1)
        val telefone = cursor.getString(3)
        val crmv = cursor.getString(4)
        val email = cursor.getString(5)
        val nomeEstabelecimento = cursor.getString(6)
        // cria o item
        return VeterinarioAnimal(
            cod,
            codEstabelecimento,
            nome,
            telefone,
            crmv,
            email,
            nomeEstabelecimento
        )
    }
}
