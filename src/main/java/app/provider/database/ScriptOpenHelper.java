/*
 * Base SQLite helper that runs a SQL script stored as an Android raw resource, and turns on
 * foreign key enforcement for each connection it opens.
 */
package app.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class ScriptOpenHelper extends SQLiteOpenHelper {
    public Context context;

    public ScriptOpenHelper(Context context,String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    // Statements may span several lines; each one runs once its closing semicolon is read.
    public void executeScript(int resId, SQLiteDatabase db) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(resId)));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                bufferedReader.close();
                return;
            }
            // Lines are trimmed, blank lines are skipped, and the rest are joined with no
            // separator. A line break must therefore never be the only space between two tokens:
            // 'SELECT a' and 'FROM b' join as 'SELECT aFROM b'.
            readLine = readLine.trim();
            if (readLine.length() > 0) {
                stringBuilder.append(readLine);
                // A statement ends only at a line ending in a semicolon, so any text after the
                // last such line is never executed.
                if (readLine.endsWith(";")) {
                    db.execSQL(stringBuilder.toString());
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // onConfigure runs on each open before onCreate or onUpgrade, so the scripts run with
        // foreign keys enforced.
        db.setForeignKeyConstraintsEnabled(true);
    }
}
