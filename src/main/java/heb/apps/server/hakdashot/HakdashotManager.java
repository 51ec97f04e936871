/*
 * Handles dedications bought in the app. It keeps a list file in the app's private directory and
 * downloads it again when the file is older than three days. A plan list is fetched into the cache
 * dir and shown as a single-choice dialog, and the chosen plan's sku goes to BillingManager for
 * purchase. A successful purchase opens HakdashaFormActivity, and that form is sent back through
 * sendRequestHakdashaForm. Call initilaze first: it resets the loaded flag, starts the refresh and
 * sets up billing. The loaded flag and the stored OnLoadHakdashot listener are shared between
 * requestLoadHakdashot and the asynchronous download.
 */
package heb.apps.server.hakdashot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;

import heb.apps.net.DownloadFileTask;
import heb.apps.net.PhpRequestTask;
import heb.apps.server.billing.BillingManager;
import heb.apps.server.connection.HebAppsServerInfo;
import heb.apps.support.R;

import java.io.File;
import java.util.ArrayList;

public class HakdashotManager {

	private static final String TAG="HakdashotManager";

	/**
	 * Every server URL in this class is this prefix plus one of the file names below.
	 */
	public static final String DOMAIN =HebAppsServerInfo.SERVER_URL+"hakdashot/";
	
	public static final String DOMAIN_FILE_GET_HAKDASHOT=			"get_hakdashot_xml.php";
	public static final String DOMAIN_FILE_REQUEST_HAKDASHA=		"request_hakdasha.php";
	public static final String DOMAIN_FILE_HAKDASHOT_PLANS=			"hakdashot_plans.xml";
	
	private static final String HAKDASHOT_DIR="hakdashot";
	private static final String HAKDASHOT_FILE="hakdashot.txt";


	private static final String HAKDASHOT_PLANS_CACHE_FILE="hakdashot_plans.xml";

	/**
	 * 1000*60*60*24*3 = 259,200,000 ms. This fits in an int, so the product does not overflow
	 * before it is widened to long.
	 */
	private static final long TIME_RELOAD_HAKDASHOT=1000*60*60*24*3;	// 3 days
	
	private static final int VERISON=2;

	private Activity activity;
    private boolean hakdashotAreLoaded;

    private OnLoadHakdashot olh=null;
    private int backgroundResId=-1;
    private int buttonResId=-1;
    
    private int selectedHakdashotItem;
    private BillingManager bm;
	private int billingRequestCode;
    
    /**
     * The BillingManager is created here and only prepared later in initilaze through bm.setup().
     */
    public HakdashotManager(Activity activity,String base64EncodedPublicKey) {
    	Log.v(TAG, "start HakdashotLib [verison "+String.valueOf(VERISON)+"]");
    	this.activity=activity;
    	bm = new BillingManager(activity,base64EncodedPublicKey);
 	}
    
    /**
     * File.lastModified returns 0 for a missing file, so a first run or a deleted file always
     * triggers a download. Otherwise a file written at time T is refreshed only once the current
     * time exceeds T + 259,200,000.
     */
    public void initilaze(){
    	
        hakdashotAreLoaded=false;
        
    	//download hakdashot if necessary
    	File hcf = this.getHakdashotFile();
    	if(System.currentTimeMillis()>hcf.lastModified()+TIME_RELOAD_HAKDASHOT){
    		downloadHakdashot();
    	}
    	
    	bm.setup();
    }
    
    /**
     * These ids are passed to HakdashaFormActivity as extras; leaving them at -1 keeps the form's
     * layout defaults.
     */
    public void addSettings(int backgroundResId,int buttonResId) {
		this.backgroundResId=backgroundResId;
		this.buttonResId=buttonResId;
	}
    
    /**
     * The request code is kept in a field because it is needed only later, when the user confirms
     * a plan in the dialog.
     */
    public void showBillingHakdashotDialog(int billingRequestCode){
    	this.billingRequestCode=billingRequestCode;
    	downloadHakdashotPlans();
    }
    
