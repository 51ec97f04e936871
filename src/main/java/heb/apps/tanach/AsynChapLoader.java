/*
 * Builds the styled text of each pasuk in one chapter on a background thread, then hands the array
 * to a ScrollTextView on the UI thread. Font, text size and night-mode colour are read from
 * MemorySettings when the task runs. Each pasuk becomes one CharSequence, in chapter order. The
 * finish listener is read only after the texts are set, so it can be attached any time before
 * then.
 */
package heb.apps.tanach;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import heb.apps.tanach.settings.AssetFont;
import heb.apps.tanach.settings.MemorySettings;
import heb.apps.tanach.xml.ChapElement;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukElement;
import heb.apps.widget.ScrollTextView;

public class AsynChapLoader extends AsyncTask<ChapId, Void, CharSequence[]>
{
	private Context context;
	private ScrollTextView stv;
	private boolean showNikud;
	private OnFinishListener ofl;
	
	public interface OnFinishListener
	{
		public void onFinish();
	}
	
	/**
	 * Stores the values that doInBackground and onPostExecute read, then executes the task.
	 * AsyncTask allows one execution per instance, so each chapter load needs a new loader.
	 */
	public void loadAsynChap(Context context, ChapId chapId,ScrollTextView stv,boolean showNikud)
	{
		this.context=context;
		this.stv=stv;
		this.showNikud=showNikud;
		execute(chapId);
	}
	
	@Override
	protected CharSequence[] doInBackground(ChapId... params)
	{
		ChapId chapId=params[0];
		MemorySettings ms=new MemorySettings(context);
		
		Typeface typeface=AssetFont.getFont(context, ms.getFont());
		int textSize=ms.getTextSize();
		int textColor;
		// Night mode gives white text; otherwise the text is black.
		if(ms.getSaveNigthMode())
		{
			textColor=Color.WHITE;
		}
		else
		{
			textColor=Color.BLACK;
		}
		
		ChapElement chapElement=ChapId.pasreChapElement(context, chapId);
		int numOfPsukim=chapElement.getNumOfPsukim();
		CharSequence[] texts=new CharSequence[numOfPsukim];
		for(int i=0;i<texts.length;i++)
		{
			PasukElement pasukElement=chapElement.getPasukElement(i);
			String pasukName=pasukElement.getPasukName();
			// The pasuk name is joined to the text before nikud removal, so removeNikud runs over
			// the name as well.
			String pasukData=pasukName+" "+pasukElement.getText();
			if(!showNikud)
				pasukData=NikudManager.removeNikud(pasukData);
			
			SpannableStringBuilder text=TextBuilder.buildRichText(pasukData);
			TextBuilder.putTextSize(context, text, textSize);
			TextBuilder.putTextTypeface(text, typeface);
			TextBuilder.putTextColor(text, textColor);
			
			texts[i]=text;
		}
		return texts;
	}
	
	@Override
	protected void onPostExecute(final CharSequence[] texts)
	{
		stv.post(new Runnable()
		{
			@Override
			public void run()
			{
				stv.setTexts(texts);
				if(ofl!=null)
					ofl.onFinish();
			}
		});
		super.onPostExecute(texts);
	}
	
	public void setOnFinishListener(OnFinishListener ofl)
	{
		this.ofl=ofl;
	}
}
