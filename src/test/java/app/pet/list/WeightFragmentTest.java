/*
 * Hosts WeightFragment for one animal in a plain AppCompatActivity and drives its weight dialog as
 * a user would, then checks both the fragment's adapter and the weight rows in the provider. setUp
 * inserts the animal through the provider and hands the fragment an Animal with that id and birth
 * date. The dialog is found again by its fragment tag each time it is needed, and idle runs after
 * each UI step so that posted work finishes before the next check.
 */
package app.pet.list;

import static app.pet.list.VacinaListFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.provider.PetContract;
import app.ui.animal.dialog.WeightDialog;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;
import br.com.elsatra.mypet.view.controlador.ActivityListaAnimalTest;

/** Job 16: the weight list of one animal, with the add/edit/delete dialog, as drawer item 3 shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeightFragmentTest {
    private ContentResolver resolver;
    private AppCompatActivity activity;
    private WeightFragment fragment;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("nome_animal", "Rex");
        v.put("sexo_animal", "m");
        v.put("especie_animal", "c");
        v.put("data_nascimento_animal", Utilitarios.parseDate("01/01/2020"));
        Animal animal = new Animal();
        // The Animal repeats the new row's id and the 01/01/2020 birth date; the before-birth test
        // depends on that date.
        animal.codAnimal = (int) ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, v));
        animal.dataNascimento = Utilitarios.parseDate("01/01/2020");
        activity = host();
        fragment = WeightFragment.newInstance(animal);
        // commitNow attaches the fragment synchronously, so its recyclerView and adapter exist
        // before any test touches them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "fragment").commitNow();
        idle();
    }

    static AppCompatActivity host() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that it is in place when onCreate runs and the views
        // are inflated.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return c.setup().get();
    }

    private WeightDialog dialog() {
        // Returns null when no fragment holds the tag; the cast assumes that the fragment under
        // that tag is a WeightDialog.
        return (WeightDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private void fill(String peso, String data) {
        WeightDialog d = dialog();
        d.weightField.setText(peso);
        d.dateField.setText(data);
        d.materialDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private void tapRow(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw a NullPointerException here.
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<String> stored() {
        List<String> out = new ArrayList<>();
        // Rows come oldest first by data_peso, and each becomes date=weight; a typed 11 becomes
        // 10/02/2023=11.0 because the float prints a decimal.
        try (Cursor c = resolver.query(PetContract.PESO_URI, null, null, null, "data_peso ASC")) {
            while (c.moveToNext()) {
                out.add(Utilitarios.formatDate(c.getLong(c.getColumnIndexOrThrow("data_peso"))) + "=" + c.getFloat(c.getColumnIndexOrThrow("quantidade_peso")));
            }
        }
        return out;
    }

    @Test
    public void addEditAndDeleteWithUndo() {
        for (String[] p : new String[][]{{"10.5", "10/01/2023"}, {"11", "10/02/2023"}, {"12.25", "10/03/2023"}}) {
            fragment.onAddClicked();
            idle();
            fill(p[0], p[1]);
        }
        assertEquals("[10/01/2023=10.5, 10/02/2023=11.0, 10/03/2023=12.25]", stored().toString());
        assertEquals(3, fragment.adapter.getCount());

        // Newest first: row 0 is March. Edit it.
        tapRow(0);
        assertEquals("12.25", dialog().weightField.getText().toString());
        fill("13", "15/03/2023");
        assertEquals("[10/01/2023=10.5, 10/02/2023=11.0, 15/03/2023=13.0]", stored().toString());
        // The adapter lists newest first, so position 0 is the edited March row, now 13.
        assertEquals(13f, fragment.adapter.getWeightAt(0).qtdePeso, 0f);

        // Delete February, then undo: the row comes back and nothing is deleted.
        tapRow(1);
        // The neutral button deletes: the adapter drops the row at once, while the provider still
        // holds all three rows until the snackbar ends, so undo brings the row back.
        dialog().materialDialog.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(2, fragment.adapter.getCount());
        fragment.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(3, fragment.adapter.getCount());
        assertEquals(3, stored().size());

        // Delete it again and let the snackbar time out: the provider and the list lose it.
        tapRow(1);
        dialog().materialDialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // Advances the main looper clock ten seconds so that the snackbar's timeout runs without
        // real waiting; only then does the provider lose the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals("[10/01/2023=10.5, 15/03/2023=13.0]", stored().toString());
        // The RecyclerView count and the adapter's own count must agree after the commit.
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals(2, fragment.adapter.getCount());
    }

    @Test
    public void swipeDeletesARow() throws Exception {
        fragment.onAddClicked();
        idle();
        fill("10.5", "10/01/2023");
        // Calls the swipe callback directly with a left swipe rather than simulating a drag.
        ActivityListaAnimalTest.swipeHelper(fragment.recyclerView)
                .onSwiped(fragment.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        // The swiped row leaves the adapter at once, but it leaves the provider only after the
        // time-out.
        assertEquals(0, fragment.adapter.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(0, stored().size());
    }

    @Test
    public void dateBeforeBirthStopsAtTheDialog() {
        fragment.onAddClicked();
        idle();
        // 31/12/2019 is one day before the 01/01/2020 birth date, so the save is refused: the
        // error sits on the date field, the dialog stays shown and nothing is stored.
        fill("8", "31/12/2019");
        WeightDialog d = dialog();
        assertEquals(activity.getString(R.string.data_menor_nascimento), d.dateField.getError().toString());
        assertTrue(d.getDialog().isShowing());
        assertEquals(0, stored().size());
    }
}
