/*
 * Builds the filter cursor for an establishment cursor adapter in ActivityAddCirurgia by querying
 * PetContract.ESTABELECIMENTOS_URI through the activity's ContentResolver, sorted by
 * nome_estabelecimento.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

import app.provider.PetContract;
import app.provider.database.EstabelecimentoColumns;

public final class EstablishmentFilterProvider implements FilterQueryProvider {

    public EstablishmentFilterProvider(ActivityAddCirurgia activity) {
        this.activity = activity;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        String selection;
        String[] selectionArgs;
        // A null or empty constraint sets no selection, so every row comes back. Otherwise a
        // constraint such as vet becomes the pattern %vet%, which matches that text anywhere in
        // the name.
        boolean isNotEmpty = constraint == null ? false : constraint.length() > 0;
        if (isNotEmpty) {
            selectionArgs = new String[]{"%" + constraint + "%"};
            selection = "nome_estabelecimento LIKE ?";
        } else {
            selection = null;
            selectionArgs = null;
        }
        Cursor cursor = this.activity.getContentResolver().query(PetContract.ESTABELECIMENTOS_URI, EstabelecimentoColumns.columns, selection, selectionArgs, "nome_estabelecimento ASC");
        if (cursor != null) {
            // The cursor is moved to its first row only when the query returned one.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final ActivityAddCirurgia activity;
}
