/*
 * Drives the main screen's establishment, vet and bath-and-grooming lists through Robolectric.
 * Each test opens ActivityPrincipal on a drawer item, presses the floating buttons and builds each
 * form from the intent the screen started. It then fills the form and returns its result to the
 * caller through save, checking the provider's rows and the fragments' adapters and RecyclerViews.
 * Loaders and cursor adapters deliver results from other threads: spin idles the main looper with
 * real sleeps until a condition holds, waitFor fails the test when it never does, and settle just
 * waits. Records created inline from a form follow the same path, except that the child form's
 * result goes to the parent form instead of the main screen.
 */
package app.pet.list;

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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.function.BooleanSupplier;


import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;
import br.com.elsatra.mypet.view.controlador.ActivityAddEstabelecimento;
import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

/** Jobs 15, 24, 25 and 26: bath and grooming, establishments, vets, and adding one inline. */
@RunWith(RobolectricTestRunner.class)
public class PetPlacesTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Each test gets its own resolver handle for seeding rows and for checking them
        // afterwards.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the intro has been seen, so the main screen opens directly
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();
    }

    private static boolean spin(int times, BooleanSupplier done) {
        // Idling comes before the check, so results posted by background threads are seen in the
        // same round. Up to times rounds run, with a real 10 ms sleep between them, and the return
        // value tells whether done ever held.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) {
        // 300 rounds give at least about 3 seconds of real time before the test fails with "timed
        // out".
        assertTrue("timed out", spin(300, done));
    }

    private static void settle() {
        // A condition that never holds makes settle always run all 30 rounds, a fixed wait of at
        // least 300 ms.
        spin(30, () -> false);
    }

    private ActivityPrincipal open(long drawerItem) {
        // The activity first finishes its own startup loading, then drawerItem is selected. settle
        // after each step lets the chosen list's fragment and loader run.
        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        settle();
        main.drawer.setSelection(drawerItem, true);
        settle();
        return main;
    }

    private static <T> T fragment(ActivityPrincipal main) {
        // The cast is unchecked and takes the type the caller assigns; a fragment of another type
        // fails at that assignment.
        return (T) main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /** The next activity {@code from} started for a result, which must be of class {@code cls}. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        // The screen may start other activities first, so intents are popped until one targets
        // cls. Each pop is asserted non-null, so running out fails with the class name.
        while (!cls.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull(cls.getSimpleName() + " not started", i);
        }
        return i;
    }

    private static void layout(RecyclerView list) {
        // Exact measure and layout make the RecyclerView create view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private static <A extends Activity> A form(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A bath form (tipo 0) for an animal born in 2010, dated 10/01/2024. */
    private static ActivityAddBanhoTosa newBath() {
        // Only the birth date is set on the animal. The form receives the animal and tipo_higiene
        // 0 as extras, and the typed date gives the next-date rule something to compare with.
        Animal rex = new Animal();
        rex.dataNascimento = 1262304000L;
        ActivityAddBanhoTosa f = form(ActivityAddBanhoTosa.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityAddBanhoTosa.class).putExtra("animal", rex).putExtra("tipo_higiene", 0));
        type(f, R.id.edt_data, "10/01/2024");
        return f;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Saves the form and hands its result back to {@code caller}, as the system would. */
    private static void save(Activity form, Activity caller, Intent request) {
        shadowOf(form).clickMenuItem(R.id.acao_salvar);
        // A form that stays open failed validation, so its result would be meaningless.
        assertTrue("form did not close", form.isFinishing());
        // The result reaches caller's onActivityResult matched by request, as it would after a
        // real finish.
        shadowOf(caller).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private int count(String where, String... args) {
        // A null where counts every establishment row.
        try (Cursor c = resolver.query(PetContract.ESTABELECIMENTOS_URI, null, where, args, null)) {
            return c.getCount();
        }
    }

    private void addEstabelecimento(ActivityPrincipal main, int fab, String nome, String end, String tel, String email) {
        // float_adicionar opens the floating menu, and fab then chooses which kind of
        // establishment the form creates.
        main.findViewById(R.id.float_adicionar).performClick();
        main.findViewById(fab).performClick();
        Intent request = started(main, ActivityAddEstabelecimento.class);
        ActivityAddEstabelecimento f = form(ActivityAddEstabelecimento.class, request);
        type(f, R.id.edt_nome_estabelecimento, nome);
        type(f, R.id.edt_endereco, end);
        type(f, R.id.edt_telefone, tel);
        type(f, R.id.edt_email, email);
        save(f, main, request);
        // Blocks until exactly one row with that name exists, so the next step sees it stored.
        waitFor(() -> count("nome_estabelecimento = ?", nome) == 1);
    }

    /** The first row of {@code uri} matching {@code where}, or null. */
    private ContentValues row(android.net.Uri uri, String where, String... args) {
        try (Cursor c = resolver.query(uri, null, where, args, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues v = new ContentValues();
            // Copies every column of the first row by column name, so callers read fields by name,
            // joined columns included.
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }


    // ---- job 24: establishments ------------------------------------------------------------

    @Test
    public void addsEditsSearchesAndDeletesEstablishments() {
        // Drawer item 5 is the one whose fragment is the establishments list, as the cast on the
        // next line requires.
        ActivityPrincipal main = open(5L);
        EstabelecimentosFragment frag = fragment(main);
        addEstabelecimento(main, R.id.fab_add_petshop, "Pet Feliz", "Rua A, 1", "11 5555-1234", "pet@feliz.com");
        addEstabelecimento(main, R.id.fab_add_casa_racao, "Casa da Ração", "Rua B, 2", "11 4444-0000", "");
        ContentValues pet = row(PetContract.ESTABELECIMENTOS_URI, "nome_estabelecimento = ?", "Pet Feliz");
        // The pet-shop button stores type 0, and the second button stores type 1, as the count
        // below checks.
        assertEquals(0, (int) pet.getAsInteger("cod_tipo_estabelecimento"));
        assertEquals("Rua A, 1", pet.getAsString("endereco_estabelecimento"));
        assertEquals("11 5555-1234", pet.getAsString("telefone_estabelecimento"));
        assertEquals("pet@feliz.com", pet.getAsString("email_estabelecimento"));
        assertEquals(1, count("nome_estabelecimento = ? AND cod_tipo_estabelecimento = 1", "Casa da Ração"));
        waitFor(() -> frag.adapter.getItemCount() == 2);

        // edit: tap the row (sorted by type, the pet shop comes first)
        RecyclerView list = frag.recyclerView;
        layout(list);
        // lnl_principal is the row's clickable area; the editor opens with the row's values, as
        // the address check shows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnl_principal).performClick();
        Intent request = started(main, ActivityAddEstabelecimento.class);
        ActivityAddEstabelecimento edit = form(ActivityAddEstabelecimento.class, request);
        assertEquals("Rua A, 1", ((TextView) edit.findViewById(R.id.edt_endereco)).getText().toString());
        type(edit, R.id.edt_nome_estabelecimento, "Pet Muito Feliz");
        save(edit, main, request);
        waitFor(() -> count("nome_estabelecimento = ?", "Pet Muito Feliz") == 1);

        // search by part of the name
        frag.searchItem.expandActionView();
        // The query is part of only the second name, so the list narrows to one row; the empty
        // query then brings back both.
        frag.searchView.setQuery("Ração", false);
        waitFor(() -> frag.adapter.getItemCount() == 1);
        frag.searchView.setQuery("", false);
        waitFor(() -> frag.adapter.getItemCount() == 2);
        // closing the search reloads the full list; the search's loader finishing after it must not replace it
        Cursor shown = frag.adapter.cursor;
        frag.searchItem.collapseActionView();
        waitFor(() -> frag.searchText == null && frag.adapter.cursor != shown);
        CursorLoader search = (CursorLoader) frag.getLoaderManager().<Cursor>getLoader(101);
        // Replays the search loader (id 101) by hand with a fresh query, so a late result arrives
        // after the full list is back; the adapter must still hold two rows.
        frag.onLoadFinished(search, search.loadInBackground());
        assertEquals(2, frag.adapter.getItemCount());

        // delete with undo keeps the row; delete without undo removes it
        frag.onItemLongClick(null, 0);
        frag.actionModeCallback.onActionItemClicked(frag.actionMode, new RoboMenuItem(R.id.deletar));
        shadowOf(Looper.getMainLooper()).idle();
        frag.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        assertEquals(2, count(null));
        frag.onItemLongClick(null, 0);
        frag.actionModeCallback.onActionItemClicked(frag.actionMode, new RoboMenuItem(R.id.deletar));
        // Dismissing without undo lets the deletion go through, so one row remains.
        frag.undoSnackbar.dismiss();
        waitFor(() -> count(null) == 1);
    }

    @Test
    public void invalidPhoneOrEmailStaysOnTheForm() {
        // tipo_estabelecimento 1 opens the form for the second kind of establishment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddEstabelecimento.class)
                .putExtra("tipo_estabelecimento", 1);
        ActivityAddEstabelecimento f = form(ActivityAddEstabelecimento.class, intent);
        type(f, R.id.edt_nome_estabelecimento, "Casa");
        // An address with nothing after @ is rejected as an email. With the email then cleared, a
        // letters-only phone is the only error left.
        type(f, R.id.edt_email, "casa@");
        shadowOf(f).clickMenuItem(R.id.acao_salvar);
        assertFalse(f.isFinishing());
        assertEquals(f.getString(R.string.campo_erro_email), ((EditText) f.findViewById(R.id.edt_email)).getError());
        type(f, R.id.edt_email, "");
        type(f, R.id.edt_telefone, "abc");
        shadowOf(f).clickMenuItem(R.id.acao_salvar);
        assertFalse(f.isFinishing());
        assertEquals(f.getString(R.string.campo_erro_telefone), ((EditText) f.findViewById(R.id.edt_telefone)).getError());
    }

    // ---- job 25 and 26: vets, and an establishment created from the vet form ----------------

    @Test
    public void addsVetsOneLinkedToAnEstablishmentCreatedInline() {
        // Drawer item 12 is the one whose fragment is the vet list.
        ActivityPrincipal main = open(12L);
        VeterinarioListFragment frag = fragment(main);
        main.findViewById(R.id.float_adicionar).performClick();
        Intent request = started(main, ActivityAddVeterinario.class);
        ActivityAddVeterinario vet = form(ActivityAddVeterinario.class, request);
        type(vet, R.id.edt_nome_veterinario, "Dr. Bruno");
        save(vet, main, request);

        main.findViewById(R.id.float_adicionar).performClick();
        request = started(main, ActivityAddVeterinario.class);
        ActivityAddVeterinario vet2 = form(ActivityAddVeterinario.class, request);
        type(vet2, R.id.edt_nome_veterinario, "Dra. Ana");
        type(vet2, R.id.edt_estabelecimento, "Pet Feliz");
        // The + icon beside the establishment field starts the establishment form with the action
        // veterinario_local and the typed name already filled in.
        vet2.findViewById(R.id.img_add_estabelecimento).performClick();
        Intent estRequest = started(vet2, ActivityAddEstabelecimento.class);
        assertEquals("veterinario_local", estRequest.getAction());
        ActivityAddEstabelecimento est = form(ActivityAddEstabelecimento.class, estRequest);
        assertEquals("Pet Feliz", ((TextView) est.findViewById(R.id.edt_nome_estabelecimento)).getText().toString());
        // The new establishment's result goes back to the vet form, which still has to be saved.
        save(est, vet2, estRequest);
        waitFor(() -> count("nome_estabelecimento = ?", "Pet Feliz") == 1);
        // The vet form's establishment suggestions must hold the new row before saving, so the vet
        // is stored linked to it.
        waitFor(() -> vet2.getEstabelecimentoAdapter().getCursor() != null
                && vet2.getEstabelecimentoAdapter().getCursor().getCount() == 1);
        // request was reassigned to the second vet's intent, so this result matches the second
        // vet's request.
        save(vet2, main, request);

        waitFor(() -> frag.getAdapter() != null && frag.getAdapter().getItemCount() == 2);
        // The establishment's name is read from the vet row through its link.
        assertEquals("Pet Feliz", row(PetContract.VETERINARIO_URI, "nome_veterinario = ?", "Dra. Ana")
                .getAsString("nome_estabelecimento"));
        // the list row hands the vet, with its establishment's name, to the editor
        RecyclerView list = frag.getRecycler();
        layout(list);
        // Position 1 is the vet that has an establishment, and the editor must show that
        // establishment's name.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lnl_principal).performClick();
        Intent edit = started(main, ActivityAddVeterinario.class);
        ActivityAddVeterinario editor = form(ActivityAddVeterinario.class, edit);
        assertEquals("Pet Feliz", editor.getEstabelecimentoField().getText().toString());
    }

    // ---- job 15 and 26: bath and grooming, with the pet shop picked or created inline -------

    @Test
    public void addsBathAndGroomingWithPetShop() {
        ContentValues rex = new ContentValues();
        rex.put("nome_animal", "Rex");
        rex.put("sexo_animal", "m");
        rex.put("especie_animal", "c");
        rex.put("data_nascimento_animal", 1262304000L);
        resolver.insert(PetContract.ANIMAL_URI, rex);
        ContentValues shop = new ContentValues();
        shop.put("nome_estabelecimento", "Pet Feliz");
        shop.put("cod_tipo_estabelecimento", 0);
        // The shop is stored with type 0 so it appears among pet-shop suggestions; its id is what
        // the bath must end up linked to.
        long petFeliz = ContentUris.parseId(resolver.insert(PetContract.ESTABELECIMENTOS_URI, shop));
        // Drawer item 11 is the one whose fragment is the bath-and-grooming list.
        ActivityPrincipal main = open(11L);
        BanhoTosaFragment frag = fragment(main);

        // bath: the pet shop is picked from the autocomplete
        main.findViewById(R.id.float_adicionar).performClick();
        main.findViewById(R.id.fab_add_banho).performClick();
        Intent request = started(main, ActivityAddBanhoTosa.class);
        // The bath button asks the form for tipo_higiene 0, and -1 as default makes a missing
        // extra fail.
        assertEquals(0, request.getIntExtra("tipo_higiene", -1));
        ActivityAddBanhoTosa bath = form(ActivityAddBanhoTosa.class, request);
        type(bath, R.id.edt_data, "10/01/2024");
        type(bath, R.id.edt_prox_data, "10/02/2024");
        bath.mRgOnde.check(R.id.rb_petshop);
        type(bath, R.id.edt_valor, "4550");
        // Typed digits are read as cents: 4550 shows as 45,50 and is stored as 45.5.
        assertEquals("45,50", bath.mEdtValor.getText().toString());
        type(bath, R.id.edt_nome_petshop, "Pet");
        // A prefix of the shop's name loads exactly one suggestion once the adapter's cursor
        // arrives.
        waitFor(() -> bath.mPetshopCursorAdapter.getCursor() != null
                && bath.mPetshopCursorAdapter.getCursor().getCount() == 1);
        Cursor row = (Cursor) bath.mPetshopCursorAdapter.getItem(0);
        // Putting the suggestion's converted string into the field does what a user pick would,
        // and settle lets the form resolve it to the shop's id.
        bath.mEdtPetshop.setText(bath.mPetshopCursorAdapter.convertToString(row));
        settle();
        save(bath, main, request);
        waitFor(() -> hygiene(0) != null);
        ContentValues banho = hygiene(0);
        assertEquals(petFeliz, (long) banho.getAsLong("cod_estabelecimento"));
        assertEquals(45.5, banho.getAsDouble("valor_higiene"), 0.001);
        // The next date, a month after the date, is stored as a later value.
        assertTrue(banho.getAsLong("prox_data_higiene") > banho.getAsLong("data_higiene"));

        // grooming: a new pet shop is created with "+" and comes back picked
        main.findViewById(R.id.float_adicionar).performClick();
        main.findViewById(R.id.fab_add_tosa).performClick();
        request = started(main, ActivityAddBanhoTosa.class);
        ActivityAddBanhoTosa groom = form(ActivityAddBanhoTosa.class, request);
        type(groom, R.id.edt_data, "15/01/2024");
        groom.mRgOnde.check(R.id.rb_petshop);
        type(groom, R.id.edt_nome_petshop, "Banho Bom");
        // A name that matches no shop is typed first, and the + icon starts the establishment form
        // with the action action_add_petshop.
        groom.findViewById(R.id.img_add_estabelecimento).performClick();
        Intent estRequest = started(groom, ActivityAddEstabelecimento.class);
        assertEquals("action_add_petshop", estRequest.getAction());
        ActivityAddEstabelecimento est = form(ActivityAddEstabelecimento.class, estRequest);
        save(est, groom, estRequest);
        // The wait ends once the grooming form has reloaded its suggestions and shown its snackbar
        // after the new shop came back.
        waitFor(() -> groom.mPetshopCursorAdapter.getCursor() != null && groom.mSnackbar != null);
        assertEquals("Banho Bom", groom.mEdtPetshop.getText().toString());
        save(groom, main, request);
        waitFor(() -> hygiene(1) != null);
        // The grooming row must point to the newly created shop, stored with pet-shop type 0.
        assertEquals(row(PetContract.ESTABELECIMENTOS_URI, "nome_estabelecimento = ? AND cod_tipo_estabelecimento = 0",
                "Banho Bom").getAsLong("_id"), hygiene(1).getAsLong("cod_estabelecimento"));

        waitFor(() -> frag.adapter.getItemCount() == 2);
        RecyclerView list = frag.recyclerView;
        layout(list);
        // Position 1 is the bath, the row with a value, shown with the currency prefix.
        TextView value = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_valor_higiene);
        assertTrue(value.getText().toString(), value.getText().toString().startsWith("R$ 45"));
    }

    @Test
    public void bathFormRejectsEarlyNextDateAndUnknownPetShop() {
        ActivityAddBanhoTosa f = newBath();
        // A next date five days before the date is rejected with the future-date error.
        type(f, R.id.edt_prox_data, "05/01/2024");
        shadowOf(f).clickMenuItem(R.id.acao_salvar);
        assertFalse(f.isFinishing());
        assertEquals(f.getString(R.string.data_futura_banho), f.mEdtProxData.getError());
        type(f, R.id.edt_prox_data, "");
        f.mRgOnde.check(R.id.rb_petshop);
        // The next date is cleared first, so a name matching no shop is the only error left, and
        // the form asks for the establishment to be added.
        type(f, R.id.edt_nome_petshop, "Nenhum");
        settle();
        shadowOf(f).clickMenuItem(R.id.acao_salvar);
        assertFalse(f.isFinishing());
        assertEquals(f.getString(R.string.higiene_add_estabelecimento), f.mEdtPetshop.getError());
    }

    @Test
    public void aTypedPetShopIsFoundAmongSeveralMatches() {
        // Both shops start with the typed text, so the suggestions hold two rows.
        for (String nome : new String[]{"Pet", "Pet Feliz"}) {
            ContentValues shop = new ContentValues();
            shop.put("nome_estabelecimento", nome);
            shop.put("cod_tipo_estabelecimento", 0);
            resolver.insert(PetContract.ESTABELECIMENTOS_URI, shop);
        }
        ActivityAddBanhoTosa f = newBath();
        f.mRgOnde.check(R.id.rb_petshop);
        type(f, R.id.edt_nome_petshop, "Pet");
        waitFor(() -> f.mPetshopCursorAdapter.getCursor() != null && f.mPetshopCursorAdapter.getCursor().getCount() == 2);
        // The suggestion list drew "Pet Feliz" last.
        f.mPetshopCursorAdapter.getItem(1);
        shadowOf(f).clickMenuItem(R.id.acao_salvar);
        // The form closes, so the typed name was matched to the shop whose name equals it, even
        // with the longer match handled last.
        assertTrue(f.isFinishing());
    }

    private ContentValues hygiene(int tipo) {
        // The int type becomes the string selection argument that query() takes.
        return row(PetContract.HIGIENE_URI, "tipo_higiene = ?", "" + tipo);
    }
}
