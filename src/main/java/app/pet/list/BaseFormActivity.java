/*
 * Base for the add and edit form screens. Subclasses supply the layout, toolbar, titles, field
 * binding, validation and result intent, and this class wires them into the activity lifecycle and
 * the options menu. onCreate reads extras keyed by BaseListFragment and switches to edit mode when
 * a data parcel arrives. Save checks isFormValid and returns the subclass's result intent with
 * RESULT_OK, while delete returns the original parcel under the action "deletar". The validation
 * helpers work the same way: on failure they set an error on the field, focus it and return false.
 */
package app.pet.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import br.com.elsatra.mypet.util.Utilitarios;

public abstract class BaseFormActivity extends AppCompatActivity {
    /**
     * Read from the intent extra in onCreate. It becomes -1 when the extra is absent and stays
     * null only when no intent was read.
     */
    public Long birthDate;
    public long animalId = -1;
    public Parcelable data;
    /**
     * Set in onCreate when a data parcel arrives. It decides the edit title, whether the delete
     * item is visible and the flag passed to createResultIntent.
     */
    public boolean isEditing;
    /**
     * Hours 0 to 23 with an optional leading digit, then minutes 00 to 59. For example, "7:05" and
     * "23:59" match but "24:00" does not.
     */
    public final String timePattern = "([01]?[0-9]|2[0-3]):[0-5][0-9]";

    public abstract void bindData(Parcelable data);

    public abstract Intent createResultIntent(boolean isEditing);

    public abstract Toolbar createToolbar();

    public abstract String getEditTitle();

    public abstract int getLayoutId();

    public abstract String getNewTitle();

    public abstract void markDeceased();

    public abstract void onHomeSelected();

    public abstract void setupViews();

    public abstract boolean isFormValid();

