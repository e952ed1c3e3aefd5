/*
 * An EditText with just the two usual constructors, so it can be built in code or inflated from
 * XML.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the app's forms.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
