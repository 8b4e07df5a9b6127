package com.mellatro;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int button_anterior=0x7f020000;
        public static final int button_anterior_push=0x7f020001;
        public static final int button_siguiente=0x7f020002;
        public static final int button_siguiente_push=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int loading1=0x7f020006;
        public static final int loading2=0x7f020007;
        public static final int loading3=0x7f020008;
        public static final int rectangulo_rojo=0x7f020009;
        public static final int resource_button_anterior=0x7f02000a;
        public static final int resource_button_siguiente=0x7f02000b;
    }
    public static final class id {
        public static final int action_settings=0x7f08000c;
        public static final int adView=0x7f080001;
        public static final int anterior=0x7f080006;
        public static final int favoritos=0x7f08000e;
        public static final int full_image_view=0x7f080002;
        public static final int imagen=0x7f08000b;
        public static final int linear1=0x7f080009;
        public static final int linear11=0x7f080005;
        public static final int linear111=0x7f080004;
        public static final int listado=0x7f08000a;
        public static final int pagina=0x7f080008;
        public static final int siguiente=0x7f080007;
        public static final int sv=0x7f080000;
        public static final int videos=0x7f08000d;
        public static final int widget0=0x7f080003;
    }
    public static final class layout {
        public static final int full_image=0x7f030000;
        public static final int main=0x7f030001;
        public static final int rowlayout_complex=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