	private void downloadHakdashotPlans() {
    	File hpFile =getHakdashotPlansCacheFile();
    	DownloadFileTask dft= new DownloadFileTask();
    	// The progress dialog can be cancelled. An empty or unreadable plan list gives the same
    	// connection error dialog as a failed download.
    	dft.startDownloadFileWithDialog(activity, activity.getString(R.string.load), true, DOMAIN+DOMAIN_FILE_HAKDASHOT_PLANS, hpFile,
    			new DownloadFileTask.RequestListener() {
    				
    				@Override
    				public void onError(String errorMessage) {
    					Log.e(TAG, "error: "+errorMessage);
    					showErrorDialog();
    				}
    				
    				@Override
    				public void onDownloadComplete(File file) {
    					Log.v(TAG, "download HakdashotPlans completed");
    					
    					HakdashotPlansXmlParser hpxp = new HakdashotPlansXmlParser(file);
    					final ArrayList<HakdashaPlan> hakdashotPlans = hpxp.getHakdashotPlans();

    					if(hakdashotPlans!=null&& hakdashotPlans.size()>0){
    						showHakdashotPlansDialog(hakdashotPlans);
    				    							
    					}
    					else{
    						Log.e(TAG, "can't read "+HAKDASHOT_PLANS_CACHE_FILE);
    						showErrorDialog();
    					}
    				}
    			});		
		
	}

