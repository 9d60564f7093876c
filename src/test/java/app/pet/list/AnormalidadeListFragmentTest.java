/*
 * Saves one abnormality through the form opened from drawer item 14, then checks the stored row
 * and the list's search. The category is a spinner position, and the date and time are typed as
 * strings that the test expects to be stored exactly as typed.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.AnormalidadeAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddAnormalidade;

/** Job 21 from the launcher: drawer item 14, the FAB and the abnormality form. */
@RunWith(RobolectricTestRunner.class)
public class AnormalidadeListFragmentTest {
    @After
    public void tearDown() {
        ListFlow.done();
    }

    @Test
    public void abnormalityWithCategoryDateAndTimeIsSavedAndSearched() {
        ListFlow app = new ListFlow(14L);
        ActivityAddAnormalidade form = app.add(ActivityAddAnormalidade.class);
        ListFlow.type(form, R.id.edt_nome_evento, "Vomitou depois do passeio");
        ListFlow.select(form, R.id.spn_categoria, 2);
        ListFlow.type(form, R.id.edt_data_evento, "15/08/2024");
        ListFlow.type(form, R.id.edt_hora, "18:30");
        ListFlow.type(form, R.id.edt_medidas_tomadas, "Jejum");
        app.finish(form, R.id.acao_salvar);
        app.rows(PetContract.ANORMALIDADE_URI, AnormalidadeAnimal.PROJECTION, 1);

        // Following AnormalidadeAnimal.PROJECTION, column 2 is the description, 3 the category
        // position, 4 the date, 5 the measures taken and 7 the time.
        try (Cursor c = app.query(PetContract.ANORMALIDADE_URI, AnormalidadeAnimal.PROJECTION, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Vomitou depois do passeio", c.getString(2));
            assertEquals(2, c.getInt(3));
            assertEquals("15/08/2024", c.getString(4));
            assertEquals("Jejum", c.getString(5));
            assertEquals("18:30", c.getString(7));
        }
        assertEquals(1, app.shown(1));
        // "passeio" appears in the description, so the row stays; "tosse" matches nothing and
        // empties the list.
        app.search("passeio");
        assertEquals(1, app.shown(1));
        app.search("tosse");
        assertEquals(0, app.shown(0));
    }
}
