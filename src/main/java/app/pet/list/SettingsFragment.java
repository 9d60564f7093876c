package app.pet.list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import br.com.elsatra.mypet.R;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.pet.settings.AppPreferences;

/**
 * Handles the ringtone and alarm-time preferences. Both are saved through prefsEditor with apply.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, TimePickerDialog.OnTimeSetListener, Preference.c_2 {

    public String[] entries;

    public AppPreferences preferenceHelper;
    public ListPreference reminderList;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Preference ringtonePref;
    public Preference alarmPref;


    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.o;

        // Ringtone preference
        if (key.equals("notifications_new_message_ringtone")) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    Settings.System.DEFAULT_NOTIFICATION_URI);

            // An empty stored value means silent, which is what onActivityResult writes when no
            // ringtone is picked.
            String existingValue = prefs.getString("notifications_new_message_ringtone", "");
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

            startActivityForResult(intent, 100);

        } else if (key.equals("horarioalarme")) {
            // Stored as "HH:mm". For example "07:30" gives hour 7 and minute 30; the default is
            // "12:00".
            String horaAlarme = prefs.getString("horarioalarme", "12:00");
            String[] horaComeco = horaAlarme.split(":");

            int startHour = Integer.valueOf(horaComeco[0]);
            int startMinute = Integer.valueOf(horaComeco[1]);

            TimePickerDialog dialog = new TimePickerDialog();
            dialog.q = SettingsFragment.this;
            dialog.J = new Timepoint(startHour, startMinute, 0);
            dialog.K = true;
            dialog.g0 = false;
            dialog.L = "";
            dialog.M = false;
            dialog.N = false;
            dialog.P = -1;
            dialog.O = true;
            dialog.Q = false;
            br.com.elsatra.mypet.R = false;
            dialog.S = true;
            dialog.T = br.com.elsatra.mypet.R.string.mdtp_ok; //ok
            dialog.V = -1;
            dialog.W = br.com.elsatra.mypet.R.string.mdtp_cancel; //cancel
            dialog.Y = -1;
            dialog.Z = (Build.VERSION.SDK_INT < 23 ? TimePickerDialog.Version.VERSION_1 : TimePickerDialog.Version.VERSION_2);
            dialog.D = null;
            // The isAdded check keeps a second click from showing the dialog again while it is up.
            if (!dialog.isAdded()) dialog.C(getFragmentManager(), "TimePickerDialog");
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. A null picked uri is saved as "" and the summary shows
        // the silent text.
        if (requestCode == 100 && data != null) {
            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                Ringtone r = RingtoneManager.getRingtone(getActivity(), ringtone);
                String title = r.getTitle(getActivity());
                ringtonePref.G(title);
                prefsEditor.putString("notifications_new_message_ringtone", ringtone.toString());
                prefsEditor.apply();
            } else {
                ringtonePref.G(
                        getString(R.string.preferencia_ringtone_silencioso));
                prefsEditor.putString("notifications_new_message_ringtone", "");
                prefsEditor.apply();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tag must match the one used when the dialog was shown.
        TimePickerDialog dpd = (TimePickerDialog) getActivity().getSupportFragmentManager()
                .I("TimePickerDialog");

        // Reconecta o listener ao diálogo recriado
        if (dpd != null) {
            dpd.q = this;


        }
    }

    /**
     * Seconds are ignored. Hour 9 and minute 5 are saved as "09:05", the same form that
     * onPreferenceClick splits.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // format: 01:01
        String hour = String.format("%02d:%02d", hourOfDay, minute);

        alarmPref.G(hour);
        prefsEditor.putString("horarioalarme", hour);
        prefsEditor.apply();
    }


}
