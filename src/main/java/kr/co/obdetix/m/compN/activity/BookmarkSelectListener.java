package kr.co.obdetix.m.compN.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

class BookmarkSelectListener implements DialogInterface.OnClickListener {
  
  final CustomActivityBookMark activity;
  final Cursor cursor;
  
  BookmarkSelectListener(
      CustomActivityBookMark activity,
      Cursor cursor) {    
    this.activity = activity;
    this.cursor = cursor;
  }
  
  /**
   * Reads the address from the picked row's own cursor and closes it, returns the address as the
   * url extra and closes the bookmark screen.
   */
  public void onClick(DialogInterface dialog, int which) {        
    Intent intent = new Intent();
    intent.putExtra("url",cursor.getString(cursor.getColumnIndex("address")));
    cursor.close();
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
