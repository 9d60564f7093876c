package app.job

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.pet.settings.AppPreferences
import br.com.elsatra.mypet.R
import com.evernote.android.job.JobRequest
import org.checkerframework.checker.nullness.qual.EnsuresNonNull

/**
 * Channel setup, plus precondition helpers that throw on failure instead of returning a status.
 */
object NotificationUtils {

  /**
   * Creates the task and medication notification channels and migrates the old
   * notification preferences once.
   */
  @JvmStatic
  fun createChannels(context: Context) {
    // Tasks
    createChannel(
            context,
            "tarefas_pendentes",
            context.getString(R.string.notificacao_nome_canal_tarefas_pendentes),
            context.getString(R.string.notificacao_descricao_canal_tarefas_pendentes)
    )

    // Medications
    createChannel(
            context,
            "medicamentos",
            context.getString(R.string.notificacao_nome_canal_medicamentos),
            context.getString(R.string.notificacao_descricao_canal_medicamentos)
    )

    // Migrate old device settings
    val appPreferences = AppPreferences(context)
    // The migration runs once. The flag is set only at the end, so if any earlier step throws, the
    // whole migration repeats on the next call.
    if (!appPreferences.isClearNotifyPreference) {
      if (!appPreferences.isNotifyTasks || !appPreferences.isAlarmEnabled) {
        NotificationJob.scheduleForTime(appPreferences.getAlarmTime())
      }

      if (!appPreferences.isNotifyMedications || !appPreferences.isAlarmEnabled) {
        JobRequest.Builder("pet_job_configuration_tag")
                .startNow()
                .build()
                .schedule()
      }

      // The old keys are removed only after the checks above have read these settings.
      appPreferences.preferences.edit().apply {
        remove(AppPreferences.keyNotifyTasks)
        remove(AppPreferences.keyNotifyMedications)
        remove(AppPreferences.keyNewMessage)
      }.apply()

      appPreferences.isClearNotifyPreference = true
    }
  }

  /**
   * An unknown ID is ignored, so this only renames existing channels. Registering an existing
   * channel again lets Android update its name and description. Sound, importance and similar
   * settings stay as first created.
   */
  @JvmStatic
  fun updateChannel(context: Context, id: String, name: String, desc: String) {
    val nm = getNotificationManager(context)
    val channel = nm.getNotificationChannel(id)
    if (nm.getNotificationChannel(id) != null) {
      channel.name = name
      channel.description = desc

      nm.createNotificationChannel(channel)
    }
  }

  /**
   * Create pet notification channel.
   */
  fun createChannel(context: Context, id: String, name: String, desc: String?,
                    sound: String = AppPreferences(context).notificationSound,
                    lockscreenVisibility: Int = Notification.VISIBILITY_PUBLIC,
                    importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
                    color: Int = ContextCompat.getColor(context, R.color.primary),
                    showLights: Boolean = true,
                    vibrate: Boolean = true,
                    group: NotificationChannelGroup? = null) {
    // Default arguments are evaluated on each call, so sound reads the current ringtone
    // preference every time.
    val nm = getNotificationManager(context)
    // An existing ID is left untouched, so calling this again does nothing for it. Later changes
    // to sound, lights or importance never reach channels that were already created.
    if (nm.getNotificationChannel(id) == null) {
      val channel = NotificationChannel(id, name, importance).apply {
        description = desc
        enableLights(showLights)
        enableVibration(vibrate)
        setSound(
                Uri.parse(sound),
                AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
        )
        lightColor = color
        this.lockscreenVisibility = lockscreenVisibility
      }

      nm.createNotificationChannel(channel)
    }
  }

  fun getNotificationManager(context: Context): NotificationManager {
    return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  }

  /**
   * Ensures that an expression checking an argument is true.
   *
   * @param expression     the expression to check
   * @throws IllegalArgumentException if `expression` is false
   */
  fun checkArgument(expression: Boolean) {
    if (!expression) {
      throw IllegalArgumentException()
    }
  }

