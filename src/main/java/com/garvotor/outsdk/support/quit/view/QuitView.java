/*
 * Builds a quit dialog for an Activity: a 260 dp wide card with a 110 dp banner above a row of two
 * equal buttons, and a close icon in the banner's corner. At construction the banner is set up
 * from PayConfig in one of three ways. A picture ad loads its image from a file path. A news ad
 * shows up to two tappable lines over a header image. In every other case the banner shows a
 * default drawable from ResourceUtils: no ad configured, an unknown type, an empty news list, or a
 * picture ad whose file can't be loaded. Click listeners are built with this view, and getActivity
 * returns the hosting Activity. onQuitChosen reports the user's choice to the Activity as a JSON
 * string.
 */
package com.garvotor.outsdk.support.quit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.obfuscate.QuitAdPicClickListener;
import com.qihoo.obfuscate.QuitCloseClickListener;
import com.qihoo.obfuscate.QuitExitGameClickListener;
import com.qihoo.obfuscate.QuitBbsClickListener;
import com.qihoo.obfuscate.QuitNewsClickListener;
import com.qihoo.obfuscate.QuitNewsFirstClickListener;
import com.qihoo.obfuscate.ReadRecordStore;
import com.qihoo.obfuscate.StringResources;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.PayConfig;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.stat.QHStatDo;

public class QuitView extends LinearLayout{     
    /**
     * Used for picture ads and every fallback; it shares the banner area with newsContainer, and
     * the ad selection below shows only one of the two.
     */
    private ImageView  picView;
    /**
     * Holds the news header image and the two news lines; visible only for a news ad with at least
     * one item.
     */
    private RelativeLayout newsContainer;
    private TextView newsTitle ;
    private TextView newsSubtitle;
    private ImageView newsImage;
    /**
     * Set by the public constructor and read by the static getActivity.
     */
    private Activity    activity;
    /**
     * Must be assigned before createItemText runs, because that method reads it.
     */
    private ResourceUtils styler;
    
