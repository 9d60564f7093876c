/*
 * Supplies the veterinarian suggestions for the surgery screen. For each typed text it queries the
 * veterinarian content URI with a name substring match, ordered by name.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import app.provider.PetContract;

import br.com.elsatra.mypet.entidade.VeterinarioAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class SurgeryVeterinarianFilterProvider implements FilterQueryProvider {
    public final ActivityAddCirurgia activity;

    @Override
    public final Cursor runQuery(CharSequence charSequence) {
        String selecao = null;
        String[] selecaoArgs = null;
        // Null or empty text leaves the selection null, so every veterinarian is returned; "ana"
        // becomes the argument "%ana%", which matches names containing it anywhere.
        if (charSequence != null && charSequence.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('%');
            stringBuilder.append(charSequence);
            stringBuilder.append('%');
            selecaoArgs = new String[]{stringBuilder.toString()};
            // The text is bound as an argument, not concatenated into the selection string.
            selecao = "nome_veterinario LIKE ?";
        }

        Cursor cursor = this.activity.getContentResolver().query(PetContract.VETERINARIO_URI, VeterinarioAnimal.PROJECTION, selecao, selecaoArgs, "nome_veterinario ASC");
        // A null cursor from the resolver is passed through as is; otherwise the cursor is moved
        // to its first row before it is handed back.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public SurgeryVeterinarianFilterProvider(ActivityAddCirurgia activity) {
        this.activity = activity;
    }
}
