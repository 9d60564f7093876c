/*
 * Reads and writes one SharedPreferences key for AppPreferences. The default value's runtime type
 * picks the getter, and the written value's own runtime type picks the editor method. If these
 * differ, a later read can throw ClassCastException. Both calls need a non-null KProperty but do
 * not otherwise use it.
 */
package app.pet.settings;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class PrefDelegate<T> {
    public final String key;
    public final T defaultValue;
    public final SharedPreferences prefs;

    public PrefDelegate(String pref, T defaultValue, SharedPreferences prefs) {
        if(pref != null){this.key = pref;this.defaultValue = defaultValue;this.prefs = prefs;}
        else{Intrinsics.checkNotNullParameter(pref, "pref");throw(null);}
    }

    /**
     * Returns null when the default is null or not Boolean, Integer, Float, Long or String. The
     * caller's unboxing cast then throws.
     */
    public final Object getValue(KProperty property)
    {
        Object res = null;
        if(property != null) {
            if(defaultValue instanceof Boolean)
                res =  prefs.getBoolean(key, (boolean) defaultValue);
            else if(defaultValue instanceof Integer)
                res = prefs.getInt(key, (int) defaultValue);
            else if(defaultValue instanceof Float)
                res = prefs.getFloat(key, (float) defaultValue);
            else if(defaultValue instanceof Long)
                res = prefs.getLong(key, (long) defaultValue);
            else if(defaultValue instanceof String)
                res = prefs.getString(key, (String) defaultValue);
        }
        else{Intrinsics.checkNotNullParameter(property, "property"); throw(null);}
        return res;
    }

    /**
     * A null or unsupported value writes nothing, yet apply still runs. For a supported value,
     * apply updates memory at once and saves to disk in the background.
     */
    public final void setValue(KProperty property, Object value)
    {
        if(property != null){
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean)
                editor.putBoolean(key, (boolean) value);
            else if (value instanceof Integer)
                editor.putInt(key, (int) value);
            else if (value instanceof Float)
                editor.putFloat(key, (float) value);
            else if (value instanceof Long)
                editor.putLong(key, (long) value);
            else if (value instanceof String)
                editor.putString(key, (String) value);
            editor.apply();
        }else{Intrinsics.checkNotNullParameter(property, "property"); throw(null);}
    }
}
