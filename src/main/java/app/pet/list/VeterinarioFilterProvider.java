/*
 * Feeds a filtering adapter with rows from VETERINARIO_URI, sorted by nome_veterinario ascending.
 * Each constraint becomes a substring LIKE on nome_veterinario.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import br.com.elsatra.mypet.entidade.VeterinarioAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import app.provider.PetContract;

public final class VeterinarioFilterProvider implements FilterQueryProvider {
    public final ActivityAddIdaVeterinario activity;

    public VeterinarioFilterProvider(ActivityAddIdaVeterinario activity) {
        this.activity = activity;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        String selection = null;
        String[] selectionArgs = null;
        // A null or empty constraint sends no selection, so every row comes back; otherwise "ana"
        // becomes "%ana%".
        if (constraint != null && constraint.length() > 0) {
            selection = "nome_veterinario LIKE ?";
            selectionArgs = new String[]{'%' + constraint.toString() + '%'};
        }

        Cursor cursor = activity.getContentResolver().query(
                PetContract.VETERINARIO_URI,
                VeterinarioAnimal.PROJECTION,
                selection,
                selectionArgs,
                "nome_veterinario ASC"
        );
        // A non-null cursor is moved to its first row before it is returned; a null result from
        // the resolver is returned as is.
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }
}
