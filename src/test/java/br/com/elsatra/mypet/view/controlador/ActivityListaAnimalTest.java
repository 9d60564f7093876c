/*
 * Tests ActivityListaAnimal with three seeded animals on a tall screen qualifier, so that every
 * row is laid out and findViewHolderForAdapterPosition finds it. Deletions, by multi-select and by
 * swipe, are checked twice. The first time they are undone through the snackbar action. The second
 * time the snackbar times out, and stored() reads the provider to confirm the rows are gone.
 * swipeHelper is public and static, so other tests can reach a list's swipe callback.
 */
package br.com.elsatra.mypet.view.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.provider.PetContract;
import br.com.elsatra.mypet.R;

/** Job 10: the animal list, its search, multi-select delete and swipe delete, both with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ActivityListaAnimalTest {
    private ContentResolver resolver;
    private ActivityListaAnimal list;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two dogs ("c") and a cat ("g"), which give the species-then-name order Mel, Rex, Tom.
        CadastroAnimalTest.insert(resolver, "Rex", "m", "c", "10/05/2019");
        CadastroAnimalTest.insert(resolver, "Mel", "f", "c", "01/02/2015");
        CadastroAnimalTest.insert(resolver, "Tom", "m", "g", "03/03/2021");
        list = Robolectric.buildActivity(ActivityListaAnimal.class).setup().get();
        CadastroAnimalTest.idle();
    }

    /**
     * Reads names straight from the provider, sorted by name, so it shows what is stored rather
     * than what the adapter shows.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(PetContract.ANIMAL_URI, null, null, null, "nome_animal")) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("nome_animal")));
            }
        }
        return names;
    }

    private View row(int position) {
        CadastroAnimalTest.idle();
        // Idles first so the recycler has laid out; a row that is not laid out returns a null
        // holder and this throws.
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void undo() {
        // Clicks the action of the delete snackbar, which undoes the pending deletion.
        list.deleteSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        CadastroAnimalTest.idle();
    }

    private void timeOut() {
        // Ten seconds of looper time outlast the snackbar, so the pending deletion is committed to
        // the provider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        CadastroAnimalTest.idle();
    }

    @Test
    public void listsSearchesAndDeletesSelectedWithUndo() {
        // Species then name: Mel, Rex (dogs), Tom (cat).
        assertEquals(3, list.adapter.getCount());
        assertEquals("Mel", list.adapter.readAnimal(0).nome);

        list.searchMenuItem.expandActionView();
        // "re" matches only Rex among the three names.
        list.searchView.setQuery("re", false);
        CadastroAnimalTest.idle();
        assertEquals(1, list.adapter.getCount());
        assertEquals("Rex", list.adapter.readAnimal(0).nome);
        list.searchMenuItem.collapseActionView();
        CadastroAnimalTest.idle();
        assertEquals(3, list.adapter.getCount());

        // The long click starts selection on Mel, and a plain click then adds Tom, giving 2
        // selected.
        row(0).performLongClick();
        row(2).performClick();
        assertEquals(2, list.adapter.getSelectedCount());
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.deletar));
        CadastroAnimalTest.idle();
        // The adapter already shows only Rex, while the rows stay stored until the snackbar ends,
        // as the undo check below shows.
        assertEquals(1, list.adapter.getCount());

        undo();
        assertEquals(3, list.adapter.getCount());
        assertEquals("[Mel, Rex, Tom]", stored().toString());

        row(0).performLongClick();
        row(2).performClick();
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.deletar));
        // This time the snackbar times out, so Mel and Tom are deleted from the provider.
        timeOut();
        assertEquals("[Rex]", stored().toString());
        assertEquals(1, list.adapter.getCount());
    }

    /** The swipe callback of the ItemTouchHelper attached to {@code recycler}. */
    public static ItemTouchHelper.Callback swipeHelper(RecyclerView recycler) throws Exception {
        ItemTouchHelper.Callback swipe = null;
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it; if several match, the last one wins.
        for (int i = 0; i < recycler.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = recycler.getItemDecorationAt(i);
            if (decoration instanceof ItemTouchHelper) {
                // The callback has no public getter, so the private mCallback field is read by
                // reflection.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(decoration);
            }
        }
        assertTrue("the swipe helper is attached to the list", swipe != null);
        return swipe;
    }

    @Test
    public void swipeDeletesOneWithUndo() throws Exception {
        ItemTouchHelper.Callback swipe = swipeHelper(list.recyclerView);

        // Swiping Rex at position 1 hides him right away, and undo brings him back.
        swipe.onSwiped(list.recyclerView.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        CadastroAnimalTest.idle();
        assertEquals(2, list.adapter.getCount());
        undo();
        assertEquals(3, list.adapter.getCount());

        // Tom at position 2 is swiped the other way; after the timeout only Mel and Rex remain, so
        // both directions delete.
        swipe.onSwiped(list.recyclerView.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        timeOut();
        assertEquals("[Mel, Rex]", stored().toString());
        assertEquals(2, list.adapter.getCount());
    }
}
