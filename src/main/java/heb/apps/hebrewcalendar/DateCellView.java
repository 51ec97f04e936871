package heb.apps.hebrewcalendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import heb.apps.support.R;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 *A DateCellView hold a {@link JewishDate} and show it in some {@link ShowFormat}.<br>
 *It can hold any type of view in its internal content.
 */
public class DateCellView extends RelativeLayout{
	
	private ShowFormat showFormat;
	private JewishDate jd;
	private TextView tv_date;
	private RelativeLayout rl_content;
	
	public DateCellView(Context context){
		super(context);
		init(context,null);
	}
	
	public DateCellView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context,attrs);
	}
	
	/**
	 * Inflates date_cell into this view and looks up its children; every other method uses tv_date
	 * or rl_content, so an override must still run this first.
	 */
	protected void init(Context context,AttributeSet attrs){
		inflate(context,R.layout.date_cell,this);
		tv_date=(TextView)findViewById(R.id.textView_date);
		rl_content=(RelativeLayout)findViewById(R.id.relativeLayout_content);

		// Must be set before setJewishDate below, which formats the date with showFormat.
		showFormat=ShowFormat.ALL_DATE;
		
		setJewishDate(new JewishDate());
	}

	/**
	 * Replaces the internal content with the given view. The view is enabled or disabled
	 * according to the state of this DateCellView.
	 * @param view The view to set as the internal content.
	 */
	public void setContentView(View view){
		// Content holds at most one child, so getContentView can return child 0.
		rl_content.removeAllViews();
		rl_content.addView(view);
		// setEnabled only reaches the content present at that time, so a newly set view takes the
		// cell's current state here.
		view.setEnabled(isEnabled());
	}
	
	/**
	 * Replaces the internal content with the given view, using the given params. The view is enabled
	 * or disabled according to the state of this DateCellView.
	 * @param view The view to set as the internal content.
	 * @param params The layout params of the view.
	 */
	public void setContentView(View view,LayoutParams params){
		rl_content.removeAllViews();
		rl_content.addView(view,params);
		view.setEnabled(isEnabled());
	}
	
	public View getContentView(){
		// Null until a content view has been set.
		return rl_content.getChildCount()==0?null:rl_content.getChildAt(0);
	}
	
	/**
	 * Sets the Jewish date from the given {@code calendar}.
	 * @param calendar The calendar to get the Jewish date from.
	 */
	public void setDate(Calendar calendar){
		JewishDate jd=new JewishDate(calendar);
		setJewishDate(jd);
	}
	
	/**
	 * Sets the input {@code jd} and updates the appropriate fields.
	 * @param jd The Jewish date to set.
	 */
	public void setJewishDate(JewishDate jd){
		this.jd=jd;
		String jewishDateFormat=showFormat.format(jd);
		tv_date.setText(jewishDateFormat);
	}
	
	/**
	 * Sets the text color of the Jewish date text view to the given {@code color}.
	 * @param color The color to set the color of the Jewish date text view to.
	 */
	public void setJewishDateTextColor(int color){
		tv_date.setTextColor(color);
	}
	
	/**
	 * Sets the text colors of the Jewish date text view as color state list based on the given {@code resid}.
	 * @param resid The id of the resource to get the color state list from.
	 */
	public void setJewishDateTextColorRes(int resid){
		Resources res=getResources();
		ColorStateList csl;
		// The overload that takes a theme exists only from API 23, so older versions use the
		// one-argument call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			csl=res.getColorStateList(resid,getContext().getTheme());
		else
			csl=res.getColorStateList(resid);
		tv_date.setTextColor(csl);
	}
	
	/**
	 * Returns the internal {@link JewishDate}.
	 * @return The internal JewishDate.
	 */
	public JewishDate getJewishDate(){
		return jd;
	}
	
	/**
	 * Returns the internal {@link ShowFormat}.
	 * @return The internal ShowFormat.
	 */
	public ShowFormat getShowFormat(){
		return showFormat;
	}
	
	/**
	 * Sets the input {@link ShowFormat} and changes the textView text. 
	 * @param showFormat The ShowFormat to set.
	 */
	public void setShowFormat(ShowFormat showFormat){
		this.showFormat=showFormat;
		setJewishDate(jd);//to update the text view.
	}
	
	@Override
	public void setEnabled(boolean enabled){
		// Android does not pass setEnabled down to child views, so the date text and the content
		// view are updated by hand.
		tv_date.setEnabled(enabled);
		View contentView=getContentView();
		if(contentView!=null)
			contentView.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * Calls the setTextSize() on the Jewish date text view.
	 * @param textSize
	 */
	public void setJewishDateTextSize(float textSize){
		tv_date.setTextSize(textSize);
	}

	/**
	 * Calls the getTextSize() on the Jewish date text view.
	 * @return The size of the Jewish date text view..
	 */
	public float getJewishDateTextSize(){
		return tv_date.getTextSize();
	}

	/**
	 * Calls the setTypeface() on the Jewish date text view.
	 * @param tf
	 */
	public void setJewishDateTextTypeface(Typeface tf){
		tv_date.setTypeface(tf);
	}
	
	/**
	 * Calls the getTypeface() on the Jewish date text view.
	 * @return The typeface of the Jewish date text view.
	 */
	public Typeface getJewishDateTextTypeface(){
		return tv_date.getTypeface();
	}
}
