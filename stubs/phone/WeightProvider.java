// Stand-in, not part of the app: the content provider of another app on the phone (EX, LITE or
// the receiving app). It serves one table, "weights", from an in-memory SQLite database, filled
// from a rows file: tab-separated, its first line naming the columns.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class WeightProvider extends ContentProvider {
    private final String columns;
    private final File rows;
    private SQLiteDatabase db;

    /** columns: the table's column definitions; rows: the rows file, or null for an empty table. */
    public WeightProvider(String columns, File rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE weights (" + columns + ")");
        if (rows == null) {
            return true;
        }
        try {
            List<String> lines = Files.readAllLines(rows.toPath(), StandardCharsets.UTF_8);
            String[] names = lines.get(0).split("\t");
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                ContentValues values = new ContentValues();
                for (int i = 0; i < names.length; i++) {
                    values.put(names[i], fields[i]);
                }
                db.insertOrThrow("weights", null, values);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + rows, e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("weights", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("weights", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("weights", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("weights", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
