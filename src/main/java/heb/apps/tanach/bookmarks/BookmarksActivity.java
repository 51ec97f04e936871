/*
 * Shows the saved bookmarks in a full-screen list and lets the user open, rename or delete one, or
 * delete them all from the menu. Every database change goes through one of the async tasks, and
 * their finish callbacks reload through updateBookmarks, so the bookmarks field and the adapter
 * come from the same load. When a load finds no bookmarks, the activity shows a toast and closes
 * itself. Returning from the verse screen also reloads the list.
 */
package heb.apps.tanach.bookmarks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import heb.apps.tanach.R;
import heb.apps.tanach.ShowTanachActivity;
import heb.apps.tanach.ShowTanachIntent;

import java.util.ArrayList;
import java.util.List;

public class BookmarksActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Marks the verse-display activity started for OPEN, so that onActivityResult knows when to
	 * reload the list.
	 */
	private static final int SHOW_TEXT_ACTIVITY_REQUEST_CODE = 0;
	
	protected ListView lv;
	/**
	 * The same list the adapter shows, replaced on each reload; onItemClick indexes it by row
	 * position, so both must come from the same load.
	 */
	protected List<Bookmark> bookmarks;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setBackgroundDrawableResource(R.drawable.background);		

		lv = new ListView(this);
		setContentView(lv);		
		bookmarks = new ArrayList<Bookmark>();
		lv.setOnItemClickListener(this);

		updateBookmarks();		
	}

	protected void updateBookmarks() {	
		AsynGetBookmarks agb = new AsynGetBookmarks();		
		agb.setOnFinishListener(new AsynGetBookmarks.OnFinishListener() {
		    @Override
			public void onFinish(List<Bookmark> bookmarks) {
		    	BookmarksActivity.this.bookmarks = bookmarks;
		    	
				// An empty table ends the activity, also after the last bookmark is deleted,
				// because delete and rename both reload through here.
				if (bookmarks.isEmpty()) {
					showMessageBox(getString(R.string.no_bookmarks));
					finish();
				} else {	
					BookmarksListAdapter bla = new BookmarksListAdapter(BookmarksActivity.this,
																		android.R.layout.simple_list_item_1,
																		bookmarks);
					lv.setAdapter(bla);
				}		    	
		    }
		});		
		// The dialog variant keeps the user from using the list while it loads.
		agb.asynGetBookmarksWithDialog(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so the nested listeners can open, rename or delete this same object.
		final Bookmark bookmark = bookmarks.get(position);
		
		final BookmarkOptionsDialog bod = 
				new BookmarkOptionsDialog(BookmarksActivity.this, bookmark.getName());
		bod.setOnOptionClickListener(new BookmarkOptionsDialog.OnOptionClickListener() {
		    @Override
			public void onOptionClicked(BookmarkOptionsDialog.Options option) {			    	
		    	switch (option) {
		    	case OPEN:
		    		ShowTanachIntent sti = 
		    			new ShowTanachIntent(BookmarksActivity.this, ShowTanachActivity.class);
		    		sti.putPasukId(bookmark.getPasukId());
		    		startActivityForResult(sti, SHOW_TEXT_ACTIVITY_REQUEST_CODE);
		    		break;
		    		
		    	case RENAME:
		    		String rename = getString(R.string.rename);
		    		RenameDialog rd = new RenameDialog(BookmarksActivity.this, rename, bookmark.getName());
		    		rd.setOnNameChangeListener(new RenameDialog.OnNameChangeListener() {
		    		    @Override
						public void onNameChanged(String newName) {
		    		    	// The object in memory is renamed first, because AsynUpdateBookmark
		    		    	// writes the whole object back to the row that matches its id.
		    		    	bookmark.setName(newName);
		    		    	
		    		        AsynUpdateBookmark aub = new AsynUpdateBookmark();
		    		        aub.setOnFinishListener(new AsynUpdateBookmark.OnFinishListener() {
		    		            @Override
								public void onFinish() {
		    		        		updateBookmarks();
		    		        		showMessageBox(getString(R.string.rename_message_successfully));
		                    	}
		                	});
		                	aub.asynUpdateBookmarkWithDialog(BookmarksActivity.this, bookmark);		    		    	
		    		    }
		    		});
		    		rd.show();
		    		break;
		    		
		    	case DELETE:
		    	    AsynDeleteBookmark adb = new AsynDeleteBookmark();
		    	    adb.setOnFinishListener(new AsynDeleteBookmark.OnFinishListener() {
			    	    @Override
						public void onFinish() {
			        		updateBookmarks();
			        		showMessageBox(getString(R.string.delete_message_successfully));
			    	    }
			    	});
			    	// Deletion runs without a progress dialog, unlike rename; the reload that
			    	// follows shows the loading dialog.
			    	adb.asynDeleteBookmark(BookmarksActivity.this, bookmark);			    	
		    		break;
		    	}
		    }			
		});
				
		bod.create().show();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmarks, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;

		case R.id.delete_all:
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.delete_all_bookmarks);
			ad.setIcon(R.drawable.ic_action_trash);
			ad.setMessage(R.string.delete_all_bookmarks_message);
			ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			    @Override
				public void onClick(DialogInterface dialog, int id) {
			    	AsynDeleteBookmarks adb = new AsynDeleteBookmarks();
			    	adb.setOnFinishListener(new AsynDeleteBookmarks.OnFinishListener() {
				    	@Override
						public void onFinish() {
				    		showMessageBox(getString(R.string.delete_all_successfully_message));
				    		// The activity closes right after clearing, because nothing is left to
				    		// show, so no reload is done.
				    		finish();				    		
				    	}
				    });
				    adb.asynDeleteBookmarksWithDialog(BookmarksActivity.this);
			    }
			});
			// A null listener makes cancel only dismiss the dialog.
			ad.setNegativeButton(android.R.string.cancel, null);
			ad.create().show();
			handled = true;
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
	    return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any return from the verse screen reloads the list, whatever the result code.
	    if (requestCode == SHOW_TEXT_ACTIVITY_REQUEST_CODE) {
	    	updateBookmarks();
	    }
	}
	
	private void showMessageBox(String text) {
		// Uses the application context, since several callers finish the activity right after
		// showing the toast.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}	
}
