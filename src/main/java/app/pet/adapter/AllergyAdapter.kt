/*
 * Binds allergy rows from a cursor into a sectioned list. readItem, getItemId, headerText and
 * getSectionKey each read the cursor's current row without moving it, so they rely on the cursor
 * already being on the wanted row. The date string in column 3 feeds both the month header text
 * and the section key. bindView picks an icon from the cause code and a tint from that icon, swaps
 * both for a check mark on selected rows, and attaches click listeners to the row.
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
import androidx.core.content.ContextCompat
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.AlergiaAnimal
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.sectionKey
import br.com.elsatra.mypet.util.formatarDataBanco
import br.com.elsatra.mypet.util.parseDate
import br.com.elsatra.mypet.util.toDate

class AllergyAdapter(
	private val context: Context,
	cursor: Cursor?,
	onItemClick: ((AlergiaAnimal, Int) -> Unit),
	val onItemLongClick: ((Int) -> Unit)) :
		SectionedCursorAdapter<AlergiaAnimal, Long>(context, cursor, onItemClick, onItemLongClick) {

	/**
	 * Maps the cause code stored in a row to a drawable; bindView falls back to ic_causa_outro for
	 * codes with no entry.
	 */
	private val iconByCause = SparseIntArray()
	/**
	 * Keyed by drawable id rather than by cause, so causes that share an icon (8 and 9, 6 and 11)
	 * also share a color; values are color resource ids, resolved only when drawn.
	 */
	private val colorByIcon = SparseIntArray()

	init {
		// Allergy cause code -> icon
		iconByCause.put(0, R.drawable.ic_causa_comida)
		iconByCause.put(1, R.drawable.ic_causa_racao)
		iconByCause.put(2, R.drawable.ic_causa_meio_amabiente)
		iconByCause.put(3, R.drawable.ic_causa_verme)
		iconByCause.put(4, R.drawable.ic_causa_carrapato)
		iconByCause.put(5, R.drawable.ic_causa_pulga)
		iconByCause.put(6, R.drawable.ic_causa_higiene)
		iconByCause.put(7, R.drawable.ic_causa_genetica)
		iconByCause.put(8, R.drawable.ic_causa_medicamento)
		iconByCause.put(9, R.drawable.ic_causa_medicamento)
		iconByCause.put(10, R.drawable.ic_causa_roupa)
		iconByCause.put(11, R.drawable.ic_causa_higiene)

		// Icon -> tint color of its round background
		colorByIcon.put(R.drawable.ic_causa_comida, R.color.item_1)
		colorByIcon.put(R.drawable.ic_causa_racao, R.color.item_11)
		colorByIcon.put(R.drawable.ic_causa_meio_amabiente, R.color.item_3)
		colorByIcon.put(R.drawable.ic_causa_carrapato, R.color.item_8)
		colorByIcon.put(R.drawable.ic_causa_pulga, R.color.item_6)
		colorByIcon.put(R.drawable.ic_causa_verme, R.color.item_7)
		colorByIcon.put(R.drawable.ic_causa_higiene, R.color.item_5)
		colorByIcon.put(R.drawable.ic_causa_roupa, R.color.item_9)
		colorByIcon.put(R.drawable.ic_causa_medicamento, R.color.item_10)
		colorByIcon.put(R.drawable.ic_causa_genetica, R.color.item_8)
	}

	override fun bindView(
			view: View?, 
			item: AlergiaAnimal, 
			onItemClick: ((AlergiaAnimal, Int) -> Unit), 
			onSelection: ((Int) -> Unit)?, 
			position: Int
	) {
		// Only rows tagged 1 hold the child views looked up below; any other view, or none, is
		// left untouched, so the non-null assertions never run on a view that lacks these
		// children.
		if (view == null || view.tag != 1)
			return
		val txtDescricao = view.findViewById<TextView>(R.id.txt_peso)!!
		val txtDataDiagnostico = view.findViewById<TextView>(R.id.txt_data)!!
		val imgTipo = view.findViewById<ImageView>(R.id.img_tipo)!!
		val frameLayoutTipo = view.findViewById<FrameLayout>(R.id.frame_layout_tipo)!!
		val lnlPrincipal = view.findViewById<LinearLayout>(R.id.lnl_principal)!!
		val lnlFundo = view.findViewById<LinearLayout>(R.id.lnl_fundo)!!

		var icon: Int
		var fillColor: Int
		var backgroundColor: Int

		// Two-step lookup with defaults: cause 9 gives ic_causa_medicamento and then item_10,
		// while an unmapped cause such as 42 gives ic_causa_outro, which has no color entry, so
		// item_12.
		icon = iconByCause.get(item.causa, R.drawable.ic_causa_outro)
		fillColor = colorByIcon.get(icon, R.color.item_12)
		backgroundColor = Color.WHITE

		// Selection overrides the cause styling with a check icon, a fixed fill and the selection
		// background.
		if (isSelected(position)) {
			backgroundColor = ContextCompat.getColor(view.context, R.color.selecao_lista)
			icon = R.drawable.ic_check
			fillColor = R.color.secondary_text_dark
		}

		imgTipo.setImageResource(icon)
		lnlPrincipal.setBackgroundColor(backgroundColor)

		txtDescricao.text = item.descricao

		// The diagnosis date is stored as a string, so it is parsed before being formatted with
		// the long day-month-year pattern.
		val data = toDate(parseDate(item.dataDiagnostico));
		val formataDia = view.context.getString(R.string.formata_dia_mes_ano_extenso)
		val texto = formatDate(data, formataDia)

		txtDataDiagnostico.text = texto
		// Casts the frame's background to GradientDrawable and tints it with the resolved fill
		// color.
		val drawable = frameLayoutTipo.background as GradientDrawable
		drawable.setColor(ContextCompat.getColor(view.context, fillColor))

		// Each bind installs new listeners built from this item and this position.
		lnlFundo.setOnClickListener(
				AllergyClickListener(this, item, position)
		)

		lnlFundo.setOnLongClickListener(
				AllergyLongClickListener(this, item, position)
		)
	}

	override fun headerText(): String {
		// Column 3 holds the diagnosis date; formatMonthYear gets the este_mes string and the long
		// month-year pattern to build the header.
		val dataStr = cursor.getString(3)
		val data = toDate(parseDate(dataStr))
		val esteMes = context.getString(R.string.este_mes)
		val subFormato = context.getString(R.string.formata_mes_ano_extenso)
		return formatMonthYear(data, esteMes, subFormato)
	}

	override fun readItem(): AlergiaAnimal {
		// Column order read here: 0 cod, 1 codAnimal, 2 descricao, 3 dataDiagnostico, 4 causa, 5
		// sintomas, 6 medidas, 7 observacoes; the query feeding this adapter must keep that order.
		val descricao = cursor.getString(2)
		val dataDiagnostico = cursor.getString(3)
		val causa = cursor.getInt(4)
		val cod = cursor.getLong(0)
		val codAnimal = cursor.getLong(1)
		val sintomas = cursor.getString(5)
		val medidas = cursor.getString(6)
		val observacoes = cursor.getString(7)
		return AlergiaAnimal(
				cod,
				codAnimal,
				descricao,
				dataDiagnostico,
				causa,
				sintomas,
				medidas,
				observacoes)
	}

	override fun getItemId(): Long {
		// Column 0, the same cod that readItem puts into the entity.
		return cursor.getLong(0);
	}

	override fun getSectionKey(): Long {
		// Uses the same column 3 date as headerText, converted with formatarDataBanco before
		// sectionKey builds the key with the month-year pattern.
		val dataStr = cursor.getString(3)
		val subFormato = context.getString(R.string.formata_mes_ano_extenso)
		return sectionKey(dataStr.formatarDataBanco(), subFormato)
	}

	override fun getLayoutId(): Int {
		// Shares the adapter_peso layout, whose txt_peso view shows the allergy description.
		return R.layout.adapter_peso
	}
}
