/*
 * Exercises the dewormer list fragment with the shared helpers from the vaccine test. setUp
 * registers the animal, passes it as an argument and hosts the fragment, and the helpers open the
 * fragment's dialog, fill it and save. The assertions read every dewormer and anti-flea record
 * through vermifugos, so they also see rows this list must not show. One test drives the date mask
 * watcher directly on a bare field, outside the fragment.
 */
package app.pet.list;

import static app.pet.list.VacinaListFragmentTest.idle;
import static app.pet.list.VacinaListFragmentTest.vermifugos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.threeten.bp.LocalDate;

import java.time.Duration;
import java.util.Calendar;

import app.format.DateMaskWatcher;
import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;

/** Job 12: the dewormer list (tipo 0) of one animal, drawer item 2, with its dialog and search. */
@RunWith(RobolectricTestRunner.class)
public class VermifugoFragmentTest {
    private VermifugoFragment fragment;
    private Animal animal;

    @Before
    public void setUp() {
        animal = VacinaListFragmentTest.rex();
        fragment = new VermifugoFragment();
        Bundle args = new Bundle();
        // The animal is passed as a parcelable argument under the key "animal", set here by hand
        // rather than through a factory method.
        args.putParcelable("animal", animal);
        fragment.setArguments(args);
        VacinaListFragmentTest.host().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "fragment").commitNow();
        idle();
    }

    private MaterialDialog dialog() {
        // fragment.getDialog() returns the fragment's dialog fragment, and that fragment's own
        // getDialog() is the MaterialDialog on screen.
        return (MaterialDialog) fragment.getDialog().getDialog();
    }

    private void fill(String nome, String data, String proxima) {
        MaterialDialog d = dialog();
        ((EditText) d.findViewById(R.id.edt_nome_vermifugo)).setText(nome);
        ((EditText) d.findViewById(R.id.edt_data)).setText(data);
        ((EditText) d.findViewById(R.id.edt_data_prox_vermi)).setText(proxima);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private void add(String nome, String data, String proxima) {
        fragment.onAddClicked();
        idle();
        fill(nome, data, proxima);
    }

    private void row(int position, boolean longPress) {
        // A long press starts multi-selection; a plain click opens the record in the dialog.
        if (longPress) fragment.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performLongClick();
        else fragment.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void addEditDeleteAndOnlyTipoZeroListed() {
        add("Drontal", "10/01/2023", "10/04/2023");
        add("Vermivet", "15/03/2023", "");
        // Each record saved from this list is stored with tipo 0.
        assertEquals("[Drontal 10/01/2023 10/04/2023 tipo 0, Vermivet 15/03/2023 tipo 0]", vermifugos().toString());
        assertEquals(2, fragment.getAdapter().getCount());

        // Newest first: row 1 is Drontal.
        row(1, false);
        assertEquals("Drontal", ((EditText) dialog().findViewById(R.id.edt_nome_vermifugo)).getText().toString());
        fill("Drontal Plus", "10/01/2023", "20/04/2023");
        assertEquals("[Drontal Plus 10/01/2023 20/04/2023 tipo 0, Vermivet 15/03/2023 tipo 0]", vermifugos().toString());

        // Row 0 is the March record, and the neutral button deletes it.
        row(0, false);
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(1, fragment.getAdapter().getCount());
        // Ten seconds of looper time outlast the undo snackbar, so the delete reaches the
        // provider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals("[Drontal Plus 10/01/2023 20/04/2023 tipo 0]", vermifugos().toString());

        // An anti-flea record (tipo 1 to 3) of the same animal is not a dewormer.
        ContentValues anti = new ContentValues();
        anti.put("cod_animal", animal.codAnimal);
        anti.put("nome_vermifugo", "Frontline");
        anti.put("data_vermifugo", Utilitarios.parseDate("01/02/2023"));
        anti.put("tipo_vermifugo_animal", 1);
        // The anti-flea row goes straight into the provider, without the dialog.
        RuntimeEnvironment.getApplication().getContentResolver().insert(PetContract.VERMIFUGO_URI, anti);
        // The static restartLoader makes the list query again. The count stays at 1 because the
        // tipo 1 row is filtered out.
        VermifugoFragment.restartLoader(fragment);
        idle();
        assertEquals(1, fragment.getAdapter().getItemCount());
    }

    @Test
    public void aCheckedMistakeKeepsTheDialogOpenAndWritesNothing() {
        // The next date, 01/01/2023, falls before the 10/01/2023 application, so validation fails.
        add("Drontal", "10/01/2023", "01/01/2023");
        assertTrue(dialog().isShowing());
        EditText proxima = (EditText) dialog().findViewById(R.id.edt_data_prox_vermi);
        assertEquals(fragment.getString(R.string.data_futura_vermi), String.valueOf(proxima.getError()));
        assertEquals(0, vermifugos().size());

        // The dialog is kept so the second fill can show that this same dialog closes once the
        // dates are in order.
        MaterialDialog open = dialog();
        fill("Drontal", "10/01/2023", "10/04/2023");
        assertFalse(open.isShowing());
        assertEquals(1, vermifugos().size());
    }

    @Test
    public void aTypedDateIsClampedToItsOwnMonthOnTheLastDaysOfAMonth() throws Exception {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The first argument sets the latest allowed date, 31/12/2100.
        DateMaskWatcher watcher = new DateMaskWatcher(LocalDate.of(2100, 12, 31), field);
        // The watcher's private calendar is reached by reflection and set to 31 January 2023, the
        // last day of a 31-day month.
        java.lang.reflect.Field calendar = DateMaskWatcher.class.getDeclaredField("calendar");
        calendar.setAccessible(true);
        ((Calendar) calendar.get(watcher)).set(2023, Calendar.JANUARY, 31);
        field.addTextChangedListener(watcher);
        // The digits 30022023 ask for 30 February 2023. The watcher limits the day to February's
        // last day, 28 in 2023, and adds the slashes.
        field.setText("30022023");
        assertEquals("28/02/2023", field.getText().toString());
    }

    @Test
    public void searchNarrowsAndMultiSelectDeleteUndoes() {
        add("Drontal", "10/01/2023", "");
        add("Vermivet", "10/01/2023", "");
        fragment.getSearchMenuItem().expandActionView();
        idle();
        // "ront" matches only the first record's name.
        fragment.getSearchView().setQuery("ront", false);
        idle();
        assertEquals(1, fragment.getAdapter().getItemCount());
        fragment.getSearchMenuItem().collapseActionView();
        idle();
        assertEquals(2, fragment.getAdapter().getItemCount());

        row(0, true);
        row(1, true);
        assertEquals(2, fragment.getAdapter().getSelectedCount());
        // The delete item runs through the live action mode menu, the path a tap on the bar takes.
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.deletar, 0);
        idle();
        assertEquals(0, fragment.getAdapter().getCount());
        fragment.getUndoSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, fragment.getAdapter().getCount());
        assertEquals(2, vermifugos().size());
    }
}
