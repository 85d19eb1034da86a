package org.cyvirix.sysutillib;

public final class R {
	public static final class attr {
		public static final int sysutil_dividerWidth = 0x7f0401f0;

		private attr() {}
	}
	public static final class drawable {
		public static final int process_dlg_icon_0 = 0x7f0801c2;
		public static final int process_dlg_icon_1 = 0x7f0801c3;
		public static final int process_dlg_icon_10 = 0x7f0801c4;
		public static final int process_dlg_icon_11 = 0x7f0801c5;
		public static final int process_dlg_icon_2 = 0x7f0801c6;
		public static final int process_dlg_icon_3 = 0x7f0801c7;
		public static final int process_dlg_icon_4 = 0x7f0801c8;
		public static final int process_dlg_icon_5 = 0x7f0801c9;
		public static final int process_dlg_icon_6 = 0x7f0801ca;
		public static final int process_dlg_icon_7 = 0x7f0801cb;
		public static final int process_dlg_icon_8 = 0x7f0801cc;
		public static final int process_dlg_icon_9 = 0x7f0801cd;
		public static final int progress_custom_bg = 0x7f0801ce;
		public static final int process_dlg_anim = 0x7f0801c1;

		private drawable() {}
	}
	public static final class id {
		public static final int message = 0x7f0902cf;
		public static final int spinnerImageView = 0x7f09038f;

		private id() {}
	}
	public static final class layout {
		public static final int progress_custom = 0x7f0c00a5;

		private layout() {}
	}
	public static final class string {
		public static final int menu_settings = 0x7f0e00ff;
		public static final int alert_dialog_cancel = 0x7f0e0038;
		public static final int alert_dialog_ok = 0x7f0e0039;
		public static final int warning_failed_connectnet = 0x7f0e01c6;
		public static final int warning_failed_download = 0x7f0e01c7;
		public static final int warning_failed_save = 0x7f0e01c8;
		public static final int warning_failed_wallpaper = 0x7f0e01c9;
		public static final int warning_no_camera = 0x7f0e01ca;
		public static final int warning_no_gallery = 0x7f0e01cb;
		public static final int warning_no_memory = 0x7f0e01ce;
		public static final int warning_weichat_no_installed = 0x7f0e01d1;
		public static final int tag_app_from = 0x7f0e0191;
		public static final int tag_made_with = 0x7f0e0195;
		public static final int dlg_processing = 0x7f0e00ad;
		public static final int warning_no_sd = 0x7f0e01cf;
		public static final int warning_no_image = 0x7f0e01cc;
		public static final int warning_no_installed = 0x7f0e01cd;
		
		public static final int warning_no_sdmemory = 0x7f0e01d0;
		

		private string() {}
	}
	public static final class style {
        public static final int AppBaseTheme = 0x7f0f000b;
        public static final int Custom_Progress=0x7f0f00d3;

        public static final int AppTheme = 0x7f0f000c;

		private style() {}
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a HorizontalListView.
		 	@see #SYSUtil_HorizontalListView_android_divider
		 	@see #SYSUtil_HorizontalListView_android_fadingEdgeLength
		 	@see #SYSUtil_HorizontalListView_android_requiresFadingEdge
		 	@see #SYSUtil_HorizontalListView_sysutil_dividerWidth
		 */
		public static final int[] SYSUtil_HorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f0401f0
		};
		/**
		  Offset of the android:divider value in the {@link #SYSUtil_HorizontalListView} array.
*/
		public static final int SYSUtil_HorizontalListView_android_divider = 1;
		/**
		  Offset of the android:fadingEdgeLength value in the {@link #SYSUtil_HorizontalListView} array.
*/
		public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
		/**
		  Offset of the android:requiresFadingEdge value in the {@link #SYSUtil_HorizontalListView} array.
*/
		public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
		/**
		  Offset of the {@link org.cyvirix.sysutillib.R.attr#sysutil_dividerWidth}
		  value in the {@link #SYSUtil_HorizontalListView} array.
*/
		public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;

		private styleable() {}
	};
}
