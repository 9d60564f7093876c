/*
 * Checks the food calculator fragment under a Brazilian Portuguese locale. open hosts the fragment
 * for one species, dose types a weight and a food energy and reads back the amount and unit shown,
 * and each test compares that text with the formula worked by hand. The default locale is swapped
 * before each test and restored after, so other tests in the same JVM keep their own default.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import br.com.elsatra.mypet.entidade.Animal;

/**
 * Job 18: the food calculator. The fragment's formula: energy = factor x kg^exponent (adult dog
 * 130 x kg^0.75, adult cat 100 x kg^0.67), grams per day = energy / (kcal per kg of food) x 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class RacaoCalculoFragmentTest {
    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        // pt-BR writes decimals with a comma, which is why the expected strings read "208,87" and
        // "1,46" rather than using a dot.
        Locale.setDefault(new Locale("pt", "BR"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    private static RacaoCalculoFragment open(char especie) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The Material theme is set on the activity before setup creates it, so the fragment's
        // views inflate under that theme.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity host = c.setup().get();
        Animal animal = new Animal();
        // Species code 'c' gives the dog formula and 'g' the cat formula in the tests below.
        animal.especie = especie;
        RacaoCalculoFragment fragment = RacaoCalculoFragment.newInstance(animal);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String dose(RacaoCalculoFragment f, String kg, String kcal) {
        f.edtPeso.setText(kg);
        f.edtEnergia.setText(kcal);
        // No button is pressed and the result is read right after the text is set, so the fragment
        // is expected to recompute as each field changes.
        return f.txtValorDose.getText() + " " + f.txtGDia.getText();
    }

    @Test
    public void adultDogOf10Kg() {
        // 10^0.75 = 5.6234; 130 x 5.6234 = 731.04 kcal; 731.04 / 3500 x 1000 = 208.87 g
        RacaoCalculoFragment f = open('c');
        assertEquals("208,87 g/dia", dose(f, "10", "3500"));
        assertEquals(View.GONE, f.txtAlerta.getVisibility());
    }

    @Test
    public void adultCatOf4Kg() {
        // 4^0.67 = 2.5315; 100 x 2.5315 = 253.15 kcal; 253.15 / 3500 x 1000 = 72.33 g
        assertEquals("72,33 g/dia", dose(open('g'), "4", "3500"));
    }

    @Test
    public void aThousandGramsOrMoreShowInKg() {
        // 731.04 kcal / 500 x 1000 = 1462.09 g = 1.46 kg, with the alert
        RacaoCalculoFragment f = open('c');
        assertEquals("1,46 kg/dia", dose(f, "10", "500"));
        // The alert is expected here, at about 1462 g a day, and hidden at 208.87 g in the first
        // test.
        assertEquals(View.VISIBLE, f.txtAlerta.getVisibility());
    }
}
