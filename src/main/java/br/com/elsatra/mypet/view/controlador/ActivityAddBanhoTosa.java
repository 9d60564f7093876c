/*
 * Drives the form that adds, edits or deletes a bath or grooming record for one animal, and hands
 * the record back to the calling screen rather than storing it. onCreate reads the record type,
 * the animal and any record to edit from the intent. It prefills the fields, locks them for a
 * deceased animal, and wires a petshop autocomplete whose cursor is loaded by the adapter's
 * filter. On save, onOptionsItemSelected checks the dates and then calls validatePetshop, which
 * also sets mPetshopId, before returning a HigieneAnimal with the action inserir, alterar or
 * deletar. A new petshop arrives through onActivityResult and is inserted asynchronously through
 * mQueryHandler; onInserted then refilters the list and fills in the petshop's name.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal;
import br.com.elsatra.mypet.entidade.HigieneAnimal;

import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.format.CurrencyMaskWatcher;
import app.format.DateMaskWatcher;
import app.format.SpanHighlighter;

import app.pet.list.AutoCompleteClickListener;
import app.pet.list.PetshopNameConverter;
import app.pet.list.BanhoTosaFocusListener;
import app.pet.list.BanhoTosaFragment;
import app.pet.list.PetshopAddClickListener;
import app.pet.list.PetshopViewBinder;
import app.pet.list.PetshopQueryProvider;
import app.pet.list.TosaTypeChangeListener;

import app.provider.PetContract;
import app.provider.QueryHandler;

import java.text.DecimalFormat;

import org.threeten.bp.LocalDate;

import br.com.elsatra.mypet.util.Utilitarios;

/**
 * The fields are public because the listener, binder and query-provider objects built in onCreate
 * each receive this activity and may read or change its state.
 */
