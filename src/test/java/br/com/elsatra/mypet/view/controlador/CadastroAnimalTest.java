/*
 * Drives the animal form activity under Robolectric as a user would: filling its fields, answering
 * its dialogs, the photo chooser and the crop screen, then saving through the menu. After each
 * save it checks the rows the content provider holds. Helpers insert rows straight through the
 * content resolver, open an existing animal from the list for editing, and pump the main looper
 * between steps so queued work and dialogs have run. The row counts asserted assume each test
 * begins with no animal rows.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import app.pet.list.CadastroActionListener;
import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.util.Utilitarios;

/** Jobs 6 to 9: register an animal (with a cropped gallery photo), edit it, pick its mother. */
@RunWith(RobolectricTestRunner.class)
public class CadastroAnimalTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Taken from Robolectric's application for each test, so inserts and queries reach the
        // same provider the form writes to.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Alternates twenty drains of the main looper with 20 ms real sleeps, about 400 ms in all, so
     * work that another thread posts back to the main looper in that time still runs; the final
     * idleFor then advances the looper clock 100 ms to run delayed messages.
     */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Writes a row with a fixed breed and the date turned into a number by Utilitarios.parseDate,
     * then reads the new id from the last segment of the returned URI; if insert returns null,
     * parseId throws and the test fails there.
     */
    public static long insert(ContentResolver resolver, String nome, String sexo, String especie, String nascimento) {
        ContentValues v = new ContentValues();
        v.put("nome_animal", nome);
        v.put("sexo_animal", sexo);
        v.put("especie_animal", especie);
        v.put("raca_animal", "Sem raça definida");
        v.put("data_nascimento_animal", Utilitarios.parseDate(nascimento));
        return ContentUris.parseId(resolver.insert(PetContract.ANIMAL_URI, v));
    }

    /**
     * Returns a cursor already on the row with that id and fails the test if none matches; the
     * caller must close it.
     */
    private Cursor row(long id) {
        Cursor c = resolver.query(PetContract.ANIMAL_URI, null, "cod_animal = ?", new String[]{String.valueOf(id)}, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /** A 600x400 picture in the cache, as the gallery would hand it over. */
    private Uri galleryPicture(String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Follows the photo flow in order: the change button, the select menu item, a chooser intent
     * answered with the gallery file, then a crop intent. Robolectric never launches the intents a
     * form starts, so each result is fed back by hand.
     */
    private void pickAndCropPhoto(CadastroAnimal form, String name) throws Exception {
        form.btnAlterar.performClick();
        new CadastroActionListener(form).onMenuItemClick(new RoboMenuItem(R.id.selecionar));
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(galleryPicture(name)));
        Intent crop = shadowOf(form).getNextStartedActivity();
        // Only create() is run on the real cropper; the result code and intent it holds after that
        // are handed back to the form as the crop result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The tag must be a Boolean true; any other tag fails the cast or the assertion.
        assertTrue((Boolean) form.imgAnimal.getTag());
    }

    /** Opens row {@code position} of the animal list in the form, as a tap on it does. */
    private static ActivityController<CadastroAnimal> edit(int position) {
        ActivityListaAnimal list = Robolectric.buildActivity(ActivityListaAnimal.class).setup().get();
        idle();
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Robolectric.buildActivity(CadastroAnimal.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** A new-animal form for Bob, a Beagle born on 01/02/2020. */
    private static CadastroAnimal newBob() {
        CadastroAnimal form = Robolectric.buildActivity(CadastroAnimal.class).setup().get();
        form.edtNomeAnimal.setText("Bob");
        form.edtRaca.setText("Beagle");
        form.edtData.setText("01/02/2020");
        return form;
    }

    /**
     * Saves through the options item as the toolbar would, then idles so validation, the write and
     * any finish have run before the caller checks.
     */
    private void save(CadastroAnimal form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.acao_salvar));
        idle();
    }

    @Test
    public void registersAnimalsWithCroppedPhoto() throws Exception {
        // Each row holds name, sex, species, birth date, breed and size number. The size is
        // 1-based, so Rex's 4 taps adapter position 3 in the size dialog.
        String[][] animals = {{"Rex", "m", "c", "10/05/2019", "Labrador", "4"}, {"Mia", "f", "g", "02/03/2021", "Siamês", "2"}};
        for (String[] a : animals) {
            CadastroAnimal form = Robolectric.buildActivity(CadastroAnimal.class).setup().get();
            form.edtNomeAnimal.setText(a[0]);
            (a[1].equals("f") ? form.radioFemea : form.radioMacho).setChecked(true);
            (a[2].equals("g") ? form.radioGato : form.radioCachorro).setChecked(true);
            form.edtData.setText(a[3]);
            form.edtRaca.setText(a[4]);
            form.edtPorte.performClick();
            idle();
            MaterialDialog sizes = (MaterialDialog) ((DialogFragment) form.getSupportFragmentManager()
                    .findFragmentByTag("dialog_aviso_alteracao_animal")).requireDialog();
            RecyclerView items = sizes.getRecyclerView();
            // A dialog's list gets no real size here, so it is measured and laid out by hand;
            // without a layout, findViewHolderForAdapterPosition returns null.
            items.measure(0, 0);
            items.layout(0, 0, 1000, 2000);
            items.findViewHolderForAdapterPosition(Integer.parseInt(a[5]) - 1).itemView.performClick();
            idle();
            pickAndCropPhoto(form, a[0]);
            save(form);

            assertTrue(form.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            Animal result = shadowOf(form).getResultIntent().getParcelableExtra("animal");
            assertEquals(a[0], result.nome);
            Cursor c = row(result.codAnimal);
            assertEquals(a[0], text(c, "nome_animal"));
            assertEquals(a[1], text(c, "sexo_animal"));
            assertEquals(a[2], text(c, "especie_animal"));
            assertEquals(a[4], text(c, "raca_animal"));
            assertEquals(Utilitarios.parseDate(a[3]), c.getLong(c.getColumnIndexOrThrow("data_nascimento_animal")));
            // The stored size equals the 1-based item tapped, e.g. 2 for Mia.
            assertEquals(Integer.parseInt(a[5]), c.getInt(c.getColumnIndexOrThrow("porte_animal")));
            byte[] photo = c.getBlob(c.getColumnIndexOrThrow("imagem_animal"));
            Bitmap stored = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            // The 600x400 gallery picture must come back as 256x256, so cropping and saving
            // together make it square at that size.
            assertEquals(256, stored.getWidth());
            assertEquals(256, stored.getHeight());
            c.close();
        }
        Cursor all = resolver.query(PetContract.ANIMAL_URI, null, null, null, null);
        // One row per form saved, so exactly two.
        assertEquals(2, all.getCount());
        all.close();
    }

    @Test
    public void emptyNameStopsAtTheForm() {
        // Only the breed is filled, so the save must stop on the name check, set the field error,
        // keep the activity open and write no row.
        CadastroAnimal form = Robolectric.buildActivity(CadastroAnimal.class).setup().get();
        form.edtRaca.setText("Poodle");
        save(form);
        assertEquals(form.getString(R.string.preenchanome), form.edtNomeAnimal.getError().toString());
        assertFalse(form.isFinishing());
        Cursor all = resolver.query(PetContract.ANIMAL_URI, null, null, null, null);
        assertEquals(0, all.getCount());
        all.close();
    }

    @Test
    public void editsNameAndPicksMotherFromTheList() {
        long mel = insert(resolver, "Mel", "f", "c", "01/02/2015");
        long rex = insert(resolver, "Rex", "m", "c", "01/02/2020");
        // Sorted by species then name: Mel, Rex.
        CadastroAnimal form = edit(1).get();
        idle();
        assertEquals("Rex", form.edtNomeAnimal.getText().toString());

        form.edtNomeAnimal.setText("Rex Jr");
        form.edtNomeMae.performClick();
        idle();
        MaterialDialog mothers = (MaterialDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("dialog_animal_pais")).requireDialog();
        RecyclerView candidates = (RecyclerView) mothers.findViewById(R.id.rcv_animal);
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1000, 2000);
        // With Mel and Rex stored, exactly one candidate is offered, and tapping position 0 must
        // put Mel in the mother field.
        assertEquals(1, candidates.getAdapter().getItemCount());
        candidates.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Mel", form.edtNomeMae.getText().toString());
        save(form);

        assertTrue(form.isFinishing());
        Cursor c = row(rex);
        assertEquals("Rex Jr", text(c, "nome_animal"));
        // The save keeps both the mother's id and her name in the edited row.
        assertEquals(mel, c.getLong(c.getColumnIndexOrThrow("cod_mae_animal")));
        assertEquals("Mel", text(c, "nome_mae_animal"));
        c.close();
    }

    /**
     * Builds a parent as the selection dialog would return it, always a dog ('c'), with the id
     * narrowed to int; the tests pass it to onAnimalSelected with 'f' for the mother and 'm' for
     * the father.
     */
    private static Animal parent(long id, String nome, char sexo, String nascimento) {
        Animal parent = new Animal();
        parent.codAnimal = (int) id;
        parent.nome = nome;
        parent.sexo = sexo;
        parent.especie = 'c';
        parent.dataNascimento = Utilitarios.parseDate(nascimento);
        return parent;
    }

    @Test
    public void aMotherUnlinkedAfterARefusedSaveIsNotStored() {
        // Bob, born 01/02/2020, gets Mel (2015) as mother and Thor (2022) as father. The later
        // father date makes the first save fail on the father field. Clearing both parents and
        // saving again must store Bob with a null mother id, even though Mel was accepted before.
        long mel = insert(resolver, "Mel", "f", "c", "01/02/2015");
        long thor = insert(resolver, "Thor", "m", "c", "01/02/2022");
        CadastroAnimal form = newBob();
        form.onAnimalSelected(parent(mel, "Mel", 'f', "01/02/2015"), 'f');
        form.onAnimalSelected(parent(thor, "Thor", 'm', "01/02/2022"), 'm');
        save(form);
        assertEquals(form.getString(R.string.cadastro_animal_erro_pai_data), form.edtNomePai.getError().toString());
        form.onClear('f');
        form.onClear('m');
        save(form);
        assertTrue(form.isFinishing());
        Cursor c = resolver.query(PetContract.ANIMAL_URI, null, "nome_animal = ?", new String[]{"Bob"}, null);
        assertTrue(c.moveToFirst());
        assertTrue(c.isNull(c.getColumnIndexOrThrow("cod_mae_animal")));
        c.close();
    }

    @Test
    public void aStoredPhotoSurvivesARotationBeforeSaving() {
        // A 64x64 PNG is written into Rex's row before the form opens. The form is recreated, as
        // on a rotation, and saved unchanged, and the row must still hold a photo afterwards.
        long rex = insert(resolver, "Rex", "m", "c", "01/02/2020");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put("imagem_animal", png.toByteArray());
        resolver.update(PetContract.animalUri(rex), photo, null, null);
        CadastroAnimal form = edit(0).recreate().get();
        idle();
        save(form);
        assertTrue(form.isFinishing());
        Cursor c = row(rex);
        assertNotNull(c.getBlob(c.getColumnIndexOrThrow("imagem_animal")));
        c.close();
    }

    @Test
    public void motherBornAfterTheAnimalIsRefused() {
        // Luna, born 2022, is later than Bob's 2020 birth date, so she is refused as his mother.
        long young = insert(resolver, "Luna", "f", "c", "01/02/2022");
        CadastroAnimal form = newBob();
        form.onAnimalSelected(parent(young, "Luna", 'f', "01/02/2022"), 'f');
        save(form);
        assertNotNull(form.edtNomeMae.getError());
        assertEquals(form.getString(R.string.cadastro_animal_erro_mae_data), form.edtNomeMae.getError().toString());
        assertFalse(form.isFinishing());
        Cursor all = resolver.query(PetContract.ANIMAL_URI, null, null, null, null);
        // Only Luna's own row exists, so the refused save wrote nothing.
        assertEquals(1, all.getCount());
        all.close();
    }
}
