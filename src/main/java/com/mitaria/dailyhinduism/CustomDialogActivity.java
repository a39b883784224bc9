/*
 * Shows a title-less message with two buttons, taking the message, the two button labels and a
 * dialog type from intent extras. The first button closes with no result set. The second returns
 * RESULT_OK before finishing. A caller started for a result can therefore tell the second choice
 * apart from the first choice or Back.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogActivity extends Activity implements View.OnClickListener{
    
    public static final String EXTRA_DIALOG_MESSAGE = "message";
    public static final String EXTRA_DIALOG_OPTION1 = "option1";
    public static final String EXTRA_DIALOG_OPTION2 = "option2";
    public static final String EXTRA_DIALOG_TYPE    = "dialog_type";

    /**
     * Values that callers can put in EXTRA_DIALOG_TYPE. They are read into mDialogType.
     */
    public static final int EXTRA_DIALOG_EXIT_APP = 1;
    public static final int EXTRA_DIALOG_EDIT_REMINDER = 2;

	private String	mMessage		= null;
	private String 	mOption1		= null;
	private String	mOption2		= null;
	
	private TextView	mMessageView		= null;
	private Button		mOption1View		= null;
	private Button		mOption2View		= null;
	
	/**
	 * Stays -1 until onCreate reads the type extra, which gives 0 when the key is absent from a
	 * non-null bundle.
	 */
	private int 		mDialogType		= -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mMessage = bundle.getString(EXTRA_DIALOG_MESSAGE);
			mOption1 = bundle.getString(EXTRA_DIALOG_OPTION1);
			mOption2 = bundle.getString(EXTRA_DIALOG_OPTION2);
			mDialogType = bundle.getInt(EXTRA_DIALOG_TYPE);
		} else
			finish();
		
		mMessageView = (TextView)findViewById(R.id.message);
		mOption1View = (Button)findViewById(R.id.option1);
		mOption2View = (Button)findViewById(R.id.option2);
		
		mMessageView.setText(mMessage);
		mOption1View.setText(mOption1);
		mOption2View.setText(mOption2);
		
		mOption1View.setOnClickListener(this);
		mOption2View.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// No result is set here, so the caller receives the platform default RESULT_CANCELED, the
		// same as pressing Back.
		case R.id.option1:
			finish();
			break;
		case R.id.option2:
			// The result is set before finish so that the caller sees RESULT_OK only for this
			// button.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
