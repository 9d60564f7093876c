/*
 * Exercises the app's content provider through a ContentResolver. setUp inserts an animal, an
 * establishment and a vet, and later rows use their ids as foreign keys. The crud helper checks
 * insert, ordered read, update by item URI and delete on one table, counting rows already present
 * so that setUp's rows don't disturb the comparison. Other tests read joined names, the next
 * medication dose, the upcoming-care list for a date range, and the errors for URIs or operations
 * the provider refuses.
 */
package br.com.elsatra.mypet.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.aviso.DoseQueries;
import app.provider.PetContract;
import app.provider.database.AnimalColumns;
import app.provider.database.AvisoColumns;
import br.com.elsatra.mypet.entidade.AlergiaAnimal;
import br.com.elsatra.mypet.entidade.AnormalidadeAnimal;
import br.com.elsatra.mypet.entidade.CirurgiaAnimal;
import br.com.elsatra.mypet.entidade.IdaVeterinario;
import br.com.elsatra.mypet.entidade.Medicamento;
import br.com.elsatra.mypet.entidade.VeterinarioAnimal;

/** The provider as the app reaches it: through a ContentResolver, on the schema in res/raw. */
@RunWith(RobolectricTestRunner.class)
public class MyPetProviderTest {
    private ContentResolver resolver;
    /**
     * Ids of the rows setUp inserts: rex is the owner that withAnimal adds, and the other two are
     * joined into records by the tests.
     */
    private long rex;
    private long estabelecimento;
    private long veterinario;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        rex = ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, animal("Rex", "m", "c")));
        estabelecimento = ContentUris.parseId(resolver.insert(PetContract.ESTABELECIMENTOS_URI,
                values("nome_estabelecimento", "Pet Feliz", "cod_tipo_estabelecimento", 0)));
        veterinario = ContentUris.parseId(resolver.insert(PetContract.VETERINARIO_URI,
                values("nome_veterinario", "Dra. Ana", "cod_estabelecimento", estabelecimento)));
    }

    /**
     * Builds ContentValues from alternating key and value arguments and picks the put overload by
     * the value's runtime type; any other value is cast to String, so a Float throws
     * ClassCastException and an odd argument count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object o = pairs[i + 1];
            if (o instanceof Long) v.put((String) pairs[i], (Long) o);
            else if (o instanceof Integer) v.put((String) pairs[i], (Integer) o);
            else if (o instanceof Double) v.put((String) pairs[i], (Double) o);
            else v.put((String) pairs[i], (String) o);
        }
        return v;
    }

    private static ContentValues animal(String nome, String sexo, String especie) {
        return values("nome_animal", nome, "sexo_animal", sexo, "especie_animal", especie,
                "data_nascimento_animal", 1262304000L);
    }

    private ContentValues withAnimal(Object... pairs) {
        ContentValues v = values(pairs);
        // Put after the pairs, so it replaces any cod_animal given in them.
        v.put("cod_animal", rex);
        return v;
    }

    /**
     * Returns one column of every row as strings in the given order; getColumnIndexOrThrow fails
     * when the projection lacks the column.
     */
    private List<String> column(Uri uri, String[] projection, String column, String order) {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(uri, projection, null, null, order)) {
            int i = c.getColumnIndexOrThrow(column);
            while (c.moveToNext()) out.add(c.getString(i));
        }
        return out;
    }

    /**
     * Inserts two rows, reads them back through {@code projection} in {@code order}, updates the
     * first through the item URI that its insert answered and deletes the second.
     */
    private void crud(Uri collection, String[] projection, String order, String field,
                      ContentValues first, ContentValues second, String newValue) {
        // Rows already present are counted so that only the new ones are compared: the animal
        // table starts with Rex, so before is 1 and the two new names sit at positions 1 and 2.
        int before = column(collection, projection, field, order).size();
        Uri a = resolver.insert(collection, first);
        Uri b = resolver.insert(collection, second);
        // The insert must answer with the collection URI plus the new id.
        assertEquals(ContentUris.withAppendedId(collection, ContentUris.parseId(a)), a);
        List<String> rows = column(collection, projection, field, order);
        // The order argument must keep insertion order, which is why each call sorts by the
        // table's id.
        assertEquals(List.of(first.getAsString(field), second.getAsString(field)), rows.subList(before, rows.size()));

        // Each call must touch exactly one row: the update goes through the URI the first insert
        // returned, and the delete goes through an item URI rebuilt from the second id.
        assertEquals(1, resolver.update(a, values(field, newValue), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(collection, ContentUris.parseId(b)), null, null));
        rows = column(collection, projection, field, order);
        // Afterwards only the renamed first row follows the older rows.
        assertEquals(List.of(newValue), rows.subList(before, rows.size()));
    }

    @Test
    public void animalRowsAreWrittenReadUpdatedAndDeleted() {
        crud(PetContract.ANIMAL_URI, AnimalColumns.basicColumns, "cod_animal", "nome_animal",
                animal("Mia", "f", "g"), animal("Bob", "m", "c"), "Mimi");
        // getAnimalId must read back the id that animalUri put into the URI.
        assertEquals(rex, PetContract.getAnimalId(PetContract.animalUri(rex)));
    }

    @Test
    public void healthRecordsAreWrittenReadUpdatedAndDeleted() {
        crud(PetContract.VACINA_URI, null, "cod_vacina_animal", "nome_vacina",
                withAnimal("nome_vacina", "V10", "data_vacinacao", 1700000000L, "data_revacinacao", 1731536000L),
                withAnimal("nome_vacina", "Raiva", "data_vacinacao", 1700000000L, "data_revacinacao", 1731536000L), "V8");
        crud(PetContract.VERMIFUGO_URI, null, "cod_vermifugo_animal", "nome_vermifugo",
                withAnimal("nome_vermifugo", "Drontal", "data_vermifugo", 1700000000L, "prox_data", 1710000000L),
                withAnimal("nome_vermifugo", "Bravecto", "data_vermifugo", 1700000000L, "tipo_vermifugo_animal", 1), "Milbemax");
        // Weights are given and read back as text, so 12.25 is compared as a string.
        crud(PetContract.PESO_URI, null, "cod_peso_animal", "quantidade_peso",
                withAnimal("quantidade_peso", "10.5", "data_peso", 1700000000L),
                withAnimal("quantidade_peso", "11.5", "data_peso", 1710000000L), "12.25");
        crud(PetContract.ALERGIA_URI, AlergiaAnimal.PROJECTION, "_id", "descricao_alergia",
                withAnimal("descricao_alergia", "Pulga", "data_diagnostico_alergia", "2024-01-02", "sintomas_alergia", "Coceira"),
                withAnimal("descricao_alergia", "Frango", "data_diagnostico_alergia", "2024-02-03", "sintomas_alergia", "Vômito"), "Pólen");
        crud(PetContract.ANORMALIDADE_URI, AnormalidadeAnimal.PROJECTION, "_id", "evento_anormalidade",
                withAnimal("evento_anormalidade", "Tosse", "data_anormalidade", "2024-01-02", "hora_anormalidade", "10:00"),
                withAnimal("evento_anormalidade", "Febre", "data_anormalidade", "2024-01-03"), "Espirros");
    }

    @Test
    public void recordsJoinTheirEstablishmentAndVet() {
        String[] higiene = {"higiene_animal._id", "valor_higiene", "nome_estabelecimento"};
        // The second hygiene row has no establishment and is the one crud deletes, so the row left
        // joins to Pet Feliz.
        crud(PetContract.HIGIENE_URI, higiene, "higiene_animal._id", "valor_higiene",
                withAnimal("data_higiene", 1700000000L, "tipo_higiene", 0, "valor_higiene", "50.5", "cod_estabelecimento", estabelecimento),
                withAnimal("data_higiene", 1700000000L, "tipo_higiene", 1, "valor_higiene", "70.5"), "55.5");
        assertEquals(List.of("Pet Feliz"), column(PetContract.HIGIENE_URI, higiene, "nome_estabelecimento", null));

        String[] vet = VeterinarioAnimal.PROJECTION;
        crud(PetContract.VETERINARIO_URI, vet, "veterinario_animal._id", "nome_veterinario",
                values("nome_veterinario", "Dr. Luis", "cod_estabelecimento", estabelecimento),
                values("nome_veterinario", "Dr. Caio"), "Dr. Luís");
        // Sorted by id, setUp's Dra. Ana is row 0; row 1 is the renamed Dr. Luís, whose
        // establishment is Pet Feliz.
        assertEquals("Pet Feliz", column(PetContract.VETERINARIO_URI, vet, "nome_estabelecimento", "veterinario_animal._id").get(1));

        String[] cirurgia = CirurgiaAnimal.PROJECTION;
        crud(PetContract.CIRURGIA_URI, cirurgia, "cirurgia_animal._id", "tipo_cirurgia",
                withAnimal("tipo_cirurgia", "Castração", "data_cirurgia", "2024-03-01", "cod_estabelecimento", estabelecimento, "cod_veterinario", veterinario),
                withAnimal("tipo_cirurgia", "Dente", "data_cirurgia", "2024-03-02"), "Castração precoce");
        // The surviving surgery row carries both setUp ids, so the join gives the vet's name and
        // the place's name.
        assertEquals(List.of("Dra. Ana"), column(PetContract.CIRURGIA_URI, cirurgia, "nome_veterinario", null));
        assertEquals(List.of("Pet Feliz"), column(PetContract.CIRURGIA_URI, cirurgia, "nome_estabelecimento", null));

        String[] ida = IdaVeterinario.projection;
        crud(PetContract.IDA_VETERINARIO_URI, ida, "ida_veterinario_animal._id", "motivo_ida_veterinario",
                withAnimal("motivo_ida_veterinario", "Consulta", "data_ida_veterinario", "2024-03-01", "cod_estabelecimento", estabelecimento, "cod_veterinario", veterinario),
                withAnimal("motivo_ida_veterinario", "Retorno", "data_ida_veterinario", "2024-03-09"), "Check-up");
        assertEquals(List.of("Dra. Ana"), column(PetContract.IDA_VETERINARIO_URI, ida, "nome_veterinario", null));

        // The table already holds setUp's Pet Feliz, so crud compares only the rows after it.
        crud(PetContract.ESTABELECIMENTOS_URI, null, "_id", "nome_estabelecimento",
                values("nome_estabelecimento", "Casa da Ração", "cod_tipo_estabelecimento", 1),
                values("nome_estabelecimento", "Outro", "cod_tipo_estabelecimento", 18), "Ração & Cia");
    }

    @Test
    public void medicationsAndTheirNextDose() {
        String[] med = Medicamento.getProjection();
        ContentValues every8h = withAnimal("nome_medicamento", "Amoxicilina", "data_inicio", "2024-01-01", "hora_inicio", "08:00",
                "valor_frequencia_horas", 8, "tipo_tratamento", 0, "cod_veterinario", veterinario);
        crud(PetContract.MEDICAMENTO_URI, med, "medicamento_animal._id", "nome_medicamento", every8h,
                withAnimal("nome_medicamento", "Dipirona", "data_inicio", "2024-01-01", "hora_inicio", "06:00", "valor_frequencia_horas", 12),
                "Amoxicilina 250");
        assertEquals(List.of("Dra. Ana"), column(PetContract.MEDICAMENTO_URI, med, "nome_veterinario", null));

        // The dose table enumerates the hours of each medication, as MedicamentoListFragment asks.
        String[] dose = DoseQueries.buildDoseColumns("'09:00'", "'2024-01-05 09:00'", "'2024-01-05'", "'2024-01-06'");
        // The dose arguments carry their own quotes as SQL text literals. After crud only
        // Amoxicilina 250 is left, every 8 hours from 08:00, so asked at 2024-01-05 09:00 its next
        // dose is 16:00 that day; the LIMIT rides on the sort order so that only the earliest dose
        // returns.
        try (Cursor c = resolver.query(PetContract.HORA_DOSE_URI, dose,
                "hora_base_dose % valor_frequencia_horas = 0 AND ativo = 0 AND finalizado = 0", null,
                "data_hora_dose ASC LIMIT 1")) {
            assertTrue(c.moveToFirst());
            assertEquals("2024-01-05 16:00", c.getString(0));
        }
    }

    @Test
    public void avisosListTheUpcomingCareInsideTheRange() {
        long day = 86400L;
        // V10 is due on this day and Drontal two days later, both inside 2030-06-01 to 2030-06-08;
        // the Raiva revaccination 60 days on falls outside the range.
        long inThreeDays = at("2030-06-04");
        resolver.insert(PetContract.VACINA_URI, withAnimal("nome_vacina", "V10", "data_vacinacao", inThreeDays - 365 * day, "data_revacinacao", inThreeDays));
        resolver.insert(PetContract.VERMIFUGO_URI, withAnimal("nome_vermifugo", "Drontal", "data_vermifugo", inThreeDays - 90 * day, "prox_data", inThreeDays + 2 * day));
        resolver.insert(PetContract.VACINA_URI, withAnimal("nome_vacina", "Raiva", "data_vacinacao", inThreeDays, "data_revacinacao", inThreeDays + 60 * day));

        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(PetContract.AVISOS_URI, AvisoColumns.avisoProjection(),
                "cod_animal = ? AND prox_data BETWEEN ? AND ?", new String[]{String.valueOf(rex), "2030-06-01", "2030-06-08"},
                "prox_data ASC")) {
            while (c.moveToNext()) names.add(c.getString(3) + "@" + c.getString(4) + "#" + c.getInt(5));
        }
        // Each entry is column 3, the name, then column 4, the due date as ISO text, then column
        // 5, a kind number that is 1 for the vaccine and 2 for the dewormer here.
        assertEquals(List.of("V10@2030-06-04#1", "Drontal@2030-06-06#2"), names);
    }

    /** Seconds at local midnight of an ISO date, as the app stores its record dates. */
    private static long at(String isoDate) {
        // Uses the system default zone, so a date stored with this value reads back as the same
        // ISO day in the range checks.
        return java.time.LocalDate.parse(isoDate).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void unknownUrisEndInTheProvidersError() {
        // A path the provider does not match makes the query throw UnsupportedOperationException,
        // whose message starts with Uri desconhecida.
        Uri unknown = PetContract.BASE_URI.buildUpon().appendPath("desconhecida").build();
        try {
            resolver.query(unknown, null, null, null, null);
            fail();
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage().startsWith("Uri desconhecida"));
        }
        // Avisos takes no insert, and weights take no update on the collection URI, only through
        // an item URI as crud does.
        try {
            resolver.insert(PetContract.AVISOS_URI, values("nome_animal", "x"));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.update(PetContract.PESO_URI, values("quantidade_peso", "1"), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // After the refused calls the provider still answers queries, and the animal table holds
        // at least Rex.
        assertFalse(column(PetContract.ANIMAL_URI, AnimalColumns.basicColumns, "nome_animal", null).isEmpty());
    }
}
