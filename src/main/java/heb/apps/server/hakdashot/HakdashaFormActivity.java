/*
 * Shows a form in which a buyer enters a dedication after a purchase: a type spinner, first and
 * last name, a boy/girl spinner, an email address and notes. The sku must arrive as an intent
 * extra. Optional background and button resource ids restyle the screen. When Send is pressed,
 * checkInvalidData collects a bulleted list of problems. An empty list means valid, and
 * buildPhpRequestData then encodes the fields for HakdashotManager.sendRequestHakdashaForm. The
 * activity finishes itself only after the success dialog from that request is dismissed. The back
 * key is ignored.
 */
package heb.apps.server.hakdashot;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import heb.apps.lang.HebrewChar;
import heb.apps.net.UrlParamsBulider;
import heb.apps.support.R;
import heb.apps.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class HakdashaFormActivity extends AppCompatActivity implements View.OnClickListener{
	
	public static final String TAG="HakdashaFormActivity";
	public static final String SKU_ID ="sku";
	public static final String EXTRA_BACKGROUND_RES ="backRes"; 
	public static final String EXTRA_BUTTON_RES ="buttonRes"; 	
	
	protected ScrollView sv;
	protected Spinner sp_hakdashotType;
	protected Spinner sp_boyGirl;
	protected EditText et_firstName;
	protected EditText et_lastName;
	protected EditText et_mail;
	protected EditText et_notes;
	protected Button bt_sendForm;
	
	protected String sku;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display on while the user fills in the form.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fill_form);
			
		sv =(ScrollView) findViewById(R.id.scrollView1);
		sp_hakdashotType =(Spinner) findViewById(R.id.spinner_hakdashaType);
		sp_boyGirl =(Spinner) findViewById(R.id.spinner_boyGirl);
		et_firstName = (EditText) findViewById(R.id.editText_firstName);
		et_lastName = (EditText) findViewById(R.id.editText_lastName);
		et_mail = (EditText) findViewById(R.id.editText_email);
		et_notes = (EditText) findViewById(R.id.editText_notes);
		bt_sendForm = (Button) findViewById(R.id.button_sendForm);
		
		
		Bundle extras = getIntent().getExtras();
		
		// The sku identifies the purchase and is sent to the server with the form; without it the
		// activity finishes at once.
		sku=extras.getString(SKU_ID);
		if(sku==null){
			Log.e(TAG, "no include sku in extras!");
			finish();
		}
		
		// A value of -1 means no custom style; HakdashotManager passes -1 unless addSettings was
		// called, so the layout's own background stays.
		int backgoundResId = extras.getInt(EXTRA_BACKGROUND_RES,-1);
		if(backgoundResId!=-1){
			sv.setBackgroundResource(backgoundResId);
		}
		
		int buttonResId = extras.getInt(EXTRA_BUTTON_RES,-1);
		if(buttonResId!=-1){
			bt_sendForm.setBackgroundResource(buttonResId);
		}
		bt_sendForm.setOnClickListener(this);
		
		
		ArrayAdapter<CharSequence> adapterHakdashotType = ArrayAdapter.createFromResource(this, R.array.hakdasha_types,R.layout.spinner_hakdasha_form_textview);
		sp_hakdashotType.setAdapter(adapterHakdashotType);
		
		ArrayAdapter<CharSequence> adapterBoyGirl = ArrayAdapter.createFromResource(this, R.array.boy_girl,R.layout.spinner_hakdasha_form_textview);
		sp_boyGirl.setAdapter(adapterBoyGirl);
		
	}

	@Override
	public void onClick(View v) {
		
		// checkInvalidData returns an empty string only when every check passes; otherwise the
		// string is the list of problems shown below.
		String InvalidData = checkInvalidData();
		if(InvalidData.equals("")){
		
			String phpRequestData = buildPhpRequestData();		
			
			// The manager is built with a null billing key because it is used here only to send
			// the form, not to start a purchase.
			HakdashotManager hm=new HakdashotManager(HakdashaFormActivity.this, null);
			// The form closes only from onFinish. On a failed request the user sees an error
			// dialog and stays on the filled form to retry.
			hm.sendRequestHakdashaForm(phpRequestData, new HakdashotManager.OnFinish() {
				@Override
				public void onFinish() {
					HakdashaFormActivity.this.finish();				
				}
			});
		}
		else{
			// The message is the localized invalid-data header, a blank line, then one bullet line
			// per failed check.
			String message=getString(R.string.invalid_data)+"\n\n"+InvalidData;
			
			AlertDialog.Builder dialog=new AlertDialog.Builder(HakdashaFormActivity.this);
			dialog.setTitle(R.string.error);
			dialog.setMessage(message);
			dialog.setIcon(R.drawable.ic_action_cancel);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.create().show();
		}

	}

	private String buildPhpRequestData() {
		List<KeyValue<String, String>> params= new ArrayList<KeyValue<String,String>>();
		
		// The dedication text is built as type, first name, boy/girl choice and last name, joined
		// by single spaces. For example, a type "A", first name "Dan", choice "B" and last name
		// "Levi" become "A Dan B Levi".
		String hakdasha=sp_hakdashotType.getSelectedItem().toString()+" "+et_firstName.getText().toString()+" "+sp_boyGirl.getSelectedItem().toString()+" "+et_lastName.getText().toString();
		params.add(new KeyValue<String, String>("hakdasha", hakdasha));
		params.add(new KeyValue<String, String>("sku", sku));
		
		String email=et_mail.getText().toString();
		params.add(new KeyValue<String, String>("mail", email));
		
		String notes=et_notes.getText().toString();
		// The app's package name is put before the user's notes with a " ~~~~~ " separator. For
		// example, notes "hi" become "com.example ~~~~~ hi".
		notes=getPackageName()+" ~~~~~ "+notes;
		params.add(new KeyValue<String, String>("notes", notes));
		
		// The encoded string is appended as-is to the request URL in sendRequestHakdashaForm.
		String phpRequestData =UrlParamsBulider.buildUrlParams(params);
		return phpRequestData;
	}
	
	private String checkInvalidData() {

		StringBuilder InvalidDataLog = new StringBuilder();
		
		String firstName= et_firstName.getText().toString();
		String lastName= et_lastName.getText().toString();
		// Spaces are removed before the empty check, so a name made only of spaces is rejected.
		// Both names are reported together under one bullet.
		if(firstName.replace(" ", "").equals("") || lastName.replace(" ", "").equals("")){
			InvalidDataLog.append("• ");
			InvalidDataLog.append(getString(R.string.name));
			InvalidDataLog.append(" ");
			InvalidDataLog.append(getString(R.string.invalid_name));
			InvalidDataLog.append("\n");
		}
		
		String email=et_mail.getText().toString();
		if(!isValidEmail(email)){
			InvalidDataLog.append("• ");
			InvalidDataLog.append(getString(R.string.email));
			InvalidDataLog.append(" ");
			InvalidDataLog.append(getString(R.string.invalid_email));
			InvalidDataLog.append("\n");
		}
		
		return InvalidDataLog.toString();
	}
	
	private static boolean isValidEmail(String email) {
		final String EMAIL_REGEX ="^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
		return email.matches(EMAIL_REGEX) && !HebrewChar.containHebrewChars(email);
	}
	
	/**
	 * Back does not close the form, so the user cannot leave the purchased dedication unfilled by
	 * pressing back.
	 */
	@Override   
	public void onBackPressed() {
	   // do nothing
	}


	
	
}
