/*
 * Lists help topics parsed from an XML description, one row per topic title, and opens
 * HelpTopicActivity with the file path of the topic that was tapped. The options menu adds an
 * About entry, and Up closes the screen.
 */
package heb.apps.tanach.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import heb.apps.tanach.R;

public class HelpActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private ListView lv = null;
	/**
	 * Kept after parsing so that a list position maps back to its topic. The titles are built in
	 * the same order, so row i is always hts[i].
	 */
	private HelpTopic[] hts = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The background drawable is set here whatever the night-mode setting.
		getWindow().setBackgroundDrawableResource(R.drawable.background);

		//------- help topics list view ------//
		
		lv = new ListView(this);
		setContentView(lv);
		
		//============ read help topics.xml ===========//
		
		HelpTopicsXmlParser htxp = new HelpTopicsXmlParser(this);
		hts = htxp.parseHelpTopics();
		
		// Titles are copied in parse order, and an empty topic array gives an empty list.
		String[] topicsNames = new String[hts.length];
		for(int i=0; i<topicsNames.length; i++){
			HelpTopic ht = hts[i];
			topicsNames[i] = ht.getTopic();
		}
		
		//------ adapter to list view -----//
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, topicsNames);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		HelpTopic ht = hts[position];
		
		Intent intent = new Intent(this, HelpTopicActivity.class);
		// Only the file path is passed on; HelpTopicActivity resolves it under the help topics
		// directory through HelpTopicFileBuilder.
		intent.putExtra(HelpTopicActivity.EXTRA_HELP_FILE_PATH, ht.getFilePath());
		
		startActivity(intent);
	}
	
	// ------ action bar ------//
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.help, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = false;
			// Handle item selection
			switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				
				finish();
				result = true;
				break;
				
			case R.id.item_about:
				// About opens on top of this screen, so Up or back returns here.
				startActivity(new Intent(HelpActivity.this, AboutActivity.class));
				result = true;
				break;
				
			default:
				result = super.onOptionsItemSelected(item);
			}

			return result;
		}
}
