/*
 * Applies a remotely downloaded color and image skin to the app's screens. `init` reads a skin
 * base URL from a server `Result`, stores it in preferences, and fetches `color.js` from that URL
 * asynchronously. Only when that fetch succeeds does it store the `SkinColor`, set `hasSkin` and
 * build the tab icon URLs. Every public setter checks `hasSkin` and otherwise does nothing, except
 * `setStatusBarColor`, which falls back to a fixed color. A screen must therefore call its setters
 * after the fetch has completed for the skin to show. Each setter finds views by id and sets
 * colors, or loads images named under `skinUrl`.
 */
package com.obnofen.service;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.out.SkinColor;
import com.obnofen.util.LogHelper;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.ViewHelper;
import com.githang.statusbar.StatusBarCompat;

import rx.functions.Action1;

public class MySkin {
	public MySkin(){
		
 }
	/**
	 * Set only in the success callback in `init`; it gates every setter, so before the fetch
	 * finishes, or after it fails, screens keep their default look.
	 */
	private boolean hasSkin=false;
	private String skinUrl="";
	/**
	 * Tab icon URLs indexed by tab position, filled by `initParameter` and read by
	 * `setBottomBar(ViewGroup, int, boolean)`.
	 */
	private String activeIcons[];
	private String inactiveIcons[];
	private SkinColor skinColor=new SkinColor();
	public void init(final BaseActivity context, Result result) {
		// Only a successful result is used, and only its first data record is read for the `skin`
		// flag and `url`.
		if(result.code== RT.SUCCESS)
		{
			String skin=result.data.get(0).getString("skin");
			if(!TextUtils.isEmpty(skin))
			{
				skinUrl =result.data.get(0).getString("url");
				LogHelper.e("skinUrl"+skinUrl);
				// An empty URL is not saved, so an earlier saved value in preferences is left in
				// place.
				if(!skinUrl.isEmpty())
				{
					PreferenceHelper.getInstance(context).saveParam("skinUrl", skinUrl);
				}
				LogHelper.d(skinUrl);
				if (!TextUtils.isEmpty(skinUrl)) {
				String colorUrl=skinUrl+"/color.js";
				// The subscription is asynchronous; the error handler does nothing, so a failed
				// fetch leaves `hasSkin` false and the old `skinColor` in place.
				ClubApi.getInstance(context).GetSkinColor(colorUrl).subscribe(
						new Action1<SkinColor>() {
							@Override
							public void call(SkinColor result) {
								skinColor=result;
								hasSkin=true;
								initParameter();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
							}
						});
				}
			}
		}
	}

private void initParameter()
{
	// Both arrays keep the same tab order (main, self, news, mine), so one index selects the same
	// tab in each.
	inactiveIcons = new String[] {
			skinUrl+"/system_nav_main_img.png",
			skinUrl+"/system_nav_self_img.png",
			skinUrl+"/system_nav_news_img.png",
			skinUrl+"/system_nav_mine_img.png"
			};

	activeIcons = new String[] {
			skinUrl+"/system_nav_main_select_img.png",
			skinUrl+"/system_nav_self_select_img.png",
			skinUrl+"/system_nav_news_select_img.png",
			skinUrl+"/system_nav_mine_select_img.png"
	};
}
public void setStatusBarColor( final BaseActivity context)
{
	// With no skin, the status bar gets a fixed default color; with a skin, it changes only if the
	// skin's status color is non-empty.
	if(!hasSkin)
		StatusBarCompat.setStatusBarColor(context, getColor("#977e62"), true);
	else
	{
		LogHelper.d("setStatusBarColor");
		String color=skinColor.getSystem_status_bcolor();
		if(!color.isEmpty())
			StatusBarCompat.setStatusBarColor(context, getColor(color), true);
	}
		
}
public void setSelfColor( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setStatusBarColor");
		String color =skinColor.getSystem_status_bcolor();
		LogHelper.e("color "+color);
		if(!color.isEmpty())
			setImageColor(context,R.id.bg_myself,color);
	}
	
}
/**
 * The skin's status bar color is reused as the background of two image views.
 */
public void setWalletColor( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setStatusBarColor");
		String color =skinColor.getSystem_status_bcolor();
		if(!color.isEmpty())
			setImageColor(context,R.id.my_wallet,color);
		color =skinColor.getSystem_status_bcolor();
		if(!color.isEmpty())
			setImageColor(context,R.id.img_bg2,color);
	}
	
}

