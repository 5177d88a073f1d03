/*
 * Styles TextViews with typefaces loaded from the app's assets through the stored Context. The
 * text-font methods only set a typeface. Each icon method sets the typeface from
 * fonts/FontAwesome.otf and then replaces the view's whole text with one string resource, so the
 * glyph shown depends on that resource. Every call loads the typeface from assets again, since
 * nothing is cached, and all methods need the Context passed at construction to be non-null.
 */
package com.zenrilor.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.zenrilor.R;

public class FontManager {

	/**
	 * Used for both getAssets and getString, so it must be non-null and stay usable for as long as
	 * this manager is in use.
	 */
	Context context;
	public FontManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads bebasbold.otf from the assets root and leaves the text as it is.
	 */
	public void setBebasRegular(TextView tv){
		// Reads the font file again on every call, because no Typeface is cached; styling many
		// views, such as list rows, repeats that load for each view.
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "bebasbold.otf");
		tv.setTypeface(font);
	}
	/**
	 * Like the other plain-text methods, this changes only the typeface and keeps whatever text
	 * the view already has.
	 */
	public void setAppRegular(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "AppSans_regular.otf");
		tv.setTypeface(font);
	}
	public void setOpenSansRegular(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "opensans_regular.ttf");
		tv.setTypeface(font);
	}
	
	/**
	 * helv.otf sits at the assets root like the three files above, so its path needs no fonts/
	 * prefix.
	 */
	public void setHelvRegular(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "helv.otf");
		tv.setTypeface(font);
	}
	
	public void setOpenSansLight(TextView tv){
		// Unlike the four methods above, this path points into the fonts/ folder of the assets,
		// the same folder that holds the icon font.
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/opensans_light.ttf");
		tv.setTypeface(font);
	}
	public void setHomeIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		// Setting the text replaces everything in the view, so any label set before this call is
		// lost; the icon string is looked up from resources on each call.
		tv.setText(context.getString(R.string.fa_home));
	}
	
	/**
	 * Uses the same resource as setAddFriendIcon and setAddIcon, so the three methods give
	 * identical results.
	 */
	public void setPlusIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_plus_circle));
	}
	/**
	 * Differs from setPlusIcon only in the string resource it shows.
	 */
	public void setMinusIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_minus_circle));
	}

	public void setAddFriendIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_plus_circle));
	}
	
	public void setNotificationIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_bell));
	}
	
	public void setBarIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_bars));
	}
	
	
	public void setLinkIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_link));
	}
	
	public void setInfoIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_info_circle));
	}
	
	public void setLinked_inIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_linkedin_square));
	}
	
	public void setFaceBookIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_facebook_square));
	}
	
	public void setHeartIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_heart));
	}
	
	public void setCommentIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_comment));
	}
	
	public void setClockIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_clock_o));
	}
	
	/**
	 * Uses a chevron resource, as setDownarrowIcon does, while setRight_arrowIcon uses an angle
	 * resource, so the left and right arrows come from different resource families.
	 */
	public void setBackIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_chevron_left));
	}
	
	public void setRight_arrowIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_angle_right));
	}
	
	public void setPlaneIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_paper_plane));
	}
	
	public void setTickIcon_1(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_check));
	}
	
	public void setUserIcon_1(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_user));
	}
	
	public void setLockIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_lock));
	}
	
	public void setFaxIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_fax));
	}
	
	public void setMobileIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_mobile_phone));
	}
	public void setPhoneIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_phone));
	}

	public void setEmailIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_envelope));
	}
	
	public void setAddressIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_address_card));
	}

	/**
	 * Each address-field method, from country through zipcode, maps to exactly one resource, so
	 * changing one of these icons means editing only that method body.
	 */
	public void setCountryIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_globe));
	}
	
	public void setStateIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_archive));
	}
	
	public void setCityIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_building));
	}

	public void setZipcodeIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_map_marker));
	}
	
    public void setEditIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_pencil));
    }
    /**
     * Differs from setEditIcon only in its resource, fa_pencil_square_o instead of fa_pencil.
     */
    public void setEditIcon1(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_pencil_square_o));
    }
    /**
     * This is the third method that shows fa_plus_circle, so changing that resource also changes
     * setPlusIcon and setAddFriendIcon.
     */
    public void setAddIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_plus_circle));
    }
    public void setCartIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_cart_plus));
    }
    public void setViewIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_eye));
    }
    public void setLoginIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_sign_in));
    }

    public void setSearchIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_search));
    }
    public void setCancelIcon(TextView tv){
        Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
        tv.setTypeface(font);
        tv.setText(context.getString(R.string.fa_times_circle));
    }

    public void setExchangeIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_exchange));
	}

    public void setStake_ExchangeIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_stack_exchange));
	}

	public void setDownarrowIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_chevron_down));
	}

	/**
	 * The constructor never touches the assets, so a wrong font path surfaces only when a method
	 * such as this one is called.
	 */
	public void setDeleteIcon(TextView tv){
		Typeface font = Typeface.createFromAsset(this.context.getAssets()  , "fonts/FontAwesome.otf");
		tv.setTypeface(font);
		tv.setText(context.getString(R.string.fa_trash_o));
	}
}
