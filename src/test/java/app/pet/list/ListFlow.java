package app.pet.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

/** Drives the app as a user would: launcher, drawer item, FAB, form, result back to the list. */
final class ListFlow {
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    final long animal;
    final ActivityPrincipal principal;
    Intent started;
    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

    /**
     * Ends the test's snackbars and their animations now; left running, they would finish in the
     * next test of the same JVM and their callbacks would delete rows from its database.
     */
    static void done() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.clearProperty(REAL_SPINNERS);
    }

    ListFlow(long item) {
        this(item, null);
    }

    /**
     * One animal born 01/01/2010, an establishment and a vet, rows from [seed] (given the animal
     * id), then the app opened on drawer item [item].
     */
    ListFlow(long item, LongConsumer seed) {
        // The forms' spinner listeners set the selected position again, which on a device changes
        // nothing; Robolectric's default spinner calls the listener on every setSelection, so that
        // would never end. Real selection handling is asked for instead (cleared by done()).
        System.setProperty(REAL_SPINNERS, "true");
        ContentValues pet = new ContentValues();
        pet.put("nome_animal", "Rex");
        pet.put("sexo_animal", "m");
        pet.put("especie_animal", "c");
        pet.put("data_nascimento_animal", 1262304000L);
        animal = ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, pet));
        ContentValues local = new ContentValues();
        local.put("nome_estabelecimento", "Clinica Sul");
        long estab = ContentUris.parseId(resolver.insert(PetContract.ESTABELECIMENTOS_URI, local));
        ContentValues vet = new ContentValues();
        vet.put("nome_veterinario", "Dra Ana");
        vet.put("cod_estabelecimento", estab);
        resolver.insert(PetContract.VETERINARIO_URI, vet);
        if (seed != null) seed.accept(animal);
        principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        idle();
        principal.drawer.setSelection(item, true);
        idle();
    }

    static void idle() {
        for (int i = 0; i < 8; i++) {
            SystemClock.sleep(80);
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /** Real time for the loaders' background thread; Robolectric's SystemClock.sleep only moves its clock. */
    private static void pause() {
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    BaseListFragment<?, ?> list() {
        return (BaseListFragment<?, ?>) principal.fragmentAtual;
    }

    /** Builds the activity the list started last. */
    <T extends Activity> T nextForm(Class<T> type) {
        started = shadowOf(principal).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup().get();
    }

    <T extends Activity> T add(Class<T> type) {
        principal.fab.performClick();
        return nextForm(type);
    }

    /** The tappable part of the list row at [position], after a layout pass. */
    View row(int position) {
        RecyclerView recycler = list().getView().findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lnl_fundo);
    }

    <T extends Activity> T open(Class<T> type, int position) {
        row(position).performClick();
        return nextForm(type);
    }

    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void select(Activity form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
    }

    /** Taps a menu item of the form and hands its result to the list. */
    void finish(Activity form, int menuItem) {
        shadowOf(form).clickMenuItem(menuItem);
        assertTrue(form.isFinishing());
        shadowOf(principal).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }

    void search(String text) {
        list().getSearchItem().expandActionView();
        list().getSearchView().setQuery(text, false);
    }

    /** Lets the main looper run until [done] holds (loaders and query handlers work on other threads). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            SystemClock.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /** The rows the list shows, once it shows [expected] or after a while. */
    int shown(int expected) {
        waitFor(() -> list().getAdapter().getCount() == expected);
        return list().getAdapter().getCount();
    }

    int rows(Uri uri, String[] projection) {
        try (Cursor c = resolver.query(uri, projection, null, null, null)) {
            return c.getCount();
        }
    }

    /** The number of rows in [uri], once it is [expected] or after a while. */
    int rows(Uri uri, String[] projection, int expected) {
        waitFor(() -> rows(uri, projection) == expected);
        return rows(uri, projection);
    }

    Cursor query(Uri uri, String[] projection, String order) {
        return resolver.query(uri, projection, null, null, order);
    }
}
