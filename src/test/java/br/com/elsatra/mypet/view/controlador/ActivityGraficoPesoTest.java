/*
 * Tests the weight chart flow under a pt-BR default locale. setUp stores one animal and three
 * weighings through the provider, two inside the first period the test picks and one outside it.
 * The test hosts WeightFragment in a bare AppCompatActivity and chooses the chart menu item. It
 * fills ChartPeriodDialog, builds ActivityGraficoPeso from the intent the host received, and
 * checks the average, interval text, count and chart entries. It then picks a period with no
 * weighings.
 */
package br.com.elsatra.mypet.view.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

import app.pet.list.WeightFragment;
import app.provider.PetContract;
import app.ui.animal.dialog.ChartPeriodDialog;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;

/** Job 17: drawer item 3's chart menu, the period dialog, and the chart with its average, interval and count. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGraficoPesoTest {
    /**
     * Locale.setDefault is JVM-wide, so the previous default is kept here and restored in
     * tearDown.
     */
    private Locale saved;
    private Animal animal;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        // pt-BR gives the comma decimal separator and the Portuguese month names that the
        // assertions expect.
        Locale.setDefault(new Locale("pt", "BR"));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("nome_animal", "Mia");
        v.put("sexo_animal", "f");
        v.put("especie_animal", "g");
        v.put("data_nascimento_animal", Utilitarios.parseDate("01/01/2020"));
        animal = new Animal();
        // The provider's id is kept on the Animal so that both the weighings and
        // WeightFragment.newInstance refer to the same row.
        animal.codAnimal = (int) ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, v));
        animal.dataNascimento = Utilitarios.parseDate("01/01/2020");
        String[][] pesos = {{"05/01/2024", "4.5"}, {"20/01/2024", "5"}, {"10/03/2024", "6"}};
        for (String[] p : pesos) {
            ContentValues w = new ContentValues();
            w.put("cod_animal", animal.codAnimal);
            w.put("data_peso", Utilitarios.parseDate(p[0]));
            // Stored as a float parsed from the string, so "5" becomes 5.0.
            w.put("quantidade_peso", Float.parseFloat(p[1]));
            resolver.insert(PetContract.PESO_URI, w);
        }
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    /**
     * Twenty rounds of draining the main looper, each followed by a 20 ms sleep, so that loaders
     * finishing on other threads can post back.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static void pickPeriod(FragmentManager fm, String start, String end) {
        // The dialog is looked up by the tag "dialog"; the assertNotNull fails clearly if the menu
        // or button did not show it.
        ChartPeriodDialog d = (ChartPeriodDialog) fm.findFragmentByTag("dialog");
        assertNotNull(d);
        d.startDateField.setText(start);
        d.endDateField.setText(end);
        // The positive button applies the typed period; idle() then lets the resulting start or
        // reload finish.
        d.materialDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void chartOverAPeriodAndOverAnEmptyOne() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup because Material widgets inflate only under a MaterialComponents theme.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity host = c.setup().get();
        WeightFragment fragment = WeightFragment.newInstance(animal);
        // commitNow attaches the fragment synchronously, so its menu handler can be called right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_grafico_peso));
        idle();
        pickPeriod(host.getSupportFragmentManager(), "01/01/2024", "31/01/2024");

        // The fragment starts the chart screen through its host. The intent is captured here and
        // the screen is built from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityGraficoPeso.class.getName(), intent.getComponent().getClassName());
        ActivityGraficoPeso chart = Robolectric.buildActivity(ActivityGraficoPeso.class, intent).setup().get();
        idle();
        // Only the weighings of 4.5 and 5 fall in the period: (4.5 + 5) / 2 = 4.75, printed with a
        // comma. The count and the entry count are both 2.
        assertEquals("4,75 kg", chart.mAverageText.getText().toString());
        assertEquals("01 de janeiro de 2024 a 31 de janeiro de 2024", chart.mIntervalText.getText().toString());
        assertEquals("2", chart.mCountText.getText().toString());
        assertEquals(2, chart.mChart.getLineData().getDataSets().get(0).getEntryCount());

        // The "intervalo" button re-picks the period; one with no weighing leaves the chart empty.
        chart.mIntervalButton.performClick();
        // idle() lets the period dialog be shown before pickPeriod looks it up on the chart
        // screen's own fragment manager.
        idle();
        pickPeriod(chart.getSupportFragmentManager(), "01/06/2024", "30/06/2024");
        assertEquals("01 de junho de 2024 a 30 de junho de 2024", chart.mIntervalText.getText().toString());
        // With no weighings, the chart has no line data, and the count and average fall back to
        // "-".
        assertNull(chart.mChart.getLineData());
        assertEquals("-", chart.mCountText.getText().toString());
        assertEquals("- kg", chart.mAverageText.getText().toString());
    }
}
