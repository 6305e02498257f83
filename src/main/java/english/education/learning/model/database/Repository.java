/*
 * Keeps a local SQLite database with three tables (ga, cart and booking) behind one shared helper,
 * and copies a bundled asset over the file on demand. The constructor opens the database once so
 * the framework runs onCreate or onUpgrade, then acts on the flags those callbacks set. onOpen and
 * close share a counter, so the underlying helper is closed only when the count returns to zero.
 * The column-name constants at the end match the CREATE statements.
 */
package english.education.learning.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Repository extends SQLiteOpenHelper {
    //Info database
    private static final String DATABASE_NAME = "dictionary";
    /**
     * Directory that copyDatabase writes into, joined with DATABASE_NAME to form the output path;
     * it is separate from DATABASE_FILE, which comes from the context.
     */
    private static final String DB_PATH = "/data/data/dev.kuroapp.dictionary/databases/";
    /**
     * Handed to the framework on open and written into user_version after a copy; raising it makes
     * the next open run onUpgrade.
     */
    private static final int VERSION = 1;
    private static Repository mInstance;
    private static File DATABASE_FILE;
    public static final String TABLE_GA = "ga";
    public static final String TABLE_CART = "cart";
    public static final String TABLE_BOOKING = "booking";
    /**
     * Set by onUpgrade and cleared by onCreate or at the end of copyDatabase; the constructor
     * reads it after the first open.
     */
    private boolean mInvalidDatabaseFile = false;
    private boolean mIsUpgraded = false;
    /**
     * Raised by onOpen and lowered by close; close calls the base close only when this reaches
     * zero.
     */
    private int mOpenConnections =0;

    /**
     * Synchronized so two threads cannot each build a helper; later calls return the same object
     * whatever context they pass.
     */
    public static synchronized Repository getInstance(Context context) {
        // Keep the application context, not the current activity
        if (mInstance == null) {
            mInstance = new Repository(context.getApplicationContext());
        }
        return mInstance;
    }
    /**
     * The open must come before the flag checks, because the flags are only written inside
     * onCreate and onUpgrade, which run during that open.
     */
    public Repository(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        SQLiteDatabase db=null;
        this.mContext = context;
        try {
            // Opening the database runs onCreate/onUpgrade when needed
            db = this.getReadableDatabase();
            if (db != null) {
                // Through the helper, so the count onOpen raised goes back to zero.
                close();
            }
            DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);
            if(mInvalidDatabaseFile)
            {
                copyDatabase();
            }
            if(mIsUpgraded)
            {
                doUpgrade();
            }
        } catch (SQLiteException e) {
        } finally {
            // Closes the database if the open succeeded but an exception skipped the close above.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }


    Context mContext;
    public static String CREATE_CONTACTS_TABLE_GA="CREATE TABLE ga(id INTEGER PRIMARY KEY,name TEXT,code TEXT,skey TEXT,lng TEXT,lat TEXT);";
    public static String CREATE_CONTACTS_TABLE_CART="CREATE TABLE cart(id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT, ticket_id TEXT, booking_code TEXT, id_tau TEXT, id_toaxe TEXT, id_cho TEXT, dmtauvl_id TEXT, created_at TEXT, fullname TEXT, cmnd TEXT, doituong TEXT, tendoituong TEXT, giave TEXT, giamdoituong TEXT, baohiem TEXT, thanhtien TEXT, mactau TEXT, chieudi TEXT, loaicho TEXT, tenloaicho TEXT, toaso TEXT, choso TEXT, ngaydi TEXT, giodi TEXT, ngayden TEXT, gioden TEXT, magadi TEXT, magaden TEXT, status INTEGER, tengadi TEXT, tengaden TEXT, gadikm TEXT, gadenkm TEXT, ngayxp TEXT, signature TEXT, banggiaid TEXT, dmtoavl_id TEXT, dmchovl_id TEXT, giamgia_pt TEXT, giamgia_gt TEXT );";
    public static String CREATE_CONTACTS_TABLE_BOOKING="CREATE TABLE booking(id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, code TEXT, payment TEXT, fullname TEXT, cmnd TEXT, phone TEXT, email TEXT, company TEXT, address TEXT, mst TEXT, sl TEXT, thanhtien TEXT, payment_method TEXT, thanhtoan TEXT, created_at TEXT );";
    @Override
    public void onCreate(SQLiteDatabase db) {
    	mInvalidDatabaseFile = false;   // Obviously this is correct if we're called to onCreate
        // db query for create table here
        db.execSQL(CREATE_CONTACTS_TABLE_GA);
        db.execSQL(CREATE_CONTACTS_TABLE_CART);
        db.execSQL(CREATE_CONTACTS_TABLE_BOOKING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
    	// Only flags are set here; the constructor acts on them after this connection has been
    	// closed.
    	mIsUpgraded = true;
        // Drop all tables and create them again
    	database.execSQL("DROP TABLE IF EXISTS "+TABLE_GA);
        database.execSQL("DROP TABLE IF EXISTS "+TABLE_CART);
        database.execSQL("DROP TABLE IF EXISTS "+TABLE_BOOKING);
    	// Recreates the three tables empty, so an upgrade discards every row in cart and booking.
    	onCreate(database);
    	// Set after onCreate, which clears it, so the constructor still copies the asset.
    	mInvalidDatabaseFile = true;  // The database should be re-created when opened
    }
    private void doUpgrade()
    {
    }
    @Override
    public synchronized void onOpen(SQLiteDatabase db)
    {
       	// The base onOpen runs first; each call then adds one to the counter that close lowers.
       	super.onOpen(db);
       	mOpenConnections++;
       	if (!db.isReadOnly())
        {
	        db.execSQL("PRAGMA foreign_keys=ON;");	// enable foreign key constraints
        }
    }
    @Override
    public synchronized void close() {
    	// For example, after two opens the first close leaves 1 and keeps the helper open; only
    	// the second reaches 0 and closes it.
    	mOpenConnections--;
    	if(mOpenConnections==0)
    		super.close();
    }
    /**
     * Copies the database bundled in the assets over the database file.
     * */
    public void copyDatabase(){
        mContext.getResources().getAssets();
        InputStream myInput = null;
    	OutputStream myOutput = null;	
        try {
                // The asset has the same name as the database; if opening it fails, the
                // IOException is logged and nothing is copied, but the version is still written
                // below.
                myInput = mContext.getAssets().open(DATABASE_NAME);
                   
                // Path to the database file
				String outFileName = DB_PATH + DATABASE_NAME;
 
                //Open the db file as the output stream
                myOutput = new FileOutputStream(outFileName);
 
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // Writes only the bytes each read returned, so a 2500-byte asset goes out as 1024,
                // 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) != -1){
                        myOutput.write(buffer, 0, length);
                }
                Log.d("T1", "COPY_DB");
        } catch (IOException e){
                e.printStackTrace();
                Log.d("T1", "LOI:1:");
        }
        finally
        {  
        	Log.d("T1", "LOI:2");
            //Close the streams
            if(myInput!=null)
            	try {
					myInput.close();
				} catch (IOException e) {
				}
            if(myOutput!=null)
            	try {
					myOutput.close();
				} catch (IOException e) {
				}
        }
		// Runs after the finally block whether or not the copy succeeded.
		setDatabaseVersion();
		mInvalidDatabaseFile  = false;
    }
	/**
	 * Opens DATABASE_FILE directly, outside the helper and its open counter, and sets user_version
	 * to VERSION. With VERSION 1, the next helper open finds 1 and calls neither onCreate nor
	 * onUpgrade. An SQLiteException is swallowed and leaves the version unchanged.
	 */
	private void setDatabaseVersion() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(DATABASE_FILE
					.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("PRAGMA user_version = " + VERSION);
		} catch (SQLiteException e) {

		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}
    /**
     * Column names of the ga table.
     */
    public static final String KEY_ID="id";
    public static final String KEY_NAME="name";
    public static final String KEY_LAT="lat";
    public static final String KEY_LNG="lng";
    public static final String KEY_CODE="code";
    public static final String KEY_SKEY="skey";

    /**
     * Column names of the booking table; BOOKING_THANTIEN holds the column name thanhtien.
     */
    public static final String BOOKING_ID="id";
    public static final String BOOKING_USERNAME="username";
    public static final String BOOKING_CODE="code";
    public static final String BOOKING_PAYMENT="payment";
    public static final String BOOKING_FULLNAME="fullname";
    public static final String BOOKING_CMND="cmnd";
    public static final String BOOKING_PHONE="phone";
    public static final String BOOKING_EMAIL="email";
    public static final String BOOKING_COMPANY="company";
    public static final String BOOKING_ADDRESS="address";
    public static final String BOOKING_MST="mst";
    public static final String BOOKING_SL="sl";
    public static final String BOOKING_THANTIEN="thanhtien";
    public static final String BOOKING_PAYMENT_METHOD="payment_method";
    public static final String BOOKING_THANHTOAN="thanhtoan";
    public static final String BOOKING_CREATED_AT="created_at";

    /**
     * Column names of the cart table, in CREATE order; status is its only INTEGER column apart
     * from id.
     */
    public static final String CART_ID="id";
    public static final String CART_DAY="day";
    public static final String CART_TICKETID="ticket_id";
    public static final String CART_BOOKING_CODE="booking_code";
    public static final String CART_ID_TAU="id_tau";
    public static final String CART_ID_TOAXE="id_toaxe";
    public static final String CART_ID_CHO="id_cho";
    public static final String CART_DMTAUVLID="dmtauvl_id";
    public static final String CART_CREATED_AT="created_at";
    public static final String CART_FULLNAME="fullname";
    public static final String CART_CMND="cmnd";
    public static final String CART_DOITUONG="doituong";
    public static final String CART_TENDOITUONG="tendoituong";
    public static final String CART_GIAVE="giave";
    public static final String CART_GIAM_DOITUONG="giamdoituong";
    public static final String CART_BAOHIEM="baohiem";
    public static final String CART_THANHTIEN="thanhtien";
    public static final String CART_MACTAU="mactau";
    public static final String CART_CHIEUDI="chieudi";
    public static final String CART_LOAICHO="loaicho";
    public static final String CART_TENLOAICHO="tenloaicho";
    public static final String CART_TOASO="toaso";
    public static final String CART_CHOSO="choso";
    public static final String CART_NGAYDI="ngaydi";
    public static final String CART_GIODI="giodi";
    public static final String CART_NGAYDEN="ngayden";
    public static final String CART_GIODEN="gioden";
    public static final String CART_MAGADI="magadi";
    public static final String CART_MAGADEN="magaden";
    public static final String CART_STATUS="status";
    public static final String CART_TENGADI="tengadi";
    public static final String CART_TENGADEN="tengaden";
    public static final String CART_GADIKM="gadikm";
    public static final String CART_GADENKM="gadenkm";
    public static final String CART_NGAYXP="ngayxp";
    public static final String CART_SIGNATURE="signature";
    public static final String CART_BANGGIAID="banggiaid";
    public static final String CART_DMTOAVLID="dmtoavl_id";
    public static final String CART_DMCHOVLID="dmchovl_id";
    public static final String CART_GIAMGIAPT="giamgia_pt";
    public static final String CART_GIAMGIAGT="giamgia_gt";
}
