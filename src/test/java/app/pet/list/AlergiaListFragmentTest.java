/*
 * Drives the allergy list through ListFlow, opened at drawer item 13. fill opens the add form from
 * the list and enters each field, ListFlow.finish saves the form, and the tests then read the
 * stored columns back and count the rows shown. The cases are saving and searching two allergies,
 * deleting a long-press selection that is only removed from the provider once the undo snackbar
 * closes, and a diagnosis date the form refuses. tearDown calls ListFlow.done after each test.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.ActionMode;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.AlergiaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddAlergia;

/** Job 20 from the launcher: drawer item 13, the FAB and the allergy form. */
@RunWith(RobolectricTestRunner.class)
public class AlergiaListFragmentTest {
    @After
    public void tearDown() {
        ListFlow.done();
    }

    /**
     * Returns the form unsaved, so a caller can save it through finish or press save itself to see
     * it refused; causa is a spinner position.
     */
    private ActivityAddAlergia fill(ListFlow app, String descricao, String data, int causa, String sintomas) {
        ActivityAddAlergia form = app.add(ActivityAddAlergia.class);
        ListFlow.type(form, R.id.edt_nome_descricao, descricao);
        ListFlow.type(form, R.id.edt_data_diagnostico, data);
        ListFlow.select(form, R.id.spn_causa, causa);
        ListFlow.type(form, R.id.edt_sintomas, sintomas);
        return form;
    }

    @Test
    public void twoAllergiesAreSavedAndSearched() {
        ListFlow app = new ListFlow(13L);
        app.finish(fill(app, "Alergia a frango", "05/02/2023", 0, "Coceira"), R.id.acao_salvar);
        app.finish(fill(app, "Dermatite por pulga", "20/06/2024", 5, "Feridas"), R.id.acao_salvar);
        app.rows(PetContract.ALERGIA_URI, AlergiaAnimal.PROJECTION, 2);

        // Ordering by data_diagnostico_alergia puts the 05/02/2023 row first. Following
        // AlergiaAnimal.PROJECTION, column 1 is the animal id, 2 the description, 3 the date as
        // typed, 4 the cause position and 5 the symptoms.
        try (Cursor c = app.query(PetContract.ALERGIA_URI, AlergiaAnimal.PROJECTION, "data_diagnostico_alergia")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(app.animal, c.getLong(1));
            assertEquals("Alergia a frango", c.getString(2));
            assertEquals("05/02/2023", c.getString(3));
            assertEquals(0, c.getInt(4));
            assertEquals("Coceira", c.getString(5));
            c.moveToNext();
            assertEquals("20/06/2024", c.getString(3));
            assertEquals(5, c.getInt(4));
        }
        assertEquals(2, app.shown(2));
        // Only "Dermatite por pulga" contains "pulga", so one of the two rows remains.
        app.search("pulga");
        assertEquals(1, app.shown(1));
    }

    @Test
    public void longPressSelectsRowsThatAreDeletedWhenTheSnackbarCloses() {
        // The lambda receives the animal id and inserts three allergies straight through the
        // provider before the list is checked.
        ListFlow app = new ListFlow(13L, animal -> {
            for (String descricao : new String[]{"Frango", "Poeira", "Pulga"}) {
                ContentValues v = new ContentValues();
                v.put("cod_animal", animal);
                v.put("descricao_alergia", descricao);
                v.put("data_diagnostico_alergia", "2024-01-02");
                v.put("sintomas_alergia", "Coceira");
                RuntimeEnvironment.getApplication().getContentResolver().insert(PetContract.ALERGIA_URI, v);
            }
        });
        assertEquals(3, app.shown(3));
        // The long press starts the selection with row 0 and the plain click adds row 2, so the
        // action mode title shows 2.
        app.row(0).performLongClick();
        app.row(2).performClick();
        ActionMode mode = app.list().getActionMode();
        assertEquals("2", mode.getTitle().toString());
        // Deleting hides both rows at once while the provider still holds them. Only dismissing
        // the undo snackbar removes them, leaving the middle row, Poeira.
        mode.getMenu().performIdentifierAction(R.id.deletar, 0);
        assertEquals(1, app.shown(1));

        app.list().getUndoSnackbar().dismiss();
        app.rows(PetContract.ALERGIA_URI, AlergiaAnimal.PROJECTION, 1);
        try (Cursor c = app.query(PetContract.ALERGIA_URI, AlergiaAnimal.PROJECTION, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Poeira", c.getString(2));
        }
    }

    @Test
    public void diagnosisBeforeBirthStopsAtTheForm() {
        ListFlow app = new ListFlow(13L);
        // Going by the test's name, 31/12/2009 lies before the animal's birth; saving must leave
        // the form open with an error on the date field.
        ActivityAddAlergia form = fill(app, "Alergia antiga", "31/12/2009", 1, "Espirros");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.acao_salvar));
        assertFalse(form.isFinishing());
        assertNotNull(((EditText) form.findViewById(R.id.edt_data_diagnostico)).getError());
    }
}
