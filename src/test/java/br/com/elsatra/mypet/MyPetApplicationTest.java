/*
 * Seeds the default preferences with a version 1 configuration, runs Application.onCreate again
 * and checks that the version becomes 2 and that the days-before count becomes text. The last test
 * checks that Timber sends a warning to the Crashlytics log but not a debug line.
 */
package br.com.elsatra.mypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/** The Application's start: the preference migration and the crash reporting tree. */
@RunWith(RobolectricTestRunner.class)
public class MyPetApplicationTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void migratesAVersionOneConfigurationToTheLatest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyPetApplication);
        // Version 1 kept the days-before count as an int, possibly negative.
        prefs().edit().putInt("pref_configurar", 1).putInt("diasantes", -3).commit();

        // Robolectric created the application before the test body ran, so onCreate is called
        // again to make it read the seeded values.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(2, prefs().getInt("pref_configurar", 0));
        // The int -3 ends as the text 3: the sign is dropped and the type changes from int to
        // String.
        assertEquals("3", prefs().getString("diasantes", null));
    }

    @Test
    public void aVersionOneCountStoredAsTextIsMigratedToo() {
        prefs().edit().putInt("pref_configurar", 1).putString("diasantes", "5").commit();

        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(2, prefs().getInt("pref_configurar", 0));
        assertEquals("5", prefs().getString("diasantes", null));
    }

    @Test
    public void warningsReachCrashlyticsAndDebugDoesNot() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Timber.d("só depuração");
        Timber.w("aviso %d", 1);
        // The formatted warning arrives with its argument filled in, as aviso 1.
        assertFalse(crashlytics.logs.contains("só depuração"));
        assertTrue(crashlytics.logs.contains("aviso 1"));
    }
}
