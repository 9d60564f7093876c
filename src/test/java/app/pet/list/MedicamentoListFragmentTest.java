/*
 * Tests the medication list fragment hosted directly in a plain AppCompatActivity. Each test
 * drives the add and edit form through Robolectric, then checks three things: the rows the content
 * provider stores, the text of the list rows and the dose job held by the job manager. setUp
 * inserts one animal, gives it to the fragment as the "animal" argument and lets loading finish. A
 * test opens ActivityAddMedicamento from the intent the list fired, fills it and hands its result
 * back through save; only after that do rows() and stored() reflect the change. settle follows
 * every step that starts loader or query-handler work, because that work finishes on other
 * threads.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.Medicamento;
import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;
import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

/** Drawer item 17: the medication list, its form, and the next-dose job the list keeps scheduled. */
@RunWith(RobolectricTestRunner.class)
public class MedicamentoListFragmentTest {
    private ContentResolver resolver;
    private AppCompatActivity host;
    private MedicamentoListFragment fragment;
    /**
     * The intent the list fired last; save passes it to receiveResult so the host can match the
     * form's result to its request.
     */
    private Intent started;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Without this, dose jobs left by an earlier test in the same process would be counted by
        // doseJobs().
        JobManager.instance().cancelAll(); // a process-wide singleton
        ContentValues rex = new ContentValues();
        rex.put("nome_animal", "Rex");
        rex.put("sexo_animal", "m");
        rex.put("especie_animal", "c");
        rex.put("data_nascimento_animal", 1262304000L);
        Animal animal = new Animal();
        // The id comes from the provider insert, so the Animal handed to the fragment refers to a
        // stored row; dataNascimento repeats the inserted value.
        animal.codAnimal = (int) ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, rex));
        animal.dataNascimento = 1262304000L;
        // visible() attaches the host's views to a window, and rows() and the snackbar click later
        // look them up through host.findViewById.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        fragment = new MedicamentoListFragment();
        Bundle args = new Bundle();
        args.putParcelable("animal", animal);
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists before settle lets its
        // loaders run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
    }

    /** Lets loaders and the AsyncQueryHandler finish their background work. */
    private static void settle() {
        // Forty rounds of idling the main looper with a real 15 ms sleep give background threads
        // roughly 600 ms to post results; an interrupt ends the wait early instead of failing the
        // test.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(15); } catch (InterruptedException e) { return; }
        }
    }

    /** Opens the form the way the list does (FAB or row tap). */
    private ActivityAddMedicamento open(Runnable launcher) {
        launcher.run();
        // Pops the intent the launcher fired and keeps it in started, which save needs in order to
        // return the result.
        started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityAddMedicamento.class, started).setup().visible().get();
    }

    private static void type(android.app.Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks a menu action of the form and hands its result back to the list. */
    private void save(ActivityAddMedicamento form, int menuId) {
        shadowOf(form).clickMenuItem(menuId);
        // The form only finishes when validation passes, so this fails fast on a rejected save
        // instead of delivering an empty result.
        assertTrue(form.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
    }

    /**
     * Dates are typed as dd/MM/yyyy and HH:mm text and frequencia is a spinner position. A
     * non-null dias switches the treatment spinner to position 1 and types the day count; null
     * keeps the default, which the rows show as continuous use.
     */
    private void newMedication(String nome, LocalDateTime start, int frequencia, String dias) {
        ActivityAddMedicamento form = open(fragment::onAddClicked);
        type(form, R.id.edt_nome, nome);
        type(form, R.id.edt_data_inicio, start.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        type(form, R.id.edt_hora_inicial, start.format(DateTimeFormatter.ofPattern("HH:mm")));
        ((Spinner) form.findViewById(R.id.spn_frequencia)).setSelection(frequencia);
        if (dias != null) {
            ((Spinner) form.findViewById(R.id.spn_tratamento)).setSelection(1);
            type(form, R.id.edt_quant_tratamento, dias);
        }
        save(form, R.id.acao_salvar);
    }

    private RecyclerView laidOut() {
        // RecyclerView only creates child views during layout, so an exact 1080x1920 measure and
        // layout are forced before any child is read.
        RecyclerView recycler = host.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private void clickFirstRow() {
        // lnl_fundo is the part of the row that opens the editor; the first laid-out child is
        // used.
        laidOut().getChildAt(0).findViewById(R.id.lnl_fundo).performClick();
    }

    private List<String> rows() {
        RecyclerView recycler = laidOut();
        // Each visible row becomes its name, treatment and frequency joined by " | ", the form the
        // tests compare against.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (row.findViewById(R.id.txt_nome) == null) continue; // a row hidden until undo
            out.add(((TextView) row.findViewById(R.id.txt_nome)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_tratamento)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_frequencia)).getText());
        }
        return out;
    }

    /** The stored row: 0 tipo_tratamento, 1 tipo_duracao, 2 duracao, 3 horas, 4 tipo_frequencia, 5 data, 6 hora, 7 dose, 8 last dose, 9 visit, 10 ativo, 11 vet. */
    private Cursor stored(String nome) {
        // Both vet codes are read through the joined medicamento_animal table and aliased so the
        // cursor holds distinct names. The caller closes the cursor, and the assert below fails at
        // once if no row has that name.
        Cursor c = resolver.query(PetContract.MEDICAMENTO_URI, new String[]{"tipo_tratamento", "tipo_duracao", "duracao",
                "valor_frequencia_horas", "tipo_frequencia", "data_inicio", "medicamento_animal.hora_inicio", "quant_dosagem",
                "data_hora_ultima_dose", "medicamento_animal.cod_ida_veterinario AS as_cod_ida_veterinario", "ativo",
                "nome_veterinario", "medicamento_animal.cod_veterinario AS as_cod_veterinario"}, "nome_medicamento = ?", new String[]{nome}, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    private static String db(LocalDateTime t) {
        // Start and last-dose times are compared in this yyyy-MM-dd HH:mm form. Its space matters:
        // one db(start) covers both the date column and the time column in the assertion below.
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Set<JobRequest> doseJobs() {
        // Dose jobs are found by their tag, so jobs with other tags never count.
        return JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag");
    }

    @Test
    public void addsATwoDayAndAContinuousMedicationAndSchedulesTheNextDose() {
        // Seconds and nanos are cut so that start matches what the minute-precision HH:mm field
        // can hold.
        LocalDateTime start = LocalDateTime.now().withSecond(0).withNano(0);
        newMedication("Amoxicilina", start, 2, "2");
        newMedication("Dipirona", start, 1, null);

        assertEquals(List.of("Amoxicilina | Por 2 dias | 3 vezes ao dia (a cada 8 horas)",
                "Dipirona | Uso contínuo | 2 vezes ao dia (a cada 12 horas)"), rows());
        try (Cursor c = stored("Amoxicilina")) {
            // Worked expectation: tipo_tratamento 1 and tipo_duracao 0 for a day count, duracao 2,
            // 8 hours between doses, tipo_frequencia 2, the start date and time, the default dose
            // 1.0, and a last dose 40 hours after start. Two days at 3 doses a day is 6 doses,
            // taken at hours 0, 8, 16, 24, 32 and 40.
            assertEquals("1 0 2 8 2 " + db(start) + " 1.0 " + db(start.plusHours(40)), c.getInt(0) + " " + c.getInt(1) + " "
                    + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getString(5) + " " + c.getString(6) + " "
                    + c.getDouble(7) + " " + c.getString(8));
            assertTrue(c.isNull(9));
        }
        try (Cursor c = stored("Dipirona")) {
            // Continuous use stores tipo_tratamento 0 and 12 hours for spinner position 1; with no
            // end to the course there is no last-dose time.
            assertEquals("0 12", c.getInt(0) + " " + c.getInt(3));
            assertTrue(c.isNull(8));
        }

        // The earliest next dose of both: the 8-hourly one, 8 hours from now.
        assertEquals(1, doseJobs().size());
        JobRequest job = doseJobs().iterator().next();
        assertEquals(db(start.plusHours(8)), job.getExtras().getString("data_dose_medicamento", null));
        // getStartMs is measured from scheduling, so a two-minute margin absorbs the time between
        // taking start and the list scheduling the job.
        assertTrue(Math.abs(job.getStartMs() - Duration.ofHours(8).toMillis()) < Duration.ofMinutes(2).toMillis());
    }

    @Test
    public void theFormStopsOnAMissingNameOrAZeroDosage() {
        ActivityAddMedicamento form = open(fragment::onAddClicked);
        // The add title confirms the form opened in add mode rather than edit mode.
        assertEquals(form.getString(R.string.medicamento_titulo_adicionar), form.getSupportActionBar().getTitle());
        shadowOf(form).clickMenuItem(R.id.acao_salvar);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.medicamento_erro_nome), ((EditText) form.findViewById(R.id.edt_nome)).getError());

        type(form, R.id.edt_nome, "Amoxicilina");
        type(form, R.id.edt_data_inicio, "01/02/2024");
        type(form, R.id.edt_hora_inicial, "08:00");
        // Name, date and time are valid here, so a dosage of 0 is the only thing that can block
        // the save.
        type(form, R.id.edt_dosagem, "0");
        shadowOf(form).clickMenuItem(R.id.acao_salvar);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.medicamento_erro_quant_dosagem), ((EditText) form.findViewById(R.id.edt_dosagem)).getError());
    }

    @Test
    public void editsSuspendsAndDeletesWithUndo() {
        // Starting an hour ahead leaves a pending dose, so exactly one job exists before the
        // medication is suspended.
        newMedication("Amoxicilina", LocalDateTime.now().plusHours(1), 2, null);
        assertEquals(1, doseJobs().size());

        ActivityAddMedicamento form = open(this::clickFirstRow);
        assertEquals("Amoxicilina", ((EditText) form.findViewById(R.id.edt_nome)).getText().toString());
        type(form, R.id.edt_nome, "Amoxicilina 500");
        save(form, R.id.acao_salvar);
        assertEquals(List.of("Amoxicilina 500 | Uso contínuo | 3 vezes ao dia (a cada 8 horas)"), rows());

        // Suspended, it has no pending dose left, so the list cancels the dose job.
        save(open(this::clickFirstRow), R.id.acao_suspender);
        try (Cursor c = stored("Amoxicilina 500")) {
            // Column 10 is ativo; after suspending it reads 1.
            assertEquals(1, c.getInt(10));
        }
        assertTrue(doseJobs().isEmpty());

        // Deleted from the form, then undone from the snackbar: the row stays.
        save(open(this::clickFirstRow), R.id.acao_excluir);
        // While the undo snackbar is up the deleted row's view has no name field, so rows() skips
        // it and the list reads empty.
        assertEquals(List.of(), rows());
        // The snackbar action is looked up in the host's view tree, where the list shows it.
        host.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        assertEquals(1, rows().size());

        // Deleted again, with the snackbar left to time out: the row is gone.
        save(open(this::clickFirstRow), R.id.acao_excluir);
        // Moving the looper clock five seconds ahead lets the snackbar time out, and its dismissal
        // removes the row from the provider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        try (Cursor c = resolver.query(PetContract.MEDICAMENTO_URI, Medicamento.getProjection(), null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aVetAddedFromTheFormIsStoredAndLinked() {
        ActivityAddMedicamento form = open(fragment::onAddClicked);
        type(form, R.id.edt_nome, "Amoxicilina");
        type(form, R.id.edt_data_inicio, "01/02/2024");
        type(form, R.id.edt_hora_inicial, "08:00");
        type(form, R.id.edt_nome_veterinario, "Dra. Ana");
        // The add-vet icon starts the vet form with the action veterinario_medicamento and carries
        // the typed name into it, as the two checks below show.
        form.findViewById(R.id.img_add_veterinario).performClick();
        Intent vetRequest = shadowOf(form).getNextStartedActivity();
        assertEquals("veterinario_medicamento", vetRequest.getAction());

        ActivityAddVeterinario vetForm = Robolectric.buildActivity(ActivityAddVeterinario.class, vetRequest).setup().get();
        assertEquals("Dra. Ana", ((EditText) vetForm.findViewById(R.id.edt_nome_veterinario)).getText().toString());
        shadowOf(vetForm).clickMenuItem(R.id.acao_salvar);
        // The vet form's result goes to the medication form, not the list, and settle lets the
        // form pick up the new vet before it is saved.
        shadowOf(form).receiveResult(vetRequest, shadowOf(vetForm).getResultCode(), shadowOf(vetForm).getResultIntent());
        settle();
        save(form, R.id.acao_salvar);

        try (Cursor c = stored("Amoxicilina")) {
            // Column 11 is the vet's name, read through the stored link.
            assertEquals("Dra. Ana", c.getString(11));
        }
    }

    @Test
    public void aTypedVetIsFoundAmongSeveralMatches() {
        // Both vets share a prefix, so the typed name matches two suggestions.
        for (String nome : new String[]{"Dra. Ana", "Dra. Ana Paula"}) {
            ContentValues vet = new ContentValues();
            vet.put("nome_veterinario", nome);
            resolver.insert(PetContract.VETERINARIO_URI, vet);
        }
        ActivityAddMedicamento form = open(fragment::onAddClicked);
        type(form, R.id.edt_nome, "Amoxicilina");
        type(form, R.id.edt_data_inicio, "01/02/2024");
        type(form, R.id.edt_hora_inicial, "08:00");
        type(form, R.id.edt_nome_veterinario, "Dra. Ana");
        // Gives the suggestion cursor time to load both matches before the adapter is read.
        settle();
        // The suggestion list drew "Dra. Ana Paula" last.
        form.getVeterinarioAdapter().getItem(1);
        save(form, R.id.acao_salvar);
        try (Cursor c = stored("Amoxicilina")) {
            // The stored vet is the one whose name equals the typed text, not the other match the
            // adapter handled last.
            assertEquals("Dra. Ana", c.getString(11));
        }
    }
}
