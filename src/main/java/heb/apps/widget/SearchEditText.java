/*
 * A compound search field that inflates a layout holding a text box, a hint label shown while the
 * box is empty, and a microphone button and a clear button that swap places. Every edit runs
 * afterTextChanged, which toggles the hint and the two buttons and then forwards the text to an
 * optional listener. The microphone starts a speech recognition activity through the Activity
 * given to initSpeechToText. The host must pass the activity result to onSpeechResult, which
 * writes the first match into the box and so runs the same text-change path.
 */
package heb.apps.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import heb.apps.support.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchEditText extends RelativeLayout implements TextWatcher, View.OnClickListener
{
	/**
	 * Receives the whole current text after each change, whether it came from typing, setText, the
	 * clear button or speech.
	 */
	public interface OnTextChangeListener
	{
		public void onTextChanged(String text);
	}
	
	private EditText et_text;
	private TextView tv_textWhenEmpty;
	private ImageButton ib_mic, ib_cancel;
	
	/* voice search */
	private int speechRequestCode = -1;
	/**
	 * Stays null until initSpeechToText is called, and while it is null the microphone button does
	 * nothing.
	 */
	private Activity activity = null;
	
	private OnTextChangeListener onTextChangeListener = null;

	/**************************************************
	 * Constructor
	 **************************************************/
		 
	public SearchEditText(Context context)
	{
		super(context);
		init(context, null);
	}
		 		 
	public SearchEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
		 
	/**
	 * Called by both constructors; attrs is passed in but not read here. The listeners are
	 * attached only after all four views have been looked up.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		inflate(context, R.layout.search_edit_text, this);
		
		et_text = (EditText)findViewById(R.id.editText_text);
		tv_textWhenEmpty = (TextView)findViewById(R.id.textView_textWhenEmpty);
		ib_mic = (ImageButton)findViewById(R.id.imageButton_mic);
		ib_cancel = (ImageButton)findViewById(R.id.imageButton_cancel);
		
		// hide the keyboard when the search action is pressed
		et_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
				}
				// Returning false leaves the action unconsumed, so the EditText's default handling
				// still runs after the keyboard is hidden.
				return false;
			}
		});

		et_text.addTextChangedListener(this);
		ib_mic.setOnClickListener(this);
		ib_cancel.setOnClickListener(this);
	}
	
	/**************************************************
	 * TextWatcher
	 **************************************************/
		
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}
	@Override
	public void afterTextChanged(Editable s)
	{
		String text = et_text.getText().toString();
		
		if(text.isEmpty())
		{
			tv_textWhenEmpty.setVisibility(View.VISIBLE);
			ib_cancel.setVisibility(View.INVISIBLE);
			ib_mic.setVisibility(View.VISIBLE);
		}
		else
		{
			// The swap happens only while the microphone is still showing, that is on the change
			// from empty to non-empty text; later edits skip the visibility calls.
			if(ib_mic.getVisibility() == View.VISIBLE)
			{
				tv_textWhenEmpty.setVisibility(View.INVISIBLE);
				ib_mic.setVisibility(View.INVISIBLE);
				ib_cancel.setVisibility(View.VISIBLE);
			}
		}
		
		// Runs on every change, so clearing the box delivers an empty string to the listener.
		if(onTextChangeListener != null)
			onTextChangeListener.onTextChanged(text);
	}

	/**************************************************
	 * OnClickListener
	 **************************************************/

	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by id, so the two buttons need distinct ids in the layout.
		if(v.getId() == ib_mic.getId())
		{
			startSpeechToText();
		}
		else if(v.getId() == ib_cancel.getId())
		{
			// Clearing the box goes through afterTextChanged, which shows the hint and the
			// microphone again.
			et_text.setText("");
		}
	}
	

	/**************************************************
	 * SpeechToText
	 **************************************************/

	/**
	 * init SpeechToText
	 * @param activity the activity that starts the speech recognition and receives its result
	 * @param speechRequestCode the request code passed to startActivityForResult
	 */
	public void initSpeechToText(Activity activity, int speechRequestCode)
	{
		this.speechRequestCode = speechRequestCode;
		this.activity = activity;
	}
		
	private void startSpeechToText()
	{
		if (activity != null)
		{
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.speak_something));
	        
	        try
	        {
	        	// The recognizer's reply comes back to the activity's onActivityResult under
	        	// speechRequestCode.
	        	activity.startActivityForResult(intent, speechRequestCode);
	        }
	        catch (ActivityNotFoundException e)
	        {
	            // Shown when no installed app can handle the recognition intent.
	            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.speak_error_message), Toast.LENGTH_SHORT).show();
	        }
		}
	}
		
	/**
	 * Expects the Intent from a successful result for speechRequestCode. Only the first entry of
	 * the result list is used, and setting it runs afterTextChanged like typing does.
	 */
	public void onSpeechResult(Intent data)
	{
		ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		String text = result.get(0);

		et_text.setText(text);
	}
	
	/**************************************************
	 * Getter / Setter
	 **************************************************/
	
	public void setText(String text)
	{
		// Goes through the text watcher, so the listener is notified just as for typed text.
		et_text.setText(text);
	}

	public String getText()
	{
		return et_text.getText().toString();
	}

	public void setTextWhenEmpty(String text)
	{
		tv_textWhenEmpty.setText(text);
	}

	public String getTextWhenEmpty()
	{
		return tv_textWhenEmpty.getText().toString();
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener)
	{
		this.onTextChangeListener = onTextChangeListener;
	}
}
