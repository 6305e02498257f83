/*
 * Keeps the app's SQLite database, which starts as a copy of a bundled asset file, and offers
 * small insert, update and delete helpers for favourites, history, recent words, learning items,
 * ad flags, hit counters and recordings. Construction opens the database once through
 * SQLiteOpenHelper; if that run of onCreate or onUpgrade sets the flags, the asset file is copied
 * over the freshly written file. Most data methods get a writable handle, run one or two
 * statements and close that handle themselves. The separate mDatabase handle is used only by
 * openDatabase and closeDatabase. The open and close overrides share a counter.
 */
package english.education.learning.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import english.education.learning.model.entity.Ads;
import english.education.learning.model.entity.Hits;
import english.education.learning.model.entity.Learning;
import english.education.learning.model.entity.Record;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Contants;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Directory the asset copy is written into; every constructor call reassigns it, and both
     * branches point at this app's own databases folder.
     */
    public static String DBLOCATION = "/data/data/dev.kuroapp.dictionary/databases/";
    private Context mContext;
    /**
     * Handle opened by path in openDatabase; it is separate from the handles SQLiteOpenHelper
     * hands out.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Set by onCreate and onUpgrade; the constructor reads it right after the first open to decide
     * whether the asset file must be copied over the new file.
     */
    private boolean mInvalidDatabaseFile = false;
    /**
     * Set only by onUpgrade, so the constructor runs doUpgrade after the copy only when a version
     * change was detected.
     */
    private boolean mIsUpgraded = false;
    // use for connection status
    private int mOpenConnections = 0;
    /**
     * Lazily created by getInstance and then reused by every later caller.
     */
    private static DatabaseHelper mInstance;
    // update database
    private static final int VERSION = 4;
    /**
     * Name used both for the file in the databases folder and for the asset that copyDatabase
     * reads.
     */
    private static final String DATABASE_NAME = "learning_english.sqlite";
    // tables
    public static final String TABLE_OAUTH2_ACCESS_TOKEN = "oauth2_access_token";
    public static final String OAUTH2_ACCESS_TOKEN_ID = "id";
    public static final String OAUTH2_ACCESS_TOKEN_EXPIRES = "expires";
    public static final String OAUTH2_ACCESS_TOKEN_CODE = "code";
    public static final String OAUTH2_ACCESS_TOKEN_CREATED = "created";
    /**
     * Each CREATE statement below is run by onCreate; each table uses an AUTOINCREMENT id, so ids
     * from deleted rows are not handed out again.
     */
    public static String CREATE_TABLE_OAUTH2_ACCESS_TOKEN =
            "CREATE TABLE " + TABLE_OAUTH2_ACCESS_TOKEN
                    + "(" + OAUTH2_ACCESS_TOKEN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + OAUTH2_ACCESS_TOKEN_EXPIRES + " TEXT,"
                    + OAUTH2_ACCESS_TOKEN_CODE + " TEXT,"
                    + OAUTH2_ACCESS_TOKEN_CREATED + " TEXT" + ");";
    public static final String TABLE_FAVOURITE = "favourite";
    public static final String FAVOURITE_ID = "id";
    public static final String FAVOURITE_LEARNING_ID = "learning_id";
    public static String CREATE_TABLE_FAVOURITE =
            "CREATE TABLE " + TABLE_FAVOURITE
                    + "(" + FAVOURITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FAVOURITE_LEARNING_ID + " INTEGER" + ");";
    public static final String TABLE_FAVOURITE_ES = "favourite_es";
    public static final String FAVOURITE_ID_ES = "id";
    public static final String FAVOURITE_WORD_ID_ES = "word_id";
    public static String CREATE_TABLE_FAVOURITE_ES =
            "CREATE TABLE " + TABLE_FAVOURITE_ES
                    + "(" + FAVOURITE_ID_ES + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FAVOURITE_WORD_ID_ES + " INTEGER" + ");";
    public static final String TABLE_FAVOURITE_SE = "favourite_se";
    public static final String FAVOURITE_ID_SE = "id";
    public static final String FAVOURITE_WORD_ID_SE = "word_id";
    public static String CREATE_TABLE_FAVOURITE_SE =
            "CREATE TABLE " + TABLE_FAVOURITE_SE
                    + "(" + FAVOURITE_ID_SE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FAVOURITE_WORD_ID_SE + " INTEGER" + ");";
    public static final String TABLE_HISTORY = "history";
    public static final String HISTORY_ID = "id";
    public static final String HISTORY_LEARNING_ID = "learning_id";
    public static String CREATE_TABLE_HISTORY =
            "CREATE TABLE " + TABLE_HISTORY
                    + "(" + HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + HISTORY_LEARNING_ID + " INTEGER" + ");";
    public static final String TABLE_RECENT_ES = "recent_es";
    public static final String RECENT_ES_ID = "id";
    public static final String RECENT_ES_WORD_ID = "word_id";
    public static String CREATE_TABLE_RECENT_ES =
            "CREATE TABLE " + TABLE_RECENT_ES
                    + "(" + RECENT_ES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RECENT_ES_WORD_ID + " INTEGER" + ");";
    public static final String TABLE_RECENT_SE = "recent_se";
    public static final String RECENT_SE_ID = "id";
    public static final String RECENT_SE_WORD_ID = "word_id";
    public static String CREATE_TABLE_RECENT_SE =
            "CREATE TABLE " + TABLE_RECENT_SE
                    + "(" + RECENT_SE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RECENT_SE_WORD_ID + " INTEGER" + ");";
    public static final String TABLE_ADS = "ads";
    public static final String ADS_ID = "id";
    public static final String ADS_OPEN_APP = "open_app";
    public static final String ADS_OPEN_VIDEO = "open_video";
    public static final String ADS_OPEN_BANNER_FOOTER = "open_banner_footer";
    public static final String ADS_APP_OPEN_ADS = "app_open_ads";
    /**
     * The app_open_ads column exists in the schema, but AddFirstAds and UpdateFirstAds never write
     * it, so it keeps whatever the row was created with.
     */
    public static String CREATE_TABLE_ADS =
            "CREATE TABLE " + TABLE_ADS
                    + "(" + ADS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + ADS_OPEN_APP + " INTEGER,"
                    + ADS_OPEN_VIDEO + " INTEGER,"
                    + ADS_OPEN_BANNER_FOOTER + " INTEGER, " + ADS_APP_OPEN_ADS + " INTEGER"
                    + ");";
    public static final String TABLE_RECORD = "record";
    public static final String RECORD_ID = "id";
    public static final String RECORD_NAME = "name";
    public static final String RECORD_PATH = "path";
    public static final String RECORD_DURATION = "duration";
    public static final String RECORD_STATUS = "status";
    public static final String RECORD_CREATED = "created";
    public static String CREATE_TABLE_RECORD =
            "CREATE TABLE " + TABLE_RECORD
                    + "(" + RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RECORD_NAME + " TEXT,"
                    + RECORD_PATH + " TEXT,"
                    + RECORD_DURATION + " TEXT, "
                    + RECORD_STATUS + " INTEGER, "
                    + RECORD_CREATED + " TEXT "
                    + ");";
    public static final String TABLE_HITS = "hits";
    public static final String HITS_ID = "id";
    public static final String HITS_VIDEO = "video";
    public static final String HITS_POST = "post";

    public static String CREATE_TABLE_HITS =
            "CREATE TABLE " + TABLE_HITS
                    + "(" + HITS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + HITS_VIDEO + " INTEGER,"
                    + HITS_POST + " INTEGER "
                    + ");";

    // learning
    public static final String TABLE_LEARNING = "learning";
    public static final String LEARNING_ID = "id";
    public static final String LEARNING_TITLE = "title";
    public static final String LEARNING_CODE = "code";
    public static final String LEARNING_IMAGE = "image";
    public static final String LEARNING_AUDIO = "audio";
    public static final String LEARNING_VIDEO= "video";
    public static final String LEARNING_LEVEL = "level";
    public static final String LEARNING_DESCRIPTION= "description";
    public static final String LEARNING_WORDS= "words";
    public static final String LEARNING_CONTENT = "content";
    public static final String LEARNING_PUBLISHED_AT = "published_at";
    public static final String LEARNING_DURATION = "duration";
    public static final String LEARNING_STATUS = "status";

    /**
     * Constructor takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public DatabaseHelper(Context context) {
        // Opening is deferred: the superclass only records name and version here, and onCreate or
        // onUpgrade run on the first getReadableDatabase call below.
        super(context, DATABASE_NAME, null, VERSION);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the data directory comes from ApplicationInfo; older devices build the
            // same path from the package name.
            DBLOCATION = mContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            DBLOCATION = "/data/data/" + context.getPackageName() + "/databases/";
        }
        SQLiteDatabase db = null;
        try {
            // This first open is what fires onCreate or onUpgrade and so sets the two flags read
            // below.
            db = this.getReadableDatabase();
            if (db != null) {
                // The handle is closed before copying so the asset bytes are not written over a
                // file that is still open.
                db.close();
            }
            if (mInvalidDatabaseFile) {
                // On a fresh install or after an upgrade the just-written schema file is replaced
                // wholesale by the bundled database.
                copyDatabase();
            }
            // Runs after the copy, so any upgrade step sees the asset contents rather than the
            // dropped and recreated tables.
            if (mIsUpgraded) {
                doUpgrade();
            }
        } catch (SQLiteException e) {

        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Synchronized so two threads cannot each build a helper; only the first caller's context is
     * used, later ones are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Marks the file for replacement by the asset copy once the constructor regains control.
        mInvalidDatabaseFile = true;
        // Ten tables are created here; the learning and word tables used further down are not
        // among them.
        db.execSQL(CREATE_TABLE_OAUTH2_ACCESS_TOKEN);
        db.execSQL(CREATE_TABLE_FAVOURITE);
        db.execSQL(CREATE_TABLE_FAVOURITE_ES);
        db.execSQL(CREATE_TABLE_FAVOURITE_SE);
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_RECENT_ES);
        db.execSQL(CREATE_TABLE_RECENT_SE);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_RECORD);
        db.execSQL(CREATE_TABLE_HITS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
        // Both flags are set so the constructor copies the asset file and then calls doUpgrade.
        mInvalidDatabaseFile = true;
        mIsUpgraded = true;
        // Every table onCreate made is dropped and rebuilt, so rows saved in them before the
        // version change are not carried over.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_OAUTH2_ACCESS_TOKEN);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_ES);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_SE);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_ES);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_SE);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_HITS);
        onCreate(database);
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Counts each physical open; SQLiteOpenHelper calls this whenever getReadableDatabase or
        // getWritableDatabase has to open a new handle.
        mOpenConnections++;
        if (!db.isReadOnly()) {
            // enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public synchronized void close() {
        // The methods below close their SQLiteDatabase directly, which does not pass through this
        // method, so the next getWritableDatabase reopens and raises the counter again; only calls
        // to this close() lower it.
        mOpenConnections--;
        // The helper's own close runs only when the count reaches exactly zero, e.g. after two
        // opens the first close leaves 1 and does nothing, the second reaches 0 and closes.
        if (mOpenConnections == 0) {
            super.close();
        }
    }

    /**
     * Open the database that is packed with your Android application. Keep the
     * database connection open as long as you want to use it.
     */
    public void openDatabase() {
        // Resolves the same file that SQLiteOpenHelper manages, by its name in the app's database
        // folder.
        String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        // Calling this again while the handle is open does nothing, so it may be called
        // repeatedly.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Upgrade database base on old version
     */
    private void doUpgrade() {
    }

    /**
     * Close any open database object.
     */
    public void closeDatabase() {
        // The reference is kept after closing, and openDatabase then sees isOpen() false and opens
        // a new handle.
        if (mDatabase != null) {
            this.mDatabase.close();
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    public boolean copyDatabase() {
        boolean status = false;
        try {
            // Reads the asset whose name matches DATABASE_NAME and overwrites the file of the same
            // name in DBLOCATION.
            InputStream inputStream = mContext.getAssets()
                    .open(DATABASE_NAME);
            String outFileName = DBLOCATION + DATABASE_NAME;
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length = 0;
            // InputStream.read returns -1 at end of stream, which ends the loop; each pass writes
            // only the bytes actually read, so the last partial 1024-byte block is not padded.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            // Only reached if every read, write and close succeeded; any exception on the way
            // leaves status false.
            status = true;
            Log.d("T1", "DB copied");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
    * favourite
    * */

    public void UpdateContent(String table, int id, String content, String status){
        // Table name and id are joined into the SQL text, so the call can target any table having
        // content and status columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(LEARNING_CONTENT, content);
        values.put(LEARNING_STATUS, status);
        // Rows whose id does not match are untouched; with no match nothing changes and no error
        // is raised.
        db.update(table, values,  "id="+id, null);
        db.close();
    }

    /**
     * No duplicate check: calling twice with the same word_id stores two rows; the return value is
     * the new row id, or -1 if SQLite rejects the insert.
     */
    public long addFavouriteES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_ES, word_id);
        long status = db.insert(TABLE_FAVOURITE_ES, null, values);
        db.close();

        return status;
    }

    public long deleteFavouriteES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row holding this word_id, including duplicates, and returns how many rows
        // went.
        long status = db.delete(TABLE_FAVOURITE_ES, FAVOURITE_WORD_ID_ES + "=" + word_id, null);
        db.close();

        return status;
    }

    /**
     * Same as addFavouriteES but for the favourite_se table.
     */
    public long addFavouriteSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_SE, word_id);
        long status = db.insert(TABLE_FAVOURITE_SE, null, values);
        db.close();

        return status;
    }

    /**
     * Same as deleteFavouriteES but for the favourite_se table.
     */
    public long deleteFavouriteSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long status = db.delete(TABLE_FAVOURITE_SE, FAVOURITE_WORD_ID_SE + "=" + word_id, null);
        db.close();

        return status;
    }

    public long addHistory(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Checks for an existing history row with this learning id before inserting.
        Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_HISTORY+" WHERE learning_id = "+word_id, null);
        // Starts at 0 so an id that is already in history returns 0 rather than a row id.
        long status = 0;
        // moveToFirst is false only for an empty result, so the insert runs only when no row
        // matches.
        if (!(cursor.moveToFirst()) && cursor.getCount() == 0){
            ContentValues values = new ContentValues();
            values.put(HISTORY_LEARNING_ID, word_id);
            status = db.insert(TABLE_HISTORY, null, values);
        }
        cursor.close();
        db.close();

        return status;
    }

    /*
    * history
    * */
    public long addHistory2(int learning_id) {
        // Unlike addHistory, an existing entry is not left in place but re-added below.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_HISTORY+" WHERE learning_id = "+learning_id+" LIMIT 1", null);
        long status;
        if (!(cursor.moveToFirst()) && cursor.getCount() == 0){
            ContentValues values = new ContentValues();
            values.put(HISTORY_LEARNING_ID, learning_id);
            status = db.insert(TABLE_HISTORY, null, values);
        } else {
            // Deleting and reinserting gives the entry a new, higher AUTOINCREMENT id, e.g.
            // learning id 7 stored at id 3 with 10 as the highest id becomes id 11, so ordering by
            // id puts it last.
            db.delete(TABLE_HISTORY, HISTORY_LEARNING_ID + "=" + learning_id, null);

            ContentValues values = new ContentValues();
            values.put(HISTORY_LEARNING_ID, learning_id);
            status = db.insert(TABLE_HISTORY, null, values);
        }
        cursor.close();
        db.close();

        return status;
    }


    public long AddLearningItem(Learning learning) {

        long status = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        // An item whose id is already stored is skipped and the method returns 0.
        Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_LEARNING+" WHERE id = "+learning.getId()+" LIMIT 1", null);

        if (!(cursor.moveToFirst()) && cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            // The incoming id is kept as the row id, so this table's ids match the Learning
            // objects'.
            values.put(LEARNING_ID, learning.getId());
            values.put(LEARNING_TITLE, learning.getTitle());

            try {
                // Code, image, audio and video are stored as AES256Cipher.AES_Encode output using
                // Contants.KEY_CIPHER; readers of these columns must decode with the same key.
                values.put(LEARNING_CODE, AES256Cipher.AES_Encode(learning.getCode(), Contants.KEY_CIPHER));
                values.put(LEARNING_IMAGE, AES256Cipher.AES_Encode(learning.getImage(), Contants.KEY_CIPHER));
                values.put(LEARNING_AUDIO, AES256Cipher.AES_Encode(learning.getAudio(), Contants.KEY_CIPHER));
                values.put(LEARNING_VIDEO, AES256Cipher.AES_Encode(learning.getVideo(), Contants.KEY_CIPHER));
            } catch (Exception e) {
                e.printStackTrace();
            }

            values.put(LEARNING_LEVEL, learning.getLevel());

            // Description, words, content, publication time, duration and status are stored as
            // given, without encoding.
            values.put(LEARNING_DESCRIPTION, learning.getDescription());
            values.put(LEARNING_WORDS, learning.getWords());
            values.put(LEARNING_CONTENT, learning.getContent());
            values.put(LEARNING_PUBLISHED_AT, learning.getPublished_at());
            values.put(LEARNING_DURATION, learning.getDuration());
            values.put(LEARNING_STATUS, learning.getStatus());

            status = db.insert(TABLE_LEARNING, null, values);
        }
        cursor.close();
        db.close();

        return status;
    }

    public void UpdateStatusLearning(int id, int status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LEARNING_STATUS, status);

        // Changes only the status column of the row with this id; with no such row nothing
        // happens.
        db.update(TABLE_LEARNING, values, LEARNING_ID + " = " + id, null);
        db.close();
    }


    /*
    * favourite
    * */
    public long AddFavourite(int learning_id) {
        // As with the ES and SE tables, no duplicate check is done, so a learning id can be stored
        // more than once.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_LEARNING_ID, learning_id);
        long status = db.insert(TABLE_FAVOURITE, null, values);
        db.close();

        return status;
    }

    public long DeleteFavourite(int learning_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every favourite row with this learning id and returns the count removed.
        long status = db.delete(TABLE_FAVOURITE, FAVOURITE_LEARNING_ID + "=" + learning_id, null);
        db.close();

        return status;
    }

    public long DeleteAllFavorites() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows, and the return value is the number deleted.
        long status = db.delete(TABLE_FAVOURITE, null, null);
        db.close();

        return status;
    }

    public long DeleteAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        long status = db.delete(TABLE_HISTORY, null, null);
        db.close();

        return status;
    }


    /*
     * recent
     * */

    public long addRecentES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Looks for an existing recent entry for this word before choosing between a plain insert
        // and a move to the end.
        Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_RECENT_ES+" WHERE word_id = "+word_id+" LIMIT 1", null);
        long status;

        if (!(cursor.moveToFirst()) && cursor.getCount() == 0){
            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, word_id);
            status = db.insert(TABLE_RECENT_ES, null, values);
        } else {
            // Same delete-and-reinsert as addHistory2: the word gets a new, higher id so it sorts
            // as most recent.
            db.delete(TABLE_RECENT_ES, RECENT_ES_WORD_ID + "=" + word_id, null);

            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, word_id);
            status = db.insert(TABLE_RECENT_ES, null, values);
        }
        cursor.close();
        db.close();

        return status;
    }

    public long addRecentSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Mirrors addRecentES for the recent_se table.
        Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_RECENT_SE+" WHERE word_id = "+word_id+" LIMIT 1", null);
        long status;

        if (!(cursor.moveToFirst()) && cursor.getCount() == 0){
            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, word_id);
            status = db.insert(TABLE_RECENT_SE, null, values);
        } else {
            db.delete(TABLE_RECENT_SE, RECENT_SE_WORD_ID + "=" + word_id, null);

            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, word_id);
            status = db.insert(TABLE_RECENT_SE, null, values);
        }
        cursor.close();
        db.close();

        return status;
    }


    public long DeleteAllFavoritesES() {
        SQLiteDatabase db = this.getWritableDatabase();
        long status = db.delete(TABLE_FAVOURITE_ES, null, null);
        db.close();

        return status;
    }

    public long DeleteAllFavoritesSE() {
        SQLiteDatabase db = this.getWritableDatabase();
        long status = db.delete(TABLE_FAVOURITE_SE, null, null);
        db.close();

        return status;
    }

    public long DeleteAllHistoryES() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the recent_es table, the one filled by addRecentES.
        long status = db.delete(TABLE_RECENT_ES, null, null);
        db.close();

        return status;
    }

    public long DeleteAllHistorySE() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the recent_se table, the one filled by addRecentSE.
        long status = db.delete(TABLE_RECENT_SE, null, null);
        db.close();

        return status;
    }

    public ArrayList<Word> ListWordNoStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads only ids from the word table, a table not created by onCreate, where status equals
        // the text '0'.
        String query = "SELECT id FROM word WHERE status = '0'";

        ArrayList<Word> list = new ArrayList<>();
        Cursor cursor;

        cursor = db.rawQuery(query, null);
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // The id is read as a string and parsed; a value that does not parse ends the
                // loop, and the list keeps the words read before that row.
                int id = Integer.parseInt(cursor.getString(0));

                Word word = new Word();
                word.setId(id);

                list.add(word);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return list;
    }

    public long AddFirstAds(Ads ads) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The caller's id is inserted explicitly; if that id already exists the insert fails and
        // -1 is returned, so later changes go through UpdateFirstAds.
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getOpen_app());
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());
        long status = db.insert(TABLE_ADS, null, values);

        db.close();

        return status;
    }

    /**
     * Same pattern as AddFirstAds: one row with a caller-chosen id, returning the row id or -1 if
     * that id is taken.
     */
    public long AddFirstHits(Hits hits) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getPost());
        long status = db.insert(TABLE_HITS, null, values);

        db.close();

        return status;
    }

    public void UpdateFirstHits(Hits hits) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is written back with its own value, so only the video and post counts change in
        // effect.
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getPost());

        // Matches on the id from the Hits object; if no row has that id nothing is updated, and
        // this method does not insert.
        db.update(TABLE_HITS, values, HITS_ID + " = " + hits.getId(), null);
        db.close();
    }

    public void UpdateFirstAds(Ads ads) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rewrites open_app, open_video and open_banner_footer of the matching row; app_open_ads
        // is left as it was.
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getOpen_app());
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());

        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();
    }

    public void UpdateDisableAds(Ads ads) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the video and banner flags change here; open_app keeps its stored value.
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());

        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();
    }

    public long AddRecord(Record record){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is left to AUTOINCREMENT, and the returned value is the new row id or -1 on
        // failure.
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_DURATION, record.getDuration());
        values.put(RECORD_STATUS,record.getStatus());
        values.put(RECORD_CREATED, record.getCreated());
        long status = db.insert(TABLE_RECORD,null, values);
        db.close();

        return status;
    }

    public long UpdateRecord(Record record){
        SQLiteDatabase db = this.getWritableDatabase();

        // Duration and created are not in this update, so they keep the values from AddRecord.
        ContentValues values = new ContentValues();
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_STATUS,record.getStatus());
        // Returns the number of rows changed, 0 when no record has this id.
        long status = db.update(TABLE_RECORD,values, RECORD_ID + " = " + record.getId(), null);
        db.close();

        return status;
    }

    public long DeleteRecordByStatus(int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every record whose status equals the given value and returns how many were
        // removed.
        long result = db.delete(TABLE_RECORD, RECORD_STATUS + " = " + status, null);

        db.close();
        return result;
    }

    public long DeleteRecordById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes at most one record because id is the primary key; returns 0 when no record has
        // it.
        long result = db.delete(TABLE_RECORD, RECORD_ID + " = " + id, null);

        db.close();
        return result;
    }

    public void UpdateContentOxford(String id, String content, String status){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(LEARNING_CONTENT, content);
        values.put(LEARNING_STATUS, status);
        // Writes to the word table, and the id is passed as a bound argument instead of being
        // joined into the SQL text.
        db.update("word", values,  "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

}
