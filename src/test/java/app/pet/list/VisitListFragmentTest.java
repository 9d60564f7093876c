/*
 * Drives visit records end to end through the ListFlow helper, opened on drawer item 18. Each test
 * opens the add form, types into its fields and saves through a menu item, then checks the
 * provider rows and the count the list shows. The first test chains add, edit, search and two
 * deletes on one record, so each step relies on the state the previous step left. The second hands
 * the place form's result back by hand, and the third calls the save item directly because a
 * refused save must leave the form open.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.IdaVeterinario;
import br.com.elsatra.mypet.view.controlador.ActivityAddEstabelecimento;
import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

/** Job 19 from the launcher: drawer item 18, the FAB, the visit form, edit, delete with undo, search. */
@RunWith(RobolectricTestRunner.class)
public class VisitListFragmentTest {
    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so whatever ListFlow.done releases is released
        // even when an assertion stops a test early.
        ListFlow.done();
    }

    private Cursor visits(ListFlow app) {
        // The numbers passed to getString and getDouble below are positions in
        // IdaVeterinario.projection, so reordering that projection changes what each assertion
        // reads.
        return app.query(PetContract.IDA_VETERINARIO_URI, IdaVeterinario.projection, "motivo_ida_veterinario");
    }

    @Test
    public void visitIsAddedEditedSearchedAndDeletedWithUndo() {
        ListFlow app = new ListFlow(18L);
        ActivityAddIdaVeterinario form = app.add(ActivityAddIdaVeterinario.class);
        ListFlow.type(form, R.id.edt_motivo, "Vacinas anuais");
        ListFlow.type(form, R.id.edt_data_ida, "10/03/2024");
        ListFlow.type(form, R.id.edt_data_retorno, "10/04/2024");
        ListFlow.type(form, R.id.edt_diagnostico, "Saudavel");
        // Typed as digits with no separator; the saved value reads back as 150.0, a factor of 100
        // between the typed digits and the stored amount.
        ListFlow.type(form, R.id.edt_valor, "15000");
        ListFlow.type(form, R.id.edt_local, "Clinica Sul");
        ListFlow.type(form, R.id.edt_nome_veterinario, "Dra Ana");
        form.getAdapterLocal().getFilter().filter("Clinica Sul");
        form.getAdapterVeterinario().getFilter().filter("Dra Ana");
        // Filter.filter works off the calling thread and publishes later, so the counts are
        // polled; one suggestion each means the typed place and vet were found before saving.
        ListFlow.waitFor(() -> form.getAdapterLocal().getCount() == 1 && form.getAdapterVeterinario().getCount() == 1);
        app.finish(form, R.id.acao_salvar);
        app.rows(PetContract.IDA_VETERINARIO_URI, IdaVeterinario.projection, 1);

        try (Cursor c = visits(app)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // By the values asserted, index 4 is the visit date, 5 the return date, 6 the reason,
            // 7 the value, 8 the diagnosis, 10 the place and 11 the vet.
            assertEquals("10/03/2024", c.getString(4));
            assertEquals("10/04/2024", c.getString(5));
            assertEquals("Vacinas anuais", c.getString(6));
            assertEquals(150.0, c.getDouble(7), 0.001);
            assertEquals("Saudavel", c.getString(8));
            assertEquals("Clinica Sul", c.getString(10));
            assertEquals("Dra Ana", c.getString(11));
        }
        assertEquals(1, app.shown(1));

        // Tap the row: the form opens with the record; change the diagnosis.
        ActivityAddIdaVeterinario edit = app.open(ActivityAddIdaVeterinario.class, 0);
        assertEquals("Vacinas anuais", ((EditText) edit.findViewById(R.id.edt_motivo)).getText().toString());
        ListFlow.type(edit, R.id.edt_diagnostico, "Otite");
        app.finish(edit, R.id.acao_salvar);
        // The edit is not visible at once, so the provider is polled until index 8 holds the new
        // diagnosis before the fixed checks below.
        ListFlow.waitFor(() -> {
            try (Cursor c = visits(app)) {
                return c.moveToFirst() && "Otite".equals(c.getString(8));
            }
        });
        try (Cursor c = visits(app)) {
            c.moveToFirst();
            assertEquals("Otite", c.getString(8));
            // Fields left alone in the edit must keep their values.
            assertEquals(150.0, c.getDouble(7), 0.001);
            assertEquals("Dra Ana", c.getString(11));
        }

        // Search matches part of the reason: anua lies inside Vacinas anuais, while castra matches
        // nothing and empties the list.
        app.search("anua");
        assertEquals(1, app.shown(1));
        app.search("castra");
        assertEquals(0, app.shown(0));
        // Collapsing the search action view ends the filter, and the single row shows again.
        app.list().getSearchItem().collapseActionView();
        app.shown(1);

        // Delete from the form, then undo: the row stays.
        app.finish(app.open(ActivityAddIdaVeterinario.class, 0), R.id.acao_excluir);
        // The row leaves the list at once, but the provider keeps it while the undo snackbar is
        // up, so after undo the row count is still one.
        assertEquals(0, app.shown(0));
        app.list().getUndoSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(1, app.shown(1));
        assertEquals(1, app.rows(PetContract.IDA_VETERINARIO_URI, IdaVeterinario.projection));

        // Delete again and let the snackbar go: the row is deleted.
        app.finish(app.open(ActivityAddIdaVeterinario.class, 0), R.id.acao_excluir);
        // Dismissing the snackbar commits the pending delete.
        app.list().getUndoSnackbar().dismiss();
        assertEquals(0, app.rows(PetContract.IDA_VETERINARIO_URI, IdaVeterinario.projection, 0));
    }

    @Test
    public void placeCreatedFromTheVisitFormIsPicked() {
        ListFlow app = new ListFlow(18L);
        ActivityAddIdaVeterinario form = app.add(ActivityAddIdaVeterinario.class);
        ListFlow.type(form, R.id.edt_motivo, "Exame de sangue");
        ListFlow.type(form, R.id.edt_data_ida, "01/02/2024");
        ListFlow.type(form, R.id.edt_local, "Hospital Norte");
        // The add-place icon starts the place form; the started intent is taken and the activity
        // is built from it, and that form is prefilled with the typed place name.
        form.findViewById(R.id.img_add_estabelecimento).performClick();
        Intent toPlace = shadowOf(form).getNextStartedActivity();
        ActivityAddEstabelecimento place = Robolectric.buildActivity(ActivityAddEstabelecimento.class, toPlace).setup().get();
        assertEquals("Hospital Norte", ((EditText) place.findViewById(R.id.edt_nome_estabelecimento)).getText().toString());
        shadowOf(place).clickMenuItem(R.id.acao_salvar);
        // Robolectric does not deliver results by itself, so the place form's result code and
        // intent are handed to the visit form here.
        shadowOf(form).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        ListFlow.waitFor(() -> form.getAdapterLocal().getCount() == 1);
        // The place list now holds the new place, and the field keeps the same name.
        assertEquals("Hospital Norte", ((EditText) form.findViewById(R.id.edt_local)).getText().toString());

        app.finish(form, R.id.acao_salvar);
        app.rows(PetContract.IDA_VETERINARIO_URI, IdaVeterinario.projection, 1);
        try (Cursor c = visits(app)) {
            c.moveToFirst();
            assertEquals("Hospital Norte", c.getString(10));
        }
    }

    @Test
    public void returnDateBeforeVisitStopsAtTheForm() {
        ListFlow app = new ListFlow(18L);
        ActivityAddIdaVeterinario form = app.add(ActivityAddIdaVeterinario.class);
        ListFlow.type(form, R.id.edt_motivo, "Retorno");
        ListFlow.type(form, R.id.edt_data_ida, "10/03/2024");
        ListFlow.type(form, R.id.edt_data_retorno, "01/03/2024");
        // 01/03 is before the 10/03 visit, so the form must stay open, with an error on the return
        // date alone.
        form.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.acao_salvar));
        assertFalse(form.isFinishing());
        assertNotNull(((EditText) form.findViewById(R.id.edt_data_retorno)).getError());
        assertNull(((EditText) form.findViewById(R.id.edt_data_ida)).getError());
    }
}
