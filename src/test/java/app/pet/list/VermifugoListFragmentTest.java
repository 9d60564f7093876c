/*
 * Exercises the anti-flea and tick list, whose records are added and edited in a separate activity
 * rather than a dialog. save runs an opener on the list, builds that activity from the intent the
 * host started, fills it and saves through its menu. It hands the result back to the host only
 * when the form is finishing, since a rejected form stays open. The tests check the tipo stored
 * for each spinner position, that tipo 0 rows stay out of the list, date validation, the one-time
 * notice dialog, and search with multi-delete and undo.
 */
package app.pet.list;

import static app.pet.list.VacinaListFragmentTest.idle;
import static app.pet.list.VacinaListFragmentTest.vermifugos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;
import br.com.elsatra.mypet.view.controlador.ActivityAddParasiticida;

/** Job 13: anti-flea and tick records (tipo 1 to 3), drawer item 16, through ActivityAddParasiticida. */
@RunWith(RobolectricTestRunner.class)
public class VermifugoListFragmentTest {
    private AppCompatActivity host;
    private VermifugoListFragment fragment;
    private Animal animal;

    @Before
    public void setUp() {
        animal = VacinaListFragmentTest.rex();
        host = VacinaListFragmentTest.host();
        fragment = show();
    }

    private VermifugoListFragment show() {
        VermifugoListFragment f = new VermifugoListFragment();
        Bundle args = new Bundle();
        args.putParcelable("animal", animal);
        f.setArguments(args);
        // replace is used rather than add, so a second show swaps out the earlier fragment instead
        // of stacking both.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, "fragment").commitNow();
        idle();
        return f;
    }

    /** Opens the form from the list, fills it, saves through its menu and hands the result back. */
    private ActivityAddParasiticida save(Runnable opener, String nome, int tipoPosition, String data, String proxima) {
        opener.run();
        // Robolectric only records the started intent and launches nothing, so the form is built
        // from that intent by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityAddParasiticida form = Robolectric.buildActivity(ActivityAddParasiticida.class, started).setup().visible().get();
        ((EditText) form.findViewById(R.id.edt_nome)).setText(nome);
        ((Spinner) form.findViewById(R.id.spn_tipo)).setSelection(tipoPosition);
        ((EditText) form.findViewById(R.id.edt_data_aplicacao)).setText(data);
        ((EditText) form.findViewById(R.id.edt_data_prox_aplicacao)).setText(proxima);
        // clickMenuItem triggers the save action in the form's options menu.
        shadowOf(form).clickMenuItem(R.id.acao_salvar);
        ShadowActivity shadow = shadowOf(form);
        if (form.isFinishing()) {
            // Robolectric does not carry results between activities built on their own, so the
            // form's result code and intent are delivered to the host by hand before the list is
            // read.
            shadowOf(host).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
            idle();
        }
        return form;
    }

    private void row(int position, boolean longPress) {
        // The click goes to the inner view with id lnl_fundo rather than to the item root, because
        // that inner view is where the row is expected to respond.
        android.view.View row = fragment.getRecycler().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lnl_fundo);
        if (longPress) row.performLongClick();
        else row.performClick();
        idle();
    }

    @Test
    public void addsOneOfEachTypeAndListsOnlyTypesOneToThree() {
        // Spinner positions 0, 1 and 2 are stored as tipo 1, 2 and 3, as the assertion after these
        // saves shows.
        save(fragment::onAddClicked, "Frontline", 0, "10/01/2023", "10/02/2023");
        save(fragment::onAddClicked, "Carrapatex", 1, "15/02/2023", "");
        save(fragment::onAddClicked, "Bravecto", 2, "20/03/2023", "");
        assertEquals("[Frontline 10/01/2023 10/02/2023 tipo 1, Carrapatex 15/02/2023 tipo 2, Bravecto 20/03/2023 tipo 3]",
                vermifugos().toString());

        // A dewormer (tipo 0) of the same animal stays out of this list.
        ContentValues dewormer = new ContentValues();
        dewormer.put("cod_animal", animal.codAnimal);
        dewormer.put("nome_vermifugo", "Drontal");
        dewormer.put("data_vermifugo", Utilitarios.parseDate("01/02/2023"));
        dewormer.put("tipo_vermifugo_animal", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(PetContract.VERMIFUGO_URI, dewormer);
        // The static restartLoader from BaseListFragment reloads the list with the inserted
        // dewormer present, yet the count stays at 3.
        BaseListFragment.restartLoader(fragment);
        idle();
        assertEquals(3, fragment.getAdapter().getItemCount());

        // Editing the newest record (row 0) keeps its id and changes its type.
        save(() -> row(0, false), "Bravecto", 0, "20/03/2023", "20/06/2023");
        // Sorted by tipo and then date, the edited record now follows the January one inside tipo
        // 1, and the total stays at four rows, so no new row was added.
        assertEquals("[Drontal 01/02/2023 tipo 0, Frontline 10/01/2023 10/02/2023 tipo 1, Bravecto 20/03/2023 20/06/2023 tipo 1, "
                + "Carrapatex 15/02/2023 tipo 2]", vermifugos().toString());
    }

    @Test
    public void nextApplicationBeforeTheFirstStopsTheForm() {
        // The next application, 01/01/2023, comes before 10/01/2023, so the form stays open and no
        // result is forwarded.
        ActivityAddParasiticida form = save(fragment::onAddClicked, "Frontline", 0, "10/01/2023", "01/01/2023");
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.anti_erro_data_prox_aplicacao),
                ((EditText) form.findViewById(R.id.edt_data_prox_aplicacao)).getError().toString());
        assertEquals(0, vermifugos().size());
    }

    @Test
    public void theNoticeShowsOnceAndAgainFromTheMenu() {
        // The notice opened when setUp first showed the list is the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // reset clears Robolectric's record of dialogs, so a null latest dialog after the second
        // show means no notice opened.
        ShadowDialog.reset();
        VermifugoListFragment again = show();
        assertNull(ShadowDialog.getLatestDialog());
        // The menu item reports that it was handled and shows the notice again.
        assertTrue(again.onOptionsItemSelected(new RoboMenuItem(R.id.action_sobre_calculo)));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchNarrowsAndMultiSelectDeleteUndoes() {
        save(fragment::onAddClicked, "Frontline", 0, "10/01/2023", "");
        save(fragment::onAddClicked, "Bravecto", 2, "20/03/2023", "");
        fragment.getSearchItem().expandActionView();
        idle();
        // "vec" matches only the second record's name.
        fragment.getSearchView().setQuery("vec", false);
        idle();
        assertEquals(1, fragment.getAdapter().getItemCount());
        fragment.getSearchItem().collapseActionView();
        idle();
        assertEquals(2, fragment.getAdapter().getItemCount());

        row(0, true);
        row(1, true);
        assertEquals(2, fragment.getAdapter().getSelectedCount());
        // Deleting through the action mode menu empties the list; undo brings both rows back, and
        // the provider still holds two.
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.deletar, 0);
        idle();
        assertEquals(0, fragment.getAdapter().getCount());
        fragment.getUndoSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, fragment.getAdapter().getCount());
        assertEquals(2, vermifugos().size());
    }
}