  /**
   * Ensures that an expression checking an argument is true.
   *
   * @param expression   the expression to check
   * @param errorMessage the exception message to use if the check fails; will be converted to a string using
   * [String.valueOf]
   * @throws IllegalArgumentException if `expression` is false
   */
  fun checkArgument(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
      // A null errorMessage gives the message "null", because Kotlin's toString on a null
      // reference returns that string.
      throw IllegalArgumentException(errorMessage.toString())
    }
  }

  /**
   * Checks that the [Looper][android.os.Looper] object of the given `handler` matches the
   * [Looper][android.os.Looper] object of the current thread.
   *
   * @throws IllegalStateException if `currentLooper != handler.getLooper()`
   */
  fun checkOnLooperThread(handler: Handler) {
    val currentLooper = Looper.myLooper()
    val targetLooper = handler.looper
    if (currentLooper != targetLooper) {
      // A thread without a Looper has a null myLooper, so it never matches and is reported with a
      // placeholder name.
      val currentLooperThread = currentLooper?.thread?.name ?: "null current looper"
      val targetLooperThread = targetLooper.thread.name
      throw IllegalStateException("Must be called on $targetLooperThread thread, but got $currentLooperThread.")
    }
  }

  /**
   * Ensures that if the call is being executed on the main thread, it will fail,
   * with the specified message to use as the exception message.
   *
   * @param message non-empty message to be included in exception thrown when call on main thread
   * is detected
   */
  fun checkNotMainThread(message: String) {
    // Threads without a Looper get null from myLooper, so they pass this check.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw IllegalStateException(message)
    }
  }

  /**
   * Ensures that the call is being executed on the main thread, failing otherwise
   * with the specified message to use as the exception message.
   *
   * @param message non-empty message to be included in exception thrown when call off the main thread
   * is detected
   */
  fun checkMainThread(message: String) {
    // Threads without a Looper get null from myLooper, so they fail this check.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw IllegalStateException(message)
    }
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if `reference` is null
   */
  @EnsuresNonNull("#1")
  fun <T : Any> checkNotNull(reference: T?): T {
    if (reference == null) {
      throw NullPointerException("null reference")
    }
    // The same reference is returned, now typed as non-null, so callers can check and assign in
    // one step.
    return reference
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference    an object reference
   * @param errorMessage the exception message to use if the check fails; will be converted to a string using
   * [String.valueOf]
   * @return the non-null reference that was validated
   * @throws NullPointerException if `reference` is null
   */
  @EnsuresNonNull("#1")
  fun <T : Any> checkNotNull(reference: T?, errorMessage: Any?): T {
    if (reference == null) {
      throw NullPointerException(errorMessage.toString())
    }
    return reference
  }

  /**
   * Ensures the truth of an expression involving one or more parameters to the calling method.
   *
   * @param expression a boolean expression
   * @throws IllegalStateException if `expression` is false
   */
  fun checkState(expression: Boolean) {
    if (!expression) {
      throw IllegalStateException()
    }
  }

  /**
   * Ensures the truth of an expression involving one or more parameters to the calling method.
   *
   * @param expression   a boolean expression
   * @param errorMessage the exception message to use if the check fails; will be converted to
   * a string using [String.valueOf]
   * @throws IllegalStateException if `expression` is false
   */
  fun checkState(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
      throw IllegalStateException(errorMessage.toString())
    }
  }

  /**
   * Ensures that the specified string reference is not null and is not empty.
   */
  fun checkNotEmpty(string: String?): String {
    if (TextUtils.isEmpty(string)) {
      throw IllegalArgumentException("Given String is empty or null")
    }
    // isEmpty is true for null, so the non-null assertion cannot fail here.
    return string!!
  }

  /**
   * Ensures that the specified string reference is not null and is not empty.
   *
   * @param string       a string reference to check
   * @param errorMessage the exception message to use if the check fails; will be converted to
   * a string using [String.valueOf]
   */
  fun checkNotEmpty(string: String?, errorMessage: Any?): String {
    if (TextUtils.isEmpty(string)) {
      throw IllegalArgumentException(errorMessage.toString())
    }
    return string!!
  }
}
