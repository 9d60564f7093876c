package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

/**
 * Binds an establishment row of the pet shop suggestions: the name (column 2) goes on text1 with
 * the typed text highlighted.
 */
public class PetshopViewBinder implements SimpleCursorAdapter.ViewBinder {
	public final ActivityAddBanhoTosa activity;

	public PetshopViewBinder(ActivityAddBanhoTosa activity) {
		this.activity = activity;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean isText1 = view.getId() == android.R.id.text1;
		if (isText1) {
			activity.mAcento.highlight((TextView) view, cursor.getString(2), activity.mEdtPetshop.getText());
		}
		// Returning false lets SimpleCursorAdapter bind every other view the default way.
		return isText1;
	}
}
