/*
 * Works like log-in with a name field added: the three fields become URL-encoded query parameters
 * on the sign-in script, sent through HebAppsRequestTask with a progress dialog. The first user
 * element of the result is saved in LogInMemory, and the activity finishes with RESULT_OK. On
 * error no result is set, so leaving the screen returns the default RESULT_CANCELED.
 */
package heb.apps.server.signin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import heb.apps.net.UrlParamsBulider;
import heb.apps.server.connection.HebAppsRequestTask;
import heb.apps.server.connection.ServerRequestTask;
import heb.apps.support.R;
import heb.apps.util.KeyValue;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an account on the maker's server. On success the account is kept in LogInMemory (the
 * callers check it) and the activity finishes; the server's error is shown otherwise.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener{

	public static final String SERVER_FILE_SIGN_IN="sign_in.php";
	private static final String SIGN_IN_FILE="sign_in.xml";

	protected RelativeLayout rl_main;
	protected EditText et_name;
	protected EditText et_mail;
	protected EditText et_password;
	protected Button bt_signIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		rl_main=(RelativeLayout) findViewById(R.id.relativeLayout_main);
		et_name=(EditText) findViewById(R.id.editText_name);
		et_mail=(EditText) findViewById(R.id.editText_email);
		et_password=(EditText) findViewById(R.id.editText_password);
		bt_signIn=(Button) findViewById(R.id.button_signIn);
		bt_signIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Parameters go in list order, for example "sign_in.php?name=...&mail=...&password=...",
		// each value URL-encoded.
		List<KeyValue<String, String>> params= new ArrayList<KeyValue<String,String>>();
		params.add(new KeyValue<String, String>("name", et_name.getText().toString()));
		params.add(new KeyValue<String, String>("mail", et_mail.getText().toString()));
		params.add(new KeyValue<String, String>("password", et_password.getText().toString()));
		
		HebAppsRequestTask hart=new HebAppsRequestTask();
		hart.sendRequestWithDialog(this, SERVER_FILE_SIGN_IN+UrlParamsBulider.buildUrlParams(params), SIGN_IN_FILE,
				getString(R.string.connecting), true, true, new ServerRequestTask.ResultListener() {
			
			@Override
			public void onResult(Element result) {
				// Only the first user element is read, the same way as in LogInActivity.
				Element user=(Element) result.getElementsByTagName("user").item(0);
				new LogInMemory(SignInActivity.this).save(user.getAttribute("id"), user.getAttribute("name"), user.getAttribute("mail"));
				// Only the result code is returned here, with no extra attached.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onError(String errorMessage) {
			}
		});
	}
}
