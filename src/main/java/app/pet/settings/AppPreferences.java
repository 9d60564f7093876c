/*
 * Exposes the app's settings stored in the default SharedPreferences of the given context. The
 * constructor builds one PrefDelegate per setting, pairing a key with a default value whose
 * runtime type picks the SharedPreferences getter. Typed accessors call getValue or setValue on
 * their delegate and pass an entry of the static prop array, which the delegate only checks for
 * null. Key strings and default numbers live in instance and static fields, and the nested
 * Companion hands some static defaults to callers.
 */
package app.pet.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppPreferences {
    /**
     * O acesso aos SharedPerferences é definido neste arquivo. As Keys são definidas na criação da classe.
     */

    public final Context context;
    /**
     * Kotlin property references, one per setting name with its JVM getter signature. Each
     * accessor below picks its entry by index, so the index must name the same setting:
     * configuration uses 8, the ninth entry "configurar". Appending keeps existing indexes valid;
     * inserting or reordering shifts them.
     */
    public static final KProperty[] prop = { register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "alarme", "getAlarme()Z")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "ringtone", "getRingtone()Ljava/lang/String;")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "versaoIntroducao", "getVersaoIntroducao()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "versaoAviso", "getVersaoAviso()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "versaoAvisoAntiPulgaCarrapato", "getVersaoAvisoAntiPulgaCarrapato()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "diasAntesAviso", "getDiasAntesAviso()Ljava/lang/String;")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "horaAlarme", "getHoraAlarme()Ljava/lang/String;")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "avisoEntendi", "getAvisoEntendi()Z")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "configurar", "getConfigurar()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "avisoAnormalidade", "getAvisoAnormalidade()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "novidadesCadastros", "getNovidadesCadastros()I")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "notificarTarefas", "getNotificarTarefas()Z")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "notificarMedicamentos", "getNotificarMedicamentos()Z")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "notificarDosesAtrasadas", "getNotificarDosesAtrasadas()Z")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "periodoAvisos", "getPeriodoAvisos()J")),
            register(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "limparPreferenciaHabilitarNotificacao", "getLimparPreferenciaHabilitarNotificacao()Z")) };

    // Registra a referência da propriedade e a devolve para o array
    private static KProperty register(MutablePropertyReference1Impl property) {
        // Hands the reference to Kotlin's reflection factory; that result is discarded, and the
        // same object goes into prop.
        Reflection.mutableProperty1(property);
        return property;
    }

    // Propriedades que serão acessadas fora da classe

    public final String introVersionKey = "pref_intro_versao";
    public final String configurationKey = "pref_configurar";
    public final String warningKey = "pref_aviso";
    public final String warningSeenKey = "pref_aviso_entendi";
    public final String abnormalityKey = "anormalidade";
    public final String newsRegistrationsKey = "novidades_cadastros";
    public final String alertPeriodKey = "quantidade_periodo_aviso";
    public final String antiFleaWarningKey = "pref_aviso_anti_pulga_carrapato";

    /**
     * Returned by getRingtone and getNotificationSound while notifications_new_message_ringtone is
     * unset.
     */
    public final String defaultRingtoneUri = "content://settings/system/notification_sound";
    /**
     * This is the default the daysBefore delegate uses; it is separate from the static
     * defaultDaysBefore (3) that Companion.getDefaultDays returns.
     */
    public final String defaultDaysBeforeValue = "0";
    public final String defaultAlarmTime = "12:00";
    /**
     * Declared long so the boxed default is a Long, which makes the alertPeriod delegate use
     * getLong; an int 7 here would switch reads to getInt.
     */
    public final long defaultAlertPeriod = 7;



    /**
     * Each delegate is assigned once in the constructor; with raw types the getters cast the
     * Object result, and an unboxing cast such as (int) throws if getValue returned null.
     */
    public final PrefDelegate alarmEnabled;
    public final PrefDelegate ringtone;
    public final String ringtoneKey = "notifications_new_message_ringtone";
    /**
     * Defaults to 0 rather than defaultIntroVersion (1), so an unset key reads as 0; callers use
     * this public field directly.
     */
    public final PrefDelegate<Integer> introVersion;
    public final PrefDelegate warningVersion;
    public final PrefDelegate warningVersionAlt;
    public final PrefDelegate antiFleaWarningVersion;
    public final PrefDelegate daysBefore, alarmTime;
    public final PrefDelegate configuration;
    public final PrefDelegate abnormality;
    public final PrefDelegate newsRegistrations;
    public final PrefDelegate notifyTasks;
    public final PrefDelegate notifyMedications;
    public final PrefDelegate notifyPendingMedications;
    public final PrefDelegate alertPeriod;
    public final PrefDelegate clearNotifyPreference;
    /**
     * Version and layout numbers that callers compare with stored values; the matching delegates
     * default to 0, so an unset key never equals any of them.
     */
    public static int defaultDaysBefore = 3;
    public static int defaultIntroVersion = 1;
    public static int defaultWarningVersion = 1;
    public static int defaultAntiFleaWarningVersion = 1;
    public static int defaultConfiguration = 1;
    /**
     * The configuration layout MyPetApplication migrates to: 2 stores diasantes as text. A stored
     * value other than this (0 on a fresh install, 1 before the migration) runs the migration.
     */
    public static int latestConfiguration = 2;
    /** The news dialog version: ActivityPrincipal shows dialog_news once until this is stored. */
    public static int defaultNewsRegistrations = 1;
    public static int defaultAbnormality = 1;
    /**
     * The constructor reads these static keys through this; Java resolves them as static fields,
     * so every instance uses the same keys.
     */
    public static String keyDaysBefore = "diasantes";
    public static String keyAlarmTime = "horarioalarme";
    public static String keyNotifyTasks = "pref_ativar_notificacao_tarefas";
    public static String keyNotifyMedications = "pref_ativar_notificacao_medicamentos";
    public static String keyNotifyPendingMedications = "pref_ativar_notificacao_medicamentos_pendentes";
    /**
     * Key of alarmEnabled, defaulting to true; isAlarmEnabled, getAlarmEnabled and
     * isNotificationEnabled all read it.
     */
    public static String keyNewMessage = "notifications_new_message";
    public static String keyClearNotifyPreference = "limpar_preferencia_habilitar_notificacao";
    /**
     * Same string as keyNotifyMedications, and KEY_REMINDER equals keyNotifyTasks, so a write
     * under either constant changes what the delegates read.
     */
    public static final String KEY_MEDICATION = "pref_ativar_notificacao_medicamentos";
    public static final String KEY_REMINDER = "pref_ativar_notificacao_tarefas";

    /**
     * Field initializers run before this body, so this.ringtoneKey is already set even though it
     * is declared after ringtone. A null context is rejected with an exception before any delegate
     * exists.
     */
    public AppPreferences(Context context){
        if(context != null){
            this.context = context;
            // Each delegate keeps the SharedPreferences it gets here for all later reads and
            // writes.
            ringtone = new PrefDelegate<>(this.ringtoneKey, this.defaultRingtoneUri, getPreferences());
            introVersion = new PrefDelegate<>(this.introVersionKey, 0, getPreferences());
            warningVersion = new PrefDelegate<>(this.warningKey, 0, getPreferences());
            // Uses the same key as warningVersion, so a value written through either delegate is
            // what both return.
            warningVersionAlt = new PrefDelegate<>(this.warningKey, 0, getPreferences());
            antiFleaWarningVersion = new PrefDelegate<>(this.antiFleaWarningKey, 0, getPreferences());
            daysBefore = new PrefDelegate<>(this.keyDaysBefore, this.defaultDaysBeforeValue, getPreferences());
            alarmTime = new PrefDelegate<>(this.keyAlarmTime, this.defaultAlarmTime, getPreferences());
            alarmEnabled = new PrefDelegate<>(this.keyNewMessage, true, getPreferences());
            configuration = new PrefDelegate<>(this.configurationKey, 0, getPreferences());
            abnormality = new PrefDelegate<>(this.abnormalityKey, 0, getPreferences());
            newsRegistrations = new PrefDelegate<>(this.newsRegistrationsKey, 0, getPreferences());
            notifyTasks = new PrefDelegate<>(this.keyNotifyTasks, true, getPreferences());
            notifyMedications = new PrefDelegate<>(this.keyNotifyMedications, true, getPreferences());
            notifyPendingMedications = new PrefDelegate<>(this.keyNotifyPendingMedications, true, getPreferences());
            alertPeriod = new PrefDelegate<>(this.alertPeriodKey, this.defaultAlertPeriod, getPreferences());
            clearNotifyPreference = new PrefDelegate<>(this.keyClearNotifyPreference, false, getPreferences());
        }
        else{Intrinsics.checkNotNullParameter(context, "context");throw(null);}
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Android's getBoolean throws ClassCastException if the key holds another type; the same holds
     * for each typed getter below.
     */
    public boolean isAlarmEnabled(){return (Boolean)alarmEnabled.getValue(prop[0]);}
    public String getRingtone(){return (String)ringtone.getValue(prop[1]);}
    /**
     * On a fresh install this returns the delegate default 0, not defaultConfiguration; after
     * setConfiguration(2) it returns 2, matching latestConfiguration.
     */
    public int getConfiguration(){return (int)configuration.getValue(prop[8]);}
    public String getDaysBefore(){return (String)daysBefore.getValue(prop[5]);}
    public String getAlarmTime(){return (String)alarmTime.getValue(prop[6]);}
    public boolean isNotifyMedications(){return (boolean)notifyMedications.getValue(prop[12]);}
    public boolean isNotifyTasks(){return (boolean)notifyTasks.getValue(prop[11]);}
    public int getNewsRegistrations(){return (int)newsRegistrations.getValue(prop[10]);}
    public long getAlertPeriod(){return (long)alertPeriod.getValue(prop[14]);}
    /**
     * Reads diasantes as an int, so it works only while the stored value is an int; once
     * setDaysBefore has stored text there, getInt throws ClassCastException.
     */
    public int getDaysBeforeInt(){
        return getPreferences().getInt(this.keyDaysBefore, 0);
    }
    /**
     * Looked up again from the stored context on every call.
     */
    public SharedPreferences getPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(this.context);
    }
    /**
     * The int boxes to Integer, so putInt is used, matching the getInt read in getConfiguration.
     */
    public void setConfiguration(int value){configuration.setValue(prop[8],value);}
    public void setNewsRegistrations(int value) {newsRegistrations.setValue(prop[10], value);}
    public void setDaysBefore(String value) {daysBefore.setValue(prop[5], value);}
    /**
     * Aliases: each of these forwards to one of the readers above and adds no logic.
     */
    public boolean getAlarmEnabled(){return isAlarmEnabled();}
    public boolean getNotifyMedications(){return isNotifyMedications();}
    public String getNotificationSound(){return getRingtone();}
    public boolean isClearNotifyPreference(){return (boolean)clearNotifyPreference.getValue(prop[15]);}
    public void setClearNotifyPreference(boolean value) {clearNotifyPreference.setValue(prop[15], value);}
    /**
     * The long boxes to Long, so putLong is used; getAlertPeriod returns 7 until, say,
     * setAlertPeriod(14) makes it 14.
     */
    public void setAlertPeriod(long value) {alertPeriod.setValue(prop[14], value);}
    public boolean isNotificationEnabled(){return isAlarmEnabled();}
    public boolean isMedicationEnabled(){return isNotifyMedications();}
    public boolean isReminderEnabled(){return isNotifyTasks();}
    /**
     * Never null: the delegate's Integer default selects getInt, whose int result is boxed.
     */
    public Integer getWarningVersion(){return (Integer)warningVersion.getValue(prop[3]);}
    /**
     * A null value matches no type branch in setValue, so nothing is written and the stored
     * version stays.
     */
    public void setWarningVersion(Integer value) {warningVersion.setValue(prop[3], value);}
    public int getAbnormality(){return (int)abnormality.getValue(prop[9]);}
    public void setAbnormality(int value) {abnormality.setValue(prop[9], value);}
    public static int getDefaultConfiguration(){return defaultConfiguration;}

    /**
     * Instance methods over the static fields. Each returns the field's current value, which can
     * differ from its initializer because the fields are not final.
     */
    public static final class Companion {
        // Acesso as variáveis estáticas fora da classe
        public final int getDefaultDays() {
            return AppPreferences.defaultDaysBefore;
        }
        public final int getLatestConfiguration() {
            return AppPreferences.latestConfiguration;
        }
        public final int getDefaultWarningVersion() {
            return AppPreferences.defaultWarningVersion;
        }
        /**
         * The marker is ignored, so the single instance above is built with null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
