package app.pet.list;

import android.database.Cursor;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

/**
 * Turns the chosen establishment row into its name (column 2), which then fills the pet shop
 * field.
 */
public class PetshopNameConverter implements SimpleCursorAdapter.CursorToStringConverter {

    public final ActivityAddBanhoTosa tosa;

    public PetshopNameConverter(ActivityAddBanhoTosa tosa) {
        this.tosa = tosa;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
