/*
 * Handles OK in the edit-bookmark dialog. At click time it writes the two fields' text over the
 * row whose id came from the long-pressed list item. It then requeries the activity's cursor so
 * the list redraws with the change.
 */
package kr.co.obdetix.m.compN.activity;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;

class BookmarkEditListener implements DialogInterface.OnClickListener {

  final CustomActivityBookMark activity;
  final AdapterView.AdapterContextMenuInfo menuInfo;  
  final EditText nameField;
  final EditText addressField;
  
  BookmarkEditListener(
      CustomActivityBookMark activity,
      AdapterView.AdapterContextMenuInfo menuInfo,
      EditText nameField, EditText addressField) {
    this.activity = activity;
    this.menuInfo = menuInfo;    
    this.nameField = nameField;
    this.addressField = addressField;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    activity.bookmarkDb.update(menuInfo.id,nameField.getText().toString(),addressField.getText().toString());
    activity.cursor.requery();      
  }
}