public class ActivityAddBanhoTosa extends AppCompatActivity
		implements QueryHandler.ChangeListener {

	/**
	 * Kept in a field so that onPause can dismiss the snackbar showSnackbar last created.
	 */
	public Snackbar mSnackbar;

	/**
	 * Its insert callbacks come back to this activity through the ChangeListener methods at the
	 * end of the class.
	 */
	public AsyncQueryHandler mQueryHandler;
	public MaterialEditText mEdtData, mEdtProxData, mEdtValor, mEdtObservacao;
	public RadioGroup mRgOnde;
	public LinearLayout mLnlLocal, mLnlPrincipal, mLnlPetshop;
	public ScrollView mScrollPrincipal;
	public ImageView mImgAddPetshop;
	/**
	 * Starts with a null cursor; its cursor only exists after a filter run, and validatePetshop
	 * depends on that cursor.
	 */
	public SimpleCursorAdapter mPetshopCursorAdapter;
	public MaterialAutoCompleteTextView mEdtPetshop;
	public TextView mTxtOnde;

	public Animal mAnimal;
	/**
	 * mPetshopId is set only by validatePetshop. mErroProxData is the message resource shown when
	 * the next date fails its check against the service date.
	 */
	public int mTipoHigiene, mPetshopId, mErroProxData;
	/**
	 * Holds the record being edited, taken from the intent. When saving, it is replaced by the
	 * record that is returned.
	 */
	public HigieneAnimal mHigiene = null;
	/**
	 * Set only when an existing record was passed in; it shows the delete action and chooses
	 * alterar over inserir.
	 */
	public boolean mEditando = false;
	public SpanHighlighter mAcento;

	public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_banho_tosa);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mAcento = new SpanHighlighter(ContextCompat.getColor(this, R.color.accent));

		mQueryHandler = new QueryHandler(this, this);

		mTxtOnde = (TextView) findViewById(R.id.txt_onde);
		mEdtData = (MaterialEditText) findViewById(R.id.edt_data);
		mEdtProxData = (MaterialEditText) findViewById(R.id.edt_prox_data);
		mEdtPetshop = (MaterialAutoCompleteTextView) findViewById(R.id.edt_nome_petshop);
		mEdtValor = (MaterialEditText) findViewById(R.id.edt_valor);
		mEdtObservacao = (MaterialEditText) findViewById(R.id.edt_observacao);
		mRgOnde = (RadioGroup) findViewById(R.id.rg_onde);
		mLnlLocal = (LinearLayout) findViewById(R.id.lnl_local);
		mLnlPrincipal = (LinearLayout) findViewById(R.id.lnl_principal);
		mImgAddPetshop = (ImageView) findViewById(R.id.img_add_estabelecimento);
		mLnlPetshop = (LinearLayout) findViewById(R.id.lnl_petshop);
		mScrollPrincipal = (ScrollView) findViewById(R.id.scroll_principal);

		DateMaskWatcher mask = new DateMaskWatcher(LocalDate.now(), mEdtData);
		DateMaskWatcher maskProx = new DateMaskWatcher(LocalDate.of(2100, 12, 31), mEdtProxData);
		mEdtData.addTextChangedListener(mask);
		mEdtProxData.addTextChangedListener(maskProx);
		mEdtValor.addTextChangedListener(new CurrencyMaskWatcher());
		mEdtData.requestFocus();

		mRgOnde.setOnCheckedChangeListener(new TosaTypeChangeListener(this));

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which selects the bath texts; any other value selects
			// grooming.
			mTipoHigiene = getIntent().getIntExtra("tipo_higiene", 0);
			mAnimal = intent.getParcelableExtra("animal");
			mHigiene = getIntent().getParcelableExtra(BanhoTosaFragment.EDITAR);

			if (mTipoHigiene == 0) {
				getSupportActionBar().setTitle(mHigiene == null ? R.string.titulo_add_banho : R.string.titulo_editar_banho);
				mTxtOnde.setText(R.string.hint_onde_banho);
				mEdtData.setHint(R.string.hint_data_banho);
				mEdtProxData.setHint(R.string.hint_prox_data_banho);
				mErroProxData = R.string.data_futura_banho;
			} else {
				getSupportActionBar().setTitle(mHigiene == null ? R.string.titulo_add_tosa : R.string.titulo_editar_tosa);
				mTxtOnde.setText(R.string.hint_onde_tosa);
				mEdtData.setHint(R.string.hint_data_tosa);
				mEdtProxData.setHint(R.string.hint_prox_data_tosa);
				mErroProxData = R.string.data_futura_tosa;
			}

			if (mHigiene != null) {
				mEditando = true;
				// The fields are prefilled only on first creation, so text restored after a
				// rotation is not overwritten.
				if (savedInstanceState == null) {
					mEdtData.setText(Utilitarios.formatDate(mHigiene.data));

					long dataProxima = mHigiene.proxData;
					// A stored next date of 0 means none and leaves the field empty, which matches
					// save, where an incomplete next date is stored as 0.
					String prox = dataProxima == 0 ? "" : Utilitarios.formatDate(dataProxima);
					mEdtProxData.setText(prox);

					// Define o tipo de local selecionado
					if (mHigiene.local == 0) {
						// Local 0 is home and anything else is a petshop, the same coding that
						// save writes into onde.
						mRgOnde.check(R.id.rb_casa);
					} else {
						mRgOnde.check(R.id.rb_petshop);

						if (mHigiene.valor != 0.0) {
							// The saved value is formatted with the default locale. In pt-BR,
							// 1234.5 becomes "1.234,50", which save turns back into 1234.5 by
							// removing dots and changing the comma to a point.
							String valor = new DecimalFormat("###,###.00").format(mHigiene.valor);
							mEdtValor.setText(valor);
						}
						mEdtPetshop.setText(mHigiene.nomeLocal);
					}

					mEdtObservacao.setText(mHigiene.observacao);
				}

				// Se o animal tiver falecido, desativa a edição dos campos
				if (mAnimal.dataFalecimentoAnimal != null) {
					mEdtData.setEnabled(false);
					mEdtProxData.setEnabled(false);
					mEdtPetshop.setEnabled(false);
					mEdtValor.setEnabled(false);
					mEdtObservacao.setEnabled(false);
					mImgAddPetshop.setVisibility(View.GONE);
					for (int i = 0; i < mRgOnde.getChildCount(); i++) {
						mRgOnde.getChildAt(i).setEnabled(false);
					}
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		}

		mPetshopCursorAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, null,
				new String[]{"nome_estabelecimento"},
				new int[]{android.R.id.text1},
				0);
		mEdtPetshop.setAdapter(mPetshopCursorAdapter);
		mPetshopCursorAdapter.setFilterQueryProvider(new PetshopQueryProvider(this));
		mPetshopCursorAdapter.setCursorToStringConverter(new PetshopNameConverter(this));

		mEdtPetshop.setOnFocusChangeListener(new BanhoTosaFocusListener(this));

		mEdtPetshop.setOnClickListener(new AutoCompleteClickListener(this));

		// Filtra os estabelecimentos pelo texto já digitado
		if (TextUtils.isEmpty(mEdtPetshop.getText()))
			mPetshopCursorAdapter.getFilter().filter("");
		else
			mPetshopCursorAdapter.getFilter().filter(mEdtPetshop.getText());

		mPetshopCursorAdapter.setViewBinder(new PetshopViewBinder(this));

		mImgAddPetshop.setOnClickListener(new PetshopAddClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_salvar, menu);
		// Delete only makes sense for an existing record.
		menu.findItem(R.id.acao_excluir).setVisible(mEditando);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.acao_salvar:
				// Formata a data de nascimento do animal para futuras comparacoes
				String dataNasc = Utilitarios.formatDate(mAnimal.dataNascimento);

				boolean datasOk = true;

				// Verifica se a data foi inserida
				if (mEdtData.getText().toString().trim().length() < 10) {
					mEdtData.setError(getString(R.string.data_invalida));
					mEdtData.requestFocus();
					datasOk = false;
				} else if (Utilitarios.compareDates(dataNasc, mEdtData.getText().toString(), 0)) {
					// Verifica se a data aplicação é menor que a data de nascimento do animal
					mEdtData.setError(getString(R.string.data_menor_nascimento));
					mEdtData.requestFocus();
					datasOk = false;
				} else if (mEdtProxData.getText().toString().replace("/", "").trim().length() > 0) {
					if (mEdtProxData.getText().toString().trim().length() < 10) {
						mEdtProxData.setError(getString(R.string.data_invalida));
						mEdtProxData.requestFocus();
						datasOk = false;
					} else if (Utilitarios.compareDates(mEdtData.getText().toString(), mEdtProxData.getText().toString(), 1)) {
						// Verifica se a próxima data aplicação não é menor que a data de aplicação
						mEdtProxData.setError(getString(mErroProxData));
						mEdtProxData.requestFocus();
						datasOk = false;
					}
				}

				// break falls through to the final return false, so the screen stays open with the
				// error shown.
				if (!datasOk) break;

				if (!validatePetshop()) {
					// Esconde teclado se estiver aberto
					Utilitarios.hideKeyboard(this);
					// Limpa o foco atual
					if (getCurrentFocus() != null) getCurrentFocus().clearFocus();

					mEdtPetshop.setError(getString(R.string.higiene_add_estabelecimento));
					// The field may be off screen, so the scroll view moves to its top edge.
					mScrollPrincipal.smoothScrollTo(0, (int) mEdtPetshop.getY());
					break;
				}

				int codAnimal = mAnimal.codAnimal;
				long dataAplicacao = Utilitarios.parseDate(mEdtData.getText().toString());

				long dataProxima = 0;
				String proxDataSemEspacos = mEdtProxData.getText().toString().replace(" ", "");
				// Validation has already rejected a partial next date, so here anything other than
				// a full 10 characters is an empty field that stays 0.
				if (proxDataSemEspacos.length() == 10) {
					dataProxima = Utilitarios.parseDate(mEdtProxData.getText().toString());
				}

				// No radio selection falls into the else branch and is saved as a petshop (1).
				int onde = -1;
				double valor = 0;

				// Verifica se foi selecionado RadionButton e, se sim, qual foi selecionado
				if (mRgOnde.getCheckedRadioButtonId() == R.id.rb_casa) {
					onde = 0;
				} else {
					onde = 1;
					// Example: "1.234,50" becomes "1234,50", then "1234.50", which parses to
					// 1234.5. Empty or unparsable text throws NumberFormatException and gives 0.
					String valNoPontos = mEdtValor.getText().toString().replace(".", "");
					String valNoVirgula = valNoPontos.replace(",", ".");
					boolean valorValido = true;
					try {
						Double.parseDouble(valNoVirgula);
					} catch (NumberFormatException e) {
						valorValido = false;
					}
					valor = valorValido ? Double.parseDouble(valNoVirgula) : 0;
				}

				String observ = mEdtObservacao.getText().toString();
				int tipoHigiene = mTipoHigiene;

				int idPetshop;
				// An empty name stores 0; otherwise the code uses the id that validatePetshop set
				// during this same click.
				if (TextUtils.isEmpty(mEdtPetshop.getText().toString()))
					idPetshop = 0;
				else
					idPetshop = mPetshopId;

				String acao;

				intent = new Intent();
				if (!mEditando) {
					// A new record gets id 0, while an edit keeps the old id. The name field is
					// left null; the record carries the petshop id.
					mHigiene = new HigieneAnimal(0, codAnimal, idPetshop, dataAplicacao, dataProxima,
							onde, null, valor, observ, tipoHigiene, 65);
					acao = "inserir";
				} else {
					mHigiene = new HigieneAnimal(mHigiene.id, codAnimal, idPetshop, dataAplicacao,
							dataProxima, onde, null, valor, observ, tipoHigiene,
							64);
					acao = "alterar";
				}

				// Envia ação e objetos selecionados para a Activity chamadora
				intent.setAction(acao);
				intent.putExtra("higiene", mHigiene);
				setResult(RESULT_OK, intent);

				finish();
				break;
			case R.id.acao_excluir:
				// Envia ação para a Activity chamadora
				intent = new Intent();
				intent.setAction("deletar");
				// Sends the record as it was loaded, without reading the form.
				intent.putExtra("higiene", mHigiene);
				setResult(RESULT_OK, intent);

				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		// Both handled cases return false after finishing the activity.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 200 with data is handled, such as the one
		// ActivityAddEstabelecimento.saveEstablishment sends.
		if (requestCode == 200 &&
				resultCode == RESULT_OK && data != null) {

			String action = data.getAction();
			EstabelecimentoAnimal estabelecimento = data.getParcelableExtra("estabelecimento");

			// Only newly created petshops are inserted here. The alterar and deletar actions are
			// ignored.
			if (action.equals("inserir")) {
				ContentValues values = new ContentValues();
				values.put("nome_estabelecimento", estabelecimento.nome);
				values.put("cod_tipo_estabelecimento", estabelecimento.tipo);
				// Missing optional fields are stored as explicit NULLs, not as absent keys.
				if (estabelecimento.endereco == null) {
					values.putNull("endereco_estabelecimento");
				} else {
					values.put("endereco_estabelecimento", estabelecimento.endereco);
				}
				if (estabelecimento.telefone == null) {
					values.putNull("telefone_estabelecimento");
				} else {
					values.put("telefone_estabelecimento", estabelecimento.telefone);
				}
				if (estabelecimento.email == null) {
					values.putNull("email_estabelecimento");
				} else {
					values.put("email_estabelecimento", estabelecimento.email);
				}
				// The petshop name is passed as the token, so onInserted can show and select it
				// without a query.
				mQueryHandler.startInsert(1,
						estabelecimento.nome,
						PetContract.ESTABELECIMENTOS_URI,
						values);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mSnackbar != null) {
			// Se existir a snackbar e ela estiver sendo mostrada
			if (mSnackbar.isShown()) {
				mSnackbar.dismiss();
			}
		}
	}

	public final void showSnackbar(String msg) {
		mSnackbar = Snackbar.make(mLnlPrincipal, msg, Snackbar.LENGTH_LONG);
		mSnackbar.show();
	}

	// Verifica se o estabelecimento existe
	public final boolean validatePetshop() {
		// Home visits and an empty name need no petshop, so both pass without changing mPetshopId.
		if (mRgOnde.getCheckedRadioButtonId() != R.id.rb_petshop) return true;
		String local = mEdtPetshop.getText().toString();
		if (TextUtils.isEmpty(local)) return true;
		Cursor cursor = mPetshopCursorAdapter.getCursor();
		// A typed name cannot be matched against an empty or not-yet-loaded list. This check runs
		// before the editing shortcut below, so even an unchanged name fails here.
		if (cursor == null || cursor.getCount() <= 0) return false;
		// Coluna 2: nome do estabelecimento; coluna 0: id
		String localBd = Utilitarios.moveToName(cursor, local).getString(2);
		// An unchanged name while editing keeps the stored petshop id, even if the found row's
		// name differs.
		if (mHigiene != null && mHigiene.nomeLocal != null && local.equals(mHigiene.nomeLocal)) {
			mPetshopId = mHigiene.codEstabelecimento;
			return true;
		}
		if (!localBd.equals(local)) return false;
		// Reads column 0 at the adapter cursor's current position.
		mPetshopId = cursor.getInt(0);
		return true;
	}

	// Adiciona a mensagem de sucesso ou falha em adicionar novo local na snackbar e no autocomplete do estabelecimento
	@Override
	public void onInserted(Object token, Uri newUri) {
		// The token is the name string that onActivityResult passed to startInsert.
		String nome = (String) token;
		// A result of -1 marks a failed insert.
		long idPetshop = PetContract.getVermifugoId(newUri);

		if (idPetshop != -1) {
			// Refiltering by the new name loads a cursor that contains the new row, so
			// validatePetshop can find it on save.
			mPetshopCursorAdapter.getFilter().filter(nome);
			mEdtPetshop.setText(nome);

			mEdtValor.requestFocus();

			showSnackbar(getString(R.string.estabelecimento_inserido, nome));
		} else {
			showSnackbar(getString(R.string.estabelecimento_erro_inserir));
		}
	}

	/**
	 * Never triggered here, since this screen starts only inserts.
	 */
	@Override
	public void onUpdated(Object token, int rowsUpdated) {
	}

	/**
	 * Never triggered here, since this screen starts only inserts.
	 */
	@Override
	public void onDeleted(Object token, int rowsDeleted) {
	}
}
