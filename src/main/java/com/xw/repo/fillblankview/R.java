package com.xw.repo.fillblankview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int blankCornerRadius = 0x7f030179;
        public static final int blankFocusedStrokeColor = 0x7f03017a;
        public static final int blankNum = 0x7f03017b;
        public static final int blankSolidColor = 0x7f03017c;
        public static final int blankSpace = 0x7f03017d;
        public static final int blankStrokeColor = 0x7f03017e;
        public static final int blankStrokeWidth = 0x7f03017f;
        public static final int dotColor = 0x7f0302a2;
        public static final int dotSize = 0x7f0302a3;
        public static final int isPasswordMode = 0x7f03036e;
        public static final int textMatchedColor = 0x7f030605;
        public static final int textNotMatchedColor = 0x7f030606;

        private attr() {
        }

    }

    public static final class string {
        public static final int app_name = 0x7f120040;

        private string() {
        }

    }

    public static final class styleable {
        public static final int FillBlankView_blankCornerRadius = 0;
        public static final int FillBlankView_blankFocusedStrokeColor = 1;
        public static final int FillBlankView_blankNum = 2;
        public static final int FillBlankView_blankSolidColor = 3;
        public static final int FillBlankView_blankSpace = 4;
        public static final int FillBlankView_blankStrokeColor = 5;
        public static final int FillBlankView_blankStrokeWidth = 6;
        public static final int FillBlankView_dotColor = 7;
        public static final int FillBlankView_dotSize = 8;
        public static final int FillBlankView_isPasswordMode = 9;
        public static final int FillBlankView_textMatchedColor = 10;
        public static final int FillBlankView_textNotMatchedColor = 11;
        public static final int[] FillBlankView = new int[]{0x7f030179, 0x7f03017a, 0x7f03017b, 0x7f03017c, 0x7f03017d, 0x7f03017e, 0x7f03017f, 0x7f0302a2, 0x7f0302a3, 0x7f03036e, 0x7f030605, 0x7f030606};

        private styleable() {
        }

    }
}