public void setScanColor( final BaseActivity context)
{
	if(hasSkin)
	{
		String txtColor =skinColor.getSystem_btm_fcolor();
		setTextColor(context,R.id.scan_text, txtColor);
	}
	
}

public void setProfile( final BaseActivity context)
{
	if(hasSkin)
	{
		ViewHelper.setImageNone(context, R.id.top_profile,skinUrl +"/system_profile_bimg.png");
		String color =skinColor.getSystem_status_bcolor();
		if(!color.isEmpty())
			setImageColor(context,R.id.img_bg2,color);
	}
}
public void setTitleBar( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setTitleBar");
		// Any exception, such as an empty color or a view of another type, silently skips the
		// remaining steps. Later images and the title color then stay unskinned.
		try {
			String color =skinColor.getSystem_nav_bcolor();
			setImageColor(context,R.id.img_bg1, color);
			ViewHelper.setImageNone(context, R.id.img_bg1,skinUrl +"/system_nav_bimg.png");
			ViewHelper.setImageNone(context, R.id.img_bg,skinUrl +"/system_nav_bimg.png");
			color =skinColor.getSystem_nav_fcolor();
			setTextColor(context,R.id.header_title, color);
			ViewHelper.setImageNone(context, R.id.img_back,skinUrl +"/system_nav_arrow_left_img.png");
		} catch (Exception e) {
		}
	}
}

public void setBottomBar( ViewGroup view,int i, boolean blCurrent) {
	  if(hasSkin)
	   {
	   LogHelper.d("setBottomBar");
	     try {
	      String url = null;
	      String txtColor=null;
	      // Example: `i`=2 and `blCurrent`=true give `skinUrl+"/system_nav_news_select_img.png"`
	      // and the selected text color. An index outside 0..3 throws and is swallowed by the
	      // catch.
	      if (blCurrent) {
	       url = activeIcons[i];
	       txtColor=skinColor.getSystem_btm_select_fcolor();
	      } else {
	       url = inactiveIcons[i];
	       txtColor=skinColor.getSystem_btm_fcolor();
	      }
	      
	       ImageView iv=(ImageView) view.findViewById(com.obnofen.common.R.id.icon);
	       ViewHelper.setImageNone(iv, url);
	       
	       TextView tv=(TextView) view.findViewById(R.id.name);
	       tv.setTextColor(getColor(txtColor));
	     } catch (Exception e) {
	     }
	   }
 }

public void setBottomBar(View  view)
{
	if(hasSkin)
	{
		LogHelper.d("setBottomBar");
		// The background color is set before the bottom image is loaded into the same view.
		String color =skinColor.getSystem_btm_bcolor();
		setImageColor(view,R.id.img_btm_bg, color);
		ViewHelper.setImageNone(view, R.id.tab_scan,skinUrl +"/system_nav_qrcode_img.png");
		ViewHelper.setImageNone(view, R.id.img_btm_bg,skinUrl +"/system_btm_bimg.png");
	}
}

public void setMainTitle( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setMainTitle");
		try {
			String txtColor =skinColor.getSystem_btm_fcolor();
			setTextColor(context,R.id.scan_text, txtColor);
			String color =skinColor.getSystem_nav_bcolor();
			// Nav colors are saved to preferences under these keys so they can be read back
			// elsewhere; empty values are not saved.
			if(!color.isEmpty())
				PreferenceHelper.getInstance(context).saveParam("getSystem_nav_bcolor", color);
			color =skinColor.getSystem_nav_fcolor();
			if(!color.isEmpty())
				PreferenceHelper.getInstance(context).saveParam("getSystem_nav_fcolor", color);
			TextView tv=(TextView) context.findViewById(R.id.search);
			// The search field is optional on this screen and is styled only when it exists.
			if(tv!=null)
			{
				color =skinColor.getSystem_nav_search_fcolor();
				if(!color.isEmpty())
					PreferenceHelper.getInstance(context).saveParam("getSystem_nav_search_fcolor", color);
				GradientDrawable gd = new GradientDrawable();
				color =skinColor.getSystem_nav_search_bcolor();
				if(!color.isEmpty())
					PreferenceHelper.getInstance(context).saveParam("getSystem_nav_search_bcolor", color);
			    // Prefixing `"3f"` adds an alpha byte to a six-digit color. For example `"ffffff"`
			    // becomes `"#3fffffff"`, which is 63/255, about 25% opaque, and is drawn with
			    // rounded corners.
			    gd.setColor( getColor("#3f"+color));
			    gd.setCornerRadius(15);
			    tv.setBackgroundDrawable(gd);
			}
		
		} catch (Exception e) {
		}
	}
}


