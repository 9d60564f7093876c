/*
 * Filter query for place suggestions. It queries the establishments content URI sorted by name and
 * narrows the results by substring when filter text is given.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import app.provider.PetContract;
import app.provider.database.EstabelecimentoColumns;

public final class LocalQueryProvider implements FilterQueryProvider {
    public final ActivityAddIdaVeterinario activity;

    public LocalQueryProvider(ActivityAddIdaVeterinario activity) {
	this.activity = activity;
    }

    @Override
    public final Cursor runQuery(CharSequence filter) {
	String where;
	String[] whereArgs;
	boolean hasText;
	// The flag is true only for non-null, non-empty input.
	if (filter != null) {
	    hasText = filter.length() > 0;
	} else {
	    hasText = false;
	}
	// For example, "vet" becomes nome_estabelecimento LIKE '%vet%', which matches the text
	// anywhere in the name. Null or empty input sends no selection, so every row is queried.
	if (hasText) {
	    where = "nome_estabelecimento LIKE ?";
	    whereArgs = new String[]{"%" + filter + '%'};
	} else {
	    where = null;
	    whereArgs = null;
	}
	Cursor cursor = this.activity.getContentResolver().query(PetContract.ESTABELECIMENTOS_URI, EstabelecimentoColumns.columns, where, whereArgs, "nome_estabelecimento ASC");
	if (cursor != null) {
	    // The cursor is moved to its first row before it is handed back, and a null result from
	    // the resolver is returned as null.
	    cursor.moveToFirst();
	    return cursor;
	}
	return null;
    }
}
