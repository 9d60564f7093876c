/*
 * Tests ActivityPrincipal: the first-run path through ActivityIntroducao and CadastroAnimal,
 * closing when the intro is cancelled, and switching animals through the account header. It also
 * covers the fragment each drawer id opens, and the add button with back handling. Animals are
 * inserted straight through the provider. The preferences pref_intro_versao and
 * novidades_cadastros decide whether the intro and the news dialog appear. start() stores the
 * activity in the static field shown, so settle() can draw its window on every round, which
 * advances the drawer's slide.
 */
package br.com.elsatra.mypet.view.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.pet.list.AlergiaListFragment;
import app.pet.list.AnormalidadeListFragment;
import app.pet.list.AvisoFragment;
import app.pet.list.BanhoTosaFragment;
import app.pet.list.CirurgiaListFragment;
import app.pet.list.EstabelecimentosFragment;
import app.pet.list.MedicamentoListFragment;
import app.pet.list.RacaoCalculoFragment;
import app.pet.list.VacinaListFragment;
import app.pet.list.VermifugoFragment;
import app.pet.list.VermifugoListFragment;
import app.pet.list.VeterinarioListFragment;
import app.pet.list.VisitListFragment;
import app.pet.list.WeightFragment;
import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;

/** The start and the main screen: first run, switching animals, the drawer sections, add and back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Static because settle() is static; start() sets it before the first settle().
     */
    private static ActivityPrincipal shown;

    /** Lets loaders, posted tasks and the drawer's slide (driven by drawing the window) finish. */
    private static void settle() throws InterruptedException {
        // Forty rounds, each advancing the looper by 50 ms and sleeping 10 ms. The window is drawn
        // into an offscreen bitmap only once it has a width, since a zero-size bitmap cannot be
        // created.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View screen = shown == null ? null : shown.getWindow().getDecorView();
            if (screen != null && screen.getWidth() > 0) {
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(10);
        }
    }

    /**
     * A null selecao leaves data_selecao unset. When given, the latest value marks the animal that
     * is selected on start.
     */
    private long insertAnimal(String nome, String selecao) {
        ContentValues v = new ContentValues();
        v.put("nome_animal", nome);
        v.put("sexo_animal", "m");
        v.put("especie_animal", "c");
        v.put("data_nascimento_animal", 1514764800L);
        if (selecao != null) v.put("data_selecao", selecao);
        return ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, v));
    }

    /** A returning user: the intro and the news dialog were already seen. */
    private static void introSeen() {
        // News version 1 counts as seen, so no news dialog opens.
        introSeen(1);
    }

    /**
     * A value of 0 makes the news dialog show, as eachDrawerItemOpensItsSection relies on.
     */
    private static void introSeen(int news) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("pref_intro_versao", 1).putInt("novidades_cadastros", news).commit();
    }

    private static ActivityPrincipal start() throws InterruptedException {
        ActivityPrincipal principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().visible().get();
        shown = principal;
        settle();
        return principal;
    }

    /**
     * The screen's current section is the fragment tagged "fragment".
     */
    private static Fragment current(ActivityPrincipal principal) {
        return principal.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    private static List<String> profileNames(ActivityPrincipal principal) {
        List<String> names = new ArrayList<>();
        for (IProfile p : principal.accountHeader.getProfiles()) {
            names.add(String.valueOf(p.getName().getText()));
        }
        return names;
    }

    @Test
    public void firstRunOpensIntroThenFormAndShowsTheNewAnimal() throws Exception {
        ActivityPrincipal principal = start();
        // With no animals and no intro preference, start() has already launched the intro for
        // result with code 201, flagged as having no animal yet.
        ShadowActivity.IntentForResult intro = shadowOf(principal).getNextStartedActivityForResult();
        assertEquals(ActivityIntroducao.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(201, intro.requestCode);
        assertFalse(intro.intent.getBooleanExtra("animalCadastrado", true));

        ActivityIntroducao introducao = Robolectric.buildActivity(ActivityIntroducao.class, intro.intent).setup().get();
        // Finishing the intro opens the animal form with the same request code, 201.
        introducao.onDonePressed(null);
        ShadowActivity.IntentForResult form = shadowOf(introducao).getNextStartedActivityForResult();
        assertEquals(CadastroAnimal.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(201, form.requestCode);

        // The form saves the animal and returns it; the intro passes the result on.
        long id = insertAnimal("Rex", null);
        // The returned Animal is empty, yet the main screen must select the inserted id, so the
        // selection comes from the stored rows.
        Intent result = new Intent().putExtra("animal", new Animal());
        shadowOf(introducao).receiveResult(form.intent, Activity.RESULT_OK, result);
        // The intro passes the form's result on and finishes.
        assertTrue(introducao.isFinishing());
        shadowOf(principal).receiveResult(intro.intent, Activity.RESULT_OK, result);
        settle();

        assertEquals(id, principal.animalSelecionado.codAnimal);
        assertTrue(profileNames(principal).contains("Rex"));
        assertEquals(id, principal.accountHeader.getActiveProfile().getIdentifier());
        // After a first animal is added, the main screen opens on the vaccine section with the
        // drawer open.
        assertTrue(current(principal) instanceof VacinaListFragment);
        assertTrue(principal.drawer.isDrawerOpen());
        // A new user is not shown the news: the first (empty) load already stored its version.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(principal)
                .getInt("novidades_cadastros", 0));
    }

    @Test
    public void leavingTheIntroWithNoAnimalClosesTheApp() throws Exception {
        ActivityPrincipal principal = start();
        ShadowActivity.IntentForResult intro = shadowOf(principal).getNextStartedActivityForResult();
        // Cancelling the intro with no data finishes the main screen.
        shadowOf(principal).receiveResult(intro.intent, Activity.RESULT_CANCELED, null);
        assertTrue(principal.isFinishing());
    }

    @Test
    public void pickingTheOtherAnimalSelectsItAndTheSectionFollows() throws Exception {
        introSeen();
        // Rex has the later data_selecao, so he starts selected, and a returning user lands on
        // AvisoFragment.
        long luna = insertAnimal("Luna", "2020-01-01 10:00:00");
        long rex = insertAnimal("Rex", "2021-01-01 10:00:00");
        ActivityPrincipal principal = start();
        assertTrue(profileNames(principal).containsAll(java.util.Arrays.asList("Rex", "Luna")));
        assertEquals(rex, principal.animalSelecionado.codAnimal);
        assertTrue(current(principal) instanceof AvisoFragment);

        IProfile lunaProfile = null;
        for (IProfile p : principal.accountHeader.getProfiles()) if (p.getIdentifier() == luna) lunaProfile = p;
        // Passing true fires the header's change listener, which does the real switch.
        principal.accountHeader.setActiveProfile(lunaProfile, true);
        settle();

        assertEquals(luna, principal.animalSelecionado.codAnimal);
        // Picking Luna writes a newer data_selecao for her, so she sorts first by that column.
        try (Cursor c = resolver.query(PetContract.ANIMAL_URI, new String[]{"cod_animal"}, null, null,
                "data_selecao DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals(luna, c.getLong(0));
        }
        Fragment section = current(principal);
        assertTrue(section instanceof VacinaListFragment);
        // The new section receives the selected animal in its "animal" argument.
        assertEquals(luna, ((Animal) section.getArguments().getParcelable("animal")).codAnimal);
    }

    @Test
    public void eachDrawerItemOpensItsSection() throws Exception {
        introSeen(0);
        long rex = insertAnimal("Rex", null);
        // The vaccine was given 365 days before a revaccination due three days from now, so it is
        // due within the alert period.
        long inThreeDays = LocalDate.now().plusDays(3).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        ContentValues vacina = new ContentValues();
        vacina.put("cod_animal", rex);
        vacina.put("nome_vacina", "V10");
        vacina.put("data_vacinacao", inThreeDays - 365 * 86400L);
        vacina.put("data_revacinacao", inThreeDays);
        resolver.insert(PetContract.VACINA_URI, vacina);
        ActivityPrincipal principal = start();
        // The Avisos item's badge counts what is due in the alert period.
        assertEquals("1", String.valueOf(((PrimaryDrawerItem) principal.drawer.getDrawerItem(8L))
                .getBadge().getText()));
        // A returning user who has not seen this version's news gets the dialog once.
        android.app.Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertEquals("Novidades", ((TextView) news.findViewById(R.id.txt_titulo)).getText().toString());
        news.dismiss();
        // LinkedHashMap keeps insertion order, so the sections are visited in this order and the
        // last one, 8, stays selected.
        Map<Long, Class<?>> sections = new LinkedHashMap<>();
        sections.put(1L, VacinaListFragment.class);
        sections.put(2L, VermifugoFragment.class);
        sections.put(16L, VermifugoListFragment.class);
        sections.put(17L, MedicamentoListFragment.class);
        sections.put(11L, BanhoTosaFragment.class);
        sections.put(3L, WeightFragment.class);
        sections.put(4L, RacaoCalculoFragment.class);
        sections.put(18L, VisitListFragment.class);
        sections.put(13L, AlergiaListFragment.class);
        sections.put(14L, AnormalidadeListFragment.class);
        sections.put(15L, CirurgiaListFragment.class);
        sections.put(5L, EstabelecimentosFragment.class);
        sections.put(12L, VeterinarioListFragment.class);
        sections.put(8L, AvisoFragment.class);
        for (Map.Entry<Long, Class<?>> e : sections.entrySet()) {
            principal.drawer.setSelection(e.getKey(), true);
            settle();
            assertEquals(e.getValue(), current(principal).getClass());
            assertEquals(e.getKey().longValue(), principal.itemSelecionado);
        }

        // Items 19 and 7 start other screens instead of swapping the section, so itemSelecionado
        // stays at 8.
        principal.drawer.setSelection(19L, true);
        assertEquals(ActivityPreference.class.getName(),
                shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        principal.drawer.setSelection(7L, true);
        assertEquals(ActivityConfiguracao.class.getName(),
                shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8L, principal.itemSelecionado);

    }

    @Test
    public void theAddButtonOpensTheSectionFormAndBackClosesAMenuFirst() throws Exception {
        introSeen();
        insertAnimal("Rex", null);
        ActivityPrincipal principal = start();
        Map<Long, Class<?>> forms = new LinkedHashMap<>();
        // For these items, the add button starts a form activity.
        forms.put(16L, ActivityAddParasiticida.class);
        forms.put(17L, ActivityAddMedicamento.class);
        forms.put(18L, ActivityAddIdaVeterinario.class);
        forms.put(13L, ActivityAddAlergia.class);
        forms.put(14L, ActivityAddAnormalidade.class);
        forms.put(15L, ActivityAddCirurgia.class);
        forms.put(12L, ActivityAddVeterinario.class);
        for (Map.Entry<Long, Class<?>> e : forms.entrySet()) {
            principal.drawer.setSelection(e.getKey(), true);
            settle();
            principal.fab.performClick();
            settle();
            Intent form = shadowOf(principal).getNextStartedActivity();
            assertNotNull("no form for item " + e.getKey(), form);
            assertEquals(e.getValue().getName(), form.getComponent().getClassName());
        }
        // For items 1, 2 and 3, the add button shows a dialog fragment instead. Every dialog is
        // dismissed before the next item so the next check sees only its own.
        for (long id : new long[]{1L, 2L, 3L}) {
            principal.drawer.setSelection(id, true);
            settle();
            principal.fab.performClick();
            settle();
            boolean dialogShown = false;
            for (Fragment f : principal.getSupportFragmentManager().getFragments()) {
                dialogShown |= f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing();
            }
            assertTrue("no dialog for item " + id, dialogShown);
            for (Fragment f : principal.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
            }
        }

        principal.drawer.setSelection(5L, true);
        settle();
        principal.fab.performClick();
        settle();
        // Here the add button opens a menu inside the section rather than a form.
        assertTrue(((EstabelecimentosFragment) current(principal)).fabMenuOpen);
        // The first back press only closes the open menu.
        principal.onBackPressed();
        settle();
        assertFalse(((EstabelecimentosFragment) current(principal)).fabMenuOpen);
        // With the menu closed, back returns to the AvisoFragment section.
        principal.onBackPressed();
        settle();
        assertTrue(current(principal) instanceof AvisoFragment);
    }
}