public void setMainBiz( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setMainBiz");
		try {
			String color =skinColor.getMain_biz_bcolor();
			setImageColor(context,R.id.img_biz_bg, color);
			ViewHelper.setImageNone(context, R.id.img_biz_bg,skinUrl +"/main_biz_bimg.png");
			ViewHelper.setImageNone(context, R.id.booking_icon,skinUrl +"/main_biz_booking_img.png");
			ViewHelper.setImageNone(context, R.id.home_icon,skinUrl +"/main_biz_home_img.png");
			ViewHelper.setImageNone(context, R.id.ball_icon,skinUrl +"/main_biz_match_img.png");
			ViewHelper.setImageNone(context, R.id.packages_icon,skinUrl +"/main_biz_travel_img.png");
			// All four labels get the same main-business text color.
			int []clickLineId={R.id.txt_book,R.id.txt_home,R.id.txt_ball,R.id.txt_packages};
			color =skinColor.getMain_biz_fcolor();
			for(int i=0;i<clickLineId.length;i++)
			{
				setTextColor(context,clickLineId[i], color);
			}
		
		} catch (Exception e) {
		}
	}
}

public void setClubBiz( final BaseActivity context)
{
	if(hasSkin)
	{
		LogHelper.d("setClubBiz");
		try {
			ViewHelper.setImageNone(context, R.id.combo, skinUrl +"/club_biz_travel_img.png");
			ViewHelper.setImageNone(context, R.id.combo,skinUrl +"/club_biz_travel_img.png");
			ViewHelper.setImageNone(context, R.id.img_addhome,skinUrl +"/club_biz_home_img.png");
			ViewHelper.setImageNone(context, R.id.img_followme,skinUrl +"/club_biz_favorite_img.png");
			ViewHelper.setImageNone(context, R.id.img_help_pay,skinUrl +"/club_biz_self_img.png");
			
			ViewHelper.setImageNone(context, R.id.introduction,skinUrl +"/club_biz_intro_img.png");
			ViewHelper.setImageNone(context, R.id.information,skinUrl +"/club_biz_news_img.png");
			ViewHelper.setImageNone(context, R.id.navigation,skinUrl +"/club_biz_nav_img.png");
			ViewHelper.setImageNone(context, R.id.img_guide,skinUrl +"/club_biz_guide_img.png");
			
			// These eight labels correspond to the eight icons set above and share the
			// club-business text color.
			int []clickLineId={
					R.id.txt_combo,
					R.id.txt_addhome,
					R.id.txt_followme,
					R.id.txt_help_pay,
					
					R.id.txt_introduction,
					R.id.txt_information,
					R.id.txt_navigation,
					R.id.txt_guide
					};
			String color =skinColor.getClub_biz_fcolor();
			for(int i=0;i<clickLineId.length;i++)
			{
				setTextColor(context,clickLineId[i], color);
			}
		} catch (Exception e) {
		}
	}
}

// Accepts colors with or without a leading '#'
private int getColor(String color)
{
	// Example: `"977e62"` becomes `"#977e62"`. An empty string makes `charAt` throw, which is why
	// several callers test `isEmpty` first. An unparsable string makes `parseColor` throw.
	return Color.parseColor(color.charAt(0)=='#'?color:"#"+color);
	
}
/**
 * Looks the view up by id and does nothing if it is absent. The cast assumes that any view found
 * with this id is a `TextView`.
 */
public void setTextColor(View view,int resId,String color)
{
	TextView tv=(TextView) view.findViewById(resId);
	if(tv!=null)
	 	tv.setTextColor(getColor(color));
}

public void setTextColor(Activity activity,int resId,String color)
{
	TextView tv=(TextView) activity.findViewById(resId);
	if(tv!=null)
	 	tv.setTextColor(getColor(color));
}
/**
 * Sets the view's background color, not its image, so a later image load on the same view can draw
 * over it.
 */
public void setImageColor(Activity activity,int resId,String color)
{
	ImageView iv=(ImageView) activity.findViewById(resId);
	if(iv!=null)
		iv.setBackgroundColor(getColor(color));
}
public void setImageColor(View view,int resId,String color)
{
	ImageView iv=(ImageView) view.findViewById(resId);
	if(iv!=null)
		iv.setBackgroundColor(getColor(color));
}
}
