/*
 * Seeds records due at different distances from today for two animals, then launches
 * ActivityPrincipal, which shows AvisoFragment under the tag "fragment". The test checks that the
 * period chosen in the fragment's spinner decides which items are listed, how they are grouped
 * under animal headers, and the count on drawer item 8's badge. settle waits for the loaders, rows
 * reads the text of each laid-out row, and header binds a header the way the sticky decoration
 * would.
 */
package app.pet.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.pet.adapter.NoticeCursorAdapter;
import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.CadastroAnimalTest;

/** Job 27: the Avisos section lists the care due in the chosen period, grouped per animal, and sets the badge. */
@RunWith(RobolectricTestRunner.class)
public class AvisoFragmentTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Runs the main looper, giving the loaders' background thread real time, until the screen's
     * loaders (the badge) and the list's have delivered.
     */
    private static void settle(ActivityPrincipal principal) throws InterruptedException {
        // Runs up to 400 rounds, each advancing looper time by 20 ms and sleeping 10 ms of real
        // time for the loader thread. It returns only after at least 10 rounds, so it cannot exit
        // before the loaders have started, and only when neither the activity's loaders (the
        // badge) nor the fragment's are running.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Fragment avisos = principal.getSupportFragmentManager().findFragmentByTag("fragment");
            if (i >= 10 && avisos != null && !LoaderManager.getInstance(principal).hasRunningLoaders()
                    && !LoaderManager.getInstance(avisos).hasRunningLoaders()) return;
            Thread.sleep(10);
        }
    }

    /** Local midnight of today plus days, in epoch seconds, as the record forms store dates. */
    private static long day(int days) {
        // For example, day(3) is local midnight three days from today and day(-30) is local
        // midnight thirty days ago.
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static List<String> rows(AvisoFragment f) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = f.recyclerView;
        // Only attached child views are read, in layout order, so the result is what is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_texto)).getText().toString());
        }
        return texts;
    }

    private static String header(NoticeCursorAdapter adapter, RecyclerView parent, int position) {
        // holder.itemView is cast to TextView, so the bound header view has to be a TextView.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void thePeriodDecidesWhatIsListedAndTheBadgeFollows() throws Exception {
        long rex = CadastroAnimalTest.insert(resolver, "Rex", "m", "c", "01/01/2018");
        long mia = CadastroAnimalTest.insert(resolver, "Mia", "m", "c", "01/01/2018");
        ContentValues vacina = new ContentValues();
        vacina.put("cod_animal", rex);
        vacina.put("nome_vacina", "V10");
        // The vaccine is next due in 3 days, the grooming in 1 day and Mia's dewormer in 20 days.
        vacina.put("data_vacinacao", day(-362));
        vacina.put("data_revacinacao", day(3));
        resolver.insert(PetContract.VACINA_URI, vacina);
        ContentValues tosa = new ContentValues();
        tosa.put("cod_animal", rex);
        tosa.put("tipo_higiene", 1);
        tosa.put("data_higiene", day(-30));
        tosa.put("prox_data_higiene", day(1));
        resolver.insert(PetContract.HIGIENE_URI, tosa);
        ContentValues vermifugo = new ContentValues();
        vermifugo.put("cod_animal", mia);
        vermifugo.put("nome_vermifugo", "Drontal");
        vermifugo.put("data_vermifugo", day(-70));
        vermifugo.put("prox_data", day(20));
        vermifugo.put("tipo_vermifugo_animal", 0);
        resolver.insert(PetContract.VERMIFUGO_URI, vermifugo);
        // Both preferences are set to 1 before ActivityPrincipal launches, as in
        // NotificationJobTest.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();

        ActivityPrincipal principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().visible().get();
        settle(principal);
        AvisoFragment avisos = (AvisoFragment) principal.getSupportFragmentManager().findFragmentByTag("fragment");
        // Spinner position 1 is the default period. It includes the items due in 1 and 3 days but
        // not the one due in 20, so both rows are Rex's, soonest first.
        assertEquals(1, avisos.daysSpinner.getSelectedItemPosition());
        assertEquals(List.of("Tosa", "Vacina V10"), rows(avisos));
        assertEquals("Rex", header(avisos.avisoAdapter, avisos.recyclerView, 0));
        // Position 1 is Rex's second row, which reports -1 as its header id, while position 0
        // binds the "Rex" header.
        assertEquals(-1L, avisos.avisoAdapter.getHeaderId(1));
        // The badge matches the number of listed items: 2 here and 3 once the period widens.
        assertEquals("2", ((PrimaryDrawerItem) principal.drawer.getDrawerItem(8L)).getBadge().getText());

        // Position 3 stores a 30-day period, which reaches the dewormer due in 20 days. That row
        // is appended after Rex's rows and starts a new "Mia" header.
        avisos.daysSpinner.setSelection(3);
        settle(principal);
        assertEquals(30L, new app.pet.settings.AppPreferences(principal).getAlertPeriod());
        assertEquals(List.of("Tosa", "Vacina V10", "Vermífugo"), rows(avisos));
        assertTrue(avisos.avisoAdapter.getHeaderId(2) != -1L);
        assertEquals("Mia", header(avisos.avisoAdapter, avisos.recyclerView, 2));
        assertEquals("3", ((PrimaryDrawerItem) principal.drawer.getDrawerItem(8L)).getBadge().getText());
    }
}
