/*
 * Preference click listener that opens ActivityBackup from the given SettingsFragment's activity.
 * It returns true, so the click counts as handled and no further default handling runs.
 */
package app.pet.list;

import android.content.Intent;

import androidx.preference.Preference;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

public class BackupPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public BackupPreferenceListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.getActivity(), ActivityBackup.class));
        return true;
    }
}
