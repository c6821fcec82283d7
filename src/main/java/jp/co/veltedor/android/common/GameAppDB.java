/*
 * SQLite helper for per-day round, win, lose and draw counts. The constructor is private; each
 * record call builds a helper, runs one statement and closes it again. A typical use is to create
 * today's row, query it, change the counts and write it back with UpdateGameRecord, which changes
 * nothing if no row has that day.
 */
package jp.co.veltedor.android.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily game records, one row a day keyed by the local date (yyyy-MM-dd).
 */
public class GameAppDB extends SQLiteOpenHelper {
	/**
	 * Query results use this type. For the sum query, day is null.
	 */
	public static class GameRecord {
		public String day;
		public int round_count;
		public int win_sum;
		public int lose_sum;
		public int draw_sum;
	}

	private GameAppDB(Context context) {
		// Uses the application context so no activity is kept. The schema is at version 1.
		super(context.getApplicationContext(), "GameAppDB.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every count defaults to 0, so a row inserted with only its day starts at zero.
		db.execSQL("CREATE TABLE game_record (day TEXT PRIMARY KEY, round_count INTEGER NOT NULL DEFAULT 0,"
				+ " win_sum INTEGER NOT NULL DEFAULT 0, lose_sum INTEGER NOT NULL DEFAULT 0, draw_sum INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static String todayLocalDateStr() {
		// Locale.US keeps the digits ASCII on every device. The default time zone makes the day
		// change at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Adds today's row when it is not there.
	 */
	public static void CreateGameRecord(Context context) {
		// OR IGNORE makes a repeated call on the same day do nothing instead of failing on the
		// primary key.
		execute(context, "INSERT OR IGNORE INTO game_record (day) VALUES (?)", todayLocalDateStr());
	}

	/**
	 * The record of the day, all counts 0 when there is none.
	 */
	public static GameRecord QueryGameRecord(Context context, String day) {
		return query(context, "SELECT round_count, win_sum, lose_sum, draw_sum FROM game_record WHERE day = ?", day);
	}

	/**
	 * The sums over all days.
	 */
	public static GameRecord QueryGameRecordSum(Context context) {
		// An aggregate without GROUP BY returns one row even for an empty table, so moveToFirst
		// succeeds here.
		return query(context, "SELECT SUM(round_count), SUM(win_sum), SUM(lose_sum), SUM(draw_sum) FROM game_record", null);
	}

	public static void UpdateGameRecord(Context context, GameRecord record) {
		execute(context, "UPDATE game_record SET round_count = ?, win_sum = ?, lose_sum = ?, draw_sum = ? WHERE day = ?",
				record.round_count, record.win_sum, record.lose_sum, record.draw_sum, record.day);
	}

	private static void execute(Context context, String sql, Object... args) {
		GameAppDB helper = new GameAppDB(context);
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	private static GameRecord query(Context context, String sql, String day) {
		GameAppDB helper = new GameAppDB(context);
		// The sum query has no placeholder, so it gets no arguments when day is null.
		Cursor c = helper.getReadableDatabase().rawQuery(sql, day != null ? new String[] {day} : null);
		GameRecord record = new GameRecord();
		record.day = day;
		// When no row matches, the counts keep their Java default of 0.
		if (c.moveToFirst()) {
			record.round_count = c.getInt(0);
			record.win_sum = c.getInt(1);
			record.lose_sum = c.getInt(2);
			record.draw_sum = c.getInt(3);
		}
		c.close();
		helper.close();
		return record;
	}
}
