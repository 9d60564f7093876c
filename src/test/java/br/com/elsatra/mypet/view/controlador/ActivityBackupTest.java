/*
 * Robolectric tests that drive ActivityBackup against a DriveServer created fresh for every test.
 * setUp writes the server's root URL into the default preferences under drive_root_url and seeds
 * two animals, so each backup has known database contents. open() completes sign-in if the screen
 * asks for it and waits until the spinner hides. The tests then click buttons and poll with await
 * until the server's files map or the screen's fields reach the expected state. tearDown stops the
 * server and unpauses the Choreographer.
 */
package br.com.elsatra.mypet.view.controlador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.provider.PetContract;
import drive.DriveServer;
import br.com.elsatra.mypet.R;

/** Jobs 33 and 34: back up to Drive (the replacement server), list, restore and delete with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityBackupTest.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class ActivityBackupTest {
    /** The device has Play services (Robolectric has no Google package to check). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        /**
         * Returns 0, ConnectionResult.SUCCESS, so the availability check passes and the screen
         * goes on to request sign-in.
         */
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /**
     * Tests read server.files directly and also change it: they edit a file's description and
     * clear the map to simulate other server states.
     */
    private Context context;
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The screen's progress spinner animates forever: frames run only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        server = new DriveServer(0);
        server.start();
        // Written before any screen is built, so that opening the screen finds this server under
        // drive_root_url.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("drive_root_url", server.rootUrl()).commit();
        // Two rows: the restore test expects exactly this count back after it adds a third animal.
        animal("Rex");
        animal("Mia");
    }

    @After
    public void tearDown() {
        // The paused flag is static Robolectric state, so it is reset here so that later test
        // classes are not left with frozen frames.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    private void animal(String nome) {
        // Every seeded animal shares the same sex, species and birth date; only the name differs.
        CadastroAnimalTest.insert(context.getContentResolver(), nome, "m", "c", "01/01/2018");
    }

    private int animals() {
        // Counts every animal row through the provider. try-with-resources closes the cursor even
        // if getCount throws.
        try (Cursor c = context.getContentResolver().query(PetContract.ANIMAL_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Polls up to 500 times. Each round advances the main looper by 10 ms and sleeps 10 ms of real
     * time so the server and background threads can progress, which gives about 5 s at most. The
     * final assert fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the backup screen; the first time, the sign-in stand-in signs the account in. */
    private ActivityBackup open() throws InterruptedException {
        ActivityBackup backup = Robolectric.buildActivity(ActivityBackup.class).setup().visible().get();
        // Null when the screen did not request sign-in, in which case the hub step is skipped.
        ShadowActivity.IntentForResult signIn = shadowOf(backup).getNextStartedActivityForResult();
        if (signIn != null) {
            // The hub activity is built from the sign-in intent, and its result code and data are
            // fed back into the backup screen's result handling.
            Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
            shadowOf(backup).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        }
        // Both conditions are needed: the account alone may be set while the first backup listing
        // is still loading.
        await(() -> backup.signedInAccount != null && backup.progressFrame.getVisibility() != android.view.View.VISIBLE);
        return backup;
    }

    private String message(ActivityBackup backup) {
        // Reads the text view inside the Material snackbar; messageSnackbar must already exist or
        // this throws.
        return ((TextView) backup.messageSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void backUpCreatesOneFileThenUpdatesIt() throws Exception {
        ActivityBackup backup = open();
        backup.backupButton.performClick();
        // Waits for both the upload on the server and the screen recording the new file's id,
        // which the next click relies on to update instead of create.
        await(() -> server.files.size() == 1 && backup.driveFileId != null);
        DriveServer.StoredFile file = server.files.values().iterator().next();
        // The uploaded content must equal the on-disk database byte for byte, and the file must be
        // placed in appDataFolder.
        assertArrayEquals(Files.readAllBytes(Paths.get(backup.databasePath)), file.content);
        assertEquals(List.of("appDataFolder"), file.parents);
        assertEquals(context.getString(R.string.activity_backup_drive_update), message(backup));

        // As if the backup came from an older database version.
        file.description = "10";
        backup.backupButton.performClick();
        // The second click rewrites the same file's description to "11" rather than adding a file,
        // which the count check below confirms.
        await(() -> "11".equals(file.description));
        assertEquals(1, server.files.size());

        // An account without backups lists none: the next backup creates a file again.
        server.files.clear();
        // With the map emptied, a refresh must clear driveFileId, so the next click creates a new
        // file.
        backup.refreshBackupList();
        await(() -> backup.driveFileId == null && backup.progressFrame.getVisibility() != android.view.View.VISIBLE);
        backup.backupButton.performClick();
        await(() -> server.files.size() == 1);
    }

    @Test
    public void theListShowsTheBackupWhichRestoresTheDatabase() throws Exception {
        // These preference values keep the main screen from opening the intro or the news dialog.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();
        ActivityController<ActivityPrincipal> main = Robolectric.buildActivity(ActivityPrincipal.class).setup();
        await(() -> main.get().animais != null && main.get().animais.size() == 2);
        // The main screen is moved to the background before the backup runs, so the restore later
        // reaches it only when it is resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.pause().stop();
        ActivityBackup backup = open();
        backup.backupButton.performClick();
        await(() -> backup.backupList.getCount() == 1);
        // The Portuguese label shows that the list loaded the backup's time.
        assertTrue(backup.lastBackupText.getText().toString().startsWith("Último backup há"));
        // Bob exists only after the backup was taken, so restoring it must bring the count back
        // from 3 to 2.
        animal("Bob");
        assertEquals(3, animals());

        // getView builds the row; clicking it opens the dialog that the adapter keeps in its
        // dialog field, and POSITIVE restores.
        backup.backupList.getAdapter().getView(0, null, backup.backupList).performClick();
        backup.backupAdapter.dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> backup.messageSnackbar != null && message(backup).equals(context.getString(R.string.activity_backup_drive_restaurar)));
        assertEquals(2, animals());

        // Back on the main screen, the restore event reloads the animals and selects item 1.
        main.start().resume();
        await(() -> main.get().animais != null && main.get().animais.size() == 2);
        // After the reload, the selected drawer item must be 1.
        assertEquals(1L, main.get().itemSelecionado);
    }

    @Test
    public void deleteWithUndoKeepsTheBackupAndWithoutRemovesIt() throws Exception {
        ActivityBackup backup = open();
        backup.backupButton.performClick();
        await(() -> backup.backupList.getCount() == 1);

        backup.backupList.getAdapter().getView(0, null, backup.backupList).performClick();
        // NEUTRAL deletes: the row disappears from the list at once, while the server keeps the
        // file until the snackbar ends.
        backup.backupAdapter.dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(0, backup.backupList.getCount());
        // Clicking the snackbar's undo action puts the row back.
        backup.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> backup.backupList.getCount() == 1);
        // Five seconds of looper time let any pending deletion run; the file must still be on the
        // server because it was undone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, server.files.size());

        backup.backupList.getAdapter().getView(0, null, backup.backupList).performClick();
        backup.backupAdapter.dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // No undo this time, so once the snackbar's time passes, the deletion reaches the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.files.isEmpty());
    }

    @Test
    public void withTheServerStoppedABackupEndsInTheScreensErrorMessage() throws Exception {
        ActivityBackup backup = open();
        // Stopping the server after sign-in makes the backup request itself fail, which must
        // surface as activity_backup_drive_failed.
        server.stop();
        backup.backupButton.performClick();
        await(() -> backup.messageSnackbar != null && message(backup).equals(context.getString(R.string.activity_backup_drive_failed)));
    }
}
