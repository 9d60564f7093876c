/*
 * Serves the pet app's SQLite tables through a ContentProvider addressed by URIs under the
 * authority br.com.elsatra.mypet. A static UriMatcher turns each incoming URI into an int code,
 * and every public method switches on that code. For writes the code picks a table; for reads it
 * picks a prebuilt SQLiteQueryBuilder whose FROM clause may join related tables. Collection URIs
 * are used for query and insert, URIs ending in a numeric id are used for update, and delete
 * accepts both forms. The database comes from the PetDatabaseHelper built in onCreate, and writes
 * that change rows call notifyChange on the request URI so cursors returned by query can refresh.
 */
package br.com.elsatra.mypet.persistencia;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import app.provider.PetContract;
import app.provider.database.PetDatabaseHelper;

/**
 * MyPet ContentProvider
 * Fornece acesso ao conteúdo do banco de dados via URIs
 */
public class MyPetProvider extends ContentProvider {
	/**
	 * Shared by every method and every instance. A URI with no registered pattern yields NO_MATCH,
	 * which no case handles, so each method throws UnsupportedOperationException for it.
	 */
	public static UriMatcher uriMatcher;

    //UrisMatcher codes
    private static final int ANIMAIS = 101;
    /**
     * Most codes come in pairs: a collection code and an _ID code one higher for the same path
     * plus a numeric segment. The values only need to be distinct, because they serve as switch
     * labels in every method.
     */
    private static final int ANIMAIS_ID = 102;

    private static final int VACINAS = 103;
    private static final int VACINAS_ID = 104;

    private static final int VERMIFUGO = 105;
    private static final int VERMIFUGO_ID = 106;

    private static final int PESO = 107;
    private static final int PESO_ID = 108;

    private static final int HIGIENE = 109;
    private static final int HIGIENE_ID = 110;

    /**
     * AVISOS has no id form. Only query and getType recognize it, so insert, update and delete
     * throw for it.
     */
    private static final int AVISOS = 111;
    private static final int ESTABELECIMENTOS = 112;
    private static final int ESTABELECIMENTOS_ID = 113;
    private static final int VETERINARIO = 114;
    private static final int VETERINARIO_ID = 115;
    private static final int CIRURGIA_ID = 117;
    private static final int CIRURGIA = 116;
    private static final int ALERGIA = 118;
    private static final int ALERGIA_ID = 119;
    private static final int ANORMALIDADE = 120;
    private static final int ANORMALIDADE_ID = 121;

    private static final int IDA_VETERINARIO = 122;
    private static final int IDA_VETERINARIO_ID = 123;

    private static final int MEDICAMENTO = 124;
    private static final int MEDICAMENTO_ID = 125;

    /**
     * HORAS_DOSE also has no id form and is served only by query and getType.
     */
    private static final int HORAS_DOSE = 126;


