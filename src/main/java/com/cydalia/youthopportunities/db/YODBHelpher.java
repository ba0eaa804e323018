/*
 * Defines and maintains the app's local SQLite schema through SQLiteOpenHelper. The schema has a
 * general post table, three post caches for separate listings, bookmarks, notifications and a
 * countries table. The framework calls onCreate when the database is new and onUpgrade when its
 * stored version is below DATABASE_VERSION. onUpgrade drops the rebuildable tables and then reruns
 * onCreate, so both paths end in the same schema. Country rows come from a bundled asset, read
 * through the Context kept at construction.
 */
package com.cydalia.youthopportunities.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalia.youthopportunities.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class YODBHelpher extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, and onUpgrade
	 * rebuilds every table but the user's bookmarks and notifications.
	 */
	private static final int DATABASE_VERSION = 9;

	/**
	 * The framework opens or creates a file with this name in the app's private databases
	 * directory.
	 */
	private static final String DATABASE_NAME = "yodb.db";

	public static final String TABLE_POST = "post";
	public static final String TABLE_LATEST_POST = "latest_post";
	public static final String TABLE_TRENDING_POST = "trending_post";
	public static final String TABLE_DEADLINE_POST = "deadline_post";
	public static final String TABLE_BOOKMARK_POST = "bookmark_post";
	public static final String TABLE_NOTIFICATION = "notification";
	/**
	 * IF NOT EXISTS is required here and on the bookmark table. onUpgrade calls onCreate while
	 * these two tables still exist, and a plain CREATE TABLE would throw and abort the upgrade.
	 * The showtime default stores the local time at insert, in the form 'YYYY-MM-DD HH:MM:SS'.
	 */
	public static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT NOT NULL, pid TEXT NOT NULL, ptitle TEXT NOT NULL,"
			+ " pcategory TEXT DEFAULT NULL,"
			+ " plocation TEXT DEFAULT NULL,"
			+ " pdeadline TEXT DEFAULT NULL,"
			+ " phasdeadline TEXT DEFAULT NULL,"
			+ " pthumb TEXT DEFAULT NULL,"
			+ " pfull TEXT DEFAULT NULL,"
			+ " type TEXT NOT NULL,"
			+ " isread TEXT NOT NULL,"
			+ " showtime DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
			+ ");";

	public static final String TABLE_COUNTRY = "countries";

	/**
	 * There is no IF NOT EXISTS on this table or the post tables. This only works because
	 * onUpgrade drops each of them before onCreate runs again.
	 */
	private static final String CREATE_TABLE_COUNTRY = "CREATE TABLE "
			+ TABLE_COUNTRY + " (" + "id_countries INTEGER PRIMARY KEY, "
			+ "name TEXT DEFAULT NULL, iso_alpha2 TEXT DEFAULT NULL, "
			+ "iso_alpha3 TEXT DEFAULT NULL, iso_numeric TEXT DEFAULT NULL, "
			+ "currency_code TEXT DEFAULT NULL, "
			+ "currency_name TEXT DEFAULT NULL, "
			+ "currrency_symbol TEXT DEFAULT NULL, flag TEXT DEFAULT NULL, "
			+ "phonecode TEXT DEFAULT NULL" + ");";

	/**
	 * Holds the base post columns. The three listing tables below repeat them and add link and
	 * gmtdate.
	 */
	private static final String CREATE_TABLE_POST = "CREATE TABLE " + TABLE_POST + " ("
			+ "id TEXT PRIMARY KEY," + " title TEXT NOT NULL,"
			+ " content TEXT DEFAULT NULL,"
			+ " benefits TEXT DEFAULT NULL, application_process TEXT DEFAULT NULL,"
			+ " further_queries TEXT DEFAULT NULL, eligibilities TEXT DEFAULT NULL,"
			+ " eligible_regions TEXT DEFAULT NULL,"
			+ " applyLink TEXT DEFAULT NULL,"
			+ " official_link TEXT DEFAULT NULL,"
			+ " funding_type TEXT DEFAULT NULL,"
			+ " deadline TEXT DEFAULT NULL,"
			+ " has_deadline TEXT DEFAULT NULL,"
			+ " category_id TEXT DEFAULT NULL,"
			+ " category_name TEXT DEFAULT NULL,"
			+ " region TEXT DEFAULT NULL,"
			+ " location TEXT DEFAULT NULL,"
			+ " thumb_square TEXT DEFAULT NULL,"
			+ " thumb_medium TEXT DEFAULT NULL,"
			+ " thumb_full TEXT DEFAULT NULL,"
			+ " likes INTEGER DEFAULT 0,"
			+ " category_type TEXT" + " NOT NULL,"
			+ " start_date TEXT DEFAULT NULL,"
			+ " end_date TEXT DEFAULT NULL);";
	
	/**
	 * gmtdate is NOT NULL in this table and in the trending and deadline tables. An insert into
	 * any of them that leaves gmtdate out fails.
	 */
	private static final String CREATE_TABLE_POST_LATEST = "CREATE TABLE " + TABLE_LATEST_POST
			+ " ("
			+ "id TEXT PRIMARY KEY," + " title TEXT NOT NULL,"
			+ " content TEXT DEFAULT NULL,"
			+ " benefits TEXT DEFAULT NULL, application_process TEXT DEFAULT NULL,"
			+ " further_queries TEXT DEFAULT NULL, eligibilities TEXT DEFAULT NULL,"
			+ " eligible_regions TEXT DEFAULT NULL,"
			+ " applyLink TEXT DEFAULT NULL,"
			+ " official_link TEXT DEFAULT NULL,"
			+ " funding_type TEXT DEFAULT NULL,"
			+ " deadline TEXT DEFAULT NULL,"
			+ " has_deadline TEXT DEFAULT NULL,"
			+ " category_id TEXT DEFAULT NULL,"
			+ " category_name TEXT DEFAULT NULL,"
			+ " region TEXT DEFAULT NULL,"
			+ " location TEXT DEFAULT NULL,"
			+ " thumb_square TEXT DEFAULT NULL,"
			+ " thumb_medium TEXT DEFAULT NULL,"
			+ " thumb_full TEXT DEFAULT NULL,"
			+ " likes INTEGER DEFAULT 0,"
			+ " category_type TEXT" + " NOT NULL,"
			+ " start_date TEXT DEFAULT NULL,"
			+ " end_date TEXT DEFAULT NULL,"
			+ " link TEXT DEFAULT NULL,"
			+ " gmtdate TEXT NOT NULL);";
	
	private static final String CREATE_TABLE_POST_TRENDING = "CREATE TABLE "
			+ TABLE_TRENDING_POST + " ("
			+ "id TEXT PRIMARY KEY," + " title TEXT NOT NULL,"
			+ " content TEXT DEFAULT NULL,"
			+ " benefits TEXT DEFAULT NULL, application_process TEXT DEFAULT NULL,"
			+ " further_queries TEXT DEFAULT NULL, eligibilities TEXT DEFAULT NULL,"
			+ " eligible_regions TEXT DEFAULT NULL,"
			+ " applyLink TEXT DEFAULT NULL,"
			+ " official_link TEXT DEFAULT NULL,"
			+ " funding_type TEXT DEFAULT NULL,"
			+ " deadline TEXT DEFAULT NULL,"
			+ " has_deadline TEXT DEFAULT NULL,"
			+ " category_id TEXT DEFAULT NULL,"
			+ " category_name TEXT DEFAULT NULL,"
			+ " region TEXT DEFAULT NULL,"
			+ " location TEXT DEFAULT NULL,"
			+ " thumb_square TEXT DEFAULT NULL,"
			+ " thumb_medium TEXT DEFAULT NULL,"
			+ " thumb_full TEXT DEFAULT NULL,"
			+ " likes INTEGER DEFAULT 0,"
			+ " category_type TEXT" + " NOT NULL,"
			+ " start_date TEXT DEFAULT NULL,"
			+ " end_date TEXT DEFAULT NULL,"
			+ " link TEXT DEFAULT NULL,"
			+ " gmtdate TEXT NOT NULL);";
	
	private static final String CREATE_TABLE_POST_DEADLINE = "CREATE TABLE "
			+ TABLE_DEADLINE_POST + " ("
			+ "id TEXT PRIMARY KEY," + " title TEXT NOT NULL,"
			+ " content TEXT DEFAULT NULL,"
			+ " benefits TEXT DEFAULT NULL, application_process TEXT DEFAULT NULL,"
			+ " further_queries TEXT DEFAULT NULL, eligibilities TEXT DEFAULT NULL,"
			+ " eligible_regions TEXT DEFAULT NULL,"
			+ " applyLink TEXT DEFAULT NULL,"
			+ " official_link TEXT DEFAULT NULL,"
			+ " funding_type TEXT DEFAULT NULL,"
			+ " deadline TEXT DEFAULT NULL,"
			+ " has_deadline TEXT DEFAULT NULL,"
			+ " category_id TEXT DEFAULT NULL,"
			+ " category_name TEXT DEFAULT NULL,"
			+ " region TEXT DEFAULT NULL,"
			+ " location TEXT DEFAULT NULL,"
			+ " thumb_square TEXT DEFAULT NULL,"
			+ " thumb_medium TEXT DEFAULT NULL,"
			+ " thumb_full TEXT DEFAULT NULL,"
			+ " likes INTEGER DEFAULT 0,"
			+ " category_type TEXT" + " NOT NULL,"
			+ " start_date TEXT DEFAULT NULL,"
			+ " end_date TEXT DEFAULT NULL,"
			+ " link TEXT DEFAULT NULL,"
			+ " gmtdate TEXT NOT NULL);";
	
	/**
	 * Unlike the other post tables, category_type may be null here and gmtdate is absent. The
	 * bookmark and liked flags default to 0, so a row inserted without them counts as neither
	 * bookmarked nor liked.
	 */
	private static final String CREATE_TABLE_POST_BOOKMARK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BOOKMARK_POST + " ("
			+ "id TEXT PRIMARY KEY," + " title TEXT NOT NULL,"
			+ " content TEXT DEFAULT NULL,"
			+ " benefits TEXT DEFAULT NULL, application_process TEXT DEFAULT NULL,"
			+ " further_queries TEXT DEFAULT NULL, eligibilities TEXT DEFAULT NULL,"
			+ " eligible_regions TEXT DEFAULT NULL,"
			+ " applyLink TEXT DEFAULT NULL,"
			+ " official_link TEXT DEFAULT NULL,"
			+ " funding_type TEXT DEFAULT NULL,"
			+ " deadline TEXT DEFAULT NULL,"
			+ " has_deadline TEXT DEFAULT NULL,"
			+ " category_id TEXT DEFAULT NULL,"
			+ " category_name TEXT DEFAULT NULL,"
			+ " region TEXT DEFAULT NULL,"
			+ " location TEXT DEFAULT NULL,"
			+ " thumb_square TEXT DEFAULT NULL,"
			+ " thumb_medium TEXT DEFAULT NULL,"
			+ " thumb_full TEXT DEFAULT NULL,"
			+ " likes INTEGER DEFAULT 0,"
			+ " category_type TEXT DEFAULT NULL,"
			+ " start_date TEXT DEFAULT NULL,"
			+ " end_date TEXT DEFAULT NULL,"
			+ " bookmark INTEGER DEFAULT 0,"
			+ " liked INTEGER DEFAULT 0,"
			+ " link TEXT DEFAULT NULL);";

	/**
	 * Kept only so GetCountries can reach the app's assets while onCreate runs.
	 */
	private Context context;
	public YODBHelpher(Context context) {
		// The null cursor factory selects the default cursors. The version passed here is compared
		// with the one stored in the file to choose between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework runs onCreate inside a transaction. If any execSQL throws, all of these
		// tables are rolled back together.
		db.execSQL(CREATE_TABLE_POST);
		db.execSQL(CREATE_TABLE_POST_LATEST);
		db.execSQL(CREATE_TABLE_POST_TRENDING);
		db.execSQL(CREATE_TABLE_POST_DEADLINE);
		db.execSQL(CREATE_TABLE_POST_BOOKMARK);
		db.execSQL(CREATE_TABLE_NOTIFICATION);
		// The countries table has to exist before the asset's statements run against it.
		db.execSQL(CREATE_TABLE_COUNTRY);
		// Countries are loaded only here, so the table is filled on a fresh install or after
		// onUpgrade drops it. The table must already exist, so this call has to stay after
		// CREATE_TABLE_COUNTRY.
		GetCountries("data/countries.sql", db);
	}

	// Runs each line of the asset file as one SQL statement
	private void GetCountries(String filepath, SQLiteDatabase db) {
		BufferedReader reader;
		try {
			// The path is relative to the assets folder, so "data/countries.sql" must ship under
			// assets/data.
			InputStreamReader iread = new InputStreamReader(context.getAssets()
					.open(filepath));
			reader = new BufferedReader(iread);
			String statement;
			// execSQL runs one statement per call. Each line of the asset must therefore be a
			// complete statement on its own, for example one INSERT that adds one country row.
			while ((statement = reader.readLine()) != null) {
				// A statement that fails throws out of onCreate, which rolls back the whole schema
				// creation rather than just this row.
				db.execSQL(statement);
			}
			// Free resources consumed by the BufferedReader
			reader.close();
		} catch (IOException e) {
			// On an IOException, such as a missing asset, the trace is printed and onCreate
			// returns normally. The countries table then keeps any rows inserted before the
			// failure, possibly none.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, an install stored at version 8 logs "db updated 8 to 9". Every rebuild
		// below runs regardless of which versions are involved.
		L.d("db updated " + oldVersion + " to "+ newVersion);
			// Cached post data is simply discarded here, because the app can fill these tables
			// again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_POST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_POST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRENDING_POST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEADLINE_POST);
			// Dropping countries here lets onCreate recreate it and reload the asset without
			// duplicate primary keys.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRY);
			// Recreating through onCreate keeps the upgraded schema the same as a fresh install
			// and reloads the countries asset; the bookmark and notification tables, which hold
			// the user's own data, are kept as they are.
			onCreate(db);
	}

}