	/**
	 * Each entry reads "name (price)". The selection is reset to index 0 on every call, so
	 * pressing Next without touching the list buys the first plan.
	 */
	public void showHakdashotPlansDialog(final ArrayList<HakdashaPlan> hakdashotPlans) {
    	
    	CharSequence[] items=new CharSequence[hakdashotPlans.size()];
    	
    	for (int i = 0; i < items.length; i++) {
    		HakdashaPlan hp = hakdashotPlans.get(i);
			
    		String text = hp.getName()+" ("+hp.getPrice()+")";
    		items[i]=new SpannableString(text);
		}
    	
    	selectedHakdashotItem=0;
    	AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
    	dialog.setTitle(R.string.add_hakdasha);
    	dialog.setSingleChoiceItems(items, selectedHakdashotItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedHakdashotItem=which;
			}
		});
    	
    	dialog.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index is read when Next is clicked, so it reflects the last radio choice
				// made in this dialog.
				HakdashaPlan hp = hakdashotPlans.get(selectedHakdashotItem);
				final String sku=hp.getSku();
				// Only a successful purchase opens the form; purchase errors are logged and the
				// user sees no dialog here.
				bm.launchPurchaseFlow(activity, sku, billingRequestCode, new BillingManager.BillingListener() {
					
					@Override
					public void onPurchaseSuccess() {
						Log.v(TAG, "Purchase Success!");
						startHFActivity(sku);
					}
					
					@Override
					public void onError(String errorMessage) {
						Log.e(TAG, "error: "+errorMessage);
					}
				});
			}
		});
    	dialog.setNegativeButton(android.R.string.cancel, null);
    	dialog.create().show();

	}

	public interface OnLoadHakdashot{
    	public void onLoadHakdashot(ArrayList<String> hakdashot);
    }
    
    /**
     * The listener is stored before any check, so a download still running from initilaze can
     * deliver the list to it later. Once loaded, further calls do nothing until initilaze clears
     * the flag. If the file is missing, nothing is returned now.
     */
    public void requestLoadHakdashot(OnLoadHakdashot olh){
    	this.olh=olh;
    	
    	if(!hakdashotAreLoaded){
    		
        	File file = getHakdashotFile();
        	if(file.exists()){
	    		
	    		HakdashotXmlParser hxp= new HakdashotXmlParser(file);
	    		ArrayList<String> hakdashot = hxp.getHakdashot();
	
	    		olh.onLoadHakdashot(hakdashot);
	    		hakdashotAreLoaded=true;
        	}
        	
        	else{
        		Log.e(TAG, "Can't load Hakdashot. Hakdashot file don't exit");

        	}
    	}
    }
    
	/**
	 * The list is written to the same private file that showHakdashotDialog and
	 * requestLoadHakdashot read. An empty or unreadable result deletes that file, so the next
	 * initilaze downloads it again. The loaded flag is set only when a listener was waiting to
	 * receive the list.
	 */
	private void downloadHakdashot() {
		
		Log.v(TAG, "start download Hakdashot");
		
		File hcf=getHakdashotFile();		
		DownloadFileTask dft= new DownloadFileTask();
		dft.startDownloadFile(DOMAIN+DOMAIN_FILE_GET_HAKDASHOT, hcf, new DownloadFileTask.RequestListener() {
			
			@Override
			public void onError(String errorMessage) {
				Log.e(TAG, "error: "+errorMessage);
			}
			
			@Override
			public void onDownloadComplete(File file) {
				Log.v(TAG, "download Hakdashot completed");
				
				HakdashotXmlParser hxp = new HakdashotXmlParser(file);
				ArrayList<String> hakdashot = hxp.getHakdashot();
				
				if(hakdashot!=null && hakdashot.size()>0){

					if(olh!=null){
						olh.onLoadHakdashot(hakdashot);
						hakdashotAreLoaded=true;
					}
											
				}
				else{
					Log.e(TAG, "can't read hakdashot.xml");
					file.delete();
				}
			}
		});	
	}
        
    public interface OnFinish{
    	public void onFinish();
    }
	
	public void sendRequestHakdashaForm(String phpRequestData,final OnFinish onFinish) {
  	  	  	
		// Example: with the form's encoded parameters p, the URL is DOMAIN +
		// "request_hakdasha.php" + p.
		String urlSpec = DOMAIN+DOMAIN_FILE_REQUEST_HAKDASHA+phpRequestData;
		PhpRequestTask prt = new PhpRequestTask();
		// The sending dialog cannot be cancelled. Success is decided only by the response
		// containing the text "Hakdashot result = true"; any other reply shows the error dialog.
		prt.startPhpRequestWithDialog(activity, activity.getString(R.string.sending_form),
				false, urlSpec, new PhpRequestTask.RequestListener() {
			
			@Override
			public void onRequestComplete(String result) {
				Log.v(TAG, "request Hakdasha result is: "+result);
							
				if(result.contains("Hakdashot result = true")){
					
					AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
					dialog.setTitle(R.string.form_complete_title);
					dialog.setMessage(R.string.form_complete_message);
					dialog.setIcon(R.drawable.ic_action_tick);
					// onFinish runs when the success dialog is dismissed, whether by OK or
					// otherwise, and never on failure.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							onFinish.onFinish();
						}
					});
					dialog.setPositiveButton(android.R.string.ok, null);
					dialog.create().show();
				}
				else{
					showErrorDialog();
				}
				
				
			}
			
			@Override
			public void onError(String errorMessage) {
				Log.e(TAG, "error: "+errorMessage);
				showErrorDialog();
			}
		});
		
	}
    

    /**
     * An existing list with at least one entry opens HakdashotDialog. A missing file or an empty
     * list falls back to the buy dialog.
     */
    public void showHakdashotDialog(final int billingRequestCode){
    	
		File hakdashotFile = getHakdashotFile();
		
		if(hakdashotFile.exists()){
    		
    		HakdashotXmlParser hxp= new HakdashotXmlParser(hakdashotFile);
    		ArrayList<String> hakdashot = hxp.getHakdashot();
    		
    		if(hakdashot.size()>0){
	    		HakdashotDialog hd= new HakdashotDialog(activity, this, hakdashot,billingRequestCode);
	    		hd.create().show();
    		}
    		else{
    			//hakdashot file is empty
    			showBuyHakdashaDialog(billingRequestCode);
    		}
    	}
    	else{
    		showBuyHakdashaDialog(billingRequestCode);
    	}
	}
    
	public void showBuyHakdashaDialog(int billingRequestCode) {
		
		BuyHakdashaDialog bhd=new BuyHakdashaDialog(activity,this,billingRequestCode);
		bhd.create().show();
	}
    
	
	public BillingManager getBillingManager(){
		return bm;
	}
	
	public void showErrorDialog(){		
    	AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.error);
		dialog.setMessage(R.string.error_connection);
		dialog.setIcon(R.drawable.ic_action_cancel);
		dialog.setNegativeButton(android.R.string.ok, null);
		dialog.create().show();
	}
    
    
    // cache dir
	public File getHakdashotPlansCacheFile(){		
		
		// Plans are kept in the cache dir because they are downloaded again each time the plan
		// dialog opens.
		File file= new File(activity.getCacheDir()+"/"+HAKDASHOT_PLANS_CACHE_FILE);
		return file;
	}
    
    
    // data dir
    public File getHakdashotFile(){
		File dir = getHakdashotDir();
		File hakdashotFile= new File(dir,HAKDASHOT_FILE);
		return hakdashotFile;
	}
    
    public File getHakdashotDir(){
		// Context.getDir creates the private directory if it does not exist yet, so callers can
		// write into it directly.
		File dir = activity.getDir(HAKDASHOT_DIR, Context.MODE_PRIVATE);
		return dir;
	}
    
    /**
     * The sku and both style ids go to the form as extras; the form requires the sku and treats -1
     * ids as no override.
     */
    private void startHFActivity(String sku) {
		Intent i= new Intent(activity, HakdashaFormActivity.class);
		i.putExtra(HakdashaFormActivity.SKU_ID, sku);
		i.putExtra(HakdashaFormActivity.EXTRA_BACKGROUND_RES,backgroundResId);
		i.putExtra(HakdashaFormActivity.EXTRA_BUTTON_RES,buttonResId);
		activity.startActivity(i);
	}

	/**
	 * Opens the form with a fixed "test_sku" without going through a purchase.
	 */
	public void startTestHFActivity(){
		startHFActivity("test_sku");
	}
	
}