    /**
     * Used only through this(activity) to run the LinearLayout constructor.
     */
    private QuitView(Context context) {
        super(context);
    }
    
    
    public QuitView(final Activity activity, Intent intent) {
        this(activity);
        this.activity = activity;
        this.styler = ResourceUtils.getInstance(activity);
        
        // The stats library is initialized with the application context before any event below is
        // recorded.
        QHStatDo.init(this.activity.getApplicationContext());
        QHStatDo.setDebug(false);
        
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        
        LinearLayout container = new LinearLayout(this.activity);
        // Fixed 260 dp width; the height follows the 110 dp banner plus the 40 dp button row.
        container.setLayoutParams(new LayoutParams(DisplayUtils.dipToPx(this.activity, 260), LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        
        RelativeLayout imageLayout = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 110));
        styler.applyBackground(imageLayout, 0x84000021);
        imageLayout.setLayoutParams(imageLayoutParam);
        container.addView(imageLayout);
        

        picView = new ImageView(this.activity);
        // Same 110 dp height as the banner, so FIT_XY stretches the picture to fill it.
        picView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 110)));
        picView.setScaleType(ScaleType.FIT_XY);
        picView.setOnClickListener(new QuitAdPicClickListener(this));
        imageLayout.addView(picView);
        
        
        newsContainer = new RelativeLayout(this.activity);
        styler.applyBackground(newsContainer, 0x84000021);
        newsContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 110)));
        // Starts hidden; the ad selection at the end of the constructor decides which of picView
        // and newsContainer shows.
        newsContainer.setVisibility(View.GONE);
        imageLayout.addView(newsContainer);
        
        newsImage = new ImageView(this.activity);
        // The 46 dp header image sits at the top, and the title starts at 30 dp, so the title
        // overlaps the image's lower 16 dp.
        newsImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 46)));
        newsImage.setScaleType(ScaleType.FIT_XY);        
        newsImage.setImageDrawable(styler.getDrawable(67108898));
        newsContainer.addView(newsImage);
        
        RelativeLayout.LayoutParams newsTitleParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 40.0f));
        // The title spans 30 to 70 dp and the subtitle 70 to 110 dp, which ends exactly at the
        // banner's 110 dp height.
        newsTitleParam.topMargin = DisplayUtils.dipToPx(this.activity, 30);
        newsTitle = createItemText(this.activity);
        newsTitle.setLayoutParams(newsTitleParam);
        // An id is needed so the divider and the subtitle can be placed BELOW the title.
        newsTitle.setId(10001);
        newsContainer.addView(newsTitle);
        
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 1.0f));
        // The divider and the subtitle are both placed below the title, so this 1 dp line lies
        // along the subtitle's top edge, inset 5 dp on each side.
        lineParam.addRule(RelativeLayout.BELOW, newsTitle.getId());
        View  lineView = new View(this.activity);
        lineView.setBackgroundColor(0xFFe9e9e9);
        lineParam.leftMargin = DisplayUtils.dipToPx(this.activity, 5);
        lineParam.rightMargin = DisplayUtils.dipToPx(this.activity, 5);
        lineView.setLayoutParams(lineParam);
        newsContainer.addView(lineView);

        RelativeLayout.LayoutParams newsSubtitleParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dipToPx(this.activity, 40.0f));
        newsSubtitleParam.addRule(RelativeLayout.BELOW, newsTitle.getId());
        newsSubtitle = createItemText(this.activity);
        newsSubtitle.setLayoutParams(newsSubtitleParam);
        newsContainer.addView(newsSubtitle);

        
        int closeWidth = DisplayUtils.dipToPx(this.activity, 37);
        // A 37 dp square at the banner's top right; 10 dp padding on every side leaves 17 dp for
        // the icon.
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ImageView closeButton = new ImageView(this.activity);
        closeButton.setScaleType(ScaleType.FIT_CENTER);
        int pading = DisplayUtils.dipToPx(this.activity, 10);
        closeButton.setPadding(pading, pading, pading, pading);
        closeButton.setLayoutParams(closeParam);
        closeButton.setImageDrawable(styler.getDrawable(67108945));
        closeButton.setOnClickListener(new QuitCloseClickListener(this));
        
        // Added last, so it is drawn above both picView and newsContainer and gets taps before
        // either of them.
        imageLayout.addView(closeButton);
        
        LinearLayout operateLayout = new LinearLayout(this.activity);
        operateLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this.activity, 40.0f)));
        operateLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(operateLayout);

        
        // Zero width with weight 1 on both buttons splits the row in half, 130 dp each at the 260
        // dp card width.
        LayoutParams operateParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        operateParams.weight = 1.0f;
        Button quit = new Button(this.activity);
        quit.setLayoutParams(operateParams);
        quit.setGravity(Gravity.CENTER);
        quit.setTextColor(Color.BLACK);
        quit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.activity, 14.7f));
        quit.setText(StringResources.getString(StringIds.quit_btn));
        quit.setOnClickListener(new QuitExitGameClickListener(this));
        // Light grey normally and a slightly darker grey while pressed; the second button uses a
        // green pair the same way.
        quit.setBackgroundDrawable(createPressedDrawable(0xFFf2f2f2,0xFFe8e8e8));
        operateLayout.addView(quit);

        LayoutParams bbsParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        bbsParams.weight = 1.0f;
        Button toBbs = new Button(this.activity);
        toBbs.setLayoutParams(bbsParams);
        toBbs.setGravity(Gravity.CENTER);
        toBbs.setTextColor(Color.WHITE);
        toBbs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.activity, 14.7f));
        toBbs.setText(StringResources.getString(StringIds.to_bbs_btn));
        toBbs.setOnClickListener(new QuitBbsClickListener(this));
        toBbs.setBackgroundDrawable(createPressedDrawable(0xFF45be45,0xFF3cb53c));
        operateLayout.addView(toBbs);
        
    	// The ad choice is read only here, so later PayConfig changes do not update an existing
    	// view.
    	if(PayConfig.hasQuitAd()){
    		if("pic".equals(PayConfig.getQuitAdType())){ // 广告图 
    			// createFromPath returns null when the file can't be decoded, and that case falls
    			// back to the default drawable.
    			Drawable picDrawable = BitmapDrawable.createFromPath(PayConfig.getQuitAdPicPath());
    			picView.setVisibility(View.VISIBLE);
    			newsContainer.setVisibility(View.GONE);
    			// The picture-shown event is recorded only when the file actually loaded.
    			if(picDrawable!=null){    				
    				QHStatDo.event("360PaySdk_quit_ad_pic_show", null);
    				picView.setImageDrawable(picDrawable);
    			}else{
    				picView.setVisibility(View.VISIBLE);
    				newsContainer.setVisibility(View.GONE);
    				picView.setImageDrawable(styler.getDrawable(67108999));
    			}
    		}else if("news".equals(PayConfig.getQuitAdType())){//内嵌资讯
    			// A null or empty news list falls back to the default picture, the same as having
    			// no ad.
    			if(PayConfig.getQuitNewsItems()==null || PayConfig.getQuitNewsItems().length<1){
    				picView.setVisibility(View.VISIBLE);
    				newsContainer.setVisibility(View.GONE);
    				picView.setImageDrawable(styler.getDrawable(67108999));
    				return;
    			}

    			// If the header file is missing, the same header drawable the constructor set is
    			// used, and the news lines still show.
    			Drawable picDrawable = BitmapDrawable.createFromPath(PayConfig.getQuitNewsPicPath());
    			picView.setVisibility(View.GONE);
    			newsContainer.setVisibility(View.VISIBLE);
    			
    			if(picDrawable!=null){   
    				newsImage.setImageDrawable(picDrawable);
    			}else{
    				newsImage.setImageDrawable(styler.getDrawable(67108898));
    			}
                // Recorded whenever news shows, whether or not the header file loaded.
                QHStatDo.event("360PaySdk_quit_ad_news_show", null);				
                // Case 2 falls through into case 1 so both lines get filled. More than two items
                // fill the two lines with the first two.
                switch(Math.min(PayConfig.getQuitNewsItems().length, 2)){
                	case 2:{
                		newsSubtitle.setVisibility(View.VISIBLE);
                		newsSubtitle.setText(PayConfig.getQuitNewsItems()[1].text);
                		newsSubtitle.setTextColor(PayConfig.getQuitNewsItems()[1].color);
                		newsSubtitle.setOnClickListener(new QuitNewsClickListener(this));

                	}
                	// With one item only this line is filled; the subtitle stays empty and has no
                	// listener.
                	case 1:{
                		newsTitle.setVisibility(View.VISIBLE);
                		newsTitle.setText(PayConfig.getQuitNewsItems()[0].text);
                		newsTitle.setTextColor(PayConfig.getQuitNewsItems()[0].color);
                		newsTitle.setOnClickListener(new QuitNewsFirstClickListener(this));
                		break;
                	}
                	default:return;
                }
    		}else{
    			// Unknown ad type: show the default picture.
    			picView.setVisibility(View.VISIBLE);
    			newsContainer.setVisibility(View.GONE);
    			picView.setImageDrawable(styler.getDrawable(67108999));
    			return;
            }
    	}else{
			// No quit ad configured: show the default picture.
			picView.setVisibility(View.VISIBLE);
			newsContainer.setVisibility(View.GONE);
			picView.setImageDrawable(styler.getDrawable(67108999));
			return;
    	}
    }
    
    /**
     * Static accessor for the activity passed to the public constructor.
     */
    public static Activity getActivity(QuitView quitView) {
        return quitView.activity;
    }
    
    /**
     * Builds a flat rectangle button background with one color for normal and one for pressed.
     */
    private static StateListDrawable createPressedDrawable(int normalColor,int pressColor) {
        GradientDrawable pressD = new GradientDrawable();
        pressD.setColor(pressColor);
        pressD.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable normalD = new GradientDrawable();
        normalD.setColor(normalColor);
        normalD.setShape(GradientDrawable.RECTANGLE);
        
        StateListDrawable bg = new StateListDrawable();
        // The negated attribute matches when not pressed; the two entries exclude each other, so
        // each touch state picks exactly one color.
        bg.addState(new int[] { -android.R.attr.state_pressed },normalD);
        bg.addState(new int[] { android.R.attr.state_pressed },pressD);

        return bg;
    }
    
    /**
     * Makes one news line: a leading icon with an 8 dp gap, one line cut with an ellipsis at the
     * end, 15 dp side padding, and text centred vertically in its height.
     */
    private TextView createItemText(Context context) {
        TextView item = new TextView(context);
        item.setCompoundDrawablesWithIntrinsicBounds(styler.getDrawable(67108946), null, null, null);
        item.setCompoundDrawablePadding(DisplayUtils.dipToPx(context, 8));
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(context, 14.7f));
        item.setTextColor(Color.BLACK);
        item.setSingleLine();
        item.setEllipsize(TruncateAt.END);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(DisplayUtils.dipToPx(context, 15), 0, DisplayUtils.dipToPx(context, 15), 0);
        return item;
    }
    
    /**
     * context must implement ActivityInitInterface, or the cast below throws ClassCastException.
     * Example: which 2 and label "exit" give {"which": 2,"label": "exit"}.
     */
    public final void onQuitChosen(Context context, int which, String label) {
        String json = "{\"which\": " + which + ",\"label\": \"" + label + "\"}";
        // A value of 0 records the cancel event and 2 the OK event; any other value records
        // neither.
        switch (which) {
        case 0:
            QHStatDo.event("360PaySdk_quit_cancel_click", null);
            break;
        case 2:
            QHStatDo.event("360PaySdk_quit_ok_click", null);
            break;
        }

        // Every value except 0 calls QHStatDo.OnExit, including values that recorded no event
        // above.
        if (which != 0) {
            QHStatDo.OnExit();
        }

        ((ActivityInitInterface) (context)).execCallback(json);
        ReadRecordStore.getInstance(mContext).release();
    }
}
