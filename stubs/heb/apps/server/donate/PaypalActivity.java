/*
 * STAND-IN for the PayPal checkout screen that DonateManager starts for a result. No payment
 * service is reached: it finishes at once with RESULT_CANCELED (not paid).
 */
package heb.apps.server.donate;

import android.app.Activity;
import android.os.Bundle;

public class PaypalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
