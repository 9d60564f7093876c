/*
 * Exercises the vaccine list fragment against the real content provider. setUp registers one
 * animal and hosts the list for it, and the helpers drive the vaccine dialog, tap rows and read
 * the vaccine table back in date order. Every UI step is followed by idle, which drains the main
 * looper several times so database work and list reloads finish before an assertion. The static
 * helpers rex, vermifugos, host and idle are shared by the dewormer and anti-flea tests, so those
 * tests get the same animal, record dump and host activity.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.provider.PetContract;
import app.ui.animal.dialog.VaccineDialog;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

/** Job 11: the vaccine list of one animal (drawer item 1), its dialog, search and multi-delete. */
@RunWith(RobolectricTestRunner.class)
public class VacinaListFragmentTest {
    private ContentResolver resolver;
    private AppCompatActivity host;
    private VacinaListFragment fragment;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        host = host();
        fragment = VacinaListFragment.newInstance(rex());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "fragment").commitNow();
        idle();
    }

    /** Registers Rex, born 01/01/2020, and returns him as the drawer passes him to a section. */
    static Animal rex() {
        ContentValues v = new ContentValues();
        v.put("nome_animal", "Rex");
        v.put("sexo_animal", "m");
        v.put("especie_animal", "c");
        // The birth date is stored in the form Utilitarios.parseDate returns, and the same value
        // is set on the Animal below, so the database row and the object handed to the sections
        // agree.
        v.put("data_nascimento_animal", Utilitarios.parseDate("01/01/2020"));
        Animal animal = new Animal();
        // The provider's insert returns a URI that ends in the new row id; parseId reads that id,
        // and the cast expects it to fit in an int.
        animal.codAnimal = (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(PetContract.ANIMAL_URI, v));
        animal.dataNascimento = Utilitarios.parseDate("01/01/2020");
        return animal;
    }

    /** Every dewormer and anti-flea record: name, date, next date and tipo. */
    static List<String> vermifugos() {
        List<String> out = new ArrayList<>();
        // Sorting by tipo first and then by date puts dewormers (tipo 0) ahead of the other types,
        // which gives the assertions a fixed order.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PetContract.VERMIFUGO_URI, null, null, null,
                "tipo_vermifugo_animal ASC, data_vermifugo ASC")) {
            while (c.moveToNext()) {
                long prox = c.getLong(c.getColumnIndexOrThrow("prox_data"));
                out.add(c.getString(c.getColumnIndexOrThrow("nome_vermifugo")) + " "
                        + Utilitarios.formatDate(c.getLong(c.getColumnIndexOrThrow("data_vermifugo")))
                        + (prox == 0 ? "" : " " + Utilitarios.formatDate(prox))
                        + " tipo " + c.getInt(c.getColumnIndexOrThrow("tipo_vermifugo_animal")));
            }
        }
        return out;
    }

    /** An activity with an action bar, so the fragment's search menu is built. */
    static AppCompatActivity host() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar);
        // DarkActionBar gives the activity an action bar, and setup().visible() takes it through
        // its lifecycle and attaches its window.
        return c.setup().visible().get();
    }

    static void idle() {
        // Twenty passes with a short real sleep between them give work on other threads, such as
        // provider queries, time to post results back. A single idle would only run what is
        // already queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last pass runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MaterialDialog dialog() {
        // The dialog is looked up by the tag "dialog" in the host's fragment manager, so it must
        // already have been opened by onAddClicked or a row tap.
        return (MaterialDialog) ((VaccineDialog) host.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private void fill(String nome, String data, String revacina) {
        MaterialDialog d = dialog();
        ((EditText) d.findViewById(R.id.edt_nomevacina)).setText(nome);
        ((EditText) d.findViewById(R.id.edt_data_vacina)).setText(data);
        ((EditText) d.findViewById(R.id.edt_data_revacina)).setText(revacina);
        // The positive button saves. When validation fails the dialog stays open, which the
        // date-order test relies on.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private void add(String nome, String data, String revacina) {
        // onAddClicked is the fragment's own entry point and skips the floating button; the drawer
        // test covers the button path.
        fragment.onAddClicked();
        idle();
        fill(nome, data, revacina);
    }

    private void tapRow(int position) {
        // This fails on a position with no bound view holder, so it is only called after idle has
        // let the list lay out.
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<String> stored() {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(PetContract.VACINA_URI, null, null, null, "data_vacinacao ASC")) {
            while (c.moveToNext()) {
                // A revacina of 0 means there is no revaccination date, as prox_data does for the
                // dewormer records.
                long revacina = c.getLong(c.getColumnIndexOrThrow("data_revacinacao"));
                out.add(c.getString(c.getColumnIndexOrThrow("nome_vacina")) + " "
                        + Utilitarios.formatDate(c.getLong(c.getColumnIndexOrThrow("data_vacinacao")))
                        + (revacina == 0 ? "" : " " + Utilitarios.formatDate(revacina)));
            }
        }
        return out;
    }

    private void undo() {
        // pendingSnackbar is the fragment's undo snackbar; clicking its action button cancels the
        // pending delete.
        fragment.pendingSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    @Test
    public void addEditAndDeleteWithAndWithoutUndo() {
        add("Raiva", "10/01/2023", "10/01/2024");
        add("V10", "15/03/2023", "");
        // stored lists the rows in date order, whatever order the list shows them in.
        assertEquals("[Raiva 10/01/2023 10/01/2024, V10 15/03/2023]", stored().toString());
        // Newest first, each row opening its own month section.
        assertEquals(2, fragment.adapter.getCount());
        // Header ids 0 and 1 show that each row opens its own section, since March and January
        // differ.
        assertEquals(0, fragment.adapter.getHeaderId(0));
        assertEquals(1, fragment.adapter.getHeaderId(1));

        // Editing the January vaccine writes the new revaccination date.
        tapRow(1);
        assertEquals("Raiva", ((EditText) dialog().findViewById(R.id.edt_nomevacina)).getText().toString());
        fill("Raiva", "10/01/2023", "20/02/2024");
        assertEquals("[Raiva 10/01/2023 20/02/2024, V10 15/03/2023]", stored().toString());

        // Delete from the dialog, then undo: the row comes back and nothing is deleted.
        tapRow(0);
        // NEUTRAL is the delete action. The row leaves the adapter at once, while the database row
        // stays until the snackbar ends.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(1, fragment.adapter.getCount());
        undo();
        assertEquals(2, fragment.adapter.getCount());
        // Two stored rows after the undo show that the delete never reached the provider.
        assertEquals(2, stored().size());

        // Delete again and let the snackbar time out.
        tapRow(0);
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        // Moving the main looper clock ten seconds forward outlasts the snackbar, so the delete of
        // row 0, the March vaccine, is committed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals("[Raiva 10/01/2023 20/02/2024]", stored().toString());
        assertEquals(1, fragment.adapter.getItemCount());
    }

    @Test
    public void fromTheDrawerItemAndTheAddButton() {
        // Both preferences are written before the activity is built, so they are in place when it
        // starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();
        ActivityPrincipal principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().visible().get();
        idle();
        // setSelection with true fires the drawer's listener as a user tap would, so item 1 brings
        // in the vaccine list.
        principal.drawer.setSelection(1L, true);
        idle();
        // The floating button opens the same tagged dialog, which fill then finds through host.
        principal.fab.performClick();
        idle();
        // host is pointed at the principal activity so that dialog() searches that activity's
        // fragments.
        host = principal;
        fragment = (VacinaListFragment) principal.getSupportFragmentManager().findFragmentByTag("fragment");
        fill("Raiva", "10/01/2023", "");
        assertEquals("[Raiva 10/01/2023]", stored().toString());
        assertEquals(1, fragment.adapter.getCount());
    }

    @Test
    public void revaccinationBeforeVaccinationStopsAtTheDialog() {
        // The revaccination date falls nine days before the vaccination date, so the save is
        // refused.
        add("Raiva", "10/01/2023", "01/01/2023");
        EditText revacina = (EditText) dialog().findViewById(R.id.edt_data_revacina);
        assertEquals(host.getString(R.string.data_futura), revacina.getError().toString());
        assertTrue(dialog().isShowing());
        // Nothing is written while the error is shown.
        assertEquals(0, stored().size());
    }

    @Test
    public void searchNarrowsAndMultiSelectDeleteUndoes() {
        add("Raiva", "10/01/2023", "");
        add("V10", "15/03/2023", "");
        fragment.searchMenuItem.expandActionView();
        idle();
        // "aiv" matches only "Raiva", which leaves one row; collapsing the search view brings both
        // rows back.
        fragment.searchView.setQuery("aiv", false);
        idle();
        assertEquals(1, fragment.adapter.getItemCount());
        fragment.searchMenuItem.collapseActionView();
        idle();
        assertEquals(2, fragment.adapter.getItemCount());

        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        assertEquals(2, fragment.adapter.getSelectedCount());
        // The delete item is passed straight to the action mode callback as a fake menu item, the
        // same call a tap on the bar makes.
        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.deletar));
        idle();
        // Both selected rows leave the list at once. Undo brings both back, and stored confirms
        // that no row was deleted.
        assertEquals(0, fragment.adapter.getCount());
        undo();
        assertEquals(2, fragment.adapter.getCount());
        assertEquals(2, stored().size());
    }
}
