/*
 * Wraps the bookmarks table for the bookmark screen. open must run before any other call, since it
 * builds the helper and gets the writable database. Every query, insert, update, delete and close
 * uses that database, and close ends it until the next open.
 */
package kr.co.obdetix.m.compN.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkDb {

  private Context context;
  private BookmarkDbHelper helper;
  private SQLiteDatabase db;

  public BookmarkDb(Context context) {
    this.context = context;
  }

  public void close() {
    db.close();
  }

  public boolean delete(long id) {
    return db.delete("bookmarks","_id="+id,null)>0;
  }

  public Cursor queryById(long id) {
    Cursor c= db.query("bookmarks",null,"_id="+id,null,null,null,null);
    // With a match, the returned cursor already sits on that row; with no match it comes back
    // empty and unpositioned.
    if (c!=null && c.getCount() != 0) 
      c.moveToFirst();
    return c;
  }

  public Cursor queryAll() {
    return db.query("bookmarks",null,null,null,null,null,null);
  }

  public long insert(String name, String address) {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("address", address);
    return db.insert("bookmarks",null,values);      
  }

  public BookmarkDb open() {
    helper = new BookmarkDbHelper(this, context, "database.db",null,1);
    db = helper.getWritableDatabase();
    return this;
  }

  public boolean update(long id, String name, String address) {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("address", address);
    return db.update("bookmarks", values,"_id="+id,null) > 0;
  }
}
