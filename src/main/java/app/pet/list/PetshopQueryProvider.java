/*
 * Filters an establishment autocomplete: runQuery reads establishments with type code 0 from the
 * content provider, sorted by name, narrowed by the typed text when there is any.
 */
package app.pet.list;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import app.provider.PetContract;
import app.provider.database.EstabelecimentoColumns;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

public class PetshopQueryProvider implements FilterQueryProvider {
	private final ActivityAddBanhoTosa activity;

	public PetshopQueryProvider(ActivityAddBanhoTosa tosa) {
		this.activity = tosa;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String selection = null;
		String[] selectionArgs = null;

		// The type code is bound in both branches; non-empty text adds a substring match, e.g.
		// "vet" gives the arguments "0" and "%vet%".
		if ((constraint != null) && !TextUtils.isEmpty(constraint)) {
			selectionArgs = new String[] {String.valueOf(0),
					"%" + constraint + "%"};
			selection = "cod_tipo_estabelecimento = ? AND " +
					"nome_estabelecimento LIKE ?";
		} else {
			selectionArgs = new String[] {String.valueOf(0)};
			selection = "cod_tipo_estabelecimento = ?";
		}
		Cursor cursor = activity.getContentResolver().query(PetContract.ESTABELECIMENTOS_URI,
				EstabelecimentoColumns.columns,
				selection,
				selectionArgs,
				"nome_estabelecimento ASC");

		// A null result is returned unchanged; a real cursor is first placed on its first row.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

}
