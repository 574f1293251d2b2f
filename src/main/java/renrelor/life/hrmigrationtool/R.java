package renrelor.life.hrmigrationtool;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_openApp=0x7f08000b;
        public static final int action_toPlay=0x7f08000a;
        public static final int action_toSite=0x7f080009;
        public static final int btnEX=0x7f080001;
        public static final int btnHR=0x7f080008;
        public static final int btnLITE=0x7f080002;
        public static final int layoutNavi=0x7f080000;
        public static final int layoutResult=0x7f080006;
        public static final int rbSJIS=0x7f080004;
        public static final int rbUTF8=0x7f080005;
        public static final int rgCode=0x7f080003;
        public static final int tvFName=0x7f080007;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_toPlay=0x7f050012;
        public static final int action_toSite=0x7f050011;
        public static final int app_name=0x7f050000;
        public static final int btnEX=0x7f05000a;
        public static final int btnHRStart=0x7f05000d;
        public static final int btnLITE=0x7f05000b;
        public static final int codeShiftJIS=0x7f050001;
        public static final int codeUTF8=0x7f050002;
        public static final int filename=0x7f05000c;
        public static final int navi0=0x7f050007;
        public static final int navi1=0x7f050003;
        public static final int navi2=0x7f050004;
        public static final int navi3=0x7f050005;
        public static final int navi4=0x7f050006;
        public static final int naviCode1=0x7f050008;
        public static final int naviCode2=0x7f050009;
        public static final int noApp=0x7f050013;
        public static final int noHR=0x7f05000f;
        public static final int toPlay=0x7f050010;
        public static final int toast_err=0x7f05000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;

        public static final int AppTheme=0x7f060001;
    }
}
