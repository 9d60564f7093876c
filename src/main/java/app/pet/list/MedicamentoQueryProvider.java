/*
 * Supplies the cursor for a veterinarian autocomplete: each time the filter runs, runQuery queries
 * the veterinarian rows through the activity's ContentResolver with VeterinarioAnimal.PROJECTION,
 * ordered by name.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import app.provider.PetContract;

import br.com.elsatra.mypet.entidade.VeterinarioAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;

public final class MedicamentoQueryProvider implements FilterQueryProvider {
    private final ActivityAddMedicamento activity;

    public MedicamentoQueryProvider(ActivityAddMedicamento medicamento) {
        this.activity = medicamento;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        String[] selectionArgs;
        String selection;
        // Null or empty text gives no WHERE clause, so every veterinarian is listed; otherwise the
        // text is wrapped for a substring match, e.g. "ana" becomes "%ana%" and is bound as an
        // argument.
        if (constraint != null && constraint.length() > 0) {
            selectionArgs = new String[]{'%' + constraint.toString() + '%'};
            selection = "nome_veterinario LIKE ?";
        } else {
            selection = null;
            selectionArgs = null;
        }

        Cursor cursor = this.activity.getContentResolver().query(PetContract.VETERINARIO_URI, VeterinarioAnimal.PROJECTION, selection, selectionArgs, "nome_veterinario ASC");
        // The resolver may return null; only a real cursor is moved to its first row before being
        // returned.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