    /*
     * UriMatcher setup
     *
     * Adiciona os padroes de Uris que sejam suportados pelo app
     */
	static {
		// NO_MATCH is the code returned for the root URI and for anything not registered below.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// In each pattern "#" matches a single segment of digits only. So ".../avisos/animal/12"
		// maps to ANIMAIS_ID, while ".../avisos/animal/abc" matches nothing and is rejected.
		uriMatcher.addURI("br.com.elsatra.mypet", "avisos/animal", ANIMAIS);
		uriMatcher.addURI("br.com.elsatra.mypet", "avisos/animal/#", ANIMAIS_ID);
        // Some paths sit under "avisos" and some at the root, so a client must use the exact path
        // registered here, e.g. "peso" rather than "avisos/peso".
        uriMatcher.addURI("br.com.elsatra.mypet", "peso", PESO);
        uriMatcher.addURI("br.com.elsatra.mypet", "peso/#", PESO_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/vacina", VACINAS);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/vacina/#", VACINAS_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/higiene", HIGIENE);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/higiene/#", HIGIENE_ID);
		uriMatcher.addURI("br.com.elsatra.mypet", "avisos/vermifugo", VERMIFUGO);
		uriMatcher.addURI("br.com.elsatra.mypet", "avisos/vermifugo/#", VERMIFUGO_ID);
        // UriMatcher compares whole segment sequences, so "avisos" alone is its own code and
        // "avisos/vacina" never falls back to AVISOS.
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos", AVISOS);
        uriMatcher.addURI("br.com.elsatra.mypet", "estabelecimentos", ESTABELECIMENTOS);
        uriMatcher.addURI("br.com.elsatra.mypet", "estabelecimentos/#", ESTABELECIMENTOS_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "veterinario", VETERINARIO);
        uriMatcher.addURI("br.com.elsatra.mypet", "veterinario/#", VETERINARIO_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "cirurgia", CIRURGIA);
        uriMatcher.addURI("br.com.elsatra.mypet", "cirurgia/#", CIRURGIA_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "alergia", ALERGIA);
        uriMatcher.addURI("br.com.elsatra.mypet", "alergia/#", ALERGIA_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "anormalidade", ANORMALIDADE);
        uriMatcher.addURI("br.com.elsatra.mypet", "anormalidade/#", ANORMALIDADE_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/ida_veterinario", IDA_VETERINARIO);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/ida_veterinario/#", IDA_VETERINARIO_ID);
        // Medication rows are registered one level below the dose path, so
        // "avisos/hora_dose_medicamento" (HORAS_DOSE) and ".../medicamento" (MEDICAMENTO) are
        // distinct codes despite the shared prefix.
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/hora_dose_medicamento/medicamento", MEDICAMENTO);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/hora_dose_medicamento/medicamento/#", MEDICAMENTO_ID);
        uriMatcher.addURI("br.com.elsatra.mypet", "avisos/hora_dose_medicamento", HORAS_DOSE);
    }

    /*
     * Constantes para SQLiteQueryBuilder
     */
    public static final SQLiteQueryBuilder animalBuilder;
    /**
     * Each builder is static and final, holds only the FROM clause set in the block below, and is
     * reused by every query call. Projection, selection and sort order are passed per call, and
     * nothing in this class changes the builders after setup.
     */
    public static final SQLiteQueryBuilder vacinaAnimalBuilder;
    public static final SQLiteQueryBuilder vermifugoAnimalBuilder;
    public static final SQLiteQueryBuilder pesoAnimalBuilder;
    public static final SQLiteQueryBuilder higieneAnimalBuilder;
    public static final SQLiteQueryBuilder avisosBuilder;
    public static final SQLiteQueryBuilder estabelecimentoAnimalBuilder;
    public static final SQLiteQueryBuilder veterinarioAnimalBuilder;
    public static final SQLiteQueryBuilder cirurgiaAnimalBuilder;
    public static final SQLiteQueryBuilder alergiaAnimalBuilder;
    public static final SQLiteQueryBuilder anormalidadeAnimalBuilder;
    public static final SQLiteQueryBuilder idaVeterinarioAnimalBuilder;
    public static final SQLiteQueryBuilder medicamentoAnimalBuilder;
    public static final SQLiteQueryBuilder horaDoseMedicamentoBuilder;

    /*
     * Join statements
     *
     * AVISO: aqui esta todos os joins statements para cada SQLiteQueryBuilder (SELECT) => "FROM tabela LEFT OUTER JOIN ..."
     */
    static {
        // The builders are created and given their tables during class initialization, so they are
        // ready before any provider instance handles a request.
        animalBuilder = new SQLiteQueryBuilder();
        vacinaAnimalBuilder = new SQLiteQueryBuilder();
        vermifugoAnimalBuilder = new SQLiteQueryBuilder();
        pesoAnimalBuilder = new SQLiteQueryBuilder();
        higieneAnimalBuilder = new SQLiteQueryBuilder();
        avisosBuilder = new SQLiteQueryBuilder();
        estabelecimentoAnimalBuilder = new SQLiteQueryBuilder();
        veterinarioAnimalBuilder = new SQLiteQueryBuilder();
        cirurgiaAnimalBuilder = new SQLiteQueryBuilder();
        alergiaAnimalBuilder = new SQLiteQueryBuilder();
        anormalidadeAnimalBuilder = new SQLiteQueryBuilder();
        idaVeterinarioAnimalBuilder = new SQLiteQueryBuilder();
        medicamentoAnimalBuilder = new SQLiteQueryBuilder();
        horaDoseMedicamentoBuilder = new SQLiteQueryBuilder();

        // FROM statement
        animalBuilder.setTables("animal");
        // Single-table builders read one table directly, so the column names available to callers
        // are exactly that table's columns.
        vacinaAnimalBuilder.setTables("vacina_animal");
        vermifugoAnimalBuilder.setTables("vermifugo_animal");
        pesoAnimalBuilder.setTables("peso_animal");
        // LEFT OUTER JOIN keeps every higiene_animal row. When cod_estabelecimento is null or
        // points at no estabelecimento_animal row, the joined columns come back null instead of
        // the row being dropped.
        higieneAnimalBuilder.setTables("higiene_animal" +
                " LEFT OUTER JOIN estabelecimento_animal" +
                    " ON cod_estabelecimento = estabelecimento_animal._id"
        );
        avisosBuilder.setTables("avisos");
        estabelecimentoAnimalBuilder.setTables("estabelecimento_animal");
        // Same pattern as the higiene join: each veterinarian row carries its establishment's
        // columns, or nulls when there is none.
        veterinarioAnimalBuilder.setTables("veterinario_animal" +
                " LEFT OUTER JOIN estabelecimento_animal" +
                    " ON cod_estabelecimento = estabelecimento_animal._id"
        );
        // Two left joins: cod_local picks the establishment and cod_veterinario picks the
        // veterinarian. A surgery row with neither key set still appears once, with nulls for both
        // joined tables.
        cirurgiaAnimalBuilder.setTables("cirurgia_animal" +
                " LEFT OUTER JOIN estabelecimento_animal" +
                    " ON cod_local = estabelecimento_animal._id" +
                " LEFT OUTER JOIN veterinario_animal" +
                    " ON cod_veterinario = veterinario_animal._id"

        );
        alergiaAnimalBuilder.setTables("alergia_animal");
        anormalidadeAnimalBuilder.setTables("anormalidade_animal");
        // Here the establishment key column is as_cod_estabelecimento rather than
        // cod_estabelecimento as in the other joins, so renaming that column means editing this
        // string too.
        idaVeterinarioAnimalBuilder.setTables("ida_veterinario_animal" +
                " LEFT OUTER JOIN estabelecimento_animal" +
                    " ON as_cod_estabelecimento = estabelecimento_animal._id" +
                " LEFT OUTER JOIN veterinario_animal" +
                    " ON cod_veterinario = veterinario_animal._id"
        );
        // A medication row is joined to its vet visit through as_cod_ida_veterinario and to a
        // veterinarian through as_cod_veterinario. Both are left joins, so missing links yield
        // nulls rather than dropping the medication.
        medicamentoAnimalBuilder.setTables("medicamento_animal" +
                " LEFT OUTER JOIN ida_veterinario_animal" +
                    " ON as_cod_ida_veterinario = ida_veterinario_animal._id" +

                " LEFT OUTER JOIN veterinario_animal" +
                    " ON as_cod_veterinario = veterinario_animal._id"
        );
        // Reads dose times together with medicamento_animal and animal, with animal matched on
        // medicamento_cod_animal = animal.cod_animal.
        horaDoseMedicamentoBuilder.setTables("hora_dose_medicamento" +
                " LEFT OUTER JOIN medicamento_animal" +
                    " LEFT OUTER JOIN animal" +
                        " ON medicamento_cod_animal = animal.cod_animal"
        );
    }

    /**
     * Assigned in onCreate and closed in shutdown. Every CRUD method dereferences it, so none of
     * them can run before onCreate.
     */
    public PetDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// getWritableDatabase can throw SQLiteException if the database cannot be opened for
		// writing; that exception reaches the caller before any case runs.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsDeleted;
		switch(uriMatcher.match(uri)) {
			// Collection cases pass the caller's selection and selectionArgs straight through. A
			// null selection removes every row of the table.
			case ANIMAIS:
				rowsDeleted = db.delete(
						"animal",
						selection,
				selectionArgs
                );
				break;
			// Id cases ignore the caller's selection and selectionArgs and build their own
			// one-parameter WHERE. The id is bound as an argument, so it goes in as a value rather
			// than being pasted into the SQL text.
			case ANIMAIS_ID:
				rowsDeleted = db.delete("animal",
						"cod_animal = ?",
						new String[] { String.valueOf(PetContract.getAnimalId(uri)) });
				break;
			case VACINAS:
				rowsDeleted = db.delete(
						"vacina_animal",
						selection,
						selectionArgs
                );
				break;
            // vacina_animal and vermifugo_animal key on their own cod_* columns, while most other
            // tables use _id, so each case names its key column explicitly.
            case VACINAS_ID:
                rowsDeleted = db.delete(
                        "vacina_animal",
                        "cod_vacina_animal = ?",
                        new String[] { String.valueOf(PetContract.getCirurgiaSubId(uri)) }
				);
                break;
            case VERMIFUGO:
                rowsDeleted = db.delete(
                        "vermifugo_animal",
                        selection,
                        selectionArgs
                );
                break;
            case VERMIFUGO_ID:
                rowsDeleted = db.delete("vermifugo_animal",
                        "cod_vermifugo_animal = ?",
                        new String[]{String.valueOf(PetContract.getAlergiaSubId(uri))}
				);
                break;
            case PESO:
                rowsDeleted = db.delete(
                        "peso_animal",
                        selection,
                        selectionArgs
                );
                break;
            case PESO_ID:
                rowsDeleted = db.delete("peso_animal",
                        "cod_peso_animal = ?",
                        new String[]{String.valueOf(PetContract.getVeterinarioId(uri))}
				);
                break;
            case HIGIENE:
                rowsDeleted = db.delete(
                        "higiene_animal",
                        selection,
                        selectionArgs
                );
                break;
            // From here on the key column is _id. The value bound in each case is whatever the
            // PetContract getter named in that case returns for this URI.
            case HIGIENE_ID:
                rowsDeleted = db.delete("higiene_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getHigieneSubId(uri))}
				);
                break;
            case ESTABELECIMENTOS:
                rowsDeleted = db.delete(
                        "estabelecimento_animal",
                        selection,
                        selectionArgs
                );
                break;
            case ESTABELECIMENTOS_ID:
                rowsDeleted = db.delete("estabelecimento_animal",
                        "_id = ?",
                        new String[] { String.valueOf(PetContract.getVermifugoId(uri)) }
				);
                break;
            case VETERINARIO:
                rowsDeleted = db.delete(
                        "veterinario_animal",
                        selection,
                        selectionArgs
                );
                break;
            case VETERINARIO_ID:
                rowsDeleted = db.delete("veterinario_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVeterinarioId(uri))}
				);
                break;
            case CIRURGIA:
                rowsDeleted = db.delete(
                        "cirurgia_animal",
                        selection,
                        selectionArgs
                );
                break;
            case CIRURGIA_ID:
                rowsDeleted = db.delete("cirurgia_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVermifugoId(uri))}
				);
                break;
            case ALERGIA:
                rowsDeleted = db.delete(
                        "alergia_animal",
                        selection,
                        selectionArgs
                );
                break;
            case ALERGIA_ID:
                rowsDeleted = db.delete("alergia_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVermifugoId(uri))}
				);
                break;
            case ANORMALIDADE:
                rowsDeleted = db.delete(
                        "anormalidade_animal",
                        selection,
                        selectionArgs
                );
                break;
            case ANORMALIDADE_ID:
                rowsDeleted = db.delete("anormalidade_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getAnormalidadeId(uri))}
				);
                break;
            case IDA_VETERINARIO:
                rowsDeleted = db.delete(
                        "ida_veterinario_animal",
                        selection,
                        selectionArgs
                );
                break;
            case IDA_VETERINARIO_ID:
                rowsDeleted = db.delete("ida_veterinario_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getHigieneSubId(uri))}
				);
                break;
            case MEDICAMENTO:
                rowsDeleted = db.delete(
                        "medicamento_animal",
                        selection,
                        selectionArgs
                );
                break;
            case MEDICAMENTO_ID:
                rowsDeleted = db.delete("medicamento_animal",
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getMedicamentoSubId(uri))}
				);
                break;

			// Reached for unregistered URIs and also for AVISOS and HORAS_DOSE, which have no
			// delete case.
			default:
				throw new UnsupportedOperationException("Uri desconhecida: " + uri);
		}

		// Notifique ContentResolver que uma mudanca ocorreu
		if (rowsDeleted != 0) {
			// Notification is skipped when nothing was removed, so observers are not woken for a
			// no-op. For example, deleting ".../peso/9" when no row matches returns 0 and notifies
			// nobody.
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// Each code maps to a MIME type: "vnd.android.cursor.dir/..." for a collection code and
		// "vnd.android.cursor.item/..." for its _ID twin. For example, "avisos/vacina/3" matches
		// VACINAS_ID and gets the item type.
		switch(uriMatcher.match(uri)) {
			case ANIMAIS:
				return "vnd.android.cursor.dir/example.mypet/avisos/animal";
			case ANIMAIS_ID:
				return "vnd.android.cursor.item/example.mypet/avisos/animal";
            case VACINAS:
                return "vnd.android.cursor.dir/example.mypet/avisos/vacina";
            case VACINAS_ID:
                return "vnd.android.cursor.item/example.mypet/avisos/vacina";
            case VERMIFUGO:
                return "vnd.android.cursor.dir/example.mypet/vermifugo";
            case VERMIFUGO_ID:
                return "vnd.android.cursor.item/example.mypet/vermifugo";

            case PESO:
                return "vnd.android.cursor.dir/example.mypet/peso";
            case PESO_ID:
                return "vnd.android.cursor.item/example.mypet/peso";
            case HIGIENE:
                return "vnd.android.cursor.dir/example.mypet/avisos/higiene";
            case HIGIENE_ID:
                return "vnd.android.cursor.item/example.mypet/avisos/higiene";
            // AVISOS and HORAS_DOSE only ever return dir types, because neither has an id pattern.
            case AVISOS:
                return "vnd.android.cursor.dir/example.mypet/avisos";
            case ESTABELECIMENTOS:
                return "vnd.android.cursor.dir/example.mypet/estabelecimentos";
            case ESTABELECIMENTOS_ID:
                return "vnd.android.cursor.item/example.mypet/estabelecimentos";
            case VETERINARIO:
                return "vnd.android.cursor.dir/example.mypet/veterinario";
            case VETERINARIO_ID:
                return "vnd.android.cursor.item/example.mypet/veterinario";
            case CIRURGIA:
                return "vnd.android.cursor.dir/example.mypet/cirurgia";
            case CIRURGIA_ID:
                return "vnd.android.cursor.item/example.mypet/cirurgia";
            case ALERGIA:
                return "vnd.android.cursor.dir/example.mypet/alergia";
            case ALERGIA_ID:
                return "vnd.android.cursor.item/example.mypet/alergia";
            case ANORMALIDADE:
                return "vnd.android.cursor.dir/example.mypet/anormalidade";
            case ANORMALIDADE_ID:
                return "vnd.android.cursor.item/example.mypet/anormalidade";
            case IDA_VETERINARIO:
                return "vnd.android.cursor.dir/example.mypet/avisos/ida_veterinario";
            case IDA_VETERINARIO_ID:
                return "vnd.android.cursor.item/example.mypet/avisos/ida_veterinario";
            case MEDICAMENTO:
                return "vnd.android.cursor.dir/example.mypet/avisos/hora_dose_medicamento/medicamento";
            case MEDICAMENTO_ID:
                return "vnd.android.cursor.item/example.mypet/avisos/hora_dose_medicamento/medicamento";
            case HORAS_DOSE:
                return "vnd.android.cursor.dir/example.mypet/avisos/hora_dose_medicamento";

			default:
				// Unknown URIs throw here rather than returning null, so callers get an exception
				// instead of a missing type.
				throw new UnsupportedOperationException("Uri desconhecida: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only collection codes are handled. Inserting at an id URI such as ".../cirurgia/4" hits
		// the default case and throws.
		final int match = uriMatcher.match(uri);
		Uri returnUri;

		switch (match) {
			case ANIMAIS: {
				// insertOrThrow throws SQLException on failure instead of returning -1, so the
				// returned URI is built only from the id of a row that was actually inserted. The
				// values must satisfy the table's constraints.
				long _id = db.insertOrThrow("animal", null, values);

				// The first six cases build the new row's URI with a PetContract helper. The later
				// cases use ContentUris.withAppendedId, which appends the id as a last segment:
				// for example, a base URI with id 12 becomes ".../12".
				returnUri = PetContract.animalUri(_id);
				break;
			}

            case VACINAS: {
                long _id = db.insertOrThrow("vacina_animal", null, values);

                returnUri = PetContract.vacinaUri(_id);
                break;
            }
            case VERMIFUGO: {
                long _id = db.insertOrThrow("vermifugo_animal", null, values);

                returnUri = PetContract.vermifugoUri(_id);
                break;
            }
            case PESO: {
                long _id = db.insertOrThrow("peso_animal", null, values);

                returnUri = PetContract.pesoUri(_id);
                break;
            }
            case HIGIENE: {
                long _id = db.insertOrThrow("higiene_animal", null, values);

                returnUri = PetContract.higieneUri(_id);
                break;
            }
            case ESTABELECIMENTOS: {
                long _id = db.insertOrThrow("estabelecimento_animal", null, values);

                returnUri = PetContract.estabelecimentoUri(_id);
                break;
            }
            case VETERINARIO: {
                long _id = db.insertOrThrow("veterinario_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.VETERINARIO_URI, _id);
                break;
            }
            case CIRURGIA: {
                long _id = db.insertOrThrow("cirurgia_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.CIRURGIA_URI, _id);
                break;
            }
            case ALERGIA: {
                long _id = db.insertOrThrow("alergia_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.ALERGIA_URI, _id);
                break;
            }
            case ANORMALIDADE: {
                long _id = db.insertOrThrow("anormalidade_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.ANORMALIDADE_URI, _id);
                break;
            }
            case IDA_VETERINARIO: {
                long _id = db.insertOrThrow("ida_veterinario_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.IDA_VETERINARIO_URI, _id);
                break;
            }
            case MEDICAMENTO: {
                long _id = db.insertOrThrow("medicamento_animal", null, values);

                returnUri = ContentUris.withAppendedId(PetContract.MEDICAMENTO_URI, _id);
                break;
            }

			default:
				throw new UnsupportedOperationException("Uri desconhecida: " + uri);
		}
        // Notification goes to the collection URI that was passed in, not to returnUri. It runs
        // after every insert that reaches this point, since a failed insert has already thrown.
        getContext().getContentResolver().notifyChange(uri, null);
		
		return returnUri;
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper; returning true tells the platform the provider loaded. Each
		// call later obtains the database from it through getWritableDatabase or
		// getReadableDatabase.
		dbHelper = new PetDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor retCursor;
		// Only collection codes are readable. A single-row URI such as ".../alergia/2" reaches the
		// default case and throws, so callers filter by id through selection instead.
		switch(uriMatcher.match(uri)) {

			case ANIMAIS:
			{
				// groupBy and having are null in every case, so each result is a plain filtered
				// and ordered select over the builder's tables. A null projection returns all
				// columns of those tables.
				retCursor = animalBuilder.query(dbHelper.getReadableDatabase(),
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
                );
				break;
			}

            case VACINAS:
            {
                retCursor = vacinaAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case VERMIFUGO:
            {
                retCursor = vermifugoAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case PESO:
            {
                retCursor = pesoAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case HIGIENE:
            {
                retCursor = higieneAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case AVISOS:
            {
                retCursor = avisosBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case ESTABELECIMENTOS:
            {
                retCursor = estabelecimentoAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case VETERINARIO:
            {
                retCursor = veterinarioAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case CIRURGIA:
            {
                retCursor = cirurgiaAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case ALERGIA:
            {
                retCursor = alergiaAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case ANORMALIDADE:
            {
                retCursor = anormalidadeAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case IDA_VETERINARIO:
            {
                retCursor = idaVeterinarioAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case MEDICAMENTO:
            {
                retCursor = medicamentoAnimalBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case HORAS_DOSE:
            {
                retCursor = horaDoseMedicamentoBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

			default:
				throw new UnsupportedOperationException("Uri desconhecida: "+uri);
		}

		// Registering the request URI lets the cursor's observers see the notifyChange calls that
		// insert, update and delete make on that URI.
		retCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return retCursor;
	}

	/**
	 * TargetApi marks that shutdown exists only from API level 11 (HONEYCOMB). Closing the helper
	 * before calling super releases the database, and dbHelper must not be used by other methods
	 * afterwards.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void shutdown() {
		dbHelper.close();
		super.shutdown();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsUpdated;
		// Update handles only id URIs. The caller's selection and selectionArgs are never read,
		// and a collection URI throws.
		switch(uriMatcher.match(uri)) {
			// The key columns match those used in delete: cod_animal, cod_vacina_animal,
			// cod_vermifugo_animal and cod_peso_animal for their tables, and _id for the rest.
			case ANIMAIS_ID:
				rowsUpdated = db.update("animal",
						values,
						"cod_animal = ?",
						new String[]{String.valueOf(PetContract.getAnimalId(uri))});
				break;

            case VACINAS_ID:
                rowsUpdated = db.update("vacina_animal",
                        values,
                        "cod_vacina_animal = ?",
                        new String[]{String.valueOf(PetContract.getCirurgiaSubId(uri))});
                break;

            case VERMIFUGO_ID:
                rowsUpdated = db.update("vermifugo_animal",
                        values,
                        "cod_vermifugo_animal = ?",
                        new String[]{String.valueOf(PetContract.getAlergiaSubId(uri))});
                break;

            case PESO_ID:
                rowsUpdated = db.update("peso_animal",
                        values,
                        "cod_peso_animal = ?",
                        new String[]{String.valueOf(PetContract.getVeterinarioId(uri))});
                break;

            case HIGIENE_ID:
                rowsUpdated = db.update("higiene_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getHigieneSubId(uri))});
                break;

            case ESTABELECIMENTOS_ID:
                rowsUpdated = db.update("estabelecimento_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVermifugoId(uri))});
                break;

            case VETERINARIO_ID:
                rowsUpdated = db.update("veterinario_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVeterinarioId(uri))});
                break;

            case CIRURGIA_ID:
                rowsUpdated = db.update("cirurgia_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVermifugoId(uri))});
                break;

            case ALERGIA_ID:
                rowsUpdated = db.update("alergia_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getVermifugoId(uri))});
                break;

            case ANORMALIDADE_ID:
                rowsUpdated = db.update("anormalidade_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getAnormalidadeId(uri))});
                break;

            case IDA_VETERINARIO_ID:
                rowsUpdated = db.update("ida_veterinario_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getHigieneSubId(uri))});
                break;

            case MEDICAMENTO_ID:
                rowsUpdated = db.update("medicamento_animal",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(PetContract.getMedicamentoSubId(uri))});
                break;

			default:
				throw new UnsupportedOperationException("Uri desconhecida: " + uri);
		}
		
		// A zero count, for example an id with no matching row, sends no notification, matching
		// the rule used in delete.
		if (rowsUpdated!=0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		// The count is whatever SQLiteDatabase.update reports for the one-key WHERE clause.
		return rowsUpdated;
	}

}
