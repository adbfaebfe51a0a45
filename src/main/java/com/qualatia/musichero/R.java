package com.qualatia.musichero;

public final class R {
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int back_to_parent=0x7f080001;
        public static final int common_google_play_services_unknown_issue=0x7f080002;
        public static final int filter_title_viewplatform=0x7f080003;
        public static final int folder_widget_text=0x7f080004;
        public static final int game_id=0x7f080005;
        public static final int game_name=0x7f080006;
        public static final int list_widget_text=0x7f080007;
        public static final int mhn_easy=0x7f080008;
        public static final int mhn_hard=0x7f080009;
        public static final int mhn_std=0x7f08000a;
        public static final int scan_button_text=0x7f08000b;
        public static final int wallpaper_desc=0x7f08000c;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class attr {
        /**  AdMob ad size.
         May be BANNER, FULL_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER, SMART_BANNER or a custom size in WIDTHxHEIGHT format. Must not be omitted. 
         */
        public static final int adSize=0x7f020000;
        /**  A comma-separated list of additional AdMob ad sizes which can be displayed in the view, in addition to adSize. Optional; avoid specifying unless absolutely needed.
         Note: AdSize.SMART_BANNER and AdSize.FLUID can only be set in the XML attribute adSize, not here.
         */
        public static final int adSizes=0x7f020001;
        /**  AdMob ad unit ID. Must not be omitted. 
         */
        public static final int adUnitId=0x7f020002;
    }
    public static final class id {
        public static final int ListItemContent=0x7f040000;
        public static final int ListItemImage=0x7f040001;
        public static final int ListItemLinearLayout=0x7f040002;
        public static final int ListItemName=0x7f040003;
        public static final int MusicListItemRelativeLayout=0x7f040004;
        public static final int adView=0x7f040005;
        public static final int adview=0x7f040006;
        public static final int adviewtop=0x7f040007;
        public static final int alerttext=0x7f040008;
        public static final int dm_fullscreen_framelayout=0x7f040009;
        public static final int dm_fullscreen_image=0x7f04000a;
        public static final int dm_fullscreen_imagelayout=0x7f04000b;
        public static final int dm_fullscreen_mask=0x7f04000c;
        public static final int dm_fullscreen_relativelayout=0x7f04000d;
        public static final int dm_moregames_linelayout=0x7f04000e;
        public static final int dm_moregames_title=0x7f04000f;
        public static final int dm_moregames_webview=0x7f040010;
        public static final int download_image=0x7f040011;
        public static final int eeepressadView=0x7f040012;
        public static final int feature_companyname=0x7f040013;
        public static final int feature_gamename=0x7f040014;
        public static final int feature_image=0x7f040015;
        public static final int feature_pic=0x7f040016;
        public static final int featurebar=0x7f040017;
        public static final int featureview=0x7f040018;
        public static final int featureview1=0x7f040019;
        public static final int featureview2=0x7f04001a;
        public static final int featureview_horizontal=0x7f04001b;
        public static final int fileListLayout=0x7f04001c;
        public static final int fileListView=0x7f04001d;
        public static final int fileicon=0x7f04001e;
        public static final int filetext=0x7f04001f;
        public static final int fullscreen=0x7f040020;
        public static final int fullscreen_small=0x7f040021;
        public static final int function_button=0x7f040022;
        public static final int loadingView=0x7f040023;
        public static final int location=0x7f040024;
        public static final int mPath=0x7f040025;
        public static final int moregames=0x7f040026;
        public static final int moregames_layout=0x7f040027;
        public static final int musicListLayout=0x7f040028;
        public static final int musicListView=0x7f040029;
        public static final int scanmedia=0x7f04002a;
        public static final int selectlayout=0x7f04002b;
        public static final int show_all=0x7f04002c;
        public static final int show_next=0x7f04002d;
        public static final int tabhost=0x7f04002e;
        public static final int title=0x7f04002f;
    }
    public static final class layout {
        public static final int adview=0x7f060000;
        public static final int alert=0x7f060001;
        public static final int dm_admob=0x7f060002;
        public static final int dm_featureview=0x7f060003;
        public static final int dm_featureview_layout=0x7f060004;
        public static final int dm_featureview_layout_admob=0x7f060005;
        public static final int dm_featureview_layout_icon=0x7f060006;
        public static final int dm_featureview_layout_small=0x7f060007;
        public static final int dm_fullscreen_small=0x7f060008;
        public static final int dm_moregames_layout=0x7f060009;
        public static final int example_dialog=0x7f06000a;
        public static final int file_row=0x7f06000b;
        public static final int gamecenter_main=0x7f06000c;
        public static final int main=0x7f06000d;
        public static final int musiclist_item=0x7f06000e;
        public static final int select=0x7f06000f;
    }
    public static final class style {
        public static final int TabWidget=0x7f090000;
        public static final int Theme_IAPTheme=0x7f090001;
    }
    /** Attributes that can be used with a styleable.
       You can set these attributes in a View tag or in a style tag to supply style values for this View.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #AdsAttrs_adSize com.qualatia.musichero:adSize}</code></td><td> AdMob ad size.
         May be BANNER, FULL_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER, SMART_BANNER or a custom size in WIDTHxHEIGHT format.</td></tr>
       <tr><td><code>{@link #AdsAttrs_adSizes com.qualatia.musichero:adSizes}</code></td><td> A comma-separated list of additional AdMob ad sizes which can be displayed in the view, in addition to adSize.</td></tr>
       <tr><td><code>{@link #AdsAttrs_adUnitId com.qualatia.musichero:adUnitId}</code></td><td> AdMob ad unit ID.</td></tr>
       </table>
       @see #AdsAttrs_adSize
       @see #AdsAttrs_adSizes
       @see #AdsAttrs_adUnitId
     */
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f020000, 0x7f020001, 0x7f020002
        };

        /** AdMob ad size.
         May be BANNER, FULL_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER, SMART_BANNER or a custom size in WIDTHxHEIGHT format. Must not be omitted.
    
         Must be a string value, using the same format as the XML layout. See {@link #AdsAttrs_adSize com.qualatia.musichero:adSize}.
        */
        public static final int AdsAttrs_adSize = 0;
        /** A comma-separated list of additional AdMob ad sizes which can be displayed in the view, in addition to adSize. Optional; avoid specifying unless absolutely needed.
    
         Note: AdSize.SMART_BANNER and AdSize.FLUID can only be set in the XML attribute adSize, not here.
    
         Must be a string value, using the same format as the XML layout. See {@link #AdsAttrs_adSizes com.qualatia.musichero:adSizes}.
        */
        public static final int AdsAttrs_adSizes = 1;
        /** AdMob ad unit ID. Must not be omitted.
    
         Must be a string value, using the same format as the XML layout. See {@link #AdsAttrs_adUnitId com.qualatia.musichero:adUnitId}.
        */
        public static final int AdsAttrs_adUnitId = 2;
    };
    public static final class raw {
        public static final int as_i_lay_dying=0x7f070000;
        public static final int click=0x7f070001;
        public static final int little_star=0x7f070002;
        public static final int man_on_wire=0x7f070003;
        public static final int me_duele=0x7f070004;
        public static final int ufo=0x7f070005;
    }
    public static final class anim {
        public static final int dm_promo_fade_in=0x7f010000;
    }
    public static final class drawable {
        public static final int bg_play=0x7f030000;
        public static final int black=0x7f030001;
        public static final int blue=0x7f030002;
        public static final int border=0x7f030003;
        public static final int dm_arrows=0x7f030004;
        public static final int dm_black=0x7f030005;
        public static final int dm_featured_game=0x7f030006;
        public static final int dm_featured_game_48=0x7f030007;
        public static final int dm_featureview_layout_admob_arraw=0x7f030008;
        public static final int dm_featureview_layout_admob_bg=0x7f030009;
        public static final int dm_fullscreen_frame=0x7f03000a;
        public static final int fcback=0x7f03000b;
        public static final int fcfolder=0x7f03000c;
        public static final int fcmusic=0x7f03000d;
        public static final int folder_icon=0x7f03000e;
        public static final int icon=0x7f03000f;
        public static final int list_icon=0x7f030010;
        public static final int loadingscreen_loading_label=0x7f030011;
        public static final int other=0x7f030012;
        public static final int white=0x7f030013;
        public static final int widget_bg=0x7f030014;
        public static final int widget_select=0x7f030015;
    }
}
