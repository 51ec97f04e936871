/*
 * Runs a two-level book picker on top of NavigatorActivity. The first list shows the main book
 * groups; a tap pushes the books of that group. A tap on a book opens SelectChapActivity with its
 * title, zero-based book number and chapter count. The stack size tells which level was tapped.
 * For one group an extra button is laid out under the list, and pop removes it again.
 */
package heb.apps.tanach;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import heb.apps.navigator.NavigateData;
import heb.apps.navigator.NavigatorActivity;
import heb.apps.tanach.xml.BookInfo;
import heb.apps.tanach.xml.TanachInfoXmlParser;

import java.util.ArrayList;

public class BookNavigatorActivity extends NavigatorActivity
{
	private TanachInfoXmlParser tixp;
	/**
	 * Index of the tapped group, needed together with the book index by parseBookInfo; it is -1
	 * until the first tap.
	 */
	private int lastMainBookPosition=-1;
	/**
	 * True while the extra button is the last child of rl_main, so that pop knows to remove it.
	 */
	private boolean torach_show=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawableResource(R.drawable.background);
		
		tixp=new TanachInfoXmlParser(this);
		
		Resources res=getResources();
		nv.setNavigateTextColor(res.getColor(R.color.navigator_text));
		nv.setNavigateTextPressedColor(res.getColor(R.color.navigator_text_pressed));
		nv.setNavigateTextBufferColor(res.getColor(R.color.navigator_text_buffer));
		nv.setBackgroundColor(res.getColor(R.color.navigator_background));
		
		ArrayList<String>mainBooks=tixp.parseMainBooksNames();
		NavigateData nd=new NavigateData(getString(R.string.tanach), mainBooks);
		push(nd);
		
		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String viewClickedText=((TextView)view).getText().toString();
		ArrayList<String>books;
		NavigateData nd;
		BookInfo bookInfo;
		String title;
		Intent intent;
		int numOfBook;
		// One entry on the stack means the group list is showing, and two means a book list;
		// deeper stacks are ignored.
		switch(stack.size())
		{
		case 1:
			lastMainBookPosition=position;
			books=tixp.parseBooksNames(position);
			nd=new NavigateData(viewClickedText, books);
			push(nd);
			checkTorachNavigatePosition(viewClickedText);
			break;
			
		case 2:
			bookInfo=tixp.parseBookInfo(lastMainBookPosition, position);
			title=getString(R.string.book)+" "+bookInfo.getName();
			intent=new Intent(this,SelectChapActivity.class);
			intent.putExtra(SelectChapActivity.EXTRA_TITLE, title);
			
			numOfBook=bookInfo.getId()-1;//ID starts from 1
			intent.putExtra(SelectChapActivity.EXTRA_NUM_OF_BOOK, numOfBook);
			
			intent.putExtra(SelectChapActivity.EXTRA_NUM_OF_CHAPS,bookInfo.getNumOfChaps());
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void pop()
	{
		// The button was the last view added, so removing the last child takes it off before the
		// parent pops the level.
		if(torach_show)
		{
			rl_main.removeViewAt(rl_main.getChildCount()-1);
			torach_show=false;
		}
		super.pop();
	}
	
	private void checkTorachNavigatePosition(String viewClickedText)
	{
		// The clicked text is matched against one fixed group label, so the button appears only
		// for that group.
		if(viewClickedText.equals("תורה"))
		{
			Button bt=new Button(this);
			String str=getString(R.string.share_shnayim_mikra_message);
			// A fixed id lets the list be placed above the button through the ABOVE rule below.
			bt.setId(R.id.button_appAd);
			bt.setText(str);
			int padding=5;
			bt.setPadding(padding, padding, padding, padding);
			bt.setTextColor(getResources().getColor(R.color.button_text));
			bt.setGravity(Gravity.CENTER);
			bt.setBackgroundResource(R.drawable.button_background_selection);
			bt.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings("synthetic-access")
				@Override
				public void onClick(View v)
				{
					String shnayimMikraPackage=getString(R.string.shnayim_mikra_package);
					openApp(BookNavigatorActivity.this,shnayimMikraPackage);
				}
			});
			
			LayoutParams lp_bt=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp_bt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			lp_bt.bottomMargin=2;
			lp_bt.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			rl_main.addView(bt, lp_bt);
			
			// The list's current layout params are changed in place, so the list ends above the
			// button.
			LayoutParams lp_lv=(LayoutParams)lv.getLayoutParams();
			lp_lv.addRule(RelativeLayout.ABOVE,bt.getId());
			
			torach_show=true;
		}
	}
	
	private static void openApp(Context context,String packageName)
	{
		PackageManager manager=context.getPackageManager();
		Intent i=manager.getLaunchIntentForPackage(packageName);
		// When the package has no launch intent, a link built from a string resource plus the
		// package name is opened with a view intent instead.
		if(i==null)
		{
			String link=context.getString(R.string.google_play_app)+packageName;
			Uri uri=Uri.parse(link);
			Intent intent=new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(intent);
		}
		else
		{
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean r;
		switch(item.getItemId())
		{
		// The action bar's home button acts like the back key.
		case android.R.id.home:
			onBackPressed();
			r=true;
			break;
			
		default:
			r=super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}
}
