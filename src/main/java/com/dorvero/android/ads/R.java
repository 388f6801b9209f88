package com.dorvero.android.ads;

public final class R {
    public static final class attr {
        public static final int vmax_UX_type=0x7f0100f5;
        public static final int vmax_adspot_id=0x7f0100f4;
    }
    public static final class color {
        public static final int vmax_black=0x7f0c004d;
        public static final int vmax_cta_not_selected=0x7f0c004e;
        public static final int vmax_cta_selected=0x7f0c004f;
        public static final int vmax_dark_gray=0x7f0c0050;
        public static final int vmax_white=0x7f0c0051;
    }
    public static final class drawable {
        public static final int vmax_browser_bkgrnd=0x7f020086;
        public static final int vmax_browser_leftarrow=0x7f020087;
        public static final int vmax_browser_leftarrow_disabled=0x7f020088;
        public static final int vmax_browser_refresh=0x7f020089;
        public static final int vmax_browser_rightarrow=0x7f02008a;
        public static final int vmax_browser_rightarrow_disabled=0x7f02008b;
        public static final int vmax_browser_unrightarrow=0x7f02008c;
        public static final int vmax_btn_enabled=0x7f02008d;
        public static final int vmax_button=0x7f02008e;
        public static final int vmax_cancel_button=0x7f02008f;
        public static final int vmax_close_advertisement=0x7f020090;
        public static final int vmax_close_advertisement_video=0x7f020091;
        public static final int vmax_inline_bg=0x7f020092;
        public static final int vmax_inline_skip=0x7f020093;
        public static final int vmax_mute=0x7f020094;
        public static final int vmax_progress=0x7f020095;
        public static final int vmax_replay=0x7f020096;
        public static final int vmax_rotate_to_landscape=0x7f020097;
        public static final int vmax_rotate_to_portrait=0x7f020098;
        public static final int vmax_skip=0x7f020099;
        public static final int vmax_skipbg=0x7f02009a;
        public static final int vmax_unmute=0x7f02009b;
        public static final int vmax_video_progress_drawable=0x7f02009c;
        public static final int vmax_wv_btn_selector=0x7f02009d;
        public static final int vmax_wv_left_arrow_selector=0x7f02009e;
        public static final int vmax_wv_right_arrow_selector=0x7f02009f;
    }
    public static final class id {
        public static final int fl_video_container=0x7f0d00c9;
        public static final int frame_view=0x7f0d00d4;
        public static final int fullscreen_content=0x7f0d00bc;
        public static final int iv_backward=0x7f0d00bf;
        public static final int iv_cancel_button=0x7f0d00c3;
        public static final int iv_close_button=0x7f0d00c5;
        public static final int iv_close_button_bg=0x7f0d00d9;
        public static final int iv_close_button_bg1=0x7f0d00d7;
        public static final int iv_forward=0x7f0d00c0;
        public static final int iv_frame=0x7f0d00d5;
        public static final int iv_orientation=0x7f0d00c2;
        public static final int iv_reload=0x7f0d00c1;
        public static final int iv_replay_video=0x7f0d00cc;
        public static final int iv_skipcircle_button=0x7f0d00ce;
        public static final int iv_sound_button=0x7f0d00d0;
        public static final int iv_web_close_button=0x7f0d00be;
        public static final int main_view=0x7f0d00d6;
        public static final int mediacontroller_progress=0x7f0d00d2;
        public static final int pb_billBoard_progress=0x7f0d00c4;
        public static final int pb_loading=0x7f0d00bb;
        public static final int pb_video_loading=0x7f0d00cb;
        public static final int progressCount=0x7f0d00d3;
        public static final int progressLayout=0x7f0d00d1;
        public static final int skipLayout=0x7f0d00cd;
        public static final int skipdelayLayout=0x7f0d00d8;
        public static final int tv_skip_text=0x7f0d00cf;
        public static final int vmax_progressBar=0x7f0d00c7;
        public static final int vmax_sampleVideoPlayer=0x7f0d00c8;
        public static final int vmax_videoPlayerWithAdPlayback=0x7f0d00c6;
        public static final int vv_vast_video=0x7f0d00ca;
        public static final int wv_secondary_view=0x7f0d00bd;
    }
    public static final class layout {
        public static final int vmax_activity_web_view_fullscreen=0x7f040039;
        public static final int vmax_billboard_layout=0x7f04003a;
        public static final int vmax_fragment_video=0x7f04003b;
        public static final int vmax_vast_bilboard_layout=0x7f04003c;
        public static final int vmax_vast_bilboard_layout_frame=0x7f04003d;
        public static final int vmax_vast_inline_layout=0x7f04003e;
    }
    public static final class string {
        public static final int vmax_advertisment_text=0x7f0700b8;
    }
    public static final class style {
        public static final int style_vmax_button=0x7f08010e;
        public static final int style_vmax_button_480=0x7f08010f;
        public static final int vmax_iconPopup=0x7f080111;
    }
    public static final class styleable {
        /** 
        Styleable for VmaxAdView.
    @attr ref R.styleable#VmaxAdView_vmax_adspot_id
    @attr ref R.styleable#VmaxAdView_vmax_UX_type
         */
        public static final int[] VmaxAdView = {
            0x7f0100f4, 0x7f0100f5
        };
        /**
          Styleable for 'vmax_adspot_id' attribute. 

         */
        public static final int VmaxAdView_vmax_adspot_id = 0;
        /**
          Styleable for 'vmax_UX_type' attribute. 

         */
        public static final int VmaxAdView_vmax_UX_type = 1;
    }
}
