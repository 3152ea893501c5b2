package com.example.qyxhttputilsnew;

public final class R {
	public static final class drawable {
		public static final int icon_loading=0x7f02014d;
	}
	public static final class id {
		public static final int fitImage=0x7f0c000c;
		public static final int fitViewMax=0x7f0c000d;
		public static final int fitViewMin=0x7f0c000e;
		public static final int fitImageMinViewMax=0x7f0c0011;
		public static final int fitViewMinImageMin=0x7f0c000f;
		public static final int fitImageMinImageMax=0x7f0c0010;
		public static final int fitViewMinImageMax=0x7f0c0012;
		public static final int fitViewMinViewMax=0x7f0c0013;
	}
    public static final class anim {
    	public static final int progress_rorate_loading=0x7f04000a;
    }
    public static final class attr {
        public static final int corner_radius=0x7f010007;
        public static final int border_width=0x7f010008;
        public static final int border_color=0x7f010009;
        public static final int mutate_background=0x7f01000a;
        public static final int border_width_1=0x7f01000b;
        public static final int border_color_1=0x7f01000c;
        public static final int initType=0x7f01000d;
        public static final int doubleType=0x7f01000e;
    }
    public static final class styleable {
        public static final int[] CircleImageView={0x7f01000b, 0x7f01000c};
        public static final int CircleImageView_border_width_1=0;
        public static final int CircleImageView_border_color_1=1;
        public static final int[] RoundImageView={0x0101011d, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a};
        public static final int RoundImageView_android_scaleType=0;
        public static final int RoundImageView_corner_radius=1;
        public static final int RoundImageView_border_width=2;
        public static final int RoundImageView_border_color=3;
        public static final int RoundImageView_mutate_background=4;
        public static final int[] XImageView={0x7f01000d, 0x7f01000e};
        public static final int XImageView_doubleType=1;
        public static final int XImageView_initType=0;
    }
}
