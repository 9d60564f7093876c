/*
 * Supplies the suggestion cursor for a filter query: rows from ESTABELECIMENTOS_URI sorted by
 * nome_estabelecimento ascending, narrowed by a LIKE on that name when text was typed.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

import app.provider.PetContract;
import app.provider.database.EstabelecimentoColumns;

public final class VeterinarianEstablishmentFilterProvider implements FilterQueryProvider {
    public final ActivityAddVeterinario activity;

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        String selection;
        String[] selectionArgs;
        // A null or empty constraint drops the selection, so every establishment is returned.
        // Otherwise typed text such as vet becomes %vet%.
        if (constraint != null && constraint.length() > 0) {
            selection = "nome_estabelecimento LIKE ?";
            selectionArgs = new String[]{'%' + constraint.toString() + '%'};
        } else {
            selection = null;
            selectionArgs = null;
        }
        Cursor cursor = activity.getContentResolver().query(PetContract.ESTABELECIMENTOS_URI,
                EstabelecimentoColumns.columns, selection, selectionArgs,
                "nome_estabelecimento ASC");
        // The query can return null, so the cursor is moved to its first row only when it exists.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public VeterinarianEstablishmentFilterProvider(ActivityAddVeterinario activity) {
        this.activity = activity;
    }
}