    public final void setSoftInputAlwaysHidden() {
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public final void saveAndFinish() {
	// An invalid form leaves the activity open with no result set.
	if (isFormValid()) {
	    setResult(RESULT_OK, createResultIntent(this.isEditing));
	    finish();
	}
    }

    public final void saveChanges() {
	saveAndFinish();
    }

    public final void discardChanges() {
	navigateUp();
    }

    /** Called when the form turns read-only; like the other forms' markDeceased, it hides the keyboard. */
    public final void cancelEdit() {
	setSoftInputAlwaysHidden();
    }

    /** Called before a field error is shown; it hides the soft keyboard, so the error scrolled into view is not covered. */
    public final void hideSoftKeyboard() {
	Utilitarios.hideKeyboard(this);
    }

    public final void navigateUp() {
	// Falls back to ActivityPrincipal when no parent activity is declared.
	Intent intent = NavUtils.getParentActivityIntent(this);
	if (intent == null) {
	    intent = new Intent(this, ActivityPrincipal.class);
	}
	Intrinsics.checkExpressionValueIsNotNull(intent, "NavUtils.getParentActivi\u2026ityPrincipal::class.java)");
	// When this activity is not in the parent's task, a fresh back stack is built from the parent
	// chain instead of returning to an existing one.
	if (shouldUpRecreateTask(intent)) {
	    TaskStackBuilder create = TaskStackBuilder.create(this);
	    create.addNextIntentWithParentStack(intent);
	    create.startActivities();
	    return;
	}
	navigateUpTo(intent);
    }

    public final boolean isTextRequired(MaterialEditText editText, String fieldError) {
	if (editText != null) {
	    boolean isBlank = false;
	    // Leading and trailing whitespace is stripped and written back into the field, so "  abc "
	    // is stored as "abc" and a spaces-only entry becomes empty and fails.
	    editText.setText(!(editText.getText() == null) ? new Regex("^\\s+").replace(new Regex("\\s+$").replace(editText.getText(), ""), "") : null);
	    CharSequence text = editText.getText();
	    if (text != null && text.length() == 0) {
		isBlank = true;
	    }
	    if (isBlank) {
		editText.setError(fieldError);
		editText.requestFocus();
		return false;
	    }
	    return true;
	}
	Intrinsics.checkNotNullParameter(editText, "editText");
	throw null;
    }

    public final boolean isPatternValid(MaterialEditText editText, String fieldError, Pattern pattern) {
	boolean hasText;
	if (editText != null) {
	    CharSequence text = editText.getText();
	    if (text != null) {
		hasText = !(text.length() == 0);
	    } else {
		hasText = false;
	    }
	    // Empty or null text passes. Only a non-empty value must match, and it must match the
	    // whole pattern because matches() anchors both ends.
	    if (hasText && !pattern.matcher(editText.getText()).matches()) {
		editText.setError(fieldError);
		editText.requestFocus();
		return false;
	    }
	    return true;
	}
	Intrinsics.checkNotNullParameter(editText, "editText");
	throw null;
    }

    public final boolean validateDates(MaterialEditText edtData, MaterialEditText edtDataFim, String msgDataFimMenorQueInicio) {
	String dataNascimento;
	if (edtData != null) {
	    // The start date needs at least 10 characters after trimming, or it is rejected as
	    // invalid.
	    if (StringsKt.trim(String.valueOf(edtData.getText())).toString().length() < 10) {
		edtData.setError(getString(R.string.data_invalida));
		edtData.requestFocus();
		return false;
	    }
	    Long birth = this.birthDate;
	    // With a birth date set, the date is formatted and passed to compareDates with the start
	    // date. A true result rejects the start date with the birth-date error.
	    if (birth != null) {
		dataNascimento = Utilitarios.formatDate(birth.longValue());
		Intrinsics.checkExpressionValueIsNotNull(dataNascimento, "dataNascimento");
		if (Utilitarios.compareDates(dataNascimento, String.valueOf(edtData.getText()), 0)) {
		    edtData.setError(getString(R.string.data_menor_nascimento));
		    edtData.requestFocus();
		    return false;
		}
	    }
	    if (edtDataFim != null) {
		// the end date is only checked when it holds more than slashes
		if (StringsKt.replace(String.valueOf(edtDataFim.getText()), "/", "", false).trim().length() > 0) {
		    if (String.valueOf(edtDataFim.getText()).trim().length() < 10) {
			edtDataFim.setError(getString(R.string.data_invalida));
			edtDataFim.requestFocus();
			return false;
		    } else if (Utilitarios.compareDates(String.valueOf(edtData.getText()), String.valueOf(edtDataFim.getText()), 1)) {
			edtDataFim.setError(msgDataFimMenorQueInicio);
			edtDataFim.requestFocus();
			return false;
		    }
		}
	    }
	    return true;
	}
	Intrinsics.checkNotNullParameter(edtData, "edtData");
	throw null;
    }

    public final boolean validateTime(MaterialEditText editText) {
	Pattern timeRegex = Pattern.compile(this.timePattern);
	// At least 5 trimmed characters are needed first, so "9:30" is rejected here although the
	// pattern alone would accept it. "09:30" passes both checks.
	if (StringsKt.trim(String.valueOf(editText.getText())).toString().length() < 5) {
	    editText.setError(getString(R.string.hora_invalida));
	    editText.requestFocus();
	    return false;
	} else if (!timeRegex.matcher(String.valueOf(editText.getText())).matches()) {
	    editText.setError(getString(R.string.hora_invalida));
	    editText.requestFocus();
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout and toolbar are set up first, and setupViews runs before any extras are read, so
	// bindData and markDeceased find their views ready.
	setContentView(getLayoutId());
	setSupportActionBar(createToolbar());
	ActionBar supportActionBar = getSupportActionBar();
	if (supportActionBar != null) {
	    supportActionBar.setDisplayHomeAsUpEnabled(true);
	    supportActionBar.setTitle(getNewTitle());
	}
	setupViews();
	// Without an intent the form stays in new mode with the new title.
	if (getIntent() == null) {
	    ActionBar supportActionBar2 = getSupportActionBar();
	    if (supportActionBar2 != null) {
		supportActionBar2.setTitle(getNewTitle());
		return;
	    }
	    return;
	}
	Intent intent = getIntent();
	boolean deceased = intent.getBooleanExtra(BaseListFragment.getDeathExtra(), false);
	this.birthDate = Long.valueOf(intent.getLongExtra(BaseListFragment.getBirthDateExtra(), -1L));
	// Read as an int extra and widened to long, defaulting to -1.
	this.animalId = intent.getIntExtra(BaseListFragment.getAnimalIdExtra(), -1);
	Parcelable parcelableExtra = intent.getParcelableExtra(BaseListFragment.getDataExtra());
	this.data = parcelableExtra;
	if (parcelableExtra != null) {
	    this.isEditing = true;
	    ActionBar supportActionBar3 = getSupportActionBar();
	    if (supportActionBar3 != null) {
		supportActionBar3.setTitle(getEditTitle());
	    }
	    // Binding only on a fresh start keeps restored field state from being overwritten by the
	    // original record after a configuration change.
	    if (savedInstanceState == null) {
		bindData(parcelableExtra);
	    }
	    // The deceased flag is applied only in edit mode, after the data is bound.
	    if (deceased) {
		markDeceased();
	    }
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	if (menu != null) {
	    getMenuInflater().inflate(R.menu.menu_salvar, menu);
	    MenuItem deleteItem = menu.findItem(R.id.acao_excluir);
	    // Delete is offered only for an existing record.
	    deleteItem.setVisible(this.isEditing);
	}
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	if (item != null) {
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
		onHomeSelected();
	    } else if (itemId != R.id.acao_excluir) {
		if (itemId == R.id.acao_salvar) {
		    saveAndFinish();
		} else {
		    return super.onOptionsItemSelected(item);
		}
	    } else {
		// The delete result carries the edited record back to the caller, and the "deletar" action
		// sets it apart from a save result.
		Intent intent = new Intent();
		BaseListFragment.getDeleteAction();
		intent.setAction("deletar");
		BaseListFragment.getDataExtra();
		intent.putExtra("dados", this.data);
		setResult(RESULT_OK, intent);
		finish();
	    }
	    return true;
	}
	Intrinsics.checkNotNullParameter(item, "item");
	throw null;
    }
}
