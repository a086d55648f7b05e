/*
 * Button that sets its typeface from a font name given in XML, loading fonts/<name>.ttf from the
 * app's assets. Loaded typefaces go into a static map shared by all FontButton instances, so each
 * font file is read once per process. FontTextView keeps a separate map of its own.
 */
package at.valtetia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import at.valtetia.common.AppResources;

import java.util.HashMap;

public class FontButton extends Button {
	
	public static final String FONT_FOLDER = "fonts/";
	public static final String FONT_FILE_EXTENTION = ".ttf";

	public static HashMap<String, Typeface> TYPEFACES = new HashMap<String,Typeface>();
	
	private Typeface typeface;
	
	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public FontButton(Context context) {
		super(context);
		applyFont(null);
	}


	public FontButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		applyFont(attrs);
	}


	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs);
	}
	
	/**
	 * Without attrs or without the setfont attribute, the default typeface stays. Any exception,
	 * such as one for a missing asset, is printed, and setTypeface is then not called.
	 */
	private void applyFont(AttributeSet attrs) {
		try {
		if(attrs != null) {
			TypedArray a = this.getContext().obtainStyledAttributes(attrs, AppResources.Styleable.TextViewExtention);
			if(a != null) {
				String fontName = a.getString(AppResources.Styleable.TextViewExtention_setfont);
				if(fontName != null) {
					this.typeface = TYPEFACES.get(fontName);
					if(this.typeface == null) {
						String fontPath = FONT_FOLDER + fontName + FONT_FILE_EXTENTION;
						Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), fontPath);
						TYPEFACES.put(fontName, tf);
						this.typeface = tf;
					}
					this.setTypeface(this.typeface);
				}
				a.recycle();
			}
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
