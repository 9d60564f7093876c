/*
 * Lists the selected animal's medicine records through BaseListFragment's hooks and keeps a single
 * scheduled next-dose job in step with the data. The list and search loaders query MEDICAMENTO_URI
 * for the current animal, newest data_inicio first. A second loader, nextDoseLoaderId, queries
 * HORA_DOSE_URI for the earliest pending dose. onActivityCreated builds the preference helper and
 * starts that loader, and setAnimal restarts it. onLoadFinished turns its result into
 * MedicineDoseJob.scheduleDoseJob or a cancel of the tagged jobs, while results from other loaders
 * go to the base class. The remaining overrides supply the layout, messages, content values and
 * editor intents for the shared list screen.
 */
package app.pet.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseIntArray;

import app.aviso.DoseQueries;
import app.job.MedicineDoseJob;
import app.pet.adapter.MedicamentoCursorAdapter;
import app.pet.adapter.SectionedCursorAdapter;
import app.pet.settings.AppPreferences;
import app.provider.PetContract;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.entidade.Medicamento;
import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evernote.android.job.JobManager;

public final class MedicamentoListFragment extends BaseListFragment {
    /**
     * This is set in onActivityCreated. While it is null, onLoadFinished treats both alarm settings as enabled.
     */
    public AppPreferences helper;
    // id of the loader that looks up the next pending dose
    public final int nextDoseLoaderId = 1001;

    public void onDestroyView() {
        super.onDestroyView();
    }

        public int getLayoutRes() {
            return R.layout.fragment_base_lista;
        }

        public boolean supportsSearch() {
            return true;
        }

        public boolean shouldEnableSwipe() {
            return true;
        }

        public int getEmptyImageRes() {
            return R.drawable.ic_empty_medicamento;
        }

        public int getEmptyTextRes() {
            return R.string.medicamento_empty;
        }

        public String getIdColumn() {
            return "_id";
        }

        /**
         * Keeps no view references of its own, so there is nothing to release.
         */
        @Override
        public void releaseViews() {
        }

        /**
         * Binds the current animal's codAnimal as text into "as_cod_animal = ?". With no animal
         * set, String.valueOf turns the null into the text "null", and that text is what gets
         * bound. Rows come back latest data_inicio first.
         */
        public CursorLoader createLoader() {
            Context context = this.requireContext();
            Uri uri = PetContract.MEDICAMENTO_URI;
            Animal animal = this.animal;
            return new CursorLoader(context, uri, Medicamento.getProjection(), "as_cod_animal = ?", new String[]{String.valueOf(animal != null ? animal.codAnimal : null)}, "data_inicio DESC");
        }

        /**
         * Adds a substring match on nome_medicamento, so a query of "amox" is bound as "%amox%".
         * The text goes into LIKE unchanged, so a % or _ typed by the user acts as a wildcard.
         */
        public CursorLoader createSearchLoader(String query) {
            Context context = this.requireContext();
            Uri uri = PetContract.MEDICAMENTO_URI;
            String[] projection = Medicamento.getProjection();
            Animal animal = this.animal;
            return new CursorLoader(context, uri, projection, "as_cod_animal = ? AND nome_medicamento LIKE ?", new String[]{String.valueOf(animal != null ? animal.codAnimal : null), '%'+query+'%'}, "data_inicio DESC");
        }

        /**
         * Builds the adapter with no cursor, the letter colour map from buildLetterColors and two
         * callbacks. It returns null when the fragment has no activity.
         */
        public SectionedCursorAdapter<Medicamento, Long> createAdapter() {
            final kotlin.jvm.internal.Ref.ObjectRef holder = new kotlin.jvm.internal.Ref.ObjectRef();
            holder.element = null;
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity");
                SparseIntArray colors = this.buildLetterColors();
                // Turns the adapter's (item, position) call into the base class's
                // onItemClick(position, item), so the argument order is swapped. A null item
                // throws NullPointerException.
                final class ItemClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                    public Object invoke(Object item, Object position) {
                        this.click((Medicamento) item, ((Number) position).intValue());
                        return kotlin.Unit.INSTANCE;
                    }

                    public final void click(Medicamento med, int pos) {
                        if (med == null) {
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(med, "med");
                            throw null;
                        } else {
                            onItemClick(pos, med);
                        }
                    }

                    ItemClick(kotlin.jvm.internal.Ref.ObjectRef holder) {
                        super(2); }
                }

                kotlin.jvm.functions.Function2 onItemClick = new ItemClick(holder);
                // Forwards the adapter's selection-start position unchanged to startSelection.
                final class SelectionStart extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Integer, kotlin.Unit> {
                    public kotlin.Unit invoke(Integer position) {
                        this.select(((Number) position).intValue());
                        return kotlin.Unit.INSTANCE;
                    }

