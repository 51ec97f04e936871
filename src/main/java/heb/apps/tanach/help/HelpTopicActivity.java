/*
 * Shows one help topic as scrollable, horizontally centred text. It reads the file name from the
 * launching intent, renders that HTML through HelpTopicFileBuilder, and applies the user's font,
 * text size and night-mode colours.
 */
package heb.apps.tanach.help;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.settings.MemorySettings;

public class HelpTopicActivity extends AppCompatActivity {
	/**
	 * The launching intent must carry this extra, a file name relative to the help topics
	 * directory, because onCreate reads it with no fallback.
	 */
	public static final String EXTRA_HELP_FILE_PATH = "help_file_path";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// keep screen on
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ScrollView sv = new ScrollView(this);
		TextView tv = new TextView(this);
		
		// The TextView sits inside a ScrollView so that long topics can scroll.
		sv.addView(tv);
		setContentView(sv);

		tv.setGravity(Gravity.CENTER_HORIZONTAL);

		// sets font size and type
		MemorySettings ms = new MemorySettings(this);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ms.getFont() + ".ttf");
		tv.setTypeface(tf);
		tv.setTextSize(ms.getTextSize());

		// Night mode gives white text on a black window; otherwise the text is black on the
		// background drawable.
		if(ms.getSaveNigthMode()){
			tv.setTextColor(Color.WHITE);
			window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		else{
			tv.setTextColor(Color.BLACK);

			window.setBackgroundDrawableResource(R.drawable.background);
		}

		//------ help topic content -----//

		String fileName = getIntent().getExtras().getString(EXTRA_HELP_FILE_PATH);
		
		CharSequence text = HelpTopicFileBuilder.buildText(this, fileName);
		
		tv.setText(text);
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

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
