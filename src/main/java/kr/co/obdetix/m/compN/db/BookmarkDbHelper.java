/*
 * Opens database.db at the given version and creates the bookmarks table with an autoincrement _id
 * and non-null name and address text. An upgrade drops the table, losing all rows, and recreates
 * it.
 */
package kr.co.obdetix.m.compN.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BookmarkDbHelper extends SQLiteOpenHelper {
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "create table bookmarks(_id integer primary key autoincrement, "
        + "name text not null, address text not null);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // 기존 테이블을 삭제하고 새로 생성한다.     
    db.execSQL("DROP TABLE IF EXISTS bookmarks");
    onCreate(db);
  }

  public BookmarkDbHelper(BookmarkDb bookmarkDb,Context context, String dbName, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, dbName, null, version);
  }
}
