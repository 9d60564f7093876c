/*
 * Opens the database named mypet at schema version 11. A new database is built from the create raw
 * script, and an older one is upgraded by replaying migration scripts. A failing script is logged
 * through Timber and not rethrown, so onCreate and onUpgrade always return normally.
 */
package app.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elsatra.mypet.R;
import timber.log.Timber;

public class PetDatabaseHelper extends ScriptOpenHelper {
    public PetDatabaseHelper(Context context) {
        super(context, "mypet", 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure is only logged. SQLiteOpenHelper still commits and records version 11, even if
        // tables are missing.
        try {
            executeScript(R.raw.create, db);
        } catch (Exception e) {
            Timber.e(e, "criaTabelas");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("V.atual: %s", oldVersion);
        Timber.i("Nova V.: %s", newVersion);
        // Cases fall through so every later migration script runs as well.
        switch (oldVersion) {
            // For example, oldVersion 8 runs the scripts for 9, 10 and 11 in that order. A version
            // with no case, such as 5, runs no script.
            case 4:
                runScript(db, R.raw.update_versao_6);
            case 6:
                runScript(db, R.raw.update_versao_7);
            case 7:
                runScript(db, R.raw.update_versao_8);
            case 8:
                runScript(db, R.raw.update_versao_9);
            case 9:
                runScript(db, R.raw.update_versao_10);
            case 10:
                runScript(db, R.raw.update_versao_11);
            default:
        }
    }

    /**
     * Each migration is wrapped on its own, so a failing script is logged and the later ones in
     * the chain still run.
     */
    public final void runScript(SQLiteDatabase db, int res) {
        try {
            executeScript(res, db);
        } catch (Exception e) {
            Timber.e(e, "atualizaTabelas");
        }
    }
}
