/*
 * Stores a pedometer's records in one SQLite database with five tables: per-day run rows with
 * steps, kcal, minutes and km, dated weight and height entries, and two keyless achievement
 * tables. The add, get, update, delete and clear methods open the database through
 * SQLiteOpenHelper and build ContentValues or a where clause for their table. The get methods
 * return a raw Cursor that stays open until the caller closes it. A second group keeps a running
 * step counter in the run table: insertNewDay starts each day with the negated sensor value,
 * addToLastEntry adds leftover steps to the latest day, and saveCurrentSteps and getCurrentSteps
 * keep the live sensor value in a row whose date is -1.
 */
package com.zendetor.pedometer.free.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database under a fixed file name at schema version 1. onCreate builds the tables on
 * first open, and onUpgrade replaces them when the version passed to super rises.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyStepsDB.db";
    //main table
    public static final String TABLE_NAME_RUN = "run";
    /**
     * ID is the autoincrement key name of the run, weight and height tables. The achievement
     * tables have no ID column, so their rows are addressed by DAY or DAYS instead.
     */
    public static final String ID = "ID";
    public static final String STEPS = "STEPS";
    public static final String KCAL = "KCAL";
    public static final String MIN = "MIN";
    public static final String KM = "KM";
    /**
     * Holds epoch milliseconds passed as a long. In the run table the value -1 marks the row that
     * holds the live sensor count rather than a day.
     */
    public static final String DATE = "DATE";
    //weight table
    public static final String TABLE_NAME_WEIGHT = "weight";
    public static final String WEIGHT = "WEIGHT";
    //height table
    public static final String TABLE_NAME_HEIGHT = "height";
    public static final String HEIGHT = "HEIGHT";
    //steps achievement table
    public static final String TABLE_NAME_ACHIEVEMENTS_STEPS = "achievementssteps";
    public static final String DAY = "DAY";
    public static final String ACHIVEMENT_DAY = "ACHIVEMENT_DAY";
    //days achievement table
    public static final String TABLE_NAME_ACHIEVEMENTS_DAYS = "achievementsdays";
    public static final String DAYS = "DAYS";
    public static final String ACHIVEMENT_DAYS = "ACHIVEMENT_DAYS";

    public static final String MILLISEC = "MILLISEC";
    public static final String DISTANCE = "DISTANCE";

    public DataBaseHelper(Context context) {
        // The null factory gives default cursors. Raising the version argument triggers onUpgrade,
        // which wipes every table.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The columns are declared TEXT while the add methods put ints, longs and doubles, so
        // SQLite's text affinity stores those numbers as text and the Cursor getters convert them
        // back. The column order here fixes the indices 0 to 5 that readers of select * rely on:
        // ID, STEPS, KCAL, MIN, KM, DATE.
        String create = "CREATE TABLE " + TABLE_NAME_RUN + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + STEPS + " TEXT," + KCAL + " TEXT," + MIN + " TEXT, " + KM + " TEXT," + DATE + " TEXT)";
        String createWeight = "CREATE TABLE " + TABLE_NAME_WEIGHT + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATE + " TEXT," + WEIGHT + " TEXT)";
        String createHeight = "CREATE TABLE " + TABLE_NAME_HEIGHT + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATE + " TEXT," + HEIGHT + " TEXT)";
        // Neither achievement table has a key, so several rows can share a DAY or DAYS value, and
        // a delete by value removes all of them.
        String createAchievementSteps = "CREATE TABLE " + TABLE_NAME_ACHIEVEMENTS_STEPS + "(" + DAY + " TEXT," + ACHIVEMENT_DAY + " TEXT)";
        String createAchievementDays = "CREATE TABLE " + TABLE_NAME_ACHIEVEMENTS_DAYS + "(" + DAYS + " TEXT,"+ ACHIVEMENT_DAYS + " TEXT)";

        db.execSQL(create);
        db.execSQL(createWeight);
        db.execSQL(createHeight);
        db.execSQL(createAchievementSteps);
        db.execSQL(createAchievementDays);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before it is recreated, so any version change discards all stored
        // runs, weights, heights and achievements.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RUN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WEIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HEIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ACHIEVEMENTS_STEPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ACHIEVEMENTS_DAYS);
        // Recreating through onCreate keeps an upgraded schema identical to a fresh install.
        onCreate(db);

    }

    /**
     * The parameters shadow the column constants of the same names, so the DataBaseHelper. prefix
     * below is what reaches the column names instead of the int arguments.
     */
    public boolean addDataRun(int STEPS, int KCAL, int MIN, double KM, long DATE) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DataBaseHelper.STEPS, STEPS);
        contentValues.put(DataBaseHelper.KCAL, KCAL);
        contentValues.put(DataBaseHelper.MIN, MIN);
        contentValues.put(DataBaseHelper.KM, KM);
        contentValues.put(DataBaseHelper.DATE, DATE);

        long result = db.insert(TABLE_NAME_RUN, null, contentValues);

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, which is
        // turned into the boolean result.
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getDataRun() {

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every column of every run row, including the date -1 row kept by
        // saveCurrentSteps.
        return db.rawQuery("select * from " + TABLE_NAME_RUN, null);
    }


    public boolean updateRun(long DATE, int STEPS, int KCAL, int MIN, double KM) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.STEPS, STEPS);
        contentValues.put(DataBaseHelper.KCAL, KCAL);
        contentValues.put(DataBaseHelper.MIN, MIN);
        contentValues.put(DataBaseHelper.KM, KM);
        // The date is concatenated into the where clause, so every row with exactly that
        // millisecond value is updated. DATE itself stays unchanged.
        db.update(TABLE_NAME_RUN, contentValues, DataBaseHelper.DATE + " = " + DATE, null);
        // Returns true whatever the row count, even when no row had the date.
        return true;
    }

    public boolean deleteRun(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns false when no row has that ID.
        int result = db.delete(TABLE_NAME_RUN, ID + "=" + id, null);
        if (result > 0)
            return true;
        else
            return false;
    }

    public void clearTableRun() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows. SQLite keeps the AUTOINCREMENT counter, so new IDs
        // continue after the old ones.
        db.delete(TABLE_NAME_RUN, null, null);
    }

    public boolean addDataWeight(long DATE, int WEIGHT) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DataBaseHelper.DATE, DATE);
        contentValues.put(DataBaseHelper.WEIGHT, WEIGHT);

        long result = db.insert(TABLE_NAME_WEIGHT, null, contentValues);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateWeight(long DATE, int WEIGHT) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.WEIGHT, WEIGHT);
        // Only WEIGHT is rewritten for rows matching the date. Like updateRun, it reports true
        // even if nothing matched.
        db.update(TABLE_NAME_WEIGHT, contentValues, DataBaseHelper.DATE + " = " + DATE, null);
        return true;
    }

    public Cursor getDataWeight() {

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME_WEIGHT, null);
    }

    public boolean deleteWeight(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns true only when the delete count is positive, so an unknown ID gives false.
        int result = db.delete(TABLE_NAME_WEIGHT, ID + "=" + id, null);
        if (result > 0)
            return true;
        else
            return false;
    }

    public void clearTableWeight() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_WEIGHT, null, null);
    }

    public boolean addDataHeight(long DATE, int HEIGHT) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DataBaseHelper.DATE, DATE);
        contentValues.put(DataBaseHelper.HEIGHT, HEIGHT);

        long result = db.insert(TABLE_NAME_HEIGHT, null, contentValues);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getDataHeight() {

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME_HEIGHT, null);
    }

    public boolean updateHeight(long DATE, int HEIGHT) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.HEIGHT, HEIGHT);
        db.update(TABLE_NAME_HEIGHT, contentValues, DataBaseHelper.DATE + " = " + DATE, null);
        return true;
    }

    public boolean deleteHeight(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        int result = db.delete(TABLE_NAME_HEIGHT, ID + "=" + id, null);
        if (result > 0)
            return true;
        else
            return false;
    }

    public void clearTableHeight() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_HEIGHT, null, null);
    }

    // add, get, delete table achievements steps
    public boolean addAchievementsSteps(int DAY, int ACHIVEMENT_DAY) {
        // Inserts a DAY and ACHIVEMENT_DAY pair without looking for an existing row with the same
        // DAY, so repeated calls add duplicate rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DataBaseHelper.DAY, DAY);
        contentValues.put(DataBaseHelper.ACHIVEMENT_DAY, ACHIVEMENT_DAY);

        long result = db.insert(TABLE_NAME_ACHIEVEMENTS_STEPS, null, contentValues);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getAchievementsSteps() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME_ACHIEVEMENTS_STEPS, null);
    }

    public boolean deleteAchievementsSteps(int DAY) { // the achievement's DAY value
        SQLiteDatabase db = this.getWritableDatabase();

        // The DAY value is bound as a string argument. Every row with that DAY is removed, and the
        // result is true when at least one was.
        int result = db.delete(TABLE_NAME_ACHIEVEMENTS_STEPS, DataBaseHelper.DAY + " = ?", new String[]{String.valueOf(DAY)});
        if (result > 0)
            return true;
        else
            return false;
    }

    public void clearTableAchievementsSteps() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_ACHIEVEMENTS_STEPS, null, null);
    }

    // add, get, delete table achievements days
    public boolean addAchievementsDays(int DAYS, int ACHIVEMENT_DAYS) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(DataBaseHelper.DAYS, DAYS);
        contentValues.put(DataBaseHelper.ACHIVEMENT_DAYS, ACHIVEMENT_DAYS);

        long result = db.insert(TABLE_NAME_ACHIEVEMENTS_DAYS, null, contentValues);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getAchievementsDays() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME_ACHIEVEMENTS_DAYS, null);
    }

    public boolean deleteAchievementsDays(int DAYS) { // the achievement's DAYS value
        SQLiteDatabase db = this.getWritableDatabase();

        // Binds the DAYS value as text and removes every matching row. A false result means no row
        // had that value.
        int result = db.delete(TABLE_NAME_ACHIEVEMENTS_DAYS, DataBaseHelper.DAYS + " = ?", new String[]{String.valueOf(DAYS)});
        if (result > 0)
            return true;
        else
            return false;
    }

    public void clearTableAchievementsDays() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_ACHIEVEMENTS_DAYS, null, null);
    }

    /**
     * Looks up the run row whose date equals the given millisecond value. A long argument selects
     * this overload, which is why getCurrentSteps passes -1L.
     */
    public int getSteps(long DATE) {
        SQLiteDatabase db = getReadableDatabase();
        // SQLite matches column names case-insensitively, so the lower-case steps and date reach
        // the STEPS and DATE columns.
        Cursor steps = db.query(TABLE_NAME_RUN, new String[]{"steps"}, "date = ?",
                new String[]{String.valueOf(DATE)}, null, null, null);
        steps.moveToFirst();
        // Integer.MIN_VALUE marks that no row exists, keeping it apart from real counts, which can
        // be negative for a day started by insertNewDay. When several rows share the date, only
        // the first is read.
        int re = steps.getCount() == 0
                ? Integer.MIN_VALUE
                : steps.getInt(0);
        steps.close();
        return re;
    }

    /**
     * Returns the number of steps taken at a particular row
     */
    public int getSteps(int id) {
        // An int argument selects this overload, which matches the autoincrement ID rather than
        // the date. A caller passing a date as an int would therefore query by ID.
        SQLiteDatabase db = getReadableDatabase();
        Cursor steps = db.query(TABLE_NAME_RUN, new String[]{"steps"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        steps.moveToFirst();
        int re = steps.getCount() == 0
                ? Integer.MIN_VALUE
                : steps.getInt(0);
        steps.close();
        return re;
    }

    /**
     * Inserts a new entry in the database, if there is no entry for the given
     * date yet. Steps should be the current number of steps and will be used as
     * the start value for the new day; if there are steps missing, they will be
     * added to the previous days. This method does nothing if there is already
     * an entry for 'date'.
     *
     * @param date
     * @param steps the current step value to be used as the start value for the
     *              new day
     */
    public void insertNewDay(long date, int steps) {
        // The lookup and both writes share one transaction, so the previous day's top-up and the
        // new day's row are committed together or not at all.
        getWritableDatabase().beginTransaction();
        try {
            Cursor c = getReadableDatabase().query(
                    TABLE_NAME_RUN,
                    new String[]{"date"},
                    "date = ?",
                    new String[]{String.valueOf(date)}, null, null, null);
            // Acts only when the date has no row yet and the sensor value is non-negative, so a
            // second call for the same date changes nothing.
            if (c.getCount() == 0 && steps >= 0) {
                // add 'steps' to yesterdays count
                addToLastEntry(steps);
                // add today
                ContentValues values = new ContentValues();
                values.put("date", date);
                // use '- steps' so pedometer is counting from 0
                // (e.g. 5000 steps are at 0 in the pedometer,
                // 5500 will be shown as 500, ...)
                values.put("steps", -steps);
                // The new row sets only date and steps. KCAL, MIN and KM stay null until updateRun
                // fills them.
                getWritableDatabase().insert(TABLE_NAME_RUN, null, values);
            }
            c.close();
            // Marking success before endTransaction commits the work. If the query or a write
            // throws, the endTransaction in finally rolls everything back.
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Adds steps to every row that shares the greatest date value. The addition is done in SQL
     * inside SQLite rather than by reading the row and writing it back.
     */
    public void addToLastEntry(int steps) {
        getWritableDatabase().execSQL(
                "UPDATE " + TABLE_NAME_RUN + " SET steps = steps + " + steps
                        + " WHERE date = (SELECT MAX(date) FROM " + TABLE_NAME_RUN + ")");
    }

    /**
     * Saves the current number of steps of the pedometer.
     *
     * @param steps the current number of steps
     */
    public void saveCurrentSteps(int steps) {
        // Overwrites the steps of the date -1 row. That row holds the raw sensor value, not a
        // day's total.
        ContentValues values = new ContentValues();
        values.put("steps", steps);
        int rows = getWritableDatabase().update(TABLE_NAME_RUN, values, "date = -1", null);
        // update returns the number of affected rows, so 0 means the -1 row does not exist yet. It
        // is then inserted once, and later calls update it.
        if (rows == 0) {
            // todays entry does not yet exist, insert a new row
            values.put("date", -1);
            getWritableDatabase().insert(TABLE_NAME_RUN, null, values);
        }
    }

    /**
     * @return the current number of steps
     */
    public int getCurrentSteps() {
        int re = getSteps(-1L);
        // Maps the no-row marker to 0, so callers see 0 before saveCurrentSteps has ever run.
        return re == Integer.MIN_VALUE
                ? 0
                : re;
    }
}
