/*
 * Manages the app's SQLite database through OrmLite. It can seed the database file from a bundled
 * asset, creates or migrates tables for seven entity classes, keeps indexes on the question table,
 * and hands out one lazily created DAO per entity. setupDbFromAsset copies only when no database
 * file exists yet, so it has effect only before the helper first creates one. On opening, onCreate
 * runs for a missing database, and onUpgrade applies, in order, every migration block at or above
 * the stored version. The DAO getters reopen the connection first if the helper reports it closed.
 */
package com.meldenor.a.v5.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.meldenor.a.v5.MyApp;
import com.meldenor.a.v5.pojo.Bundle;
import com.meldenor.a.v5.pojo.BundleTopic;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Ribbon;
import com.meldenor.a.v5.pojo.RibbonTopic;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "pathway.sqlite";
    /**
     * Raising this value makes the next open call onUpgrade with the stored version. Migration
     * blocks are keyed as oldVer <= n, so a database at version 4 runs the blocks for 4, 5 and 6.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * onCreate and recreateTables both create tables in this array order.
     */
    public static Class[] tables = new Class[] {Topic.class, Ribbon.class, RibbonTopic.class, Question.class, Pathway.class, Bundle.class, BundleTopic.class};
    private Dao<Topic, String> topicDao;
    private Dao<Ribbon, String> ribbonDao;
    private Dao<RibbonTopic, String> ribbonTopicDao;
    private Dao<Question, String> questionDao;
    private Dao<Pathway, String> pathwayDao;
    private Dao<Bundle, String> bundleDao;
    private Dao<BundleTopic, String> bundleTopicDao;
    
    public static void deleteDatabase(Context context)
    {
    	File of = context.getDatabasePath(DATABASE_NAME);
	    if (of.exists()){
	    	of.delete();
	    }
    }
    
    public static void setupDbFromAsset(Context context)
    {
  	  	try {
	    	InputStream in;
		    // The asset path is relative to the APK assets root.
		    String dbname = "databases/" + DATABASE_NAME;
    		File of = context.getDatabasePath(DATABASE_NAME);
    	    // Copying happens only when no database file exists, so an existing database is never
    	    // overwritten.
    	    if (!of.exists()) {
				AssetManager am = context.getAssets();
				try {
					in = am.open(dbname);
				} catch (FileNotFoundException e) {
					// no db in assets, return
					return; // this is ok, since the db will get created
				}
				// On a fresh install the databases directory may not exist yet, and
				// FileOutputStream cannot create parent directories.
				File outdir = new File(of.getParent());
				if (!outdir.isDirectory()) {
					outdir.mkdirs();
				}
				// Both streams close when the block ends. The loop copies 1 KB chunks until read
				// returns -1 at end of stream.
				try (in; FileOutputStream out = new FileOutputStream(of)) {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} catch (IOException e) {
					// A partial copy would later be opened as the database, so it is removed.
					of.delete();
					// The exception is rethrown to the outer catch, which only logs it, so callers
					// never see a failure.
					throw e;
				}
			}
		} catch (Exception e) {
			MeldenorLog.Log(e);
		}
    }

    public DatabaseHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
    	SQLiteDatabase db = super.getWritableDatabase();

    	String pragma = "PRAGMA synchronous=OFF";
    	db.execSQL(pragma);
    	
    	return db;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
        	// An SQLException stops the loop, so tables later in the array are not created and the
        	// index step is skipped.
        	for (Class klass : tables) {
        		TableUtils.createTable(connectionSource, klass);
        	}
        	// Indexes are built after the tables because they refer to question columns.
        	makeSureIndexes(sqliteDatabase);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        // All four statements share one try, so if the first alter fails, the rest of the block is
        // skipped. The update fills each topic's count from its question rows; for example, a
        // topic with 12 questions gets 12.
        if (oldVer <= 1) {
        	// try to create the 3 new columns, if they fail it means that they already exist
	        try {
				String sql = "alter table topic add column number_of_questions_loaded integer";
				db.execSQL(sql);
				sql = "update topic set number_of_questions_loaded = (select count(*) from question where topic.id=question.topic_id)";
				db.execSQL(sql);
				sql = "alter table topic add column json_loaded integer";
				db.execSQL(sql);
				sql = "alter table topic add column files_loaded integer";
				db.execSQL(sql);
			} catch (Exception e) {
				Log.e(DatabaseHelper.class.getName(), "Unable to update databases", e);
	        }
        }
        if (oldVer <= 2) {
        	try {
				String sql = "alter table ribbontopic add column removing smallint";
				db.execSQL(sql);
				sql = "drop index if exists pathway_number_idx";
				db.execSQL(sql);
				sql = "drop index if exists pathway_topic_idx";
				db.execSQL(sql);
				// Resets the stored ribbons_last_modified value in the "login" preferences to 0.
				// This needs MyApp.sharedPreferenceManager to be initialised before the database
				// is opened.
				MyApp.sharedPreferenceManager.putSharedPreferencesInt("login", "ribbons_last_modified", 0);
			} catch (Exception e) {
				Log.e(DatabaseHelper.class.getName(), "Unable to create databases", e);
	        }
        }
        if (oldVer <= 3) {
        	try {
	        	// createTable fails when the table already exists, and that failure is caught and
	        	// logged.
	        	TableUtils.createTable(connectionSource, Bundle.class);
	        	TableUtils.createTable(connectionSource, BundleTopic.class);
			} catch (Exception e) {
				Log.e(DatabaseHelper.class.getName(), "Unable to create databases", e);
			}
        }
        
		// Blocks 4 to 6 have no try, so an SQL error propagates out of onUpgrade. SQLiteOpenHelper
		// then rolls back the upgrade transaction and keeps the old version.
		if (oldVer <= 4) { // added percent correct to question
			String sql = "alter table question add column percent_correct real";
			db.execSQL(sql);
        }
		if (oldVer <= 5) {
			String sql = "alter table topic add column total_seconds_played integer";
			db.execSQL(sql);
        }

		if (oldVer <= 6) {
			String sql = "alter table topic add column silver_trophy boolean";
			db.execSQL(sql);
			sql = "alter table topic add column gold_trophy boolean";
			db.execSQL(sql);
			sql = "alter table topic add column user_liked_topic boolean";
			db.execSQL(sql);
        }

		// Runs after every upgrade path. "if not exists" makes repeat runs harmless.
		makeSureIndexes(db);
    }


	/**
	 * Each index leads with topic_id or sync_status. A lookup can use an index only through a
	 * prefix of its columns, so the column order matters when changing these.
	 */
	private void makeSureIndexes(SQLiteDatabase db) {
		String sql = "create index if not exists question_topic_id on question(topic_id, number)";
		db.execSQL(sql);
		sql = "create index if not exists question_topic_id_attempted on question(topic_id, attempted, number)";
		db.execSQL(sql);
		sql = "create index if not exists question_topic_id_attempted_correct on question(topic_id, attempted, correct, number)";
		db.execSQL(sql);
		sql = "create index if not exists question_sync_status_updated_ts on question(sync_status,updated_ts)";
		db.execSQL(sql);
		sql = "create index if not exists question_topic_id_attempted_updated_ts on question(topic_id, attempted, updated_ts)";
		db.execSQL(sql);
	}

    /**
     * Each table is dropped with errors ignored, so a missing table does not abort the loop, and
     * is then recreated empty. All stored rows are lost.
     */
    public void recreateTables() {
        try {
        	for (Class klass : tables) {
        		TableUtils.dropTable(getConnectionSource(), klass, true);
        		TableUtils.createTable(getConnectionSource(), klass);
        	}
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to create databases", e);
		}
    }
    
	private void checkdb() {
		if (!isOpen()) {
			getWritableDatabase();
		}
	}
	
    /**
     * The DAO is cached in its field after the first getDao call, so later calls return the same
     * instance. The same pattern holds for every getter below.
     */
    public Dao<Topic, String> getTopicDao() throws SQLException {
    	checkdb();
        if (topicDao == null) {
        	topicDao = getDao(Topic.class);
        }
        return topicDao;
    }
    
    public Dao<Ribbon, String> getRibbonDao() throws SQLException {
    	checkdb();
        if (ribbonDao == null) {
        	ribbonDao = getDao(Ribbon.class);
        }
        return ribbonDao;
    }

    public Dao<RibbonTopic, String> getRibbonTopicDao() throws SQLException {
    	checkdb();
        if (ribbonTopicDao == null) {
        	ribbonTopicDao = getDao(RibbonTopic.class);
        }
        return ribbonTopicDao;
    }

    public Dao<Question, String> getQuestionDao() throws SQLException {
    	checkdb();
        if (questionDao == null) {
        	questionDao = getDao(Question.class);
        }
        return questionDao;
    }

    public Dao<Pathway, String> getPathwayDao() throws SQLException {
    	checkdb();
        if (pathwayDao == null) {
        	pathwayDao = getDao(Pathway.class);
        }
        return pathwayDao;
    }

    public Dao<Bundle, String> getBundleDao() throws SQLException {
    	checkdb();
        if (bundleDao == null) {
        	bundleDao = getDao(Bundle.class);
        }
        return bundleDao;
    }

    public Dao<BundleTopic, String> getBundleTopicDao() throws SQLException {
    	checkdb();
        if (bundleTopicDao == null) {
        	bundleTopicDao = getDao(BundleTopic.class);
        }
        return bundleTopicDao;
    }
}
