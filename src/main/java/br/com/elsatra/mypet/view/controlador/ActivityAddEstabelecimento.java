package br.com.elsatra.mypet.view.controlador;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal;
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.pet.adapter.TextSpinnerAdapter;
import app.pet.list.EstabelecimentosFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Form to add or edit an establishment. The result goes back to the caller under "estabelecimento"
 * with action "inserir", "alterar" or "deletar"; edits also carry the previous name under
 * "nome_antigo".
 */
public class ActivityAddEstabelecimento extends AppCompatActivity
		implements AdapterView.OnItemSelectedListener {

	public MaterialEditText mEdtNome,
			mEdtEndereco,
			mEdtTelefone,
			mEdtEmail;

	public MaterialSpinner mSpnTipo;
	public EstabelecimentoAnimal mEstabelecimento = null;
	/**
	 * These flags record which flow opened the screen, taken from the intent action, and choose
	 * where Up goes. At most one of them is ever set.
	 */
	public boolean mEditando = false,
			mVemPetshop = false,
			mVemVeterinario = false,
			mVemCirurgia = false,
			mVemIdaVeterinario = false;

	public TextSpinnerAdapter mAdapter;
	public List<CharSequence> mArrayTipo;

	public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_estabelecimento);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mEdtNome = findViewById(R.id.edt_nome_estabelecimento);
		mEdtTelefone = findViewById(R.id.edt_telefone);
		mEdtEndereco = findViewById(R.id.edt_endereco);
		mEdtEmail = findViewById(R.id.edt_email);
		mSpnTipo = findViewById(R.id.spn_tipo_estabelecimento);

		mEdtTelefone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		mArrayTipo = Arrays.asList(getResources().getStringArray(R.array.estabelecimento_tipo));
		mAdapter = new TextSpinnerAdapter(this, mArrayTipo, R.layout.item_material_spinner);
		mSpnTipo.setAdapter(mAdapter);
		mSpnTipo.setOnItemSelectedListener(this);

		if (getIntent() != null) {
			// An establishment to edit takes priority; the actions below apply only to new
			// entries.
			mEstabelecimento = getIntent().getParcelableExtra(EstabelecimentosFragment.EXTRA_EDITAR);
			if (mEstabelecimento != null) {
				mEditando = true;
				getSupportActionBar().setTitle(getString(R.string.estabelecimento_titulo_editar));

				if (savedInstanceState == null) {
					mEdtNome.setText(mEstabelecimento.nome);
					// Puts the cursor at the end of the name. This requires a non-null name.
					mEdtNome.setSelection(mEstabelecimento.nome.length());

					mEdtEndereco.setText(mEstabelecimento.endereco);
					mEdtTelefone.setText(mEstabelecimento.telefone);
					mEdtEmail.setText(mEstabelecimento.email);

					mSpnTipo.setSelection(mEstabelecimento.tipo);
				}
			} else {
				// Verifica pela action de qual Activity veio e preenche o nome do local
				if (getIntent().getAction() != null) {
					if (getIntent().getAction().equals("veterinario_local")) {
						mVemVeterinario = true;
						mEdtNome.setText(getIntent().getStringExtra("nome_local"));
						mEdtNome.setSelection(mEdtNome.getText().toString().length());
					} else if (getIntent().getAction().equals("action_add_petshop")) {
						mVemPetshop = true;
						mEdtNome.setText(getIntent().getStringExtra("nome_petshop"));
						mEdtNome.setSelection(mEdtNome.getText().toString().length());
						// From the pet shop flow the type is fixed at position 0 and the spinner
						// disabled, so the saved type stays 0.
						mSpnTipo.setSelection(0);
						mSpnTipo.setEnabled(false);
					} else if (getIntent().getAction().equals("local_cirurgia")) {
						mVemCirurgia = true;
						mEdtNome.setText(getIntent().getStringExtra("nome_local"));
						mEdtNome.setSelection(mEdtNome.getText().toString().length());
					} else if (getIntent().getAction().equals("local_ida_veterinario")) {
						mVemIdaVeterinario = true;
						mEdtNome.setText(getIntent().getStringExtra("nome_local"));
						mEdtNome.setSelection(mEdtNome.getText().toString().length());
					}
				} else if (savedInstanceState == null) {
					// With no action and no saved state, the type is preset from the extra,
					// defaulting to position 0.
					int tipo = getIntent().getIntExtra("tipo_estabelecimento", 0);
					mSpnTipo.setSelection(tipo);
				}
			}
		}

		// Done on the email field, the last input, validates and saves like the Save item. It
		// returns true either way, so the keyboard action is consumed.
		mEdtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (checkForm(ActivityAddEstabelecimento.this))
						saveEstablishment();
					return true;
				}
				return false;
			}
		});
	}

	public static boolean checkForm(ActivityAddEstabelecimento activity) {
		return activity.validateForm();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_salvar, menu);
		menu.findItem(R.id.acao_excluir).setVisible(mEditando);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mSpnTipo.setSelection(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.acao_salvar) {
			if (validateForm())
				saveEstablishment();
			return false;
		} else if (id == R.id.acao_excluir) {
			// Envia ação para a Activity chamadora
			Intent intent = new Intent();
			intent.setAction("deletar");
			intent.putExtra("estabelecimento", mEstabelecimento);
			setResult(RESULT_OK, intent);

			finish();
			return false;
		} else if (id == android.R.id.home) {
			// The flags are tested in this order. Each one leads back to the form that opened this
			// screen.
			if (mVemPetshop) {
				Intent upIntent = new Intent(this, ActivityAddBanhoTosa.class);
				if (shouldUpRecreateTask(upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder taskStack = TaskStackBuilder.create(this);
					// Add all of this activity's parents to the back stack
					taskStack.addNextIntentWithParentStack(upIntent);
					// Navigate up to the closest parent
					taskStack.startActivities();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					navigateUpTo(upIntent);
				}
			} else if (mVemVeterinario) {
				Intent upIntent = new Intent(this, ActivityAddVeterinario.class);
				if (shouldUpRecreateTask(upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder taskStack = TaskStackBuilder.create(this);
					// Add all of this activity's parents to the back stack
					taskStack.addNextIntentWithParentStack(upIntent);
					// Navigate up to the closest parent
					taskStack.startActivities();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					navigateUpTo(upIntent);
				}
			} else if (mVemCirurgia) {
				goUpTo(ActivityAddCirurgia.class);
			} else if (mVemIdaVeterinario) {
				goUpTo(ActivityAddIdaVeterinario.class);
			} else {
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				if (shouldUpRecreateTask(upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder taskStack = TaskStackBuilder.create(this);
					// Add all of this activity's parents to the back stack
					taskStack.addNextIntentWithParentStack(upIntent);
					// Navigate up to the closest parent
					taskStack.startActivities();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					navigateUpTo(upIntent);
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Up navigation to the given form, rebuilding the back stack when this task does not already
	 * hold it.
	 */
	public final void goUpTo(Class<?> parent) {
		Intent upIntent = new Intent(ActivityAddEstabelecimento.this, parent);
		if (shouldUpRecreateTask(upIntent)) {
			// This activity is NOT part of this app's task, so create a new task
			// when navigating up, with a synthesized back stack.
			TaskStackBuilder taskStack = TaskStackBuilder.create(this);
			// Add all of this activity's parents to the back stack
			taskStack.addNextIntentWithParentStack(upIntent);
			// Navigate up to the closest parent
			taskStack.startActivities();
		} else {
			// This activity is part of this app's task, so simply
			// navigate up to the logical parent activity.
			navigateUpTo(upIntent);
		}
	}

	public final void saveEstablishment() {
		String nome, endereco, telefone, email;
		String acao;

		nome = mEdtNome.getText().toString();
		endereco = mEdtEndereco.getText().toString();
		telefone = mEdtTelefone.getText().toString();
		email = mEdtEmail.getText().toString();

		// The type is stored as the spinner position, which is the index into
		// R.array.estabelecimento_tipo. onCreate restores it the same way.
		int tipo = mSpnTipo.getSelectedItemPosition();
		Intent intent = new Intent();
		if (!mEditando) {
			// Code -1 marks an establishment not yet stored.
			mEstabelecimento = new EstabelecimentoAnimal(-1, tipo, nome, telefone,
					endereco, email);
			acao = "inserir";
		} else {
			// The old name is read before mEstabelecimento is replaced, so the caller still
			// receives the name the record had before editing.
			intent.putExtra("nome_antigo", mEstabelecimento.nome);
			mEstabelecimento =
					new EstabelecimentoAnimal(mEstabelecimento.id,
							tipo,
							nome,
							telefone,
							endereco,
							email);
			acao = "alterar";
		}

		intent.setAction(acao);
		intent.putExtra("estabelecimento", mEstabelecimento);
		setResult(RESULT_OK, intent);
		finish();
	}

	public final boolean validateForm() {
		// Leading and trailing whitespace is trimmed and written back. A name of only spaces
		// therefore becomes empty and is rejected.
		mEdtNome.setText(mEdtNome.getText().toString().replaceAll("\\s+$", "").replaceAll("^\\s+", ""));

		if (TextUtils.isEmpty(mEdtNome.getText())) {
			mEdtNome.setError(getString(R.string.campo_erro_nome));
			mEdtNome.requestFocus();
			return false;
		} else if (!TextUtils.isEmpty(mEdtTelefone.getText()) && !android.util.Patterns.PHONE.matcher(mEdtTelefone.getText()).matches()) {
			mEdtTelefone.setError(getString(R.string.campo_erro_telefone));
			mEdtTelefone.requestFocus();
			return false;
		} else if (!TextUtils.isEmpty(mEdtEmail.getText()) && !android.util.Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText()).matches()) {
			mEdtEmail.setError(getString(R.string.campo_erro_email));
			mEdtEmail.requestFocus();
			return false;
		}

		return true;
	}
}
