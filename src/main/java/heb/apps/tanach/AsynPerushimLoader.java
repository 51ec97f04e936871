/*
 * Loads the commentaries on one pasuk in the background, keeps only those left visible, orders
 * them by the stored sort settings and shows them in a ListView through PerushimListAdapter. Rabbi
 * names come from PerushimXmlParser, and sort and visibility entries come from
 * PerushimSortDataSource. Each item's text is built as HTML, then sized and given the chosen
 * typeface. formatPasuk is set in doInBackground and read by onPostExecute, and the listener is
 * told whether any item remains.
 */
package heb.apps.tanach;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ListView;

import heb.apps.tanach.settings.AssetFont;
import heb.apps.tanach.settings.MemorySettings;
import heb.apps.tanach.sortperushim.PerushSortData;
import heb.apps.tanach.sortperushim.PerushimSortDataSource;
import heb.apps.tanach.xml.PasukElement;
import heb.apps.tanach.xml.PasukId;
import heb.apps.tanach.xml.Perush;
import heb.apps.tanach.xml.PerushElement;
import heb.apps.tanach.xml.PerushimXmlParser;
import heb.apps.tanach.xml.TanachFormatter;

import java.util.ArrayList;
import java.util.List;

public class AsynPerushimLoader extends AsyncTask<PasukId, Void, ArrayList<PerushListItemData>>
{
	private Context context;
	private ListView lv;
	private String formatPasuk=null;
	private OnFinishListener ofl;
	
	public interface OnFinishListener
	{
		public void onFinish(boolean hasItems);
	}
	
	public void loadAsynPerushim(Context context,PasukId pasukId,ListView lv)
	{
		this.context=context;
		this.lv=lv;
		execute(pasukId);
	}
	
	@Override
	protected ArrayList<PerushListItemData> doInBackground(PasukId... params)
	{
		PasukId pasukId=params[0];
		PasukElement pasukElement=PasukId.parsePasukElement(context, pasukId);
		
		TanachFormatter tf=new TanachFormatter(context);
		formatPasuk=tf.formatPasukPath(pasukId);
		
		MemorySettings ms=new MemorySettings(context);
		Resources res=context.getResources();
		Typeface typeface=AssetFont.getFont(context, ms.getFont());
		int textSize=ms.getTextSize();
		int textColor;
		int rabbiNameColor;
		if(ms.getSaveNigthMode())
		{
			rabbiNameColor=res.getColor(R.color.rabbi_name_night_mode);
			textColor=Color.WHITE;
		}
		else
		{
			rabbiNameColor=res.getColor(R.color.rabbi_name);
			textColor=Color.BLACK;
		}
		// Masking to the low 24 bits drops the alpha byte so the value fits an HTML colour. For
		// example, Color.WHITE (0xFFFFFFFF) gives "#FFFFFF".
		String rabbiColorHex=String.format("#%06X", (0xFFFFFF & rabbiNameColor));
		String textColorHex=String.format("#%06X", (0xFFFFFF & textColor));
		
		List<Perush>perushim=new PerushimXmlParser(context).parseAll();
		PerushimSortDataSource psds=new PerushimSortDataSource(context);
		// The data source is opened only long enough to copy every sort entry into psdList.
		psds.open();
		List<PerushSortData>psdList=psds.getAll();
		psds.close();
		
		int numOfPerushim=pasukElement.getNumOfPerushim();
		ArrayList<Integer>sortLocations=new ArrayList<Integer>();
		ArrayList<PerushListItemData>pds=new ArrayList<PerushListItemData>();
		String rabbiName;
		for(int i=0;i<numOfPerushim;i++)
		{
			PerushElement perushElement=pasukElement.getPerushElement(i);
			PerushListItemData pd=new PerushListItemData();
			int perushId=perushElement.getId();
			
			// A commentary with no matching sort entry stays visible, after every sorted one;
			// sortLocations.get(i) must belong to pds.get(i).
			boolean perushVisable=true;
			int sortLocation=psdList.size()+i;
			for(PerushSortData psd:psdList)
			{
				if(perushId!=psd.getPerushId())
					continue;
				
				perushVisable=psd.isVisable();
				sortLocation=psd.getSortLocation();
				
				break;
			}
			if(!perushVisable)
				continue;
			sortLocations.add(sortLocation);
			
			rabbiName=null;
			for(Perush perush:perushim)
			{
				if(perushId==perush.getId())
				{
					rabbiName=perush.getRabbiName();
					break;
				}
			}
			// The item keeps the plain name, while the displayed text gets the name wrapped in
			// bold, coloured HTML.
			pd.setRabbiName(rabbiName);
			pd.setOpen(false);
			rabbiName="<font color='"+rabbiColorHex+"'><b>"+rabbiName+":</b></font>";
			
			String perushText="<font color='"+textColorHex+"'>"+perushElement.getText()+"</font>";
			String perushData=rabbiName+" "+perushText;
			
			// Double braces become bold: {{x}} turns into <b>{x}</b> before Html.fromHtml parses
			// the string, so one brace of each pair stays visible.
			Spanned htmlData=Html.fromHtml(perushData.replaceAll("\\{\\{", "<b>\\{").replaceAll("\\}\\}", "\\}</b>"));
			SpannableStringBuilder text=new SpannableStringBuilder(htmlData);
			TextBuilder.putTextSize(context, text, textSize);
			TextBuilder.putTextTypeface(text, typeface);
			pd.setText(text);
			
			pds.add(pd);
		}//for(int i=0;i<numOfPerushim;i++)
		
		// One slot per sort entry and per commentary of the pasuk; each visible item goes to its
		// sort location, and unused slots stay null.
		ArrayList<PerushListItemData>sortedPds=new ArrayList<PerushListItemData>();
		for(int i=0;i<psdList.size()+numOfPerushim;i++)
			sortedPds.add(null);
		// Example: three sort entries and two commentaries give five slots. If the first
		// commentary has sort location 1 and the second has no entry, the second gets 3+1=4, so
		// the list is [null, A, null, null, B] before compaction.
		for(int i=0;i<pds.size();i++)
		{
			PerushListItemData plid=pds.get(i);
			sortedPds.set(sortLocations.get(i), plid);
		}
		int numOfAllPerushim=sortedPds.size();
		int countNulls=0;
		int position;
		// Compacts in place. Each removal shifts later items left, so position subtracts the
		// removals made so far, while the loop still runs over the original size; the example ends
		// as [A, B].
		for(int i=0;i<numOfAllPerushim;i++)
		{
			position=i-countNulls;
			if(sortedPds.get(position)==null)
			{
				sortedPds.remove(position);
				countNulls++;
			}
		}
		return sortedPds;
	}

	@Override
	protected void onPostExecute(final ArrayList<PerushListItemData> pds)
	{
		lv.post(new Runnable()
		{
			@Override
			public void run()
			{
				PerushimListAdapter pla=new PerushimListAdapter(context, android.R.layout.simple_list_item_1, pds,formatPasuk);
				lv.setAdapter(pla);
				if(ofl!=null)
				{
					// The count comes from the adapter built on the sorted, compacted list, so
					// hidden commentaries are not counted.
					boolean hasItems=pla.getCount()>0;
					ofl.onFinish(hasItems);
				}
			}
		});
		super.onPostExecute(pds);
	}
	
	public void setOnFinishListener(OnFinishListener ofl)
	{
		this.ofl=ofl;
	}
}
