@file:JvmName("Utilitarios")

package br.com.elsatra.mypet.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import br.com.elsatra.mypet.R
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * The app's date, format and view helpers. Record dates (birth, vaccine, dewormer, weight, bath
 * and grooming) are stored as epoch seconds at local midnight; the other tables keep ISO text
 * ("yyyy-MM-dd", "yyyy-MM-dd HH:mm"). Forms show and read dates as "dd/MM/yyyy".
 */

private const val FORMATO_TELA = "dd/MM/yyyy"
private const val FORMATO_BANCO = "yyyy-MM-dd"
private const val FORMATO_BANCO_HORA = "yyyy-MM-dd HH:mm"

/** Today, formatted with [pattern]. */
fun dataAtual(pattern: String): String = formatarData(pattern, 0L)

/** Today plus [dias] days, formatted with [pattern]. */
fun formatarData(pattern: String, dias: Long): String =
    LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern(pattern))

/** Epoch seconds as "dd/MM/yyyy". */
fun formatDate(seconds: Long): String = formatDate(toDate(seconds), FORMATO_TELA)

/** A "dd/MM/yyyy" date as epoch seconds at local midnight. */
fun parseDate(text: String): Long = SimpleDateFormat(FORMATO_TELA, Locale.getDefault()).parse(text)!!.time / 1000L

/** A "dd/MM/yyyy" date read with [locale], or null when it does not parse. */
fun parseDateOrNull(text: String, locale: Locale): Date? =
    try { SimpleDateFormat(FORMATO_TELA, locale).parse(text) } catch (e: java.text.ParseException) { null }

fun toDate(seconds: Long): Date = Date(seconds * 1000L)

/** A stored "yyyy-MM-dd" date. */
fun String.toDate(): Date = SimpleDateFormat(FORMATO_BANCO, Locale.getDefault()).parse(this)!!

fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

/** A short date label in the locale's own short form (the weight chart's popup). */
fun formatShortDate(date: Date): String = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date)

/** A month section title: [thisMonth] for the current month, else the date in [pattern]. */
fun formatMonthYear(date: Date, thisMonth: String, pattern: String): String {
    val today = Calendar.getInstance()
    val other = Calendar.getInstance().apply { time = date }
    return if (today.get(Calendar.YEAR) == other.get(Calendar.YEAR) && today.get(Calendar.MONTH) == other.get(Calendar.MONTH))
        thisMonth else formatDate(date, pattern)
}

/** The section key of a date: the start of the period that [pattern] shows (a month, for a month pattern). */
fun monthKey(date: Date, context: Context, pattern: String): Long {
    val format = SimpleDateFormat(pattern, context.resources.configuration.locale)
    return format.parse(format.format(date))!!.time
}

/** The section key of a stored "yyyy-MM-dd" date. */
fun sectionKey(dbDate: String, pattern: String): Long {
    val format = SimpleDateFormat(pattern, Locale.getDefault())
    return format.parse(format.format(dbDate.toDate()))!!.time
}

fun convertDateFormat(text: String, from: String, to: String): String =
    SimpleDateFormat(to, Locale.getDefault()).format(SimpleDateFormat(from, Locale.getDefault()).parse(text)!!)

/** A "dd/MM/yyyy" date as the stored "yyyy-MM-dd". */
fun String.formatarDataBanco(): String = convertDateFormat(this, FORMATO_TELA, FORMATO_BANCO)

fun parseDateTime(text: String): LocalDateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern(FORMATO_BANCO_HORA))

fun LocalDateTime.paraBancoDatetime(): String = format(DateTimeFormatter.ofPattern(FORMATO_BANCO_HORA))

fun LocalDateTime.paraBancoData(): String = format(DateTimeFormatter.ofPattern(FORMATO_BANCO))

fun LocalDate.paraBancoData(): String = format(DateTimeFormatter.ofPattern(FORMATO_BANCO))

fun LocalDateTime.paraHora(): String = format(DateTimeFormatter.ofPattern("HH:mm"))

/**
 * Compares two "dd/MM/yyyy" dates; true means the pair is invalid. Mode 0: [second] is before
 * [first] (a date before the birth date). Mode 1: [second] is not after [first] (an end date).
 */
fun compareDates(first: String, second: String, mode: Int): Boolean {
    val start = parseDate(first)
    val end = parseDate(second)
    return if (mode == 0) end < start else end <= start
}

/** The age from a birth date in epoch seconds to today. */
fun calcularIdade(nascimento: Long): Period =
    Period.between(Instant.ofEpochSecond(nascimento).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())

/** The animal's photo, or the default picture of its species. */
fun criarFotoAnimal(foto: ByteArray?, especie: Char, sexo: Char, resources: Resources): Bitmap =
    if (foto != null && foto.isNotEmpty()) BitmapFactory.decodeByteArray(foto, 0, foto.size)
    else BitmapFactory.decodeResource(resources, if (especie == 'g') R.drawable.ic_foto_gato else R.drawable.ic_foto_cachorro)

/** Moves to the first row whose name (column 2) is [name], or to the first row when none is. */
fun android.database.Cursor.moveToName(name: String): android.database.Cursor {
    moveToPosition(-1)
    while (moveToNext()) if (getString(2) == name) return this
    moveToFirst()
    return this
}

fun Activity.hideKeyboard() {
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.Gone() {
    visibility = View.GONE
}

fun View.Visible() {
    visibility = View.VISIBLE
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** True when the device has a connected network. */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager).activeNetworkInfo?.isConnected == true

/** An RFC 3339 time (Drive's modifiedTime) as local "dd/MM/yyyy HH:mm". */
fun formatRfc3339(text: String): String =
    org.threeten.bp.OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault())
        .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
