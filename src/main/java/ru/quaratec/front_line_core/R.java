package ru.quaratec.front_line_core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class dimen {
        public static final int padding_large=0x7f09000c;
        public static final int padding_medium=0x7f09000b;
        public static final int padding_small=0x7f09000a;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f02002f;
        public static final int ic_launcher=0x7f020030;
    }
    public static final class id {
        public static final int menu_settings=0x7f080032;
    }
    public static final class layout {
        public static final int activity_battlefield=0x7f030000;
    }
    public static final class menu {
        public static final int activity_battlefield=0x7f0b0000;
    }
    public static final class string {
        public static final int air_strike=0x7f060048;
        public static final int almost_dead=0x7f06006d;
        public static final int almost_dead_description=0x7f06007c;
        public static final int app_name=0x7f06002e;
        public static final int base_tank_description=0x7f06008f;
        public static final int base_tank_name=0x7f06008e;
        public static final int bluetooth_status_found=0x7f060042;
        public static final int bluetooth_status_nodevice=0x7f060041;
        public static final int bluetooth_status_scanning=0x7f060040;
        public static final int bonus_collector=0x7f060076;
        public static final int bonus_collector_description=0x7f060085;
        public static final int brief_level_0_line_0=0x7f0600b0;
        public static final int brief_level_0_line_1=0x7f0600b1;
        public static final int brief_level_0_line_2=0x7f0600b2;
        public static final int brief_level_10_line_0=0x7f0600c5;
        public static final int brief_level_10_line_1=0x7f0600c6;
        public static final int brief_level_11_line_0=0x7f0600c7;
        public static final int brief_level_11_line_1=0x7f0600c8;
        public static final int brief_level_12_line_0=0x7f0600c9;
        public static final int brief_level_13_line_0=0x7f0600ca;
        public static final int brief_level_13_line_1=0x7f0600cb;
        public static final int brief_level_14_line_0=0x7f0600cc;
        public static final int brief_level_14_line_1=0x7f0600cd;
        public static final int brief_level_15_line_0=0x7f0600ce;
        public static final int brief_level_15_line_1=0x7f0600cf;
        public static final int brief_level_15_line_2=0x7f0600d0;
        public static final int brief_level_16_line_0=0x7f0600d1;
        public static final int brief_level_16_line_1=0x7f0600d2;
        public static final int brief_level_17_line_0=0x7f0600d3;
        public static final int brief_level_17_line_1=0x7f0600d4;
        public static final int brief_level_1_line_0=0x7f0600b3;
        public static final int brief_level_1_line_1=0x7f0600b4;
        public static final int brief_level_1_line_2=0x7f0600b5;
        public static final int brief_level_2_line_0=0x7f0600b6;
        public static final int brief_level_2_line_1=0x7f0600b7;
        public static final int brief_level_3_line_0=0x7f0600b8;
        public static final int brief_level_3_line_1=0x7f0600b9;
        public static final int brief_level_4_line_0=0x7f0600ba;
        public static final int brief_level_4_line_1=0x7f0600bb;
        public static final int brief_level_5_line_0=0x7f0600bc;
        public static final int brief_level_5_line_1=0x7f0600bd;
        public static final int brief_level_6_line_0=0x7f0600be;
        public static final int brief_level_6_line_1=0x7f0600bf;
        public static final int brief_level_7_line_0=0x7f0600c0;
        public static final int brief_level_7_line_1=0x7f0600c1;
        public static final int brief_level_8_line_0=0x7f0600c2;
        public static final int brief_level_8_line_1=0x7f0600c3;
        public static final int brief_level_9_line_0=0x7f0600c4;
        public static final int button_save=0x7f06005d;
        public static final int clear_victory=0x7f06006e;
        public static final int clear_victory_description=0x7f06007d;
        public static final int crash_message=0x7f06002c;
        public static final int crash_title=0x7f06002b;
        public static final int credits_text=0x7f060063;
        public static final int double_rocket_canon_description=0x7f0600a9;
        public static final int double_rocket_canon_name=0x7f0600a8;
        public static final int double_rocket_tank_description=0x7f060093;
        public static final int double_rocket_tank_name=0x7f060092;
        public static final int electric_chain_canon_description=0x7f0600ad;
        public static final int electric_chain_canon_name=0x7f0600ac;
        public static final int electro_tank_description=0x7f060097;
        public static final int electro_tank_name=0x7f060096;
        public static final int energy_canon_description=0x7f0600a3;
        public static final int energy_canon_name=0x7f0600a2;
        public static final int fifty_killed_enemy=0x7f06006b;
        public static final int fifty_killed_enemy_description=0x7f06007a;
        public static final int first_killed_enemy=0x7f060069;
        public static final int first_killed_enemy_description=0x7f060078;
        public static final int first_killed_tank=0x7f06006c;
        public static final int first_killed_tank_description=0x7f06007b;
        public static final int first_package=0x7f060075;
        public static final int first_package_description=0x7f060084;
        public static final int general_bugov=0x7f06004f;
        public static final int golden_tank=0x7f060073;
        public static final int golden_tank_description=0x7f060082;
        public static final int heavy_canon_description=0x7f0600a1;
        public static final int heavy_canon_name=0x7f0600a0;
        public static final int how_to_1=0x7f060087;
        public static final int how_to_2=0x7f060088;
        public static final int how_to_3=0x7f060089;
        public static final int how_to_4=0x7f06008a;
        public static final int how_to_5=0x7f06008b;
        public static final int how_to_6=0x7f06008c;
        public static final int how_to_7=0x7f06008d;
        public static final int katyusha_canon_description=0x7f0600a5;
        public static final int katyusha_canon_name=0x7f0600a4;
        public static final int katyusha_tank_description=0x7f060095;
        public static final int katyusha_tank_name=0x7f060094;
        public static final int laser_canon_description=0x7f0600ab;
        public static final int laser_canon_name=0x7f0600aa;
        public static final int laser_tank_description=0x7f060099;
        public static final int laser_tank_name=0x7f060098;
        public static final int lucky=0x7f060071;
        public static final int lucky_description=0x7f060080;
        public static final int menu_achievment=0x7f06003a;
        public static final int menu_back=0x7f060035;
        public static final int menu_bluetooth=0x7f06003c;
        public static final int menu_bt_connect=0x7f06003d;
        public static final int menu_bt_scan=0x7f06003e;
        public static final int menu_bt_stopscan=0x7f06003f;
        public static final int menu_compaign=0x7f06002f;
        public static final int menu_continue=0x7f060037;
        public static final int menu_duel=0x7f060030;
        public static final int menu_instruction=0x7f06003b;
        public static final int menu_options=0x7f060031;
        public static final int menu_quit=0x7f060032;
        public static final int menu_replay=0x7f060039;
        public static final int menu_restart=0x7f060038;
        public static final int menu_resume=0x7f060036;
        public static final int menu_vs_computer=0x7f060034;
        public static final int menu_vs_player=0x7f060033;
        public static final int move_tanks=0x7f060047;
        public static final int muff=0x7f060072;
        public static final int muff_description=0x7f060081;
        public static final int old_soldier=0x7f060074;
        public static final int old_soldier_description=0x7f060083;
        public static final int option_difficulty=0x7f06005c;
        public static final int option_easy=0x7f060054;
        public static final int option_easy_description=0x7f060057;
        public static final int option_hard=0x7f060056;
        public static final int option_hard_description=0x7f060059;
        public static final int option_normal=0x7f060055;
        public static final int option_normal_description=0x7f060058;
        public static final int option_sound=0x7f06005a;
        public static final int option_wind=0x7f06005b;
        public static final int panter_tank_description=0x7f060091;
        public static final int panter_tank_name=0x7f060090;
        public static final int price=0x7f060051;
        public static final int rate_dialog_dont_button=0x7f060068;
        public static final int rate_dialog_later_button=0x7f060067;
        public static final int rate_dialog_message=0x7f060065;
        public static final int rate_dialog_rate_button=0x7f060066;
        public static final int rate_dialog_title=0x7f060064;
        public static final int rocket_canon_description=0x7f0600a7;
        public static final int rocket_canon_name=0x7f0600a6;
        public static final int rocket_tank_description=0x7f06009b;
        public static final int rocket_tank_name=0x7f06009a;
        public static final int round_start=0x7f060049;
        public static final int shop_buy_button=0x7f06004d;
        public static final int shop_cancel_button=0x7f06004e;
        public static final int shop_switch_canon=0x7f06004b;
        public static final int shop_switch_tank=0x7f06004a;
        public static final int simple_canon_description=0x7f06009f;
        public static final int simple_canon_name=0x7f06009e;
        public static final int sniper=0x7f06006f;
        public static final int sniper_description=0x7f06007e;
        public static final int spy=0x7f060077;
        public static final int spy_description=0x7f060086;
        public static final int standoff=0x7f060046;
        public static final int supersniper=0x7f060070;
        public static final int supersniper_description=0x7f06007f;
        public static final int tank_limit_message_begin=0x7f06005e;
        public static final int tank_limit_message_end=0x7f06005f;
        public static final int tap_to_continue=0x7f060050;
        public static final int teleport_canon_description=0x7f0600af;
        public static final int teleport_canon_name=0x7f0600ae;
        public static final int teleport_tank_description=0x7f06009d;
        public static final int teleport_tank_name=0x7f06009c;
        public static final int ten_killed_enemy=0x7f06006a;
        public static final int ten_killed_enemy_description=0x7f060079;
        public static final int text_logo_filename=0x7f06002d;
        public static final int title_activity_battlefield=0x7f060043;
        public static final int to_the_battle=0x7f060060;
        public static final int too_much_tanks=0x7f060053;
        public static final int total=0x7f060052;
        public static final int victory=0x7f060061;
        public static final int victory_message=0x7f060062;
        public static final int you_lose=0x7f060045;
        public static final int you_win=0x7f060044;
        public static final int your_money=0x7f06004c;
    }
    public static final class style {
        public static final int AppTheme=0x7f050007;
    }
}
