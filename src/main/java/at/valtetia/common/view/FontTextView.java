/*
 * TextView that applies a font named in XML, loaded from fonts/<name>.ttf in the assets and cached
 * in a static map shared by all instances, and that can show its text in upper case.
 * applyAttributes runs after the superclass constructor has already set any XML text. The setText
 * override applies the all-caps flag to every later text change.
 */
package at.valtetia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import at.valtetia.common.AppResources;

import java.util.HashMap;

public class FontTextView extends TextView {
	
	public static final String FONT_FOLDER = "fonts/";
	public static final String FONT_FILE_EXTENTION = ".ttf";

	public static HashMap<String, Typeface> TYPEFACES = new HashMap<String,Typeface>();
	
	private Typeface typeface;
	
	private boolean allCaps;
	
	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public FontTextView(Context context) {
		super(context);
		applyAttributes(null);
	}

	public FontTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		// In the layout editor no attributes are applied, so the view shows the default font and
		// the text as written.
		if (this.isInEditMode()) {
			//ignore case where we try to run from designer
		} else {
			if(attrs != null) {
				TypedArray a = this.getContext().obtainStyledAttributes(attrs, AppResources.Styleable.TextViewExtention);
				if(a != null) {
					String fontName = a.getString(AppResources.Styleable.TextViewExtention_setfont);
					if(fontName != null) {
						try {
							this.typeface = TYPEFACES.get(fontName);
							if(this.typeface == null) {
								String fontPath = FONT_FOLDER + fontName + FONT_FILE_EXTENTION;
								Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), fontPath);
								TYPEFACES.put(fontName, tf);
								this.typeface = tf;
							}
							// The pixel size is read before the typeface change and set back in
							// pixel units afterwards.
							float size = this.getTextSize();
							this.setTypeface(this.typeface);
							this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					allCaps = a.getBoolean(AppResources.Styleable.TextViewExtention_setCap, false);
					// allCaps was still false while the superclass constructor set the XML text,
					// so the text is set again to pass it through the upper-casing override.
					if(allCaps) setText(this.getText());
					a.recycle();
				}
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Upper-casing uses the default locale and goes through toString, so styled spans are
		// lost.
		super.setText(this.allCaps && text != null ? text.toString().toUpperCase() : text, type);
	}
	
	
}
