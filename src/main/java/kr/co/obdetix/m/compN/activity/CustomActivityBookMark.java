package kr.co.obdetix.m.compN.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import kr.co.obdetix.m.compN.db.BookmarkDb;
import kr.co.obdetix.m.compN.R;

/**
 * Lists stored bookmarks, offers to add one from the name and url extras, edits or deletes through
 * the long-press menu, and returns a picked address as the result.
 */
public class CustomActivityBookMark extends ListActivity {
	private SimpleCursorAdapter adapter; 
	Cursor cursor;
	 BookmarkDb bookmarkDb;
	 
	  /**
	   * Kept from the launching intent so the add item in the options menu can reopen the dialog
	   * with the same defaults.
	   */
	  private String name, url;
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark);
        registerForContextMenu(getListView());
        
        // 소프트 키보드가 올라오면 화면을 이동시켜 입력 위치가 보이게 한다. 
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // Bookmark를 manipulate하기 위한 helper class를 생성한다. 
        bookmarkDb= new BookmarkDb(this);
        
        // 새로운 북마크를 추가하기 위한 name과 url을 Intent Extra를 사용해서 가져온다.  
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        
        // 북마크 추가 다이얼로그를 표시한다.  
        showEditDialog(name, url);
        
    }
    
    /**
     * The database is opened and queried on every resume and closed in onPause, so bookmarkDb and
     * cursor are usable only between the two.
     */
    @Override
    public void onResume() {
      super.onResume();
      
      // 기존 북마크들을 보여주기 위해 Cursor를 사용한다. 
      bookmarkDb.open();
      cursor = bookmarkDb.queryAll();
      // Managed until onPause, which closes it before the database; the next resume makes a new one.
      startManagingCursor(cursor);
      // from and the id array pair by position: name goes to row_name and address to row_address.
      String[] from = new String[] {"name", "address"};
      adapter = new SimpleCursorAdapter(this, R.layout.bookmark_row, cursor, from,
          new int[]{R.id.row_name, R.id.row_address});
      setListAdapter(adapter);  
    }
       
    private void showEditDialog(String strName, String strUrl) {      
      // 북마크를 생성, 수정하기에 관한 UI를 구성한다.  
      View entryView=getLayoutInflater().inflate(R.layout.bookmark_edit,null);
      
      // 사용자가 명시적인 정보를 입력받기 위해서 EditText를 사용한다. 
      final EditText nameView=entryView.findViewById(R.id.edit_name);
      final EditText addressView=entryView.findViewById(R.id.edit_address);
      
      // 사용자가 입력해야할 내용을 디폴트로 지정시킨다.  
      nameView.setText(strName);
      addressView.setText(strUrl);
      
      // 다이얼로그를 화면에 보여준다. 
      new AlertDialog.Builder(this)
        .setIcon(R.drawable.notification_icon)
        .setTitle("북마크 추가")
        .setView(entryView)
        .setPositiveButton(android.R.string.ok,
            new BookmarkAddListener(this,nameView,addressView))
        .setNegativeButton(android.R.string.cancel,null)
        .show();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
      super.onContextItemSelected(item);
      // info.id is the row's _id supplied by the cursor adapter, the same key BookmarkDb filters
      // on.
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      Cursor details = bookmarkDb.queryById(info.id);
      // queryById has already moved to the first row, so the columns are read directly.
      final String strName=details.getString(details.getColumnIndex("name"));
      final String strUrl=details.getString(details.getColumnIndex("address"));
      details.close();
      
      // Ids 1 and 2 are the ones added in onCreateContextMenu; any other id returns false so other
      // handlers can take it.
      switch (item.getItemId()) {
        // 북마크의 정보를 수정할 수 있도록 수정 다이얼로그가 표시된다.  
        case 1: 
          final View entryView=getLayoutInflater().inflate(R.layout.bookmark_edit,null);
          final EditText nameView=entryView.findViewById(R.id.edit_name);
          final EditText addressView=entryView.findViewById(R.id.edit_address);
          nameView.setText(strName);
          addressView.setText(strUrl);
          
          new AlertDialog.Builder(this)
            .setIcon(R.drawable.notification_icon)
            .setTitle("북마크 편집")
            .setView(entryView)
            .setPositiveButton(android.R.string.ok,
                new BookmarkEditListener(this,info,nameView,addressView))
            .setNegativeButton(android.R.string.cancel,null)
            .show();        
          
          break;
        case 2: 
          // 사용자에게 전달된 북마크 정보를 기준으로 북마크를 삭제한다. 
          bookmarkDb.delete(info.id);
          // Requery so the deleted row disappears from the list at once.
          cursor.requery();          
          break;
        default:
          return false;
      }
      
      return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      
      // 길게 누른 위치에 따라서 북마크를 수정하거나 삭제하는 시스템 메뉴를 구성한다. 
      menu.add(0, 1, 0, "북마크 수정");
      menu.add(0, 2, 0, "북마크 삭제");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);      
      // onOptionsItemSelected treats id 0 as the add action.
      menu.add(0, 0, 0, "북마크 추가")
        .setIcon(android.R.drawable.ic_menu_add);
      return true;
    }
    
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
      super.onListItemClick(parent, v, position, id);
      
      // 사용자가 선택한 목록 위치에 따른 북마크 정보를 가져온다.  
      final Cursor details = (Cursor)parent.getItemAtPosition(position);
      
      // 사용자의 선택을 확인하기 위해서 다이얼로그를 화면에 보여준다. 
      new AlertDialog.Builder(this)
        .setIcon(R.drawable.notification_icon)
        .setTitle(details.getString(details.getColumnIndex("name")))
        .setMessage(getText(R.string.bookmark_adialog_message))
        .setPositiveButton(android.R.string.ok,
            new BookmarkSelectListener(this,bookmarkDb.queryById(id)))
        .setNegativeButton(android.R.string.cancel,null)
        .show();
      
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      super.onOptionsItemSelected(item);
      
      // 새로운 북마크를 추가하기 위한 다이얼로그를 화면에 보여준다. 
      switch (item.getItemId()) {
        case 0: 
          showEditDialog(name, url); 
          return true;
      }
      
      return false;
    }
    
    @Override
    public void onPause() {
      super.onPause();
      // Pairs with open() and the query in onResume.
      stopManagingCursor(cursor);
      cursor.close();
      bookmarkDb.close();
    }
}
