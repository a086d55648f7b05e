/*
 * Holds one page's image resource id, title, description and licence flag as binding-library
 * observables that layouts can bind to. It flattens them into a Parcel so a page can travel
 * through Intent extras and fragment arguments. writeToParcel and the private Parcel constructor
 * must keep the same field order: int, string, string, int flag. CREATOR is the hook Android uses
 * to rebuild instances.
 */
package at.valtetia.common.intro;

import android.os.Parcel;
import android.os.Parcelable;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class IntroductionViewModel implements Parcelable {
	
	public IntegerObservable image;
	public StringObservable title;
	public StringObservable description;
	public BooleanObservable isPageLicence;
	
	/**
	 * Creates a page that is not the licence page.
	 */
	public IntroductionViewModel(final int image, final String title, final String description) {
		super();
		this.image = new IntegerObservable(image);
		this.title = new StringObservable(title);
		this.description = new StringObservable(description);
		this.isPageLicence = new BooleanObservable(false);
	}

    public IntroductionViewModel(final int image, final String title, final String description,boolean isPageLicence) {
        this(image, title, description);
        // Replaces the false flag created by the three-argument constructor.
        this.isPageLicence = new BooleanObservable(isPageLicence);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int arg1) {
		dest.writeInt(this.image.get());
		dest.writeString(this.title.get());
		dest.writeString(this.description.get());
		// The flag is stored as 1 or 0. It is read back with == 1, so any other value becomes
		// false.
		dest.writeInt(this.isPageLicence.get() ? 1 : 0);
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering either method would
	 * shift values into the wrong fields.
	 */
	private IntroductionViewModel(final Parcel source){
		this.image = new IntegerObservable(source.readInt());
		this.title = new StringObservable(source.readString());
		this.description = new StringObservable(source.readString());
		this.isPageLicence = new BooleanObservable(source.readInt() == 1);
	}
	
	public static final Parcelable.Creator<IntroductionViewModel> CREATOR = new Parcelable.Creator<IntroductionViewModel>() {
	     @Override
	     public IntroductionViewModel createFromParcel(final Parcel in) {
	         return new IntroductionViewModel(in); 
	     }

	     @Override
	     public IntroductionViewModel[] newArray(final int size) {
	         return new IntroductionViewModel[size];
	     }
	};

}
