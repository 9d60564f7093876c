/*
 * Saves two surgeries through the form opened from drawer item 15 and checks the stored rows, the
 * list and search. It also checks what follows from the second surgery: the animal gets a death
 * date, and forms opened from the list become read-only. Place and veterinarian are typed into
 * fields backed by filterable adapters, and the test waits for those filters before saving.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.CirurgiaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

/** Job 22 from the launcher: drawer item 15, the FAB and the surgery form; a death ends in read-only forms. */
@RunWith(RobolectricTestRunner.class)
public class CirurgiaListFragmentTest {
    @After
    public void tearDown() {
        ListFlow.done();
    }

    /**
     * complicacoes is a spinner position. After the second surgery, saved with position 2, the
     * animal is recorded as deceased on the surgery date.
     */
    private ActivityAddCirurgia fill(ListFlow app, String tipo, String data, int complicacoes) {
        ActivityAddCirurgia form = app.add(ActivityAddCirurgia.class);
        ListFlow.type(form, R.id.edt_nome_tipo_cirugia, tipo);
        ListFlow.type(form, R.id.edt_data_cirurgia, data);
        ListFlow.select(form, R.id.spn_complicacoes, complicacoes);
        return form;
    }

    @Test
    public void surgeriesAreSavedAndADeathMakesTheFormsReadOnly() {
        ListFlow app = new ListFlow(15L);
        ActivityAddCirurgia form = fill(app, "Castracao", "02/05/2023", 0);
        ListFlow.type(form, R.id.edt_local_cirurgia, "Clinica Sul");
        ListFlow.type(form, R.id.edt_nome_veterinario, "Dra Ana");
        // The typed 80000 is expected back as 800.0 in column 6.
        ListFlow.type(form, R.id.edt_valor, "80000");
        form.getAdapterEstabelecimento().getFilter().filter("Clinica Sul");
        form.getAdapterVeterinario().getFilter().filter("Dra Ana");
        // Filtering runs asynchronously, so the save waits until each adapter holds exactly one
        // match for the typed name.
        ListFlow.waitFor(() -> form.getAdapterEstabelecimento().getCount() == 1 && form.getAdapterVeterinario().getCount() == 1);
        app.finish(form, R.id.acao_salvar);
        app.rows(PetContract.CIRURGIA_URI, CirurgiaAnimal.PROJECTION, 1);

        // Following CirurgiaAnimal.PROJECTION, column 4 is the type, 5 the date as typed, 6 the
        // value, 7 the complications position, 10 the place and 11 the veterinarian.
        try (Cursor c = app.query(PetContract.CIRURGIA_URI, CirurgiaAnimal.PROJECTION, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Castracao", c.getString(4));
            assertEquals("02/05/2023", c.getString(5));
            assertEquals(800.0, c.getDouble(6), 0.001);
            assertEquals(0, c.getInt(7));
            assertEquals("Clinica Sul", c.getString(10));
            assertEquals("Dra Ana", c.getString(11));
        }

        app.finish(fill(app, "Retirada de tumor", "03/09/2024", 2), R.id.acao_salvar);
        assertEquals(2, app.shown(2));
        // The death date reaches the list's animal asynchronously, so the test waits for it before
        // querying. The provider holds it as 2024-09-03, the ISO form of the typed 03/09/2024.
        ListFlow.waitFor(() -> app.list().animal.dataFalecimentoAnimal != null);
        try (Cursor c = app.resolver.query(PetContract.ANIMAL_URI, new String[]{"data_falecimento_animal"},
                "cod_animal = ?", new String[]{String.valueOf(app.animal)}, null)) {
            c.moveToFirst();
            assertEquals("2024-09-03", c.getString(0));
        }
        app.search("tumor");
        assertEquals(1, app.shown(1));

        // After the search, row 0 is the tumor surgery. The intent that starts the form carries
        // falecimento true, and the form opens with its fields disabled and the add-veterinarian
        // image hidden.
        ActivityAddCirurgia readOnly = app.open(ActivityAddCirurgia.class, 0);
        assertTrue(app.started.getBooleanExtra("falecimento", false));
        assertFalse(readOnly.findViewById(R.id.edt_nome_tipo_cirugia).isEnabled());
        assertEquals(View.GONE, readOnly.findViewById(R.id.img_add_veterinario).getVisibility());
    }
}
