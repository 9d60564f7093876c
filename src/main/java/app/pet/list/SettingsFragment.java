/*
 * Preference screen that loads one of four XML sets, chosen by the "tipoPreferencia" argument, and
 * handles the ringtone, alarm-time and backup entries. The ringtone opens the system picker with
 * request code 100, and the result is stored as a uri string, where the empty string means silent.
 * The alarm time is an "HH:mm" string edited in a TimePickerDialog tagged "TimePickerDialog", and
 * onResume reattaches this fragment as its listener after recreation. Each saved value also
 * updates its preference summary.
 */
package app.pet.list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import br.com.elsatra.mypet.R;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.pet.settings.AppPreferences;

public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, TimePickerDialog.OnTimeSetListener, Preference.OnPreferenceChangeListener {

    public String[] entries;

    public AppPreferences preferenceHelper;
    public ListPreference reminderList;

    public SharedPreferences prefs;
    /**
     * One editor, taken in onCreatePreferences, is reused for every write, and each write ends
     * with apply.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Stays null when the loaded XML has no such key. Only preferences that exist get this
     * fragment as their click listener.
     */
    public Preference ringtonePref;
    public Preference alarmPref;

    /**
     * Loads the page named by the "tipoPreferencia" argument (the title ActivityPreference got) and
     * wires the preferences this class handles.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        String tipoPreferencia = getArguments() != null ? getArguments().getString("tipoPreferencia") : null;
        if (getString(R.string.configuracao_aplicativo).equals(tipoPreferencia)) {
            setPreferencesFromResource(R.xml.preferencias_aplicativo, rootKey);
        } else if (getString(R.string.configuracao_backup).equals(tipoPreferencia)) {
            setPreferencesFromResource(R.xml.preferencias_backup, rootKey);
        } else if (getString(R.string.configuracao_desenvolvedor).equals(tipoPreferencia)) {
            setPreferencesFromResource(R.xml.preferencias_desenvolvedor, rootKey);
        } else {
            // Any other or missing argument falls back to the notification page.
            setPreferencesFromResource(R.xml.preferencias_notificacao, rootKey);
        }

        preferenceHelper = new AppPreferences(getActivity());
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        ringtonePref = findPreference("notifications_new_message_ringtone");
        if (ringtonePref != null) {
            ringtonePref.setOnPreferenceClickListener(this);
            String ringtone = preferenceHelper.getRingtone();
            // An empty stored value means silent. Otherwise the ringtone's title is shown, or the
            // raw uri string when RingtoneManager returns no ringtone.
            if (ringtone.length() == 0) {
                ringtonePref.setSummary(getString(R.string.preferencia_ringtone_silencioso));
            } else {
                Ringtone r = RingtoneManager.getRingtone(getActivity(), Uri.parse(ringtone));
                ringtonePref.setSummary(r != null ? r.getTitle(getActivity()) : ringtone);
            }
        }

        alarmPref = findPreference("horarioalarme");
        if (alarmPref != null) {
            alarmPref.setOnPreferenceClickListener(this);
            alarmPref.setSummary(preferenceHelper.getAlarmTime());
        }

        Preference backupPref = findPreference("backup");
        if (backupPref != null) {
            backupPref.setOnPreferenceClickListener(new BackupPreferenceListener(this));
        }
    }

    /**
     * Accepts every change; ActivityPreference reschedules the jobs from the stored values.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        // Ringtone preference
        if (key.equals("notifications_new_message_ringtone")) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    Settings.System.DEFAULT_NOTIFICATION_URI);

            // Null means no sound was ever chosen, so the picker preselects the default
            // notification sound. An empty string means silent and is passed as a null existing
            // uri.
            String existingValue = prefs.getString("notifications_new_message_ringtone", null);
            if (existingValue != null) {
                if (existingValue.length() == 0) {
                    // Select "Silent"
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
                }
            } else {
                // No ringtone has been selected, set to the default
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            }

            // The pick returns to onActivityResult under request code 100.
            startActivityForResult(intent, 100);

        } else if (key.equals("horarioalarme")) {
            // The time is stored as "HH:mm". The default "12:00" splits into hour 12 and minute 0,
            // which become the dialog's start time. The stored value must hold a colon with a
            // number on each side.
            String horaAlarme = prefs.getString("horarioalarme", "12:00");
            String[] horaComeco = horaAlarme.split(":");

            int startHour = Integer.valueOf(horaComeco[0]);
            int startMinute = Integer.valueOf(horaComeco[1]);

            TimePickerDialog dialog = new TimePickerDialog();
            // The last two arguments set 0 seconds and 24-hour mode.
            dialog.initialize(SettingsFragment.this, startHour, startMinute, 0, true);
            if (!dialog.isAdded()) dialog.show(getFragmentManager(), "TimePickerDialog");
        }

        // Returns true for every key, including ones not matched above.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && data != null) {
            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked uri means the user chose Silent. It is stored as the empty string that
            // onCreatePreferences reads back as silent.
            if (ringtone != null) {
                Ringtone r = RingtoneManager.getRingtone(getActivity(), ringtone);
                String title = r.getTitle(getActivity());
                ringtonePref.setSummary(title);
                prefsEditor.putString("notifications_new_message_ringtone", ringtone.toString());
                prefsEditor.apply();
            } else {
                ringtonePref.setSummary(
                        getString(R.string.preferencia_ringtone_silencioso));
                prefsEditor.putString("notifications_new_message_ringtone", "");
                prefsEditor.apply();
            }
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the same tag as onPreferenceClick. The lookup finds nothing when no picker is
        // showing.
        TimePickerDialog timePicker = (TimePickerDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag("TimePickerDialog");

        // Reconecta o listener ao diálogo recriado
        if (timePicker != null) {
            timePicker.setOnTimeSetListener(this);


        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // format: 01:01
        String time = String.format("%02d:%02d", hourOfDay, minute);

        // The summary and the stored value share one zero-padded string, for example 9:05 becomes
        // "09:05", so the next click reopens the dialog at this time. Seconds are dropped.
        alarmPref.setSummary(time);
        prefsEditor.putString("horarioalarme", time);
        prefsEditor.apply();
    }


}
