package com.ixderia.sgsdk.adsdk.centrixlink;

public final class R {
    public static final class layout{
    	public static final int mobvista_reward_activity_mvrewardvideo 	= 2130968615;
    }
    public static final class id{
    	
		public static final int mobvista_reward_big;
		public static final int mobvista_reward_iv_finish_close;
		public static final int mobvista_reward_iv_icon;
		public static final int mobvista_reward_ll_loading;
		public static final int mobvista_reward_ll_starLevel;
		public static final int mobvista_reward_rl_finish_bottom;
		public static final int mobvista_reward_sound_switch;
		public static final int mobvista_reward_surfaceview;
		public static final int mobvista_reward_tv_appName;
		public static final int mobvista_reward_tv_cta;
		public static final int mobvista_reward_tv_sound;
		
		public static final int mobvista_rl_play_page;
		public static final int progressBar;
		
		static {
			
			mobvista_reward_big 			 	= 2131624079;
			mobvista_reward_iv_finish_close	 	= 2131624085;
			mobvista_reward_iv_icon 			= 	2131624081;
			mobvista_reward_ll_loading 			= 2131624077;
			mobvista_reward_ll_starLevel 		= 2131624083;
			mobvista_reward_rl_finish_bottom 	= 2131624080;
			mobvista_reward_sound_switch 		= 2131624076;
			mobvista_reward_surfaceview 		= 2131624074;
			mobvista_reward_tv_appName 			= 2131624082;
			mobvista_reward_tv_cta				=2131624084;
			progressBar							=2131624078;
			mobvista_rl_play_page				=2131624073;
			mobvista_reward_tv_sound			=2131624075;
		}
    }
    public static final class drawable{
    	public static final int mobvista_reward_shape_btn;
    	public static final int mobvista_reward_download;
    	public static final int mobvista_reward_full_star;
    	public static final int mobvista_reward_shape_progress;
    	public static final int mobvista_reward_sound_open;
    	public static final int mobvista_reward_sound_close;
    	public static final int mobvista_reward_half_star;
    	public static final int mobvista_reward_full_while_star;
    	public static final int mobvista_reward_close;
    	
	
        public static final int mobvista_cm_backward;
        public static final int mobvista_cm_backward_disabled;
        public static final int mobvista_cm_backward_selected;
        public static final int mobvista_cm_end_animation;
        public static final int mobvista_cm_exits_nor;
        public static final int mobvista_cm_exits_selected;
        public static final int mobvista_cm_backward_nor;
        public static final int mobvista_cm_forward;
        public static final int mobvista_cm_forward_disabled;
        
        public static final int mobvista_cm_forward_selected;
        public static final int mobvista_cm_head;
        public static final int mobvista_cm_highlight;
        public static final int mobvista_cm_progress;
        public static final int mobvista_cm_tail;
        public static final int mobvista_cm_exits;
        public static final int mobvista_cm_refresh;
        public static final int mobvista_cm_forward_nor;
        public static final int mobvista_cm_refresh_nor;
        public static final int mobvista_cm_refresh_selected;
        static {
        	mobvista_reward_shape_btn=2130837674;
        	mobvista_reward_download=2130837670;
        	mobvista_reward_full_star=2130837671;
        	mobvista_reward_shape_progress=2130837675;
        	mobvista_reward_sound_open=2130837677;
        	mobvista_reward_sound_close=2130837676;
        	mobvista_reward_half_star=2130837673;
        	mobvista_reward_full_while_star=2130837672;
        	mobvista_reward_close=2130837669;
        	
           	mobvista_cm_backward_nor					=2130837652;
        	mobvista_cm_backward						=2130837650;
        	mobvista_cm_end_animation					=2130837654;
        	mobvista_cm_backward_disabled				=2130837651;
        	mobvista_cm_backward_selected				=2130837653;
        	mobvista_cm_exits_nor		                =2130837656;
        	mobvista_cm_exits_selected					=2130837657;
        	mobvista_cm_forward_nor						=2130837660;
        	mobvista_cm_forward_selected				=2130837661;
        	mobvista_cm_forward				            =2130837658;
        	mobvista_cm_forward_disabled	            =2130837659;
        	
        	mobvista_cm_head				            =2130837662;
        	mobvista_cm_highlight			            =2130837663;
        	mobvista_cm_progress         			    =2130837664;
        	mobvista_cm_tail				            =2130837668;
        	mobvista_cm_exits				            =2130837655;
        	mobvista_cm_refresh				            =2130837665;
        	mobvista_cm_refresh_nor			            =2130837666;
        	mobvista_cm_refresh_selected				=2130837667;
        		
        	
        }
    }
    public static final class color{
    	public static final int mobvista_black;
        public static final int mobvista_reward_black;
        public static final int mobvista_reward_black_transparent;

        public static final int mobvista_reward_gray;
        public static final int mobvista_reward_white;
        public static final int mobvista_reward_green;
        public static final int mobvista_reward_cta_color;
        
        public static final int mobvista_reward_line_two_color;
        public static final int mobvista_reward_line_one_color;
        public static final int mobvista_reward_six_black_transparent;
        
        static {
        	mobvista_black=2131361871;
        	mobvista_reward_black=2131361872;
        	mobvista_reward_black_transparent=2131361873;
        	mobvista_reward_cta_color=2131361874;
        	mobvista_reward_gray=2131361875;
        	mobvista_reward_green=2131361876;
        	mobvista_reward_line_one_color=2131361877;
        	mobvista_reward_line_two_color=2131361878;
        	mobvista_reward_six_black_transparent=2131361879;
        	mobvista_reward_white=2131361880;
        }
    }
}
