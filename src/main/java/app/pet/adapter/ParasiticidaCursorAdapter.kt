/*
 * Shows parasiticide applications as a list grouped by month, with row selection. Each override
 * reads the row the inherited cursor is on: getItemId and readItem take its columns, while
 * getSectionKey and headerText turn the timestamp in column 3 into a month key and a header label.
 * bindView then fills an item view from the read object. It colors the view by type and selection
 * state, and sends clicks and long presses to the callbacks.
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
import br.com.elsatra.mypet.util.Gone
import br.com.elsatra.mypet.util.Visible
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.monthKey
import br.com.elsatra.mypet.util.toDate
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.VermifugoAnimal

class ParasiticidaCursorAdapter(val context: Context, cursor: Cursor?,
                        onItemClick: (VermifugoAnimal, Int) -> Unit,
                        val onSelectionChanged: (Int) -> Unit) :
        SectionedCursorAdapter<VermifugoAnimal, Long>(context, null, onItemClick, onSelectionChanged) {

  /**
   * One builder is shared by every bind and by both date lines, so it is cleared before each use.
   */
  val spannableBuilder = SpanBuilder()
  /**
   * A single bold span instance is reused for the label prefix of each date line.
   */
  val boldSpan = StyleSpan(Typeface.BOLD)

  override fun getLayoutId() = R.layout.adapter_vermifugo

  /**
   * Column 0 is the row id, also passed first to the VermifugoAnimal constructor in readItem.
   */
  override fun getItemId() = cursor.getLong(0)

  /**
   * Rows whose column 3 timestamps fall in the same month produce the same key and so share one
   * section.
   */
  override fun getSectionKey() = monthKey(toDate(cursor.getLong(3)), context,
          context.getString(R.string.formata_mes_ano_extenso))

  override fun headerText() = formatMonthYear(toDate(cursor.getLong(3)),
          context.getString(R.string.este_mes), context.getString(R.string.formata_mes_ano_extenso))

  /**
   * Column positions here must match the query that built the cursor; the third constructor
   * argument is always null.
   */
  override fun readItem() = VermifugoAnimal(
          cursor.getLong(0),
          cursor.getInt(1), null, cursor.getString(2),
          cursor.getLong(3), cursor.getLong(4),
          cursor.getInt(5))

  override fun bindView(view: View?, data: VermifugoAnimal, onItemClick: (VermifugoAnimal, Int) -> Unit,
                        onSelection: ((Int) -> Unit)?, position: Int) {
    // Only item rows (tag 1) are bound here
    if (view != null && view.tag == 1) {
      val txtNomeVermifugo = view.findViewById<TextView>(R.id.txt_nome)!!
      val txtDataVermifugo = view.findViewById<TextView>(R.id.txt_data)!!
      val txtProxDataVermifugo = view.findViewById<TextView>(R.id.txt_prox_data)!!

      val imgFundo = view.findViewById<ImageView>(R.id.img_tipo)!!
      val lnlPrincipal = view.findViewById<LinearLayout>(R.id.lnl_principal)!!
      val imgSelecionado = view.findViewById<ImageView>(R.id.img_selecionado)!!
      val frameLayoutSelecionado = view.findViewById<FrameLayout>(R.id.frame_layout_selecionado)!!
      val lnlFundo = view.findViewById<LinearLayout>(R.id.lnl_fundo)!!

      imgFundo.Gone()
      frameLayoutSelecionado.Visible()

      // Defaults apply to any type other than 2 or 3, for example type 1 keeps ic_causa_pulga with
      // item_6.
      var iconId = R.drawable.ic_causa_pulga
      var cor = R.color.item_6

      when (data.tipoVermifugoAnimal) {
        2 -> {
          // carrapato
          iconId = R.drawable.ic_causa_carrapato
          cor = R.color.item_8
        }
        3 -> {
          iconId = R.drawable.ic_tipo_pulga
          cor = R.color.item_10
        }
      }
      var corSelecionado = Color.WHITE

      // Selection overrides the type styling. A selected type 2 row shows ic_check on
      // secondary_text_dark instead of ic_causa_carrapato on item_8, and its background becomes
      // selecao_lista instead of white.
      if (isSelected(position)) {
        cor = R.color.secondary_text_dark
        iconId = R.drawable.ic_check
        corSelecionado = ContextCompat.getColor(view.context, R.color.selecao_lista)
      }

      txtNomeVermifugo.text = data.nomeVermifugo
      spannableBuilder.clear()
      spannableBuilder.append(view.context.getString(R.string.anti_lista_aplicado), boldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      spannableBuilder.append(formatDate(toDate(data.dataVermifugo), view.context.getString(R.string.formata_dia_mes_ano_extenso)))
      txtDataVermifugo.text = spannableBuilder

      // A next date of zero means none was set, so a fixed text replaces the formatted date.
      if (data.proxDataVermifugo.toInt() == 0) {
        txtProxDataVermifugo.text = view.context.resources.getString(R.string.anti_lista_sem_prox_aplicado)
      } else {
        spannableBuilder.clear()
        spannableBuilder.append(view.context.getString(R.string.anti_lista_prox_aplicado), boldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(formatDate(toDate(data.proxDataVermifugo),
                view.context.getString(R.string.formata_dia_mes_ano_extenso)))
        txtProxDataVermifugo.text = spannableBuilder
      }

      imgSelecionado.setImageResource(iconId)
      lnlPrincipal.setBackgroundColor(corSelecionado)
      // Casting assumes the frame's background is a GradientDrawable. Recoloring it shows the type
      // or selection color.
      val drawable = frameLayoutSelecionado.background as GradientDrawable
      drawable.setColor(ContextCompat.getColor(view.context, cor))

      lnlFundo.setOnClickListener {
        onItemClick(data, position)
      }

      // Returning true marks the long press as handled.
      lnlFundo.setOnLongClickListener {
        onSelectionChanged(position)
        true
      }
    }
  }
}
