/*
 * Handles OK in the add-bookmark dialog. At click time it reads both text fields, inserts them as
 * a new bookmarks row and requeries the activity's cursor so the list shows the new entry.
 */
package kr.co.obdetix.m.compN.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class BookmarkAddListener implements DialogInterface.OnClickListener {

  final CustomActivityBookMark activity;
  final EditText nameField;
  final EditText addressField;

  BookmarkAddListener(
      CustomActivityBookMark activity,
      EditText nameField, EditText addressField) {    
    this.activity = activity;
    this.nameField = nameField;
    this.addressField = addressField;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.bookmarkDb.insert(nameField.getText().toString(),addressField.getText().toString());
    activity.cursor.requery();
  }
}
