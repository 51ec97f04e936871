/*
 * Offers a multi-line text box and, on Send, opens an email chooser for the configured address.
 * The mail has the app name as its subject and the typed message as its body, followed by device
 * details: app version, Android release, model and screen size in pixels. Send is disabled when
 * the dialog appears and is enabled only while the text holds something other than spaces and
 * newlines.
 */
package heb.apps.tanach.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import heb.apps.tanach.R;

public class ContactUsDialog extends AlertDialog {
	
	/**
	 * The suppression covers the deprecated getDefaultDisplay and getMetrics calls used to read
	 * the screen size.
	 */
	@SuppressWarnings("deprecation")
	public ContactUsDialog(final Context context) {
		super(context);
		
		final EditText et_content = new EditText(context);
		// The field colours are fixed here and do not follow night mode.
		et_content.setBackgroundColor(Color.WHITE);
		et_content.setTextColor(Color.BLACK);
		et_content.setMinLines(3);
		
		setTitle(context.getString(R.string.contact_us));
		setMessage(context.getString(R.string.content));
		setIcon(android.R.drawable.ic_dialog_email);
		setView(et_content);
		
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.send_message), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface di, int which) {
				// This test is looser than checkCorrectMessage, because any non-zero length
				// passes, so "   " would pass here. The stricter check lives in the text watcher
				// that controls the button.
				if(et_content.getText().toString().length() > 0){
					final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto", context.getString(R.string.email_address), null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
					
					StringBuilder sb = new StringBuilder();
					sb.append(et_content.getText().toString());
					// Four newlines separate the user's text from the block of device details.
					sb.append("\n\n\n\n");
					
					// If the package lookup throws, only the version line is left out, and the
					// other details are still appended.
					try {
						PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);

						String currentVersionName = pi.versionName;
						
						sb.append(context.getString(R.string.application_version) + ": ");
						sb.append(currentVersionName);
						sb.append("\n");

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					sb.append(context.getString(R.string.android_version) + ": ");
					sb.append(Build.VERSION.RELEASE);
					sb.append("\n");
					
					sb.append(context.getString(R.string.model) + ": ");
					sb.append(Build.MODEL);
					sb.append("\n");
					
					sb.append(context.getString(R.string.resolution) + ": ");
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);

					// Width comes first, then height, as the display metrics report them. For
					// example, 1080 by 1920 becomes "1080*1920" followed by the localized word for
					// pixels.
					sb.append(String.valueOf(metrics.widthPixels));
					sb.append("*");
					sb.append(String.valueOf(metrics.heightPixels));
					
					sb.append(" " + context.getString(R.string.pixels));
					
					
					emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
					// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
					// addresses, and the chooser title joins the send and via strings.
					context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_message) + " " + context.getString(R.string.via)));
				}
				else{
					
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.fill_message), Toast.LENGTH_LONG).show();
				}
			}
		});

		setOnShowListener(new DialogInterface.OnShowListener(){

			@Override
			public void onShow(DialogInterface dialog) {
				final Button bt_positive = getButton(BUTTON_POSITIVE);
				// The button starts disabled because the field starts empty; after that, only the
				// watcher below changes it.
				bt_positive.setEnabled(false);

				et_content.addTextChangedListener(new TextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String message = et_content.getText().toString();
						
						if(checkCorrectMessage(message)){
							bt_positive.setEnabled(true);
						}
						else{
							bt_positive.setEnabled(false);
						}
					}
				});
			}
		});

		 
	}
	
	/**
	 * Returns if not empty.
	 * @param message the message typied
	 * @return boolean
	 */
	public boolean checkCorrectMessage(String message){
		
		// Only spaces and newlines are stripped, so " \n " is rejected while a string of tabs is
		// accepted. A null message returns false.
		return (message != null && !message.replace(" ", "").replace("\n", "").equals(""));
	}
}
