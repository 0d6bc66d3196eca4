package com.elsarix.extension.camerarollextended;

public final class R {

    private R() {}

    public static final class id {
    	
        public static final int timeline_area = 0x7f080179;
        public static final int checkmark = 0x7f08008a;
        public static final int category_btn = 0x7f080081;
        public static final int preview =  0x7f080127;
        public static final int commit =  0x7f08009f;
        public static final int mask = 0x7f080102;
        public static final int cover = 0x7f0800a6;      
        public static final int name = 0x7f08010b;
        public static final int size = 0x7f08014b;
        public static final int indicator =  0x7f0800ef;       
        public static final int footer = 0x7f0800d5;
        public static final int image = 0x7f0800eb;      
        public static final int grid =  0x7f0800dc;
        public static final int image_grid = 0x7f0800ec;
        

        // Back button
        public static final int btn_back = 0x7f080076;
        public static final int btn_back_txt = 0x7f080077;

        private id() {}
        
    }
    
    public static final class string {
        public static final int btn_category = 0x7f0e002f;
		public static final int btn_done = 0x7f0e0030;
		public static final int btn_gone = 0x7f0e0031;
        public static final int btn_back = 0x7f0e002e;
        public static final int folder_all = 0x7f0e0079;
    	public static final int app_name = 0x7f0e0028;      
        public static final int msg_amount_limit =  0x7f0e0080;
        public static final int msg_no_camera =  0x7f0e0081;    
        public static final int preview = 0x7f0e0083; 
        
        //asv
        public static final int timeline_area = 0x7f0e0090;
        public static final int timeline_area_date = 0x7f0e0091;
        
        //extension
        public static final int camera_text = 0x7f0e003e;
        public static final int camerarollextended_extensionid = 0x7f0e003f;

        private string() {}
        
    }

    public static final class color {
        public static final int folder_text_color = 0x7f050054;
        public static final int default_text_color = 0x7f05004c;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_menu_back = 0x7f0700bb;
        public static final int default_check = 0x7f0700a7;
        public static final int btn_unselected = 0x7f070061;
        public static final int btn_selected = 0x7f070060;
        public static final int text_indicator = 0x7f0700d1;
        public static final int selector_indicator = 0x7f0700cc;
        public static final int default_check_s = 0x7f0700a8;
        public static final int default_error = 0x7f0700a9;
    
        //Action bar
        public static final int btn_back = 0x7f070057;
        public static final int action_btn = 0x7f070052;
      
        //asv
        public static final int asy = 0x7f070055;
        public static final int asv = 0x7f070054;

        private drawable() {}
    }

    public static final class layout {
        public static final int fragment_multi_image = 0x7f0b002b;
        public static final int list_item_folder = 0x7f0b002d;
        public static final int list_item_image = 0x7f0b002e;
        public static final int list_item_camera = 0x7f0b002c;	
        public static final int activity_default = 0x7f0b001c; 
        public static final int cmp_customer_actionbar = 0x7f0b0020;    

        private layout() {}
    }

    public static final class dimen {
        public static final int space_size =  0x7f060084;
        public static final int image_size =  0x7f060074;
        public static final int folder_cover_size = 0x7f06006c;

        private dimen() {}
       
    }
    
}
