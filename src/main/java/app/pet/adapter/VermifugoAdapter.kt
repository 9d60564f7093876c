/*
 * Shows vermifugo records from a cursor in a RecyclerView, with month headers and collapsible
 * rows. Headers are tracked during binding: onBindViewHolder records in headerPositions and
 * headerMonths the first bound row of each month, and getHeaderId answers from that list, so
 * header ids are known only for rows already bound. Rows whose ids are in collapsedIds get view
 * type 0, an empty view tagged 0, and binding such a row hands its header role to the next row of
 * the same month. Row clicks go to the optional ItemEventListener with the adapter position.
 */
package app.pet.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.decor.CountProvider
import app.ui.recycler.decor.ItemEventListener
import app.icon.LetterIconDrawable
import app.format.SpanBuilder
import br.com.elsatra.mypet.R
import br.com.elsatra.mypet.entidade.VermifugoAnimal
import br.com.elsatra.mypet.util.formatDate
import br.com.elsatra.mypet.util.formatMonthYear
import br.com.elsatra.mypet.util.monthKey
import br.com.elsatra.mypet.util.toDate
import lib.sections.SectionedListAdapter
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VermifugoAdapter(
	private var context: Context,
	private var listener: ItemEventListener?,
	cursor: Cursor?,
	var corLetra: SparseIntArray) :
		CursorAdapterBase<RecyclerView.ViewHolder>(context, cursor),
		SectionedListAdapter<RecyclerView.ViewHolder>,
		CountProvider
{
	// When true, swapCursor forgets every collapsed id, so a new cursor starts with all rows
	// expanded.
	var clearOnSwap = true
	// Item ids, as returned by getItemId, whose rows are hidden; getCount subtracts its size.
	var collapsedIds: MutableList<Long> = ArrayList()
	// Overwritten with the date of each row or header bound; the initial value is the smallest
	// Date.
	var minDate: Date = Date(Long.MIN_VALUE)
	var maxDate: Date = Date(Long.MAX_VALUE)
	// Kept in step with headerMonths: each month key added goes with the position of the row that
	// heads it, and a removal drops both.
	var headerPositions: MutableList<Int> = ArrayList()
	private var mInflater: LayoutInflater = LayoutInflater.from(context)
	// One calendar reused for every date formatted; its time is set right before each use.
	private var calendar: Calendar = Calendar.getInstance()
	var headerMonths: MutableList<Long> = ArrayList()
	// Reused for both date lines of a row and cleared before each one.
	private val builder = SpanBuilder()
	private val boldSpan = StyleSpan(Typeface.BOLD)

	override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		val view = mInflater.inflate(R.layout.section_data, parent, false)
		return HeaderViewHolder(view)
	}

	override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val headerHolder = holder as HeaderViewHolder
		// Moves the shared cursor to the header's row; column 3 holds the date as a long.
		cursor.moveToPosition(position)

		minDate = toDate(cursor.getLong(3))
		this.calendar.time = minDate
		headerHolder.titleView.text = formatMonthYear(
				this.calendar.time,
				context.getString(R.string.este_mes),
				context.getString(R.string.formata_mes_ano_extenso)
		)
	}

	override fun swapCursor(cursor: Cursor?): Cursor? {
		if (clearOnSwap) {
			collapsedIds.clear()
		}
		return super.swapCursor(cursor)
	}

	// Rows that start a month carry their own position as header id, the others -1
	override fun getHeaderId(position: Int): Long {
		// For example, with headerPositions [0, 4], getHeaderId(4) is 4 and getHeaderId(2) is -1.
		return (if (headerPositions.contains(position)) position else -1).toLong()
	}

	override fun getCount(): Int {
		// Visible rows are all cursor rows minus the collapsed ones, e.g. 10 rows with 3 collapsed
		// ids gives 7, while getItemCount still reports all 10 to the RecyclerView.
		return super.getItemCount() - collapsedIds.size
	}

	override fun getItemCount(): Int {
		return super.getItemCount()
	}

	override fun getItemId(position: Int): Long {
		var vermifugoId: Long = 0
		val cursor = cursor
		// Returns 0 when there is no cursor or the position is out of range; the id column is
		// looked up by name rather than by index.
		if (cursor != null && cursor.moveToPosition(position)) {
			vermifugoId =
				cursor.getInt(cursor.getColumnIndexOrThrow("cod_vermifugo_animal")).toLong()
		}
		return vermifugoId
	}

	// Items of collapsed sections get view type 0 (an empty view)
	override fun getItemViewType(position: Int): Int {
		// LinearLayout.HORIZONTAL is 0 and VERTICAL is 1; they serve here only as the two
		// view-type numbers.
		val viewType = if (collapsedIds.contains(getItemId(position))) {
			LinearLayout.HORIZONTAL
		}
		else
			LinearLayout.VERTICAL
		return viewType
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view: View
		// Collapsed rows get a bare View tagged 0, which tells VermifugoViewHolder not to look up
		// any children.
		if (viewType == LinearLayout.HORIZONTAL) {
			view = View(parent.context)
			view.tag = 0
		}
		else {
			view = LayoutInflater.from(parent.context)
				.inflate(R.layout.adapter_vermifugo, parent, false)
			view.tag = 1
		}
		return VermifugoViewHolder(view)
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor) {
		val holder: VermifugoViewHolder = viewHolder as VermifugoViewHolder
		// getItemViewType calls getItemId, which moves the cursor to this same position, so the
		// cursor stays on this row.
		if (getItemViewType(cursor.position) == 0) {
			this.minDate = toDate(cursor.getLong(3))

			val formato = context.getString(R.string.formata_mes_ano_extenso)
			val dataStr = monthKey(this.minDate, this.context, formato)

			// A hidden row holding its month's header passes it on to the next row of the same month
			if (this.headerMonths.contains(dataStr)
					&& this.headerPositions.contains(cursor.position)) {
				this.headerPositions.remove(cursor.position)
				this.headerMonths.remove(dataStr)
				// If no row follows, or the next row falls in another month, the month loses its
				// header entry.
				if (!cursor.moveToNext()) {
					return
				}

				val dataProx = toDate(cursor.getLong(3))

				val dataStrProx = monthKey(dataProx, context, formato)

				if (dataStr != dataStrProx) {
					return
				}

				// Re-adds the month at the next row's position, since the cursor now sits there:
				// hiding row 4 that heads a month moves the header to row 5 when row 5 is in the
				// same month.
				this.headerMonths.add(dataStr)
				this.headerPositions.add(cursor.position)
			}
		}
		else {
			// Column order read: 0 record id, 1 animal id, 2 name, 3 date, 4 next date.
			val codVermifugoAnimal = cursor.getLong(0)
			val codAnimal = cursor.getInt(1)
			val nomeVermifugo = cursor.getString(2)
			val dataVermifugo = cursor.getLong(3)
			val proxData = cursor.getLong(4)

			val vermifugoAnimal = VermifugoAnimal(
					codVermifugoAnimal,
					codAnimal,
					null, nomeVermifugo,
					dataVermifugo,
					proxData, null
			)

			this.minDate = toDate(cursor.getLong(3))

			val formato = context.getString(R.string.formata_mes_ano_extenso)
			val dataStr = monthKey(this.minDate, this.context, formato)
			// Saved because moveToPrevious below moves the shared cursor away from this row.
			val currentPosition = cursor.position
			// The first row of a month (or of the list) becomes that month's header
			val previousDate = if (cursor.moveToPrevious()) {
				toDate(cursor.getLong(3))
			} else null
			// With a previous row, a header is added only if the month differs from that row's
			// month and is not already recorded; at position 0, moveToPrevious fails and leaves
			// the cursor before the first row, so the month is added directly.
			if (previousDate != null && !cursor.isBeforeFirst) {
				val dataAnt = toDate(cursor.getLong(3))
				val dataStrAnte = monthKey(dataAnt, this.context, formato)
				if (dataStr != dataStrAnte && !headerMonths.contains(dataStr)) {
					this.headerMonths.add(dataStr)
					this.headerPositions.add(currentPosition)
				}
			}
			else if (cursor.isBeforeFirst && !headerMonths.contains(dataStr)) {
				this.headerMonths.add(dataStr)
				this.headerPositions.add(currentPosition)
			}

			// The first letter, uppercased, is the code-point key into corLetra; letters without
			// an entry use item_5.
			val primeiraLetra = vermifugoAnimal.nomeVermifugo.uppercase(Locale.getDefault())[0].toInt()
			var backgroundColor = Color.WHITE
			var colorBackground: Int

			if (corLetra.indexOfKey(primeiraLetra) >= 0)
				colorBackground = corLetra.get(primeiraLetra)
			else
				colorBackground = R.color.item_5

			// corLetra holds color resource ids, which are turned into a color int here.
			colorBackground = ContextCompat.getColor(context, colorBackground)

			// Selected rows hide the letter icon and show the selection frame with a fixed fill on
			// the selection background.
			if (isSelected(holder.adapterPosition)) {
				holder.frameLayoutSelecionado.visibility = View.VISIBLE
				holder.imgFundo.visibility = View.GONE
				(holder.frameLayoutSelecionado.background as GradientDrawable).
				setColor(ContextCompat.getColor(context, R.color.secondary_text_dark))
				backgroundColor = ContextCompat.getColor(context, R.color.selecao_lista)
			}
			else {
				holder.frameLayoutSelecionado.visibility = View.GONE
				holder.imgFundo.visibility = View.VISIBLE
				val drawable = LetterIconDrawable.provider().create(
						vermifugoAnimal.nomeVermifugo.substring(0, 1).uppercase(Locale.getDefault()),
						colorBackground
				)
				holder.imgFundo.setImageDrawable(drawable)
			}

			holder.viewFundo.setBackgroundColor(backgroundColor)
			holder.txtNomeVermifugo.text = vermifugoAnimal.nomeVermifugo

			this.calendar.time = toDate(vermifugoAnimal.dataVermifugo)
			this.builder.clear()
			this.builder.append(
					context.getString(R.string.lista_vermifugo_data_vermifugacao),
					boldSpan,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			val formatado = context.getString(R.string.formata_dia_mes_ano_extenso)
			val dataTexto = formatDate(this.calendar.time, formatado)
			this.builder.append(dataTexto)

			holder.txtDataVermifugo.text = this.builder

			// A next date whose toInt() is 0 counts as no next date and shows the sem_prox string
			// instead.
			if (vermifugoAnimal.proxDataVermifugo.toInt() == 0)
				holder.txtProxDataVermifugo.text = context.resources.getString(
						R.string.lista_vermifugo_sem_prox_data_vermifugacao
				)
			else {
				this.calendar.time = toDate(vermifugoAnimal.proxDataVermifugo)
				this.builder.clear()
				this.builder.append(
						context.getString(R.string.lista_vermifugo_prox_data_vermifugacao),
						boldSpan,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)
				val formatado = context.getString(R.string.formata_dia_mes_ano_extenso)
				val dataTexto = formatDate(this.calendar.time, formatado)
				this.builder.append(dataTexto)

				holder.txtProxDataVermifugo.text = this.builder
			}
		}
	}

	// The header layout's root must be a TextView, since the view is cast directly.
	internal class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		var titleView: TextView = view as TextView
	}

	// Inner, so the click handlers can reach the adapter's listener.
	internal inner class VermifugoViewHolder(view: View) :
			RecyclerView.ViewHolder(view),
			View.OnClickListener,
			View.OnLongClickListener
	{
		lateinit var txtNomeVermifugo: TextView
		lateinit var txtDataVermifugo: TextView
		lateinit var txtProxDataVermifugo: TextView
		lateinit var imgFundo: ImageView
		lateinit var viewFundo: LinearLayout
		lateinit var frameLayoutSelecionado: FrameLayout
		lateinit var rltAdapter: LinearLayout

		init {
			// Only full rows (tag 1) get their children and listeners; for rows tagged 0 the
			// lateinit fields stay unset and must not be read.
			if (itemView.tag == 1) {
				this.txtNomeVermifugo = itemView.findViewById<TextView>(R.id.txt_nome)!!
				this.txtDataVermifugo = itemView.findViewById<TextView>(R.id.txt_data)!!
				this.txtProxDataVermifugo = itemView.findViewById<TextView>(R.id.txt_prox_data)!!
				this.imgFundo = itemView.findViewById<ImageView>(R.id.img_tipo)!!
				this.viewFundo = itemView.findViewById<LinearLayout>(R.id.lnl_principal)!!
				this.frameLayoutSelecionado = itemView.findViewById<FrameLayout>(R.id.frame_layout_selecionado)!!
				this.rltAdapter = itemView.findViewById<LinearLayout>(R.id.lnl_fundo)!!
				this.rltAdapter.setOnClickListener(this)
				this.rltAdapter.setOnLongClickListener(this)
			}
		}

		override fun onClick(v: View) {
			// Passes adapterPosition, which counts every cursor row, collapsed ones included.
			listener?.onItemClick(v, this.adapterPosition)
		}

		override fun onLongClick(v: View): Boolean {
			listener?.onItemLongClick(v, this.adapterPosition)
			// Returning true consumes the long press, so no click follows it.
			return true
		}
	}
}