                    public final void select(int position) {
                        startSelection(position);
                    }

                    SelectionStart(kotlin.jvm.internal.Ref.ObjectRef holder) {
                        super(1);
                    }
                }
                kotlin.jvm.functions.Function1 onSelectionStart = new SelectionStart(holder);
                holder.element = new MedicamentoCursorAdapter(activity, null, colors, onItemClick, onSelectionStart);
            }
            return (SectionedCursorAdapter)holder.element;
        }

        public String getSearchHint() {
            String hint = this.getString(R.string.medicamento_hint_pesquisar);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hint, "getString(R.string.medicamento_hint_pesquisar)");
            return hint;
        }

        public int getInsertedId(Uri uri) {
            return PetContract.getMedicamentoSubId(uri);
        }

        /**
         * Opens ActivityAddMedicamento on an existing record. Besides the record under "dados", it
         * passes the animal's codAnimal and dataNascimento, and sets "falecimento" to true only
         * when dataFalecimentoAnimal is set. With no animal, both values are null and falecimento
         * is false. The form's result returns under FORM_REQUEST_CODE.
         */
        public void openEditor(Parcelable data) {
            Medicamento medicamento = (Medicamento)data;
            Intent intent = new Intent(this.getActivity(), ActivityAddMedicamento.class);
            Animal animal = this.animal;
            intent.putExtra("cod_animal", animal != null ? animal.codAnimal : null);
            intent.putExtra("data_nascimento", animal != null ? animal.dataNascimento : null);
            intent.putExtra("falecimento", (animal != null ? animal.dataFalecimentoAnimal : null) != null);
            intent.putExtra("dados",  data);
            this.startActivityForResult(intent, FORM_REQUEST_CODE);
        }

        /**
         * Starts the same form carrying only codAnimal and dataNascimento, so neither a "dados"
         * nor a "falecimento" extra reaches it.
         */
        public void resetSelection() {
            Intent intent = new Intent(this.getActivity(), ActivityAddMedicamento.class);
            Animal animal = this.animal;
            intent.putExtra("cod_animal", animal != null ? animal.codAnimal : null);
            intent.putExtra("data_nascimento", animal != null ? animal.dataNascimento : null);
            this.startActivityForResult(intent, FORM_REQUEST_CODE);
        }

        /**
         * Maps each Medicamento field onto its provider column. cod is not written here, because
         * getItemUri carries it in the URI.
         */
        public ContentValues toContentValues(Parcelable data) {
            Medicamento medicamento = (Medicamento)data;
            ContentValues values = new ContentValues();
            values.put("cod_animal", medicamento.codAnimal);
            values.put("cod_ida_veterinario", medicamento.codIdaVeterinario);
            values.put("cod_veterinario", medicamento.codVeterinario);
            values.put("nome_medicamento", medicamento.nome);
            values.put("data_inicio", medicamento.dataInicio);
            values.put("hora_inicio", medicamento.horaInicio);
            values.put("tipo_tratamento", medicamento.tipoTratamento);
            values.put("tipo_duracao", medicamento.tipoDuracao);
            values.put("duracao", medicamento.duracao);
            values.put("tipo_dosagem", medicamento.tipoDosagem);
            values.put("quant_dosagem", medicamento.quantDosagem);
            values.put("tipo_frequencia", medicamento.tipoFrequencia);
            values.put("instrucao", medicamento.instrucao);
            values.put("observacao", medicamento.observacao);
            values.put("ativo", medicamento.ativo);
            values.put("valor_frequencia_horas", medicamento.valorFrequenciaHoras);
            values.put("data_hora_ultima_dose", medicamento.dataHoraFinalizacao);
            return values;
        }

        /**
         * cod serves as the list's item id, the same value getItemUri appends to the URI.
         */
        public long getItemId(Parcelable data) {
            return ((Medicamento)data).cod;
        }

        /**
         * R.string.medicamento_cadastrado receives the record's nome as its format argument.
         */
        public String getInsertSuccessMessage(Parcelable data) {
            String message = this.getString(R.string.medicamento_cadastrado, ((Medicamento)data).nome);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.medic\u2026o_cadastrado, dados.nome)");
            return message;
        }

        public Uri getContentUri() {
            Uri uri = PetContract.MEDICAMENTO_URI;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "PetContract.MEDICAMENTO_URI");
            return uri;
        }

        /**
         * Appends cod as the last path segment, so cod 42 gives MEDICAMENTO_URI followed by "/42".
         * The cast runs before the check, which does no harm for null, and a null record then
         * throws NullPointerException.
         */
        public Uri getItemUri(Parcelable dados) {
            Medicamento medicamento = (Medicamento) dados;
            if (dados == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dados, "dados");
                throw null;
            } else {
                return ContentUris.withAppendedId(PetContract.MEDICAMENTO_URI, medicamento.cod);
            }
        }

        /**
         * Joins three parts with single spaces: the medicamento_mensagem text, the record's nome,
         * and the banco_dado_deletado text.
         */
        public String getDeleteMessage(Parcelable dados) {
            Medicamento medicamento = (Medicamento) dados;
            if (dados == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dados, "dados");
                throw null;
            } else {
                return this.getString(R.string.medicamento_mensagem) + " " + medicamento.nome + " " + this.getString(R.string.banco_dado_deletado);
            }
        }

        public String getUpdateSuccessMessage(Parcelable dados) {
            Medicamento medicamento = (Medicamento) dados;
            String message = this.getString(R.string.medicamento_alterado, medicamento.nome);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.medic\u2026nto_alterado, dados.nome)");
            return message;
        }

        public String getDeletedOneMessage() {
            String message = this.getString(R.string.medicamento_deletado);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.medicamento_deletado)");
            return message;
        }

        public String getDeletedManyMessage() {
            String message = this.getString(R.string.medicamento_diversos_deletados);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.medicamento_diversos_deletados)");
            return message;
        }

        /**
         * Results from nextDoseLoaderId drive the next-dose alarm, and all other loaders go to
         * super.onLoadFinished.
         */
        public void onLoadFinished(Loader loader, Cursor cursor) {
            // A null loader throws NullPointerException before any branch runs.
            if (loader == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loader, "loader");
                throw null;
            } else {
                if (loader.getId() == this.nextDoseLoaderId) {
                    AppPreferences preferences = helper;
                    // Both alarm switches must be on. If either is off, the method returns, leaves
                    // any existing job as it is, and passes nothing to super.
                    boolean enabled = preferences == null || preferences.getAlarmEnabled();
                    if (enabled) {
                        preferences = helper;
                        enabled = preferences == null || preferences.getNotifyMedications();
                        if (enabled) {
                            // A null cursor changes nothing. Otherwise, when the cursor has rows
                            // and moveToFirst succeeds, the text in column 0 of the first row is
                            // handed to scheduleDoseJob. In every other case, every job tagged
                            // "pet_job_medicamento_tag" is cancelled.
                            if (cursor != null) {
                                boolean hasRows;
                                if (cursor.getCount() > 0) {
                                    hasRows = true;
                                } else {
                                    hasRows = false;
                                }

                                if (hasRows && cursor.moveToFirst()) {
                                    MedicineDoseJob.scheduleDoseJob(cursor.getString(0));
                                } else {
                                    JobManager.instance().cancelAllForTag("pet_job_medicamento_tag");
                                }
                            }

                            return;
                        }
                        return;
                    }
                } else {
                    super.onLoadFinished(loader, cursor);
                }

            }
        }


        /**
         * nextDoseLoaderId gets the next-dose query. Any other id gets the list query, or the search
         * query when args is non-null.
         */
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == this.nextDoseLoaderId) {
                // Passes local-time strftime expressions for the current time, the current date
                // and time, today and tomorrow to DoseQueries.buildDoseColumns. The filter keeps
                // rows whose hora_base_dose divides evenly by valor_frequencia_horas: 16 with 8
                // leaves 0 and stays, 15 with 8 leaves 7 and drops out. The sort clause ends in
                // LIMIT 1, asking for the earliest data_hora_dose row alone.
                return new CursorLoader(this.requireContext(), PetContract.HORA_DOSE_URI, DoseQueries.buildDoseColumns("strftime('%H:%M', 'now', 'localtime')", "strftime('%Y-%m-%d %H:%M', 'now', 'localtime')", "strftime('%Y-%m-%d', 'now', 'localtime')", "strftime('%Y-%m-%d', 'now', 'localtime', '+1 day')"), "hora_base_dose % valor_frequencia_horas = 0 AND ativo = 0 AND finalizado = 0 AND data_falecimento_animal IS NULL", null, "data_hora_dose ASC LIMIT 1");
            } else {
                // args is only a flag; its contents are ignored and getQuery() supplies the
                // search text.
                return args != null ? createSearchLoader(getQuery()) : createLoader();
            }
        }

        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "it");
                this.helper = new AppPreferences(activity);
            }

            // helper is assigned before nextDoseLoaderId is registered here.
            this.getLoaderManager().initLoader(this.nextDoseLoaderId, null, this);
        }

        /**
         * Stores the animal that createLoader, createSearchLoader and both editor intents read.
         */
        public void setAnimal(Animal animal) {
            this.animal = animal;
            // Every animal change requests nextDoseLoaderId again, even though its query covers all
            // animals.
            this.getLoaderManager().restartLoader(this.nextDoseLoaderId, null, this);
        }
}
