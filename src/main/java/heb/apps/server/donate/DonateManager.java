/*
 * Keeps one BillingManager for the activity's lifetime: initilaze calls its setup and destroy
 * calls its dispose. openDonateDialogs maps the chosen row either to a store purchase or to
 * PaypalActivity, and both paths end in showMessage. The activity has to forward the PayPal
 * activity result to onPaypalResult for that path to show its message.
 */
package heb.apps.server.donate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import heb.apps.server.billing.BillingManager;
import heb.apps.support.R;

/**
 * Offers donations: the store amounts of R.array.donate_skus go through the BillingManager with
 * the Google Play request code, the last choice (PayPal) opens PaypalActivity with the PayPal
 * request code. Each ends in a thank-you or a "not paid" message.
 */
public class DonateManager {

	private static final String TAG="DonateManager";

	private Activity activity;
	private BillingManager bm;
	private int googlePlayRequestCode;
	private int paypalRequestCode;

	public DonateManager(Activity activity,String base64EncodedPublicKey) {
		this.activity=activity;
		bm=new BillingManager(activity, base64EncodedPublicKey);
	}

	public void initilaze(){
		bm.setup();
	}

	/**
	 * Both codes stay 0 until this is called, so until then the purchase flow and the PayPal
	 * screen share one request code.
	 */
	public void setBillingRequestCodes(int googlePlayRequestCode,int paypalRequestCode){
		this.googlePlayRequestCode=googlePlayRequestCode;
		this.paypalRequestCode=paypalRequestCode;
	}

	public void openDonateDialogs(){
		final String[] skus=activity.getResources().getStringArray(R.array.donate_skus);
		
		AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.donate_title);
		dialog.setItems(R.array.donate_choices, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rows of donate_choices line up with donate_skus by index. Any row past the last
				// sku takes the PayPal branch; for example, with 3 skus, row 3 opens
				// PaypalActivity.
				if(which<skus.length){
					bm.launchPurchaseFlow(activity, skus[which], googlePlayRequestCode, new BillingManager.BillingListener() {
						
						@Override
						public void onPurchaseSuccess() {
							showMessage(R.string.donate_thanks);
						}
						
						@Override
						public void onError(String errorMessage) {
							Log.e(TAG, "error: "+errorMessage);
							showMessage(R.string.donate_not_paid);
						}
					});
				}
				else{
					activity.startActivityForResult(new Intent(activity, PaypalActivity.class), paypalRequestCode);
				}
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.create().show();
	}

	/**
	 * Only RESULT_OK counts as paid; any other code leads to the not-paid message, and data is not
	 * read.
	 */
	public void onPaypalResult(int resultCode,Intent data){
		showMessage(resultCode==Activity.RESULT_OK ? R.string.donate_thanks : R.string.donate_not_paid);
	}

	/**
	 * Both payment paths show their outcome through this method, under the donation title.
	 */
	private void showMessage(int messageResId){
		AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.donate_title);
		dialog.setMessage(messageResId);
		dialog.setPositiveButton(android.R.string.ok, null);
		dialog.create().show();
	}

	/**
	 * Returns the same instance that initilaze sets up and destroy disposes.
	 */
	public BillingManager getBillingManager(){
		return bm;
	}

	public void destroy(){
		bm.dispose();
	}
}
