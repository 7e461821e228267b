package com.lorretor;

public final class R {

    public static final class anim {
        public static int dialog_enter = 0x7f040000;
        public static int dialog_exit = 0x7f040001;
        public static int fade_in = 0x7f040002;
        public static int fade_out = 0x7f040003;
        public static int grow_fade_in = 0x7f040004;
        public static int grow_fade_in_center = 0x7f040005;
        public static int grow_fade_in_from_bottom = 0x7f040006;
        public static int shrink_fade_out = 0x7f040007;
        public static int shrink_fade_out_center = 0x7f040008;
        public static int shrink_fade_out_from_bottom = 0x7f040009;
    }

    public static final class attr {

        public static int FZdropDownListViewStyle = 0x7f01010c;

        public static int FZlistPopupWindowStyle = 0x7f01010b;

        public static int actionBarDivider = 0x7f01000e;

        public static int actionBarItemBackground = 0x7f01000f;

        public static int actionBarSize = 0x7f01000d;

        public static int actionBarSplitStyle = 0x7f01000b;

        public static int actionBarStyle = 0x7f01000a;

        public static int actionBarTabBarStyle = 0x7f010007;

        public static int actionBarTabStyle = 0x7f010006;

        public static int actionBarTabTextStyle = 0x7f010008;

        public static int actionBarWidgetTheme = 0x7f01000c;

        public static int actionButtonStyle = 0x7f01003a;

        public static int actionDropDownStyle = 0x7f010039;

        public static int actionMenuTextAppearance = 0x7f010010;

        public static int actionMenuTextColor = 0x7f010011;

        public static int actionModeBackground = 0x7f010014;

        public static int actionModeCloseButtonStyle = 0x7f010013;

        public static int actionModeCloseDrawable = 0x7f010016;

        public static int actionModePopupWindowStyle = 0x7f010018;

        public static int actionModeShareDrawable = 0x7f010017;

        public static int actionModeSplitBackground = 0x7f010015;

        public static int actionModeStyle = 0x7f010012;

        public static int actionOverflowButtonStyle = 0x7f010009;

        public static int actionSpinnerItemStyle = 0x7f01003f;

        public static int activatedBackgroundIndicator = 0x7f010047;

        public static int activityChooserViewStyle = 0x7f010046;

        public static int alertDialogCenterButtons = 0x7f010073;

        public static int alertDialogStyle = 0x7f01007b;

        public static int alertDialogTheme = 0x7f01007c;

        public static int alignmentMode = 0x7f0100fd;

        public static int alpha = 0x7f01009f;

        public static int autoCompleteTextViewStyle = 0x7f010086;

        public static int background = 0x7f010002;

        public static int backgroundSplit = 0x7f010003;

        public static int backgroundStacked = 0x7f01004e;

        public static int borderBottom = 0x7f0100b2;

        public static int borderLeft = 0x7f0100b3;

        public static int borderRight = 0x7f0100b4;

        public static int borderTop = 0x7f0100b1;

        public static int borderlessButtonStyle = 0x7f010076;

        public static int bottomBright = 0x7f010094;

        public static int bottomDark = 0x7f010090;

        public static int bottomMedium = 0x7f010095;

        public static int breadCrumbShortTitle = 0x7f0100af;

        public static int breadCrumbTitle = 0x7f0100ae;

        public static int buttonBarButtonStyle = 0x7f010075;

        public static int buttonBarStyle = 0x7f010074;

        public static int buttonStyleSmall = 0x7f010019;

        public static int calendarViewShown = 0x7f0100db;

        public static int calendarViewStyle = 0x7f0100de;

        public static int centerBright = 0x7f010093;

        public static int centerDark = 0x7f01008f;

        public static int centerMedium = 0x7f010096;

        public static int checkBoxPreferenceStyle = 0x7f010067;

        public static int columnCount = 0x7f0100fb;

        public static int columnOrderPreserved = 0x7f0100ff;

        public static int customNavigationLayout = 0x7f01004f;

        public static int datePickerStyle = 0x7f010084;

        public static int dateTextAppearance = 0x7f0100eb;

        public static int defaultValue = 0x7f0100a9;

        public static int dependency = 0x7f0100a6;

        public static int depends = 0x7f0100a7;

        public static int dialogIcon = 0x7f0100bb;

        public static int dialogLayout = 0x7f0100be;

        public static int dialogMessage = 0x7f0100ba;

        public static int dialogPreferenceStyle = 0x7f010069;

        public static int dialogTheme = 0x7f01007d;

        public static int dialogTitle = 0x7f0100b9;

        public static int dimEnable = 0x7f01009d;

        public static int dimFraction = 0x7f01009e;

        public static int disableChildrenWhenDisabled = 0x7f0100d1;

        public static int disableDependentsState = 0x7f0100b8;

        public static int displayOptions = 0x7f010049;

        public static int divider = 0x7f010005;

        public static int dividerHorizontal = 0x7f010079;

        public static int dividerPadding = 0x7f0100cb;

        public static int dividerVertical = 0x7f010038;

        public static int dropDownHorizontalOffset = 0x7f0100cf;

        public static int dropDownListViewStyle = 0x7f01003c;

        public static int dropDownVerticalOffset = 0x7f0100ce;

        public static int dropdownListPreferredItemHeight = 0x7f01003e;

        public static int editTextPreferenceStyle = 0x7f01006a;

        public static int enabled = 0x7f0100a4;

        public static int endYear = 0x7f0100d9;

        public static int entries = 0x7f0100c1;

        public static int entryValues = 0x7f0100c2;

        public static int expandActivityOverflowButtonDrawable = 0x7f01005e;

        public static int firstDayOfWeek = 0x7f0100df;

        public static int flingable = 0x7f0100d3;

        public static int focusedMonthDateColor = 0x7f0100e5;

        public static int forceShownState = 0x7f0100dd;

        public static int fragment = 0x7f0100b0;

        public static int fullBright = 0x7f010091;

        public static int fullDark = 0x7f01008d;

        public static int gravity = 0x7f01008b;

        public static int headerBackground = 0x7f010058;

        public static int height = 0x7f010004;

        public static int holoActionBarTheme = 0x7f010089;

        public static int holoTheme = 0x7f01008c;

        public static int homeAsUpIndicator = 0x7f01003b;

        public static int homeLayout = 0x7f010050;

        public static int horizontalDivider = 0x7f010056;

        public static int horizontalProgressLayout = 0x7f01009c;

        public static int icon = 0x7f01004c;

        public static int iconifiedByDefault = 0x7f01005f;

        public static int id = 0x7f0100ac;

        public static int indeterminateProgressStyle = 0x7f010052;

        public static int initialActivityCount = 0x7f01005d;

        public static int internalLayout = 0x7f0100dc;

        public static int itemBackground = 0x7f010059;

        public static int itemIconDisabledAlpha = 0x7f01005b;

        public static int itemPadding = 0x7f010054;

        public static int itemTextAppearance = 0x7f010055;

        public static int key = 0x7f0100a0;

        public static int layout = 0x7f0100a2;

        public static int layout_column = 0x7f010101;

        public static int layout_columnSpan = 0x7f010102;

        public static int layout_margin = 0x7f010104;

        public static int layout_marginBottom = 0x7f010108;

        public static int layout_marginEnd = 0x7f01010a;

        public static int layout_marginLeft = 0x7f010105;

        public static int layout_marginRight = 0x7f010107;

        public static int layout_marginStart = 0x7f010109;

        public static int layout_marginTop = 0x7f010106;

        public static int layout_removeBorders = 0x7f0100b5;

        public static int layout_row = 0x7f010100;

        public static int layout_rowSpan = 0x7f010103;

        public static int listDividerAlertDialog = 0x7f01007a;

        public static int listItemLayout = 0x7f01009a;

        public static int listLayout = 0x7f010097;

        public static int listPopupWindowStyle = 0x7f010045;

        public static int listPreferredItemHeight = 0x7f010072;

        public static int listPreferredItemHeightLarge = 0x7f010078;

        public static int listPreferredItemHeightSmall = 0x7f010032;

        public static int listPreferredItemPaddingLeft = 0x7f010033;

        public static int listPreferredItemPaddingRight = 0x7f010034;

        public static int logo = 0x7f01004d;

        public static int max = 0x7f0100c8;

        public static int maxDate = 0x7f0100e2;

        public static int maxTextSize = 0x7f0100f7;

        public static int min = 0x7f0100c7;

        public static int minDate = 0x7f0100e1;

        public static int minTextSize = 0x7f0100f8;

        public static int modalBackgroundWrapper = 0x7f01008a;

        public static int multiChoiceItemLayout = 0x7f010098;

        public static int navigationMode = 0x7f010048;

        public static int negativeButtonText = 0x7f0100bd;

        public static int numberPickerDownButtonStyle = 0x7f010082;

        public static int numberPickerInputTextStyle = 0x7f010083;

        public static int numberPickerPreferenceStyle = 0x7f01006c;

        public static int numberPickerStyle = 0x7f010080;

        public static int numberPickerUpButtonStyle = 0x7f010081;

        public static int order = 0x7f0100a1;

        public static int orderingFromXml = 0x7f0100ab;

        public static int pages = 0x7f0100f9;

        public static int panelMenuListWidth = 0x7f010087;

        public static int persistent = 0x7f0100a8;

        public static int popupMenuStyle = 0x7f01003d;

        public static int popupPromptView = 0x7f0100d0;

        public static int positiveButtonText = 0x7f0100bc;

        public static int preferenceCategoryStyle = 0x7f010064;

        public static int preferenceFragmentStyle = 0x7f010063;

        public static int preferenceFrameLayoutStyle = 0x7f010061;

        public static int preferenceInformationStyle = 0x7f010066;

        public static int preferenceLayoutChild = 0x7f01006d;

        public static int preferencePanelStyle = 0x7f01006e;

        public static int preferenceScreenStyle = 0x7f010062;

        public static int preferenceStyle = 0x7f010065;

        public static int preserveIconSpacing = 0x7f01005c;

        public static int progressBarPadding = 0x7f010053;

        public static int progressBarStyle = 0x7f010051;

        public static int progressLayout = 0x7f01009b;

        public static int queryHint = 0x7f010060;

        public static int ringtonePreferenceStyle = 0x7f01006b;

        public static int ringtoneType = 0x7f0100c3;

        public static int rowCount = 0x7f0100fa;

        public static int rowOrderPreserved = 0x7f0100fe;

        public static int searchAutoCompleteTextView = 0x7f010024;

        public static int searchDropdownBackground = 0x7f010025;

        public static int searchResultListItemHeight = 0x7f01002f;

        public static int searchViewCloseIcon = 0x7f010026;

        public static int searchViewEditQuery = 0x7f01002a;

        public static int searchViewEditQueryBackground = 0x7f01002b;

        public static int searchViewGoIcon = 0x7f010027;

        public static int searchViewSearchIcon = 0x7f010028;

        public static int searchViewTextField = 0x7f01002c;

        public static int searchViewTextFieldRight = 0x7f01002d;

        public static int searchViewVoiceIcon = 0x7f010029;

        public static int seekBarDialogPreferenceStyle = 0x7f010071;

        public static int seekBarPreferenceStyle = 0x7f010070;

        public static int segmentedButtonStyle = 0x7f010077;

        public static int selectable = 0x7f0100a5;

        public static int selectableItemBackground = 0x7f01001a;

        public static int selectedDateVerticalBar = 0x7f0100e9;

        public static int selectedWeekBackgroundColor = 0x7f0100e4;

        public static int selectionDivider = 0x7f0100d5;

        public static int selectionDividerHeight = 0x7f0100d6;

        public static int selectionDividersDistance = 0x7f0100d7;

        public static int shouldDisableView = 0x7f0100aa;

        public static int showDefault = 0x7f0100c4;

        public static int showDividers = 0x7f0100ca;

        public static int showSilent = 0x7f0100c5;

        public static int showWeekNumber = 0x7f0100e0;

        public static int shownWeekCount = 0x7f0100e3;

        public static int singleChoiceItemLayout = 0x7f010099;

        public static int solidColor = 0x7f0100d2;

        public static int spinnerDropDownItemStyle = 0x7f010023;

        public static int spinnerItemStyle = 0x7f010022;

        public static int spinnerMode = 0x7f0100cd;

        public static int spinnerStyle = 0x7f01007f;

        public static int spinnersShown = 0x7f0100da;

        public static int startYear = 0x7f0100d8;

        public static int streamType = 0x7f0100c6;

        public static int subtitle = 0x7f01004b;

        public static int subtitleTextStyle = 0x7f010001;

        public static int summary = 0x7f0100ad;

        public static int summaryOff = 0x7f0100b7;

        public static int summaryOn = 0x7f0100b6;

        public static int switchMinWidth = 0x7f0100f1;

        public static int switchPadding = 0x7f0100f2;

        public static int switchPreferenceStyle = 0x7f01006f;

        public static int switchStyle = 0x7f0100ec;

        public static int switchStyleOld = 0x7f0100ed;

        public static int switchTextAppearance = 0x7f0100f0;

        public static int switchTextOff = 0x7f0100c0;

        public static int switchTextOn = 0x7f0100bf;

        public static int textAllCaps = 0x7f0100cc;

        public static int textAppearanceLargePopupMenu = 0x7f01001c;

        public static int textAppearanceListItem = 0x7f010088;

        public static int textAppearanceListItemSmall = 0x7f010035;

        public static int textAppearanceSearchResultSubtitle = 0x7f010031;

        public static int textAppearanceSearchResultTitle = 0x7f010030;

        public static int textAppearanceSmall = 0x7f01001e;

        public static int textAppearanceSmallPopupMenu = 0x7f01001d;

        public static int textColorAlertDialogListItem = 0x7f01007e;

        public static int textColorPrimary = 0x7f01001f;

        public static int textColorPrimaryDisableOnly = 0x7f010020;

        public static int textColorPrimaryInverse = 0x7f010021;

        public static int textColorSearchUrl = 0x7f01002e;

        public static int textOff = 0x7f0100f4;

        public static int textOn = 0x7f0100f3;

        public static int thumb = 0x7f0100f5;

        public static int thumbTextPadding = 0x7f0100ef;

        public static int timePickerStyle = 0x7f010085;

        public static int title = 0x7f01004a;

        public static int titleTextStyle = 0x7f010000;

        public static int toggleWhenClick = 0x7f0100f6;

        public static int topBright = 0x7f010092;

        public static int topDark = 0x7f01008e;

        public static int track = 0x7f0100ee;

        public static int unfocusedMonthDateColor = 0x7f0100e6;

        public static int useDefaultMargins = 0x7f0100fc;

        public static int verticalDivider = 0x7f010057;

        public static int virtualButtonPressedDrawable = 0x7f0100d4;

        public static int weekDayTextAppearance = 0x7f0100ea;

        public static int weekNumberColor = 0x7f0100e7;

        public static int weekSeparatorLineColor = 0x7f0100e8;

        public static int widgetLayout = 0x7f0100a3;

        public static int windowActionBar = 0x7f010041;

        public static int windowActionBarOverlay = 0x7f010042;

        public static int windowActionModeOverlay = 0x7f010043;

        public static int windowAnimationStyle = 0x7f01005a;

        public static int windowContentOverlay = 0x7f01001b;

        public static int windowMinWidthMajor = 0x7f010036;

        public static int windowMinWidthMinor = 0x7f010037;

        public static int windowNoTitle = 0x7f010040;

        public static int windowSplitActionBar = 0x7f010044;

        public static int wrapSelectorWheel = 0x7f0100c9;

        public static int yesNoPreferenceStyle = 0x7f010068;
    }
    
    public static final class string {

        public static int abs__action_bar_home_description = 0x7f0c0000;

        public static int abs__action_bar_up_description = 0x7f0c0001;

        public static int abs__action_menu_overflow_description = 0x7f0c0002;

        public static int abs__action_mode_done = 0x7f0c0003;

        public static int abs__activity_chooser_view_see_all = 0x7f0c0004;

        public static int abs__activitychooserview_choose_application = 0x7f0c0005;

        public static int abs__searchview_description_clear = 0x7f0c000a;

        public static int abs__searchview_description_query = 0x7f0c0009;

        public static int abs__searchview_description_search = 0x7f0c0008;

        public static int abs__searchview_description_submit = 0x7f0c000b;

        public static int abs__searchview_description_voice = 0x7f0c000c;

        public static int abs__shareactionprovider_share_with = 0x7f0c0006;

        public static int abs__shareactionprovider_share_with_application = 0x7f0c0007;

        public static int back_button_label = 0x7f0c000d;

        public static int candidates_style = 0x7f0c000e;

        public static int capital_off = 0x7f0c000f;

        public static int capital_on = 0x7f0c0010;

        public static int date_picker_decrement_day_button = 0x7f0c0011;

        public static int date_picker_decrement_month_button = 0x7f0c0012;

        public static int date_picker_decrement_year_button = 0x7f0c0013;

        public static int date_picker_dialog_title = 0x7f0c0014;

        public static int date_picker_increment_day_button = 0x7f0c0015;

        public static int date_picker_increment_month_button = 0x7f0c0016;

        public static int date_picker_increment_year_button = 0x7f0c0017;

        public static int date_time_done = 0x7f0c0018;

        public static int date_time_set = 0x7f0c0019;

        public static int loading = 0x7f0c001a;

        public static int next_button_label = 0x7f0c001b;

        public static int number_picker_decrement_button = 0x7f0c001c;

        public static int number_picker_increment_button = 0x7f0c001d;

        public static int number_picker_increment_scroll_action = 0x7f0c001e;

        public static int number_picker_increment_scroll_mode = 0x7f0c001f;

        public static int ringtone_default = 0x7f0c0020;

        public static int ringtone_picker_title = 0x7f0c0021;

        public static int ringtone_silent = 0x7f0c0022;

        public static int skip_button_label = 0x7f0c0023;

        public static int time_picker_decrement_hour_button = 0x7f0c0024;

        public static int time_picker_decrement_minute_button = 0x7f0c0025;

        public static int time_picker_decrement_set_am_button = 0x7f0c0026;

        public static int time_picker_dialog_title = 0x7f0c0027;

        public static int time_picker_increment_hour_button = 0x7f0c0028;

        public static int time_picker_increment_minute_button = 0x7f0c0029;

        public static int time_picker_increment_set_pm_button = 0x7f0c002a;

        public static int time_picker_separator = 0x7f0c002b;
    }

    public static final class bool {

        public static int abs__action_bar_embed_tabs = 0x7f080000;

        public static int abs__action_bar_expanded_action_views_exclusive = 0x7f080002;

        public static int abs__config_actionMenuItemAllCaps = 0x7f080004;

        public static int abs__config_allowActionMenuItemTextWithIcon = 0x7f080005;

        public static int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f080003;

        public static int abs__split_action_bar_is_narrow = 0x7f080001;

        public static int preferences_prefer_dual_pane = 0x7f080006;
    }

    public static final class color {

        public static int abs__background_holo_dark = 0x7f090000;

        public static int abs__background_holo_light = 0x7f090001;

        public static int abs__bright_foreground_disabled_holo_dark = 0x7f090004;

        public static int abs__bright_foreground_disabled_holo_light = 0x7f090005;

        public static int abs__bright_foreground_holo_dark = 0x7f090002;

        public static int abs__bright_foreground_holo_light = 0x7f090003;

        public static int abs__primary_text_disable_only_holo_dark = 0x7f09003b;

        public static int abs__primary_text_disable_only_holo_light = 0x7f09003c;

        public static int abs__primary_text_holo_dark = 0x7f09003d;

        public static int abs__primary_text_holo_light = 0x7f09003e;

        public static int background_dark = 0x7f090011;

        public static int background_holo_dark = 0x7f09001b;

        public static int background_holo_light = 0x7f09001c;

        public static int background_light = 0x7f090012;

        public static int bright_foreground_dark = 0x7f090013;

        public static int bright_foreground_dark_disabled = 0x7f090015;

        public static int bright_foreground_dark_inverse = 0x7f090017;

        public static int bright_foreground_disabled_holo_dark = 0x7f09001f;

        public static int bright_foreground_disabled_holo_light = 0x7f090020;

        public static int bright_foreground_holo_dark = 0x7f09001d;

        public static int bright_foreground_holo_light = 0x7f09001e;

        public static int bright_foreground_inverse_holo_dark = 0x7f090021;

        public static int bright_foreground_inverse_holo_light = 0x7f090022;

        public static int bright_foreground_light = 0x7f090014;

        public static int bright_foreground_light_disabled = 0x7f090016;

        public static int bright_foreground_light_inverse = 0x7f090018;

        public static int dim_foreground_dark = 0x7f090019;

        public static int dim_foreground_dark_inverse = 0x7f09001a;

        public static int dim_foreground_disabled_holo_dark = 0x7f090024;

        public static int dim_foreground_disabled_holo_light = 0x7f090028;

        public static int dim_foreground_holo_dark = 0x7f090023;

        public static int dim_foreground_holo_light = 0x7f090027;

        public static int dim_foreground_inverse_disabled_holo_dark = 0x7f090026;

        public static int dim_foreground_inverse_disabled_holo_light = 0x7f09002a;

        public static int dim_foreground_inverse_holo_dark = 0x7f090025;

        public static int dim_foreground_inverse_holo_light = 0x7f090029;

        public static int dragndrop_background = 0x7f090033;

        public static int highlighted_text_holo_dark = 0x7f09002d;

        public static int highlighted_text_holo_light = 0x7f09002e;

        public static int hint_foreground_holo_dark = 0x7f09002b;

        public static int hint_foreground_holo_light = 0x7f09002c;

        public static int holo_blue_bright = 0x7f09000f;

        public static int holo_blue_dark = 0x7f090009;

        public static int holo_blue_light = 0x7f090006;

        public static int holo_green_dark = 0x7f09000a;

        public static int holo_green_light = 0x7f090007;

        public static int holo_orange_dark = 0x7f09000e;

        public static int holo_orange_light = 0x7f09000d;

        public static int holo_purple = 0x7f09000c;

        public static int holo_red_dark = 0x7f09000b;

        public static int holo_red_light = 0x7f090008;

        public static int link_text_holo_dark = 0x7f09002f;

        public static int link_text_holo_light = 0x7f090030;

        public static int primary_text_disable_only_holo_dark = 0x7f09003f;

        public static int primary_text_disable_only_holo_light = 0x7f090040;

        public static int primary_text_holo_dark = 0x7f090041;

        public static int primary_text_holo_light = 0x7f090042;

        public static int primary_text_nodisable_holo_dark = 0x7f090043;

        public static int primary_text_nodisable_holo_light = 0x7f090044;

        public static int secondary_text_holo_dark = 0x7f090045;

        public static int secondary_text_holo_light = 0x7f090046;

        public static int secondary_text_nodisable_holo_dark = 0x7f090047;

        public static int secondary_text_nodisable_holo_light = 0x7f090048;

        public static int tertiary_text_holo_dark = 0x7f090049;

        public static int tertiary_text_holo_light = 0x7f09004a;

        public static int titlebackgroundcolor = 0x7f090031;

        public static int titletextcolor = 0x7f090032;

        public static int transparent = 0x7f090010;
    }

    public static final class dimen {

        public static int abs__action_bar_default_height = 0x7f0a0001;

        public static int abs__action_bar_icon_vertical_padding = 0x7f0a0002;

        public static int abs__action_bar_subtitle_bottom_margin = 0x7f0a0006;

        public static int abs__action_bar_subtitle_text_size = 0x7f0a0004;

        public static int abs__action_bar_subtitle_top_margin = 0x7f0a0005;

        public static int abs__action_bar_title_text_size = 0x7f0a0003;

        public static int abs__action_button_min_width = 0x7f0a0007;

        public static int abs__config_prefDialogWidth = 0x7f0a0000;

        public static int abs__dialog_min_width_major = 0x7f0a000d;

        public static int abs__dialog_min_width_minor = 0x7f0a000e;

        public static int abs__dropdownitem_icon_width = 0x7f0a000a;

        public static int abs__dropdownitem_text_padding_left = 0x7f0a0008;

        public static int abs__dropdownitem_text_padding_right = 0x7f0a0009;

        public static int abs__search_view_preferred_width = 0x7f0a000c;

        public static int abs__search_view_text_min_width = 0x7f0a000b;

        public static int alert_dialog_button_bar_height = 0x7f0a001f;

        public static int alert_dialog_title_height = 0x7f0a001e;

        public static int default_gap = 0x7f0a0027;

        public static int dialog_min_width_major = 0x7f0a0020;

        public static int dialog_min_width_minor = 0x7f0a0021;

        public static int expanded_height = 0x7f0a0026;

        public static int fastscroll_overlay_size = 0x7f0a0024;

        public static int fastscroll_thumb_height = 0x7f0a0023;

        public static int fastscroll_thumb_width = 0x7f0a0022;

        public static int normal_height = 0x7f0a0025;

        public static int preference_breadcrumb_paddingLeft = 0x7f0a001c;

        public static int preference_breadcrumb_paddingRight = 0x7f0a001d;

        public static int preference_child_padding_side = 0x7f0a0013;

        public static int preference_fragment_padding_bottom = 0x7f0a001a;

        public static int preference_fragment_padding_side = 0x7f0a001b;

        public static int preference_icon_minWidth = 0x7f0a0014;

        public static int preference_item_padding_inner = 0x7f0a0012;

        public static int preference_item_padding_side = 0x7f0a0011;

        public static int preference_screen_bottom_margin = 0x7f0a0018;

        public static int preference_screen_header_padding_side = 0x7f0a0010;

        public static int preference_screen_header_vertical_padding = 0x7f0a000f;

        public static int preference_screen_side_margin = 0x7f0a0015;

        public static int preference_screen_side_margin_negative = 0x7f0a0016;

        public static int preference_screen_top_margin = 0x7f0a0017;

        public static int preference_widget_width = 0x7f0a0019;
    }

    public static final class drawable {

        public static int abs__ab_bottom_solid_dark_holo = 0x7f020000;

        public static int abs__ab_bottom_solid_inverse_holo = 0x7f020001;

        public static int abs__ab_bottom_solid_light_holo = 0x7f020002;

        public static int abs__ab_bottom_transparent_dark_holo = 0x7f020003;

        public static int abs__ab_bottom_transparent_light_holo = 0x7f020004;

        public static int abs__ab_share_pack_holo_dark = 0x7f020005;

        public static int abs__ab_share_pack_holo_light = 0x7f020006;

        public static int abs__ab_solid_dark_holo = 0x7f020007;

        public static int abs__ab_solid_light_holo = 0x7f020008;

        public static int abs__ab_solid_shadow_holo = 0x7f020009;

        public static int abs__ab_stacked_solid_dark_holo = 0x7f02000a;

        public static int abs__ab_stacked_solid_light_holo = 0x7f02000b;

        public static int abs__ab_stacked_transparent_dark_holo = 0x7f02000c;

        public static int abs__ab_stacked_transparent_light_holo = 0x7f02000d;

        public static int abs__ab_transparent_dark_holo = 0x7f02000e;

        public static int abs__ab_transparent_light_holo = 0x7f02000f;

        public static int abs__activated_background_holo_dark = 0x7f020010;

        public static int abs__activated_background_holo_light = 0x7f020011;

        public static int abs__btn_cab_done_default_holo_dark = 0x7f020012;

        public static int abs__btn_cab_done_default_holo_light = 0x7f020013;

        public static int abs__btn_cab_done_focused_holo_dark = 0x7f020014;

        public static int abs__btn_cab_done_focused_holo_light = 0x7f020015;

        public static int abs__btn_cab_done_holo_dark = 0x7f020016;

        public static int abs__btn_cab_done_holo_light = 0x7f020017;

        public static int abs__btn_cab_done_pressed_holo_dark = 0x7f020018;

        public static int abs__btn_cab_done_pressed_holo_light = 0x7f020019;

        public static int abs__cab_background_bottom_holo_dark = 0x7f02001a;

        public static int abs__cab_background_bottom_holo_light = 0x7f02001b;

        public static int abs__cab_background_top_holo_dark = 0x7f02001c;

        public static int abs__cab_background_top_holo_light = 0x7f02001d;

        public static int abs__ic_ab_back_holo_dark = 0x7f02001e;

        public static int abs__ic_ab_back_holo_light = 0x7f02001f;

        public static int abs__ic_cab_done_holo_dark = 0x7f020020;

        public static int abs__ic_cab_done_holo_light = 0x7f020021;

        public static int abs__ic_clear = 0x7f020022;

        public static int abs__ic_clear_disabled = 0x7f020023;

        public static int abs__ic_clear_holo_light = 0x7f020024;

        public static int abs__ic_clear_normal = 0x7f020025;

        public static int abs__ic_clear_search_api_disabled_holo_light = 0x7f020026;

        public static int abs__ic_clear_search_api_holo_light = 0x7f020027;

        public static int abs__ic_commit_search_api_holo_dark = 0x7f020028;

        public static int abs__ic_commit_search_api_holo_light = 0x7f020029;

        public static int abs__ic_go = 0x7f02002a;

        public static int abs__ic_go_search_api_holo_light = 0x7f02002b;

        public static int abs__ic_menu_moreoverflow_holo_dark = 0x7f02002c;

        public static int abs__ic_menu_moreoverflow_holo_light = 0x7f02002d;

        public static int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02002e;

        public static int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f02002f;

        public static int abs__ic_menu_share_holo_dark = 0x7f020030;

        public static int abs__ic_menu_share_holo_light = 0x7f020031;

        public static int abs__ic_search = 0x7f020032;

        public static int abs__ic_search_api_holo_light = 0x7f020033;

        public static int abs__ic_voice_search = 0x7f020034;

        public static int abs__ic_voice_search_api_holo_light = 0x7f020035;

        public static int abs__item_background_holo_dark = 0x7f020036;

        public static int abs__item_background_holo_light = 0x7f020037;

        public static int abs__list_activated_holo = 0x7f020038;

        public static int abs__list_divider_holo_dark = 0x7f020039;

        public static int abs__list_divider_holo_light = 0x7f02003a;

        public static int abs__list_focused_holo = 0x7f02003b;

        public static int abs__list_longpressed_holo = 0x7f02003c;

        public static int abs__list_pressed_holo_dark = 0x7f02003d;

        public static int abs__list_pressed_holo_light = 0x7f02003e;

        public static int abs__list_selector_background_transition_holo_dark = 0x7f02003f;

        public static int abs__list_selector_background_transition_holo_light = 0x7f020040;

        public static int abs__list_selector_disabled_holo_dark = 0x7f020041;

        public static int abs__list_selector_disabled_holo_light = 0x7f020042;

        public static int abs__list_selector_holo_dark = 0x7f020043;

        public static int abs__list_selector_holo_light = 0x7f020044;

        public static int abs__menu_dropdown_panel_holo_dark = 0x7f020045;

        public static int abs__menu_dropdown_panel_holo_light = 0x7f020046;

        public static int abs__progress_bg_holo_dark = 0x7f020047;

        public static int abs__progress_bg_holo_light = 0x7f020048;

        public static int abs__progress_horizontal_holo_dark = 0x7f020049;

        public static int abs__progress_horizontal_holo_light = 0x7f02004a;

        public static int abs__progress_medium_holo = 0x7f02004b;

        public static int abs__progress_primary_holo_dark = 0x7f02004c;

        public static int abs__progress_primary_holo_light = 0x7f02004d;

        public static int abs__progress_secondary_holo_dark = 0x7f02004e;

        public static int abs__progress_secondary_holo_light = 0x7f02004f;

        public static int abs__search_dropdown_dark = 0x7f020050;

        public static int abs__search_dropdown_light = 0x7f020051;

        public static int abs__spinner_48_inner_holo = 0x7f020052;

        public static int abs__spinner_48_outer_holo = 0x7f020053;

        public static int abs__spinner_ab_default_holo_dark = 0x7f020054;

        public static int abs__spinner_ab_default_holo_light = 0x7f020055;

        public static int abs__spinner_ab_disabled_holo_dark = 0x7f020056;

        public static int abs__spinner_ab_disabled_holo_light = 0x7f020057;

        public static int abs__spinner_ab_focused_holo_dark = 0x7f020058;

        public static int abs__spinner_ab_focused_holo_light = 0x7f020059;

        public static int abs__spinner_ab_holo_dark = 0x7f02005a;

        public static int abs__spinner_ab_holo_light = 0x7f02005b;

        public static int abs__spinner_ab_pressed_holo_dark = 0x7f02005c;

        public static int abs__spinner_ab_pressed_holo_light = 0x7f02005d;

        public static int abs__tab_indicator_ab_holo = 0x7f02005e;

        public static int abs__tab_selected_focused_holo = 0x7f02005f;

        public static int abs__tab_selected_holo = 0x7f020060;

        public static int abs__tab_selected_pressed_holo = 0x7f020061;

        public static int abs__tab_unselected_pressed_holo = 0x7f020062;

        public static int abs__textfield_search_default_holo_dark = 0x7f020063;

        public static int abs__textfield_search_default_holo_light = 0x7f020064;

        public static int abs__textfield_search_right_default_holo_dark = 0x7f020065;

        public static int abs__textfield_search_right_default_holo_light = 0x7f020066;

        public static int abs__textfield_search_right_selected_holo_dark = 0x7f020067;

        public static int abs__textfield_search_right_selected_holo_light = 0x7f020068;

        public static int abs__textfield_search_selected_holo_dark = 0x7f020069;

        public static int abs__textfield_search_selected_holo_light = 0x7f02006a;

        public static int abs__textfield_searchview_holo_dark = 0x7f02006b;

        public static int abs__textfield_searchview_holo_light = 0x7f02006c;

        public static int abs__textfield_searchview_right_holo_dark = 0x7f02006d;

        public static int abs__textfield_searchview_right_holo_light = 0x7f02006e;

        public static int abs__toast_frame = 0x7f02006f;

        public static int activated_background_holo = 0x7f020074;

        public static int arrowgrey = 0x7f02007c;

        public static int arrowwhite = 0x7f02007d;

        public static int background_cache_hint_selector_holo_dark = 0x7f02007e;

        public static int background_cache_hint_selector_holo_light = 0x7f02007f;

        public static int background_holo_dark = 0x7f020080;

        public static int background_holo_light = 0x7f020081;

        public static int black = 0x7f020224;

        public static int blank = 0x7f020083;

        public static int btn_check_label_background = 0x7f020087;

        public static int btn_check_off_disable_focused_holo_light = 0x7f020088;

        public static int btn_check_off_disable_holo_dark = 0x7f020089;

        public static int btn_check_off_disable_holo_light = 0x7f02008a;

        public static int btn_check_off_disabled_focused_holo_dark = 0x7f02008b;

        public static int btn_check_off_disabled_focused_holo_light = 0x7f02008c;

        public static int btn_check_off_disabled_holo_dark = 0x7f02008d;

        public static int btn_check_off_disabled_holo_light = 0x7f02008e;

        public static int btn_check_off_focused_holo_dark = 0x7f02008f;

        public static int btn_check_off_focused_holo_light = 0x7f020090;

        public static int btn_check_off_holo = 0x7f020091;

        public static int btn_check_off_holo_dark = 0x7f020092;

        public static int btn_check_off_holo_light = 0x7f020093;

        public static int btn_check_off_normal_holo_dark = 0x7f020094;

        public static int btn_check_off_normal_holo_light = 0x7f020095;

        public static int btn_check_off_pressed_holo_dark = 0x7f020096;

        public static int btn_check_off_pressed_holo_light = 0x7f020097;

        public static int btn_check_on_disable_focused_holo_light = 0x7f020098;

        public static int btn_check_on_disable_holo_dark = 0x7f020099;

        public static int btn_check_on_disable_holo_light = 0x7f02009a;

        public static int btn_check_on_disabled_focused_holo_dark = 0x7f02009b;

        public static int btn_check_on_disabled_focused_holo_light = 0x7f02009c;

        public static int btn_check_on_disabled_holo_dark = 0x7f02009d;

        public static int btn_check_on_disabled_holo_light = 0x7f02009e;

        public static int btn_check_on_focused_holo_dark = 0x7f02009f;

        public static int btn_check_on_focused_holo_light = 0x7f0200a0;

        public static int btn_check_on_holo = 0x7f0200a1;

        public static int btn_check_on_holo_dark = 0x7f0200a2;

        public static int btn_check_on_holo_light = 0x7f0200a3;

        public static int btn_check_on_pressed_holo_dark = 0x7f0200a4;

        public static int btn_check_on_pressed_holo_light = 0x7f0200a5;

        public static int btn_checkbox_holo_dark = 0x7f0200a6;

        public static int btn_checkbox_holo_light = 0x7f0200a7;

        public static int btn_default_disabled_focused_holo_dark = 0x7f0200a8;

        public static int btn_default_disabled_focused_holo_light = 0x7f0200a9;

        public static int btn_default_disabled_holo_dark = 0x7f0200aa;

        public static int btn_default_disabled_holo_light = 0x7f0200ab;

        public static int btn_default_focused_holo_dark = 0x7f0200ac;

        public static int btn_default_focused_holo_light = 0x7f0200ad;

        public static int btn_default_holo_dark = 0x7f0200ae;

        public static int btn_default_holo_light = 0x7f0200af;

        public static int btn_default_normal_holo_dark = 0x7f0200b0;

        public static int btn_default_normal_holo_light = 0x7f0200b1;

        public static int btn_default_pressed_holo_dark = 0x7f0200b2;

        public static int btn_default_pressed_holo_light = 0x7f0200b3;

        public static int btn_group_disabled_holo_dark = 0x7f0200b4;

        public static int btn_group_disabled_holo_light = 0x7f0200b5;

        public static int btn_group_focused_holo_dark = 0x7f0200b6;

        public static int btn_group_focused_holo_light = 0x7f0200b7;

        public static int btn_group_holo_dark = 0x7f0200b8;

        public static int btn_group_holo_light = 0x7f0200b9;

        public static int btn_group_normal_holo_dark = 0x7f0200ba;

        public static int btn_group_normal_holo_light = 0x7f0200bb;

        public static int btn_group_pressed_holo_dark = 0x7f0200bc;

        public static int btn_group_pressed_holo_light = 0x7f0200bd;

        public static int btn_hud_zoom_in_normal = 0x7f0200be;

        public static int btn_hud_zoom_in_pressed = 0x7f0200bf;

        public static int btn_hud_zoom_out_normal = 0x7f0200c0;

        public static int btn_hud_zoom_out_pressed = 0x7f0200c1;

        public static int btn_radio_holo_dark = 0x7f0200c2;

        public static int btn_radio_holo_light = 0x7f0200c3;

        public static int btn_radio_label_background = 0x7f0200c4;

        public static int btn_radio_off_disabled_focused_holo_dark = 0x7f0200c5;

        public static int btn_radio_off_disabled_focused_holo_light = 0x7f0200c6;

        public static int btn_radio_off_disabled_holo_dark = 0x7f0200c7;

        public static int btn_radio_off_disabled_holo_light = 0x7f0200c8;

        public static int btn_radio_off_focused_holo_dark = 0x7f0200c9;

        public static int btn_radio_off_focused_holo_light = 0x7f0200ca;

        public static int btn_radio_off_holo = 0x7f0200cb;

        public static int btn_radio_off_holo_dark = 0x7f0200cc;

        public static int btn_radio_off_holo_light = 0x7f0200cd;

        public static int btn_radio_off_pressed_holo_dark = 0x7f0200ce;

        public static int btn_radio_off_pressed_holo_light = 0x7f0200cf;

        public static int btn_radio_on_disabled_focused_holo_dark = 0x7f0200d0;

        public static int btn_radio_on_disabled_focused_holo_light = 0x7f0200d1;

        public static int btn_radio_on_disabled_holo_dark = 0x7f0200d2;

        public static int btn_radio_on_disabled_holo_light = 0x7f0200d3;

        public static int btn_radio_on_focused_holo_dark = 0x7f0200d4;

        public static int btn_radio_on_focused_holo_light = 0x7f0200d5;

        public static int btn_radio_on_holo_dark = 0x7f0200d6;

        public static int btn_radio_on_holo_light = 0x7f0200d7;

        public static int btn_radio_on_pressed_holo_dark = 0x7f0200d8;

        public static int btn_radio_on_pressed_holo_light = 0x7f0200d9;

        public static int btn_rating_star_off_disabled_focused_holo_dark = 0x7f0200da;

        public static int btn_rating_star_off_disabled_focused_holo_light = 0x7f0200db;

        public static int btn_rating_star_off_disabled_holo_dark = 0x7f0200dc;

        public static int btn_rating_star_off_disabled_holo_light = 0x7f0200dd;

        public static int btn_rating_star_off_focused_holo_dark = 0x7f0200de;

        public static int btn_rating_star_off_focused_holo_light = 0x7f0200df;

        public static int btn_rating_star_off_normal_holo_dark = 0x7f0200e0;

        public static int btn_rating_star_off_normal_holo_light = 0x7f0200e1;

        public static int btn_rating_star_off_pressed_holo_dark = 0x7f0200e2;

        public static int btn_rating_star_off_pressed_holo_light = 0x7f0200e3;

        public static int btn_rating_star_on_disabled_focused_holo_dark = 0x7f0200e4;

        public static int btn_rating_star_on_disabled_focused_holo_light = 0x7f0200e5;

        public static int btn_rating_star_on_disabled_holo_dark = 0x7f0200e6;

        public static int btn_rating_star_on_disabled_holo_light = 0x7f0200e7;

        public static int btn_rating_star_on_focused_holo_dark = 0x7f0200e8;

        public static int btn_rating_star_on_focused_holo_light = 0x7f0200e9;

        public static int btn_rating_star_on_normal_holo_dark = 0x7f0200ea;

        public static int btn_rating_star_on_normal_holo_light = 0x7f0200eb;

        public static int btn_rating_star_on_pressed_holo_dark = 0x7f0200ec;

        public static int btn_rating_star_on_pressed_holo_light = 0x7f0200ed;

        public static int btn_toggle_holo_dark = 0x7f0200ee;

        public static int btn_toggle_holo_light = 0x7f0200ef;

        public static int btn_toggle_off_disabled_focused_holo_dark = 0x7f0200f0;

        public static int btn_toggle_off_disabled_focused_holo_light = 0x7f0200f1;

        public static int btn_toggle_off_disabled_holo_dark = 0x7f0200f2;

        public static int btn_toggle_off_disabled_holo_light = 0x7f0200f3;

        public static int btn_toggle_off_focused_holo_dark = 0x7f0200f4;

        public static int btn_toggle_off_focused_holo_light = 0x7f0200f5;

        public static int btn_toggle_off_normal_holo_dark = 0x7f0200f6;

        public static int btn_toggle_off_normal_holo_light = 0x7f0200f7;

        public static int btn_toggle_off_pressed_holo_dark = 0x7f0200f8;

        public static int btn_toggle_off_pressed_holo_light = 0x7f0200f9;

        public static int btn_toggle_on_disabled_focused_holo_dark = 0x7f0200fa;

        public static int btn_toggle_on_disabled_focused_holo_light = 0x7f0200fb;

        public static int btn_toggle_on_disabled_holo_dark = 0x7f0200fc;

        public static int btn_toggle_on_disabled_holo_light = 0x7f0200fd;

        public static int btn_toggle_on_focused_holo_dark = 0x7f0200fe;

        public static int btn_toggle_on_focused_holo_light = 0x7f0200ff;

        public static int btn_toggle_on_normal_holo_dark = 0x7f020100;

        public static int btn_toggle_on_normal_holo_light = 0x7f020101;

        public static int btn_toggle_on_pressed_holo_dark = 0x7f020102;

        public static int btn_toggle_on_pressed_holo_light = 0x7f020103;

        public static int checkmark = 0x7f020117;

        public static int day_picker_week_view_dayline_holo = 0x7f02011a;

        public static int default_background = 0x7f02011e;

        public static int dialog_bottom_holo_dark = 0x7f020120;

        public static int dialog_bottom_holo_light = 0x7f020121;

        public static int dialog_divider_horizontal_holo_dark = 0x7f020122;

        public static int dialog_divider_horizontal_holo_light = 0x7f020123;

        public static int dialog_full_holo_dark = 0x7f020124;

        public static int dialog_full_holo_light = 0x7f020125;

        public static int dialog_middle_holo = 0x7f020126;

        public static int dialog_middle_holo_dark = 0x7f020127;

        public static int dialog_middle_holo_light = 0x7f020128;

        public static int dialog_top_holo_dark = 0x7f020129;

        public static int dialog_top_holo_light = 0x7f02012a;

        public static int dotdim = 0x7f020133;

        public static int dotfull = 0x7f020134;

        public static int edit_text_holo_dark = 0x7f02013d;

        public static int edit_text_holo_light = 0x7f02013e;

        public static int excli = 0x7f020140;

        public static int expander_close_holo_dark = 0x7f020141;

        public static int expander_close_holo_light = 0x7f020142;

        public static int expander_group = 0x7f020143;

        public static int expander_group_holo_dark = 0x7f020144;

        public static int expander_group_holo_light = 0x7f020145;

        public static int expander_ic_maximized = 0x7f020146;

        public static int expander_ic_minimized = 0x7f020147;

        public static int expander_open_holo_dark = 0x7f020148;

        public static int expander_open_holo_light = 0x7f020149;

        public static int facebook_icon = 0x7f02014b;

        public static int grid_frame = 0x7f020152;

        public static int grid_placeholder = 0x7f020153;

        public static int ic_mp_move = 0x7f020158;

        public static int ic_pulltorefresh_arrow = 0x7f020159;

        public static int ic_spinner1 = 0x7f02015a;

        public static int ic_spinner2 = 0x7f02015b;

        public static int ic_spinner3 = 0x7f02015c;

        public static int ic_spinner4 = 0x7f02015d;

        public static int ic_spinner5 = 0x7f02015e;

        public static int ic_spinner6 = 0x7f02015f;

        public static int ic_spinner7 = 0x7f020160;

        public static int ic_spinner8 = 0x7f020161;

        public static int icon = 0x7f020162;

        public static int icon_play = 0x7f020164;

        public static int icon_share = 0x7f020166;

        public static int item_background_holo_dark = 0x7f02016b;

        public static int item_background_holo_light = 0x7f02016c;

        public static int list_activated_holo = 0x7f02016d;

        public static int list_divider_holo_dark = 0x7f02016e;

        public static int list_divider_holo_light = 0x7f02016f;

        public static int list_focused_holo = 0x7f020170;

        public static int list_longpressed_holo = 0x7f020171;

        public static int list_pressed_holo_dark = 0x7f020172;

        public static int list_pressed_holo_light = 0x7f020173;

        public static int list_section_divider_holo_dark = 0x7f020174;

        public static int list_section_divider_holo_light = 0x7f020175;

        public static int list_selector_background_transition_holo_dark = 0x7f020176;

        public static int list_selector_background_transition_holo_light = 0x7f020177;

        public static int list_selector_disabled_holo_dark = 0x7f020178;

        public static int list_selector_disabled_holo_light = 0x7f020179;

        public static int list_selector_holo_dark = 0x7f02017a;

        public static int list_selector_holo_light = 0x7f02017b;

        public static int menu_dropdown_panel_holo_dark = 0x7f02017e;

        public static int menu_dropdown_panel_holo_light = 0x7f02017f;

        public static int modal_background_holo_dark = 0x7f020180;

        public static int modal_background_holo_light = 0x7f020181;

        public static int newsTitleBlue = 0x7f020225;

        public static int numberpicker_selection_divider = 0x7f020183;

        public static int old_switch_inner_holo_dark = 0x7f020184;

        public static int old_switch_inner_holo_light = 0x7f020185;

        public static int old_switch_thumb_activated_holo_dark = 0x7f020186;

        public static int old_switch_thumb_activated_holo_light = 0x7f020187;

        public static int old_switch_thumb_disabled_holo_dark = 0x7f020188;

        public static int old_switch_thumb_disabled_holo_light = 0x7f020189;

        public static int old_switch_thumb_holo_dark = 0x7f02018a;

        public static int old_switch_thumb_holo_light = 0x7f02018b;

        public static int old_switch_thumb_pressed_holo_dark = 0x7f02018c;

        public static int old_switch_thumb_pressed_holo_light = 0x7f02018d;

        public static int overscroll_edge = 0x7f020190;

        public static int overscroll_glow = 0x7f020191;

        public static int pathbar_bg = 0x7f020192;

        public static int pathbar_cap = 0x7f020193;

        public static int pathbar_join = 0x7f020194;

        public static int photodefault = 0x7f020195;

        public static int progress_bg_holo_dark = 0x7f020198;

        public static int progress_bg_holo_light = 0x7f020199;

        public static int progress_horizontal_holo_dark = 0x7f02019a;

        public static int progress_horizontal_holo_light = 0x7f02019b;

        public static int progress_indeterminate_horizontal_holo = 0x7f02019c;

        public static int progress_large_holo = 0x7f02019d;

        public static int progress_medium_holo = 0x7f02019e;

        public static int progress_primary_holo_dark = 0x7f02019f;

        public static int progress_primary_holo_light = 0x7f0201a0;

        public static int progress_secondary_holo_dark = 0x7f0201a1;

        public static int progress_secondary_holo_light = 0x7f0201a2;

        public static int progress_small_holo = 0x7f0201a3;

        public static int progressbar_indeterminate_holo1 = 0x7f0201a4;

        public static int progressbar_indeterminate_holo2 = 0x7f0201a5;

        public static int progressbar_indeterminate_holo3 = 0x7f0201a6;

        public static int progressbar_indeterminate_holo4 = 0x7f0201a7;

        public static int progressbar_indeterminate_holo5 = 0x7f0201a8;

        public static int progressbar_indeterminate_holo6 = 0x7f0201a9;

        public static int progressbar_indeterminate_holo7 = 0x7f0201aa;

        public static int progressbar_indeterminate_holo8 = 0x7f0201ab;

        public static int pull_to_refresh_header_background = 0x7f0201ac;

        public static int rate_star_big_half_holo_dark = 0x7f0201ae;

        public static int rate_star_big_half_holo_light = 0x7f0201af;

        public static int rate_star_big_off_holo_dark = 0x7f0201b0;

        public static int rate_star_big_off_holo_light = 0x7f0201b1;

        public static int rate_star_big_on_holo_dark = 0x7f0201b2;

        public static int rate_star_big_on_holo_light = 0x7f0201b3;

        public static int rate_star_small_half_holo_dark = 0x7f0201b4;

        public static int rate_star_small_half_holo_light = 0x7f0201b5;

        public static int rate_star_small_off_holo_dark = 0x7f0201b6;

        public static int rate_star_small_off_holo_light = 0x7f0201b7;

        public static int rate_star_small_on_holo_dark = 0x7f0201b8;

        public static int rate_star_small_on_holo_light = 0x7f0201b9;

        public static int ratingbar_full_empty_holo_dark = 0x7f0201ba;

        public static int ratingbar_full_empty_holo_light = 0x7f0201bb;

        public static int ratingbar_full_filled_holo_dark = 0x7f0201bc;

        public static int ratingbar_full_filled_holo_light = 0x7f0201bd;

        public static int ratingbar_full_holo_dark = 0x7f0201be;

        public static int ratingbar_full_holo_light = 0x7f0201bf;

        public static int ratingbar_holo_dark = 0x7f0201c0;

        public static int ratingbar_holo_light = 0x7f0201c1;

        public static int ratingbar_small_holo_dark = 0x7f0201c2;

        public static int ratingbar_small_holo_light = 0x7f0201c3;

        public static int scrollbar_handle_holo_dark = 0x7f0201c5;

        public static int scrollbar_handle_holo_light = 0x7f0201c6;

        public static int scrubber_control_disabled_holo = 0x7f0201c7;

        public static int scrubber_control_focused_holo = 0x7f0201c8;

        public static int scrubber_control_normal_holo = 0x7f0201c9;

        public static int scrubber_control_pressed_holo = 0x7f0201ca;

        public static int scrubber_control_selector_holo = 0x7f0201cb;

        public static int scrubber_primary_holo = 0x7f0201cc;

        public static int scrubber_progress_horizontal_holo_dark = 0x7f0201cd;

        public static int scrubber_progress_horizontal_holo_light = 0x7f0201ce;

        public static int scrubber_secondary_holo = 0x7f0201cf;

        public static int scrubber_track_holo_dark = 0x7f0201d0;

        public static int scrubber_track_holo_light = 0x7f0201d1;

        public static int selection_menu_bg = 0x7f0201d4;

        public static int selection_menu_bg_pressed = 0x7f0201d5;

        public static int selection_menu_bg_pressed_left = 0x7f0201d6;

        public static int selection_menu_bg_pressed_right = 0x7f0201d7;

        public static int selection_menu_divider = 0x7f0201d8;

        public static int spinner_16_inner_holo = 0x7f0201dc;

        public static int spinner_16_outer_holo = 0x7f0201dd;

        public static int spinner_20_inner_holo = 0x7f0201de;

        public static int spinner_20_outer_holo = 0x7f0201df;

        public static int spinner_48_inner_holo = 0x7f0201e0;

        public static int spinner_48_outer_holo = 0x7f0201e1;

        public static int spinner_76_inner_holo = 0x7f0201e2;

        public static int spinner_76_outer_holo = 0x7f0201e3;

        public static int spinner_background_holo_dark = 0x7f0201e4;

        public static int spinner_background_holo_light = 0x7f0201e5;

        public static int spinner_default_holo_dark = 0x7f0201e6;

        public static int spinner_default_holo_light = 0x7f0201e7;

        public static int spinner_disabled_holo_dark = 0x7f0201e8;

        public static int spinner_disabled_holo_light = 0x7f0201e9;

        public static int spinner_focused_holo_dark = 0x7f0201ea;

        public static int spinner_focused_holo_light = 0x7f0201eb;

        public static int spinner_pressed_holo_dark = 0x7f0201ec;

        public static int spinner_pressed_holo_light = 0x7f0201ed;

        public static int switch_bg_disabled_holo_dark = 0x7f0201ef;

        public static int switch_bg_disabled_holo_light = 0x7f0201f0;

        public static int switch_bg_focused_holo_dark = 0x7f0201f1;

        public static int switch_bg_focused_holo_light = 0x7f0201f2;

        public static int switch_bg_holo_dark = 0x7f0201f3;

        public static int switch_bg_holo_light = 0x7f0201f4;

        public static int switch_inner_holo_dark = 0x7f0201f5;

        public static int switch_inner_holo_light = 0x7f0201f6;

        public static int switch_thumb_activated_holo_dark = 0x7f0201f7;

        public static int switch_thumb_activated_holo_light = 0x7f0201f8;

        public static int switch_thumb_disabled_holo_dark = 0x7f0201f9;

        public static int switch_thumb_disabled_holo_light = 0x7f0201fa;

        public static int switch_thumb_holo_dark = 0x7f0201fb;

        public static int switch_thumb_holo_light = 0x7f0201fc;

        public static int switch_thumb_pressed_holo_dark = 0x7f0201fd;

        public static int switch_thumb_pressed_holo_light = 0x7f0201fe;

        public static int switch_track_holo_dark = 0x7f0201ff;

        public static int switch_track_holo_light = 0x7f020200;

        public static int textfield_activated_holo_dark = 0x7f020206;

        public static int textfield_activated_holo_light = 0x7f020207;

        public static int textfield_bg_activated_holo_dark = 0x7f020208;

        public static int textfield_bg_default_holo_dark = 0x7f020209;

        public static int textfield_bg_disabled_focused_holo_dark = 0x7f02020a;

        public static int textfield_bg_disabled_holo_dark = 0x7f02020b;

        public static int textfield_bg_focused_holo_dark = 0x7f02020c;

        public static int textfield_default_holo_dark = 0x7f02020d;

        public static int textfield_default_holo_light = 0x7f02020e;

        public static int textfield_disabled_focused_holo_dark = 0x7f02020f;

        public static int textfield_disabled_focused_holo_light = 0x7f020210;

        public static int textfield_disabled_holo_dark = 0x7f020211;

        public static int textfield_disabled_holo_light = 0x7f020212;

        public static int textfield_focused_holo_dark = 0x7f020213;

        public static int textfield_focused_holo_light = 0x7f020214;

        public static int textfield_multiline_activated_holo_dark = 0x7f020215;

        public static int textfield_multiline_activated_holo_light = 0x7f020216;

        public static int textfield_multiline_default_holo_dark = 0x7f020217;

        public static int textfield_multiline_default_holo_light = 0x7f020218;

        public static int textfield_multiline_disabled_focused_holo_dark = 0x7f020219;

        public static int textfield_multiline_disabled_focused_holo_light = 0x7f02021a;

        public static int textfield_multiline_disabled_holo_dark = 0x7f02021b;

        public static int textfield_multiline_disabled_holo_light = 0x7f02021c;

        public static int textfield_multiline_focused_holo_dark = 0x7f02021d;

        public static int textfield_multiline_focused_holo_light = 0x7f02021e;

        public static int toast_frame = 0x7f020221;

        public static int transparent = 0x7f020222;

        public static int white = 0x7f020223;
    }

    public static final class id {

        public static int ContentView = 0x7f0700cf;

        public static int Header = 0x7f0700d0;

        public static int ImageView01 = 0x7f0700d4;

        public static int RelativeLayout01 = 0x7f0700d1;

        public static int abs__action_bar = 0x7f070044;

        public static int abs__action_bar_container = 0x7f070043;

        public static int abs__action_bar_subtitle = 0x7f070035;

        public static int abs__action_bar_title = 0x7f070034;

        public static int abs__action_context_bar = 0x7f070045;

        public static int abs__action_menu_divider = 0x7f07000c;

        public static int abs__action_menu_presenter = 0x7f07000d;

        public static int abs__action_mode_bar = 0x7f070049;

        public static int abs__action_mode_bar_stub = 0x7f070048;

        public static int abs__action_mode_close_button = 0x7f070038;

        public static int abs__activity_chooser_view_content = 0x7f070039;

        public static int abs__checkbox = 0x7f070040;

        public static int abs__content = 0x7f070046;

        public static int abs__default_activity_button = 0x7f07003c;

        public static int abs__expand_activities_button = 0x7f07003a;

        public static int abs__home = 0x7f07000a;

        public static int abs__icon = 0x7f07003e;

        public static int abs__image = 0x7f07003b;

        public static int abs__imageButton = 0x7f070036;

        public static int abs__list_item = 0x7f07003d;

        public static int abs__progress_circular = 0x7f07000e;

        public static int abs__progress_horizontal = 0x7f07000f;

        public static int abs__radio = 0x7f070042;

        public static int abs__search_badge = 0x7f07004c;

        public static int abs__search_bar = 0x7f07004b;

        public static int abs__search_button = 0x7f07004d;

        public static int abs__search_close_btn = 0x7f070052;

        public static int abs__search_edit_frame = 0x7f07004e;

        public static int abs__search_go_btn = 0x7f070054;

        public static int abs__search_mag_icon = 0x7f07004f;

        public static int abs__search_plate = 0x7f070050;

        public static int abs__search_src_text = 0x7f070051;

        public static int abs__search_voice_btn = 0x7f070055;

        public static int abs__shortcut = 0x7f070041;

        public static int abs__split_action_bar = 0x7f070047;

        public static int abs__submit_area = 0x7f070053;

        public static int abs__textButton = 0x7f070037;

        public static int abs__title = 0x7f07003f;

        public static int abs__up = 0x7f07000b;

        public static int alarm = 0x7f070020;

        public static int alertTitle = 0x7f070064;

        public static int all = 0x7f070021;

        public static int amPm = 0x7f0700ff;

        public static int back_button = 0x7f0700e8;

        public static int beginning = 0x7f070027;

        public static int bottom = 0x7f070011;

        public static int button1 = 0x7f07006f;

        public static int button2 = 0x7f07006d;

        public static int button3 = 0x7f07006e;

        public static int buttonPanel = 0x7f07006b;

        public static int buttonPanelTopDivivder = 0x7f07006c;

        public static int button_bar = 0x7f0700e7;

        public static int calendar_view = 0x7f070084;

        public static int cameraButtons = 0x7f07007a;

        public static int cameraRoot = 0x7f070078;

        public static int cancel = 0x7f07007b;

        public static int center = 0x7f070018;

        public static int center_horizontal = 0x7f070016;

        public static int center_vertical = 0x7f070014;

        public static int checkbox = 0x7f0700c9;

        public static int clip_horizontal = 0x7f07001b;

        public static int clip_vertical = 0x7f07001a;

        public static int contentPanel = 0x7f070066;

        public static int custom = 0x7f07006a;

        public static int customPanel = 0x7f070069;

        public static int datePicker = 0x7f07007f;

        public static int day = 0x7f070082;

        public static int day_names = 0x7f070076;

        public static int decrement = 0x7f070032;

        public static int dialog = 0x7f070029;

        public static int disableHome = 0x7f070009;

        public static int divider = 0x7f0700fd;

        public static int dropdown = 0x7f07002a;

        public static int duration = 0x7f070100;

        public static int edit = 0x7f07002d;

        public static int edit_query = 0x7f07004a;

        public static int edittext_container = 0x7f0700e1;

        public static int empty = 0x7f0700eb;

        public static int end = 0x7f07001d;

        public static int errormsg = 0x7f0700b8;

        public static int expanded_menu = 0x7f0700b9;

        public static int fill = 0x7f070019;

        public static int fill_horizontal = 0x7f070017;

        public static int fill_vertical = 0x7f070015;

        public static int flash_button = 0x7f07007c;

        public static int flip_camera = 0x7f07007d;

        public static int headers = 0x7f0700e3;

        public static int homeAsUp = 0x7f070006;

        public static int hour = 0x7f0700fc;

        public static int icon = 0x7f070063;

        public static int increment = 0x7f070031;

        public static int internalEmpty = 0x7f0700c8;

        public static int left = 0x7f070012;

        public static int leftSpacer = 0x7f07002e;

        public static int left_icon = 0x7f0700ba;

        public static int leftview = 0x7f0700d2;

        public static int line1 = 0x7f070101;

        public static int line2 = 0x7f070102;

        public static int list = 0x7f070077;

        public static int listContainer = 0x7f0700c7;

        public static int listMode = 0x7f070002;

        public static int list_footer = 0x7f0700e4;

        public static int message = 0x7f070068;

        public static int middle = 0x7f070028;

        public static int minute = 0x7f0700fe;

        public static int month = 0x7f070081;

        public static int month_name = 0x7f070075;

        public static int music = 0x7f070025;

        public static int next_button = 0x7f0700ea;

        public static int none = 0x7f070026;

        public static int normal = 0x7f070001;

        public static int notification = 0x7f07001f;

        public static int numberpicker_input = 0x7f0700d5;

        public static int pagerTag = 0x7f070033;

        public static int parentPanel = 0x7f07005f;

        public static int pickers = 0x7f070080;

        public static int play_indicator = 0x7f070103;

        public static int prefs = 0x7f0700e6;

        public static int prefs_frame = 0x7f0700e5;

        public static int preview = 0x7f070079;

        public static int progress = 0x7f07002b;

        public static int progressContainer = 0x7f0700c6;

        public static int progress_number = 0x7f070071;

        public static int progress_percent = 0x7f070070;

        public static int pull_to_refresh_header = 0x7f0700ef;

        public static int pull_to_refresh_image = 0x7f0700f1;

        public static int pull_to_refresh_progress = 0x7f0700f0;

        public static int pull_to_refresh_text = 0x7f0700f2;

        public static int pull_to_refresh_updated_at = 0x7f0700f3;

        public static int radio = 0x7f0700cb;

        public static int right = 0x7f070013;

        public static int rightSpacer = 0x7f07002f;

        public static int rightview = 0x7f0700d3;

        public static int ring = 0x7f070024;

        public static int ringtone = 0x7f07001e;

        public static int scrollView = 0x7f070067;

        public static int secondaryProgress = 0x7f07002c;

        public static int seekbar = 0x7f0700e2;

        public static int select_dialog_listview = 0x7f0700f4;

        public static int shortcut = 0x7f0700ca;

        public static int showCustom = 0x7f070008;

        public static int showHome = 0x7f070005;

        public static int showTitle = 0x7f070007;

        public static int skip_button = 0x7f0700e9;

        public static int start = 0x7f07001c;

        public static int summary = 0x7f0700df;

        public static int switchWidget = 0x7f0700ec;

        public static int system = 0x7f070023;

        public static int tabMode = 0x7f070003;

        public static int take_picture = 0x7f07007e;

        public static int timePicker = 0x7f0700fb;

        public static int title = 0x7f070074;

        public static int titleDivider = 0x7f070065;

        public static int titleDividerTop = 0x7f070061;

        public static int title_container = 0x7f070072;

        public static int title_template = 0x7f070062;

        public static int top = 0x7f070010;

        public static int topPanel = 0x7f070060;

        public static int typeface = 0x7f070030;

        public static int useLogo = 0x7f070004;

        public static int voice = 0x7f070022;

        public static int widget_frame = 0x7f0700e0;

        public static int wrap_content = 0x7f070000;

        public static int year = 0x7f070083;
    }

    public static final class layout {

        public static int abs__action_bar_home = 0x7f030000;

        public static int abs__action_bar_tab = 0x7f030001;

        public static int abs__action_bar_tab_bar_view = 0x7f030002;

        public static int abs__action_bar_title_item = 0x7f030003;

        public static int abs__action_menu_item_layout = 0x7f030004;

        public static int abs__action_menu_layout = 0x7f030005;

        public static int abs__action_mode_bar = 0x7f030006;

        public static int abs__action_mode_close_item = 0x7f030007;

        public static int abs__activity_chooser_view = 0x7f030008;

        public static int abs__activity_chooser_view_list_item = 0x7f030009;

        public static int abs__list_menu_item_checkbox = 0x7f03000a;

        public static int abs__list_menu_item_icon = 0x7f03000b;

        public static int abs__list_menu_item_layout = 0x7f03000c;

        public static int abs__list_menu_item_radio = 0x7f03000d;

        public static int abs__popup_menu_item_layout = 0x7f03000e;

        public static int abs__screen_action_bar = 0x7f03000f;

        public static int abs__screen_action_bar_overlay = 0x7f030010;

        public static int abs__screen_simple = 0x7f030011;

        public static int abs__screen_simple_overlay_action_mode = 0x7f030012;

        public static int abs__search_dropdown_item_icons_2line = 0x7f030013;

        public static int abs__search_view = 0x7f030014;

        public static int abs__simple_dropdown_hint = 0x7f030015;

        public static int alert_dialog_holo = 0x7f030018;

        public static int alert_dialog_message = 0x7f030019;

        public static int alert_dialog_progress_holo = 0x7f03001a;

        public static int alert_dialog_title = 0x7f03001b;

        public static int breadcrumbs_in_fragment = 0x7f03001d;

        public static int calendar_view = 0x7f03001e;

        public static int camera = 0x7f03001f;

        public static int date_picker_dialog = 0x7f030020;

        public static int date_picker_holo = 0x7f030021;

        public static int edit_track_list_item = 0x7f030029;

        public static int error = 0x7f03002b;

        public static int expandable_list_content = 0x7f03002c;

        public static int expanded_menu_layout = 0x7f03002d;

        public static int fragment_bread_crumb_item = 0x7f03002e;

        public static int fragment_bread_crumbs = 0x7f03002f;

        public static int list_content = 0x7f030034;

        public static int list_menu_item_checkbox = 0x7f030035;

        public static int list_menu_item_icon = 0x7f030036;

        public static int list_menu_item_layout = 0x7f030037;

        public static int list_menu_item_radio = 0x7f030038;

        public static int navlayer = 0x7f03003b;

        public static int number_picker_with_selector_wheel = 0x7f03003c;

        public static int preference_category_holo = 0x7f03003e;

        public static int preference_child_holo = 0x7f03003f;

        public static int preference_dialog_edittext = 0x7f030040;

        public static int preference_dialog_numberpicker = 0x7f030041;

        public static int preference_dialog_seekbar = 0x7f030042;

        public static int preference_dialog_seekbar_widget = 0x7f030043;

        public static int preference_header_item = 0x7f030044;

        public static int preference_holo = 0x7f030045;

        public static int preference_information_holo = 0x7f030046;

        public static int preference_list_content = 0x7f030047;

        public static int preference_list_content_single = 0x7f030048;

        public static int preference_list_fragment = 0x7f030049;

        public static int preference_widget_checkbox = 0x7f03004a;

        public static int preference_widget_seekbar = 0x7f03004b;

        public static int preference_widget_switch = 0x7f03004c;

        public static int progress_dialog_holo = 0x7f03004e;

        public static int pull_to_refresh_header = 0x7f03004f;

        public static int rootlayer = 0x7f030050;

        public static int select_dialog_holo = 0x7f030051;

        public static int select_dialog_item_holo = 0x7f030052;

        public static int select_dialog_multichoice_holo = 0x7f030053;

        public static int select_dialog_singlechoice_holo = 0x7f030054;

        public static int sherlock_spinner_dropdown_item = 0x7f030055;

        public static int sherlock_spinner_item = 0x7f030056;

        public static int simple_dropdown_hint = 0x7f030057;

        public static int simple_dropdown_item_1line = 0x7f030058;

        public static int simple_list_item_1 = 0x7f030059;

        public static int simple_list_item_2 = 0x7f03005a;

        public static int simple_list_item_2_single_choice = 0x7f03005b;

        public static int simple_list_item_activated_1 = 0x7f03005c;

        public static int simple_list_item_activated_2 = 0x7f03005d;

        public static int simple_list_item_checked = 0x7f03005e;

        public static int simple_list_item_multiple_choice = 0x7f03005f;

        public static int simple_list_item_single_choice = 0x7f030060;

        public static int simple_spinner_dropdown_item = 0x7f030061;

        public static int simple_spinner_item = 0x7f030062;

        public static int time_picker_dialog = 0x7f030065;

        public static int time_picker_holo = 0x7f030066;

        public static int toplayer = 0x7f030067;

        public static int track_list_item_common = 0x7f030068;
    }

    public static final class integer {

        public static int abs__max_action_buttons = 0x7f0b0000;

        public static int config_activityDefaultDur = 0x7f0b0002;

        public static int config_activityShortDur = 0x7f0b0001;

        public static int config_longAnimTime = 0x7f0b0005;

        public static int config_mediumAnimTime = 0x7f0b0004;

        public static int config_shortAnimTime = 0x7f0b0003;

        public static int preference_fragment_scrollbarStyle = 0x7f0b0007;

        public static int preference_screen_header_scrollbarStyle = 0x7f0b0006;

        public static int preferences_left_pane_weight = 0x7f0b0008;

        public static int preferences_right_pane_weight = 0x7f0b0009;
    }

    public static final class interpolator {

        public static int accelerate_quad = 0x7f050000;

        public static int decelerate_cubic = 0x7f050001;

        public static int decelerate_quad = 0x7f050002;

        public static int decelerate_quint = 0x7f050003;
    }

    public static final class raw {

        public static int roboto_bold = 0x7f060015;

        public static int roboto_bolditalic = 0x7f060016;

        public static int roboto_italic = 0x7f060017;

        public static int roboto_regular = 0x7f060018;
    }

    public static final class style {

        public static int CustomDialogTheme = 0x7f0d00e8;

        public static int DialogC = 0x7f0d00e7;

        public static int DialogWindowTitle2 = 0x7f0d00ea;

        public static int Holo = 0x7f0d005c;

        public static int Holo_AlertDialog = 0x7f0d005d;

        public static int Holo_AlertDialog_Light = 0x7f0d005e;

        public static int Holo_Animation = 0x7f0d005f;

        public static int Holo_Animation_Dialog = 0x7f0d0060;

        public static int Holo_Animation_DropDownDown = 0x7f0d0061;

        public static int Holo_Animation_DropDownUp = 0x7f0d0062;

        public static int Holo_Animation_PopupWindow = 0x7f0d0063;

        public static int Holo_AutoCompleteTextView = 0x7f0d0064;

        public static int Holo_AutoCompleteTextView_Light = 0x7f0d0065;

        public static int Holo_Button = 0x7f0d0066;

        public static int Holo_ButtonBar = 0x7f0d0070;

        public static int Holo_ButtonBar_AlertDialog = 0x7f0d0071;

        public static int Holo_Button_Borderless = 0x7f0d0067;

        public static int Holo_Button_Borderless_Light = 0x7f0d0068;

        public static int Holo_Button_Borderless_Small = 0x7f0d0069;

        public static int Holo_Button_Borderless_Small_Light = 0x7f0d006a;

        public static int Holo_Button_Light = 0x7f0d006b;

        public static int Holo_Button_Small = 0x7f0d006c;

        public static int Holo_Button_Small_Light = 0x7f0d006d;

        public static int Holo_Button_Toggle = 0x7f0d006e;

        public static int Holo_Button_Toggle_Light = 0x7f0d006f;

        public static int Holo_CalendarView = 0x7f0d0059;

        public static int Holo_CalendarViewTextAppearanceWeekDayView = 0x7f0d005b;

        public static int Holo_CalendarView_Light = 0x7f0d005a;

        public static int Holo_CompoundButton = 0x7f0d0072;

        public static int Holo_CompoundButton_CheckBox = 0x7f0d0073;

        public static int Holo_CompoundButton_CheckBox_Light = 0x7f0d0074;

        public static int Holo_CompoundButton_RadioButton = 0x7f0d0075;

        public static int Holo_CompoundButton_RadioButton_Light = 0x7f0d0076;

        public static int Holo_DatePicker = 0x7f0d0077;

        public static int Holo_DialogWindowTitle = 0x7f0d0078;

        public static int Holo_DialogWindowTitle_Light = 0x7f0d0079;

        public static int Holo_DropDownItem = 0x7f0d007a;

        public static int Holo_EditText = 0x7f0d007b;

        public static int Holo_EditText_Light = 0x7f0d007c;

        public static int Holo_EditText_NumberPickerInputText = 0x7f0d007d;

        public static int Holo_ExpandableListView = 0x7f0d007e;

        public static int Holo_ExpandableListView_Light = 0x7f0d007f;

        public static int Holo_GridView = 0x7f0d0080;

        public static int Holo_ImageButton = 0x7f0d0081;

        public static int Holo_ImageButton_Light = 0x7f0d0082;

        public static int Holo_ListPopupWindow = 0x7f0d0083;

        public static int Holo_ListPopupWindow_Light = 0x7f0d0084;

        public static int Holo_ListView = 0x7f0d0085;

        public static int Holo_ListView_DropDown = 0x7f0d0086;

        public static int Holo_ListView_DropDown_Light = 0x7f0d0087;

        public static int Holo_ListView_Light = 0x7f0d0088;

        public static int Holo_NumberPicker = 0x7f0d0089;

        public static int Holo_PopupWindow = 0x7f0d008a;

        public static int Holo_PopupWindow_Light = 0x7f0d008b;

        public static int Holo_Preference = 0x7f0d008c;

        public static int Holo_PreferenceCategory = 0x7f0d008d;

        public static int Holo_PreferenceCheckBox = 0x7f0d008e;

        public static int Holo_PreferenceDialog = 0x7f0d008f;

        public static int Holo_PreferenceDialog_EditTextPreference = 0x7f0d0090;

        public static int Holo_PreferenceDialog_NumberPickerPreference = 0x7f0d0091;

        public static int Holo_PreferenceDialog_SeekBarDialogPreference = 0x7f0d0092;

        public static int Holo_PreferenceDialog_YesNoPreference = 0x7f0d0093;

        public static int Holo_PreferenceFragment = 0x7f0d0094;

        public static int Holo_PreferenceFrameLayout = 0x7f0d0095;

        public static int Holo_PreferenceInformation = 0x7f0d0096;

        public static int Holo_PreferencePanel = 0x7f0d0097;

        public static int Holo_PreferenceRingtone = 0x7f0d0098;

        public static int Holo_PreferenceScreen = 0x7f0d0099;

        public static int Holo_PreferenceSeekBar = 0x7f0d009a;

        public static int Holo_PreferenceSwitch = 0x7f0d009b;

        public static int Holo_ProgressBar = 0x7f0d009c;

        public static int Holo_ProgressBar_Horizontal = 0x7f0d009d;

        public static int Holo_ProgressBar_Horizontal_Light = 0x7f0d009e;

        public static int Holo_ProgressBar_Large = 0x7f0d009f;

        public static int Holo_ProgressBar_Small = 0x7f0d00a0;

        public static int Holo_RatingBar = 0x7f0d00a1;

        public static int Holo_RatingBar_Indicator = 0x7f0d00a2;

        public static int Holo_RatingBar_Indicator_Light = 0x7f0d00a3;

        public static int Holo_RatingBar_Light = 0x7f0d00a4;

        public static int Holo_RatingBar_Small = 0x7f0d00a5;

        public static int Holo_RatingBar_Small_Light = 0x7f0d00a6;

        public static int Holo_SeekBar = 0x7f0d00a7;

        public static int Holo_SeekBar_Light = 0x7f0d00a8;

        public static int Holo_SegmentedButton = 0x7f0d00a9;

        public static int Holo_SegmentedButton_Light = 0x7f0d00aa;

        public static int Holo_Spinner = 0x7f0d00ab;

        public static int Holo_Spinner_Light = 0x7f0d00ac;

        public static int Holo_Switch = 0x7f0d00e3;

        public static int Holo_Switch_Light = 0x7f0d00e4;

        public static int Holo_Switch_Light_Old = 0x7f0d00e6;

        public static int Holo_Switch_Old = 0x7f0d00e5;

        public static int Holo_Switch_TextAppearance = 0x7f0d00e1;

        public static int Holo_Switch_TextAppearance_Light = 0x7f0d00e2;

        public static int Holo_TextAppearance = 0x7f0d00ad;

        public static int Holo_TextAppearance_DialogWindowTitle = 0x7f0d00ae;

        public static int Holo_TextAppearance_DialogWindowTitle_Light = 0x7f0d00af;

        public static int Holo_TextAppearance_DropDownItem = 0x7f0d00b0;

        public static int Holo_TextAppearance_Inverse = 0x7f0d00b1;

        public static int Holo_TextAppearance_Inverse_Light = 0x7f0d00b2;

        public static int Holo_TextAppearance_Large = 0x7f0d00b3;

        public static int Holo_TextAppearance_Large_Inverse = 0x7f0d00b4;

        public static int Holo_TextAppearance_Large_Inverse_Light = 0x7f0d00b5;

        public static int Holo_TextAppearance_Large_Light = 0x7f0d00b6;

        public static int Holo_TextAppearance_Light = 0x7f0d00b7;

        public static int Holo_TextAppearance_Medium = 0x7f0d00b8;

        public static int Holo_TextAppearance_Medium_Inverse = 0x7f0d00b9;

        public static int Holo_TextAppearance_Medium_Inverse_Light = 0x7f0d00ba;

        public static int Holo_TextAppearance_Medium_Light = 0x7f0d00bb;

        public static int Holo_TextAppearance_PopupMenu = 0x7f0d00bc;

        public static int Holo_TextAppearance_PopupMenu_Large = 0x7f0d00bd;

        public static int Holo_TextAppearance_PopupMenu_Light = 0x7f0d00be;

        public static int Holo_TextAppearance_PopupMenu_Light_Large = 0x7f0d00bf;

        public static int Holo_TextAppearance_PopupMenu_Light_Small = 0x7f0d00c0;

        public static int Holo_TextAppearance_PopupMenu_Small = 0x7f0d00c1;

        public static int Holo_TextAppearance_Small = 0x7f0d00c2;

        public static int Holo_TextAppearance_Small_Inverse = 0x7f0d00c3;

        public static int Holo_TextAppearance_Small_Inverse_Light = 0x7f0d00c4;

        public static int Holo_TextAppearance_Small_Light = 0x7f0d00c5;

        public static int Holo_TextAppearance_TextView = 0x7f0d00c6;

        public static int Holo_TextAppearance_TextView_SpinnerItem = 0x7f0d00c7;

        public static int Holo_TextAppearance_TextView_SpinnerItem_Light = 0x7f0d00c8;

        public static int Holo_TextView = 0x7f0d00c9;

        public static int Holo_TextView_ListSeparator = 0x7f0d00ca;

        public static int Holo_TextView_ListSeparator_Light = 0x7f0d00cb;

        public static int Holo_TextView_SpinnerItem = 0x7f0d00cc;

        public static int Holo_TextView_SpinnerItem_DropDown = 0x7f0d00cd;

        public static int Holo_TextView_SpinnerItem_DropDown_Light = 0x7f0d00ce;

        public static int Holo_TextView_SpinnerItem_Light = 0x7f0d00cf;

        public static int Holo_Theme = 0x7f0d00d0;

        public static int Holo_Theme_Dialog = 0x7f0d00d1;

        public static int Holo_Theme_Dialog_Alert = 0x7f0d00d2;

        public static int Holo_Theme_Dialog_Alert_Light = 0x7f0d00d3;

        public static int Holo_Theme_Dialog_Light = 0x7f0d00d4;

        public static int Holo_Theme_Fullscreen = 0x7f0d00d5;

        public static int Holo_Theme_Light = 0x7f0d00d6;

        public static int Holo_Theme_Light_DarkActionBar = 0x7f0d00d7;

        public static int Holo_Theme_Light_DarkActionBar_Fullscreen = 0x7f0d00d8;

        public static int Holo_Theme_Light_DarkActionBar_NoActionBar = 0x7f0d00d9;

        public static int Holo_Theme_Light_DarkActionBar_NoActionBar_Fullscreen = 0x7f0d00da;

        public static int Holo_Theme_Light_Fullscreen = 0x7f0d00db;

        public static int Holo_Theme_Light_NoActionBar = 0x7f0d00dc;

        public static int Holo_Theme_Light_NoActionBar_Fullscreen = 0x7f0d00dd;

        public static int Holo_Theme_NoActionBar = 0x7f0d00de;

        public static int Holo_Theme_NoActionBar_Fullscreen = 0x7f0d00df;

        public static int Holo_TimePicker = 0x7f0d00e0;

        public static int Sherlock___TextAppearance_Small = 0x7f0d0046;

        public static int Sherlock___Theme = 0x7f0d0051;

        public static int Sherlock___Theme_DarkActionBar = 0x7f0d0053;

        public static int Sherlock___Theme_Light = 0x7f0d0052;

        public static int Sherlock___Widget_ActionBar = 0x7f0d0001;

        public static int Sherlock___Widget_ActionMode = 0x7f0d0016;

        public static int Sherlock___Widget_ActivityChooserView = 0x7f0d001e;

        public static int Sherlock___Widget_Holo_DropDownItem = 0x7f0d0029;

        public static int Sherlock___Widget_Holo_ListView = 0x7f0d0026;

        public static int Sherlock___Widget_Holo_Spinner = 0x7f0d0023;

        public static int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f0d0033;

        public static int TextAppearance_Sherlock = 0x7f0d004a;

        public static int TextAppearance_Sherlock_Light_SearchResult = 0x7f0d004e;

        public static int TextAppearance_Sherlock_Light_SearchResult_Subtitle = 0x7f0d0050;

        public static int TextAppearance_Sherlock_Light_SearchResult_Title = 0x7f0d004f;

        public static int TextAppearance_Sherlock_Light_Small = 0x7f0d0048;

        public static int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0d0041;

        public static int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0d0043;

        public static int TextAppearance_Sherlock_SearchResult = 0x7f0d004b;

        public static int TextAppearance_Sherlock_SearchResult_Subtitle = 0x7f0d004d;

        public static int TextAppearance_Sherlock_SearchResult_Title = 0x7f0d004c;

        public static int TextAppearance_Sherlock_Small = 0x7f0d0047;

        public static int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0d0036;

        public static int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0d0039;

        public static int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0d003a;

        public static int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0d0037;

        public static int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0d0038;

        public static int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0d003d;

        public static int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0d003e;

        public static int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0d003b;

        public static int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0d003c;

        public static int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f0d0049;

        public static int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0d0045;

        public static int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0d003f;

        public static int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0d0040;

        public static int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0d0042;

        public static int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0d0044;

        public static int ThemeDialogAlert = 0x7f0d00e9;

        public static int Theme_Sherlock = 0x7f0d0054;

        public static int Theme_Sherlock_Light = 0x7f0d0055;

        public static int Theme_Sherlock_Light_DarkActionBar = 0x7f0d0056;

        public static int Theme_Sherlock_Light_NoActionBar = 0x7f0d0058;

        public static int Theme_Sherlock_NoActionBar = 0x7f0d0057;

        public static int Widget = 0x7f0d0000;

        public static int Widget_Sherlock_ActionBar = 0x7f0d0002;

        public static int Widget_Sherlock_ActionBar_Solid = 0x7f0d0003;

        public static int Widget_Sherlock_ActionBar_TabBar = 0x7f0d000a;

        public static int Widget_Sherlock_ActionBar_TabText = 0x7f0d000d;

        public static int Widget_Sherlock_ActionBar_TabView = 0x7f0d0007;

        public static int Widget_Sherlock_ActionButton = 0x7f0d0010;

        public static int Widget_Sherlock_ActionButton_CloseMode = 0x7f0d0012;

        public static int Widget_Sherlock_ActionButton_Overflow = 0x7f0d0014;

        public static int Widget_Sherlock_ActionMode = 0x7f0d0017;

        public static int Widget_Sherlock_ActivityChooserView = 0x7f0d001f;

        public static int Widget_Sherlock_Button_Small = 0x7f0d0021;

        public static int Widget_Sherlock_DropDownItem_Spinner = 0x7f0d002a;

        public static int Widget_Sherlock_Light_ActionBar = 0x7f0d0004;

        public static int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0d0005;

        public static int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0d0006;

        public static int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0d000b;

        public static int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0d000c;

        public static int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0d000e;

        public static int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0d000f;

        public static int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0d0008;

        public static int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0d0009;

        public static int Widget_Sherlock_Light_ActionButton = 0x7f0d0011;

        public static int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0d0013;

        public static int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0d0015;

        public static int Widget_Sherlock_Light_ActionMode = 0x7f0d0018;

        public static int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0d0019;

        public static int Widget_Sherlock_Light_ActivityChooserView = 0x7f0d0020;

        public static int Widget_Sherlock_Light_Button_Small = 0x7f0d0022;

        public static int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0d002b;

        public static int Widget_Sherlock_Light_ListPopupWindow = 0x7f0d001b;

        public static int Widget_Sherlock_Light_ListView_DropDown = 0x7f0d0028;

        public static int Widget_Sherlock_Light_PopupMenu = 0x7f0d001d;

        public static int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0d002d;

        public static int Widget_Sherlock_Light_ProgressBar = 0x7f0d002f;

        public static int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0d0031;

        public static int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f0d0035;

        public static int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0d0025;

        public static int Widget_Sherlock_ListPopupWindow = 0x7f0d001a;

        public static int Widget_Sherlock_ListView_DropDown = 0x7f0d0027;

        public static int Widget_Sherlock_PopupMenu = 0x7f0d001c;

        public static int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0d002c;

        public static int Widget_Sherlock_ProgressBar = 0x7f0d002e;

        public static int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0d0030;

        public static int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f0d0034;

        public static int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0d0024;

        public static int Widget_Sherlock_TextView_SpinnerItem = 0x7f0d0032;
    }

    public static final class styleable {

        public static final int[] AbsSpinner =
        {
            0x10100b2
        };

        public static int AbsSpinner_android_entries = 0;

        public static final int[] AlertDialog =
        {
            0x7f01008b, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093,
            0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b,
            0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a2
        };

        public static int AlertDialog_alpha = 19;

        public static int AlertDialog_bottomBright = 8;

        public static int AlertDialog_bottomDark = 4;

        public static int AlertDialog_bottomMedium = 9;

        public static int AlertDialog_centerBright = 7;

        public static int AlertDialog_centerDark = 3;

        public static int AlertDialog_centerMedium = 10;

        public static int AlertDialog_dimEnable = 17;

        public static int AlertDialog_dimFraction = 18;

        public static int AlertDialog_fullBright = 5;

        public static int AlertDialog_fullDark = 1;

        public static int AlertDialog_gravity = 0;

        public static int AlertDialog_horizontalProgressLayout = 16;

        public static int AlertDialog_layout = 20;

        public static int AlertDialog_listItemLayout = 14;

        public static int AlertDialog_listLayout = 11;

        public static int AlertDialog_multiChoiceItemLayout = 12;

        public static int AlertDialog_progressLayout = 15;

        public static int AlertDialog_singleChoiceItemLayout = 13;

        public static int AlertDialog_topBright = 6;

        public static int AlertDialog_topDark = 2;

        public static final int[] AutoCompleteTextView =
        {
            0x10100b2, 0x1010172, 0x1010173, 0x1010174, 0x1010175, 0x1010220, 0x1010262, 0x1010263,
            0x1010283, 0x7f0100ce, 0x7f0100cf
        };

        public static int AutoCompleteTextView_android_completionHint = 1;

        public static int AutoCompleteTextView_android_completionHintView = 2;

        public static int AutoCompleteTextView_android_completionThreshold = 3;

        public static int AutoCompleteTextView_android_dropDownAnchor = 7;

        public static int AutoCompleteTextView_android_dropDownHeight = 8;

        public static int AutoCompleteTextView_android_dropDownSelector = 4;

        public static int AutoCompleteTextView_android_dropDownWidth = 6;

        public static int AutoCompleteTextView_android_entries = 0;

        public static int AutoCompleteTextView_android_inputType = 5;

        public static int AutoCompleteTextView_dropDownHorizontalOffset = 10;

        public static int AutoCompleteTextView_dropDownVerticalOffset = 9;

        public static final int[] AutofitTextView =
        {
            0x7f0100f7, 0x7f0100f8
        };

        public static int AutofitTextView_maxTextSize = 0;

        public static int AutofitTextView_minTextSize = 1;

        public static final int[] CalendarView =
        {
            0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6,
            0x7f0100e7, 0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb
        };

        public static int CalendarView_dateTextAppearance = 12;

        public static int CalendarView_firstDayOfWeek = 0;

        public static int CalendarView_focusedMonthDateColor = 6;

        public static int CalendarView_maxDate = 3;

        public static int CalendarView_minDate = 2;

        public static int CalendarView_selectedDateVerticalBar = 10;

        public static int CalendarView_selectedWeekBackgroundColor = 5;

        public static int CalendarView_showWeekNumber = 1;

        public static int CalendarView_shownWeekCount = 4;

        public static int CalendarView_unfocusedMonthDateColor = 7;

        public static int CalendarView_weekDayTextAppearance = 11;

        public static int CalendarView_weekNumberColor = 8;

        public static int CalendarView_weekSeparatorLineColor = 9;

        public static final int[] CheckBoxPreference =
        {
            0x7f0100b6, 0x7f0100b7, 0x7f0100b8
        };

        public static int CheckBoxPreference_disableDependentsState = 2;

        public static int CheckBoxPreference_summaryOff = 1;

        public static int CheckBoxPreference_summaryOn = 0;

        public static final int[] DatePicker =
        {
            0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd, 0x7f0100e1, 0x7f0100e2
        };

        public static int DatePicker_calendarViewShown = 3;

        public static int DatePicker_endYear = 1;

        public static int DatePicker_forceShownState = 5;

        public static int DatePicker_internalLayout = 4;

        public static int DatePicker_maxDate = 7;

        public static int DatePicker_minDate = 6;

        public static int DatePicker_spinnersShown = 2;

        public static int DatePicker_startYear = 0;

        public static final int[] DialogButtonBar_LayoutParams =
        {
            0x1010150
        };

        public static int DialogButtonBar_LayoutParams_android_hint = 0;

        public static final int[] DialogPreference =
        {
            0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be
        };

        public static int DialogPreference_dialogIcon = 2;

        public static int DialogPreference_dialogLayout = 5;

        public static int DialogPreference_dialogMessage = 1;

        public static int DialogPreference_dialogTitle = 0;

        public static int DialogPreference_negativeButtonText = 4;

        public static int DialogPreference_positiveButtonText = 3;

        public static final int[] Divider =
        {
            0x10100c4
        };

        public static int Divider_android_orientation = 0;

        public static final int[] FZGridLayout =
        {
            0x10100c4, 0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff
        };

        public static final int[] FZGridLayout_Layout =
        {
            0x10100b3, 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103
        };

        public static int FZGridLayout_Layout_android_layout_gravity = 0;

        public static int FZGridLayout_Layout_layout_column = 2;

        public static int FZGridLayout_Layout_layout_columnSpan = 3;

        public static int FZGridLayout_Layout_layout_row = 1;

        public static int FZGridLayout_Layout_layout_rowSpan = 4;

        public static int FZGridLayout_alignmentMode = 4;

        public static int FZGridLayout_android_orientation = 0;

        public static int FZGridLayout_columnCount = 2;

        public static int FZGridLayout_columnOrderPreserved = 6;

        public static int FZGridLayout_rowCount = 1;

        public static int FZGridLayout_rowOrderPreserved = 5;

        public static int FZGridLayout_useDefaultMargins = 3;

        public static final int[] FZViewGroup_MarginLayout =
        {
            0x10100f4, 0x10100f5, 0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109,
            0x7f01010a
        };

        public static int FZViewGroup_MarginLayout_android_layout_height = 1;

        public static int FZViewGroup_MarginLayout_android_layout_width = 0;

        public static int FZViewGroup_MarginLayout_layout_margin = 2;

        public static int FZViewGroup_MarginLayout_layout_marginBottom = 6;

        public static int FZViewGroup_MarginLayout_layout_marginEnd = 8;

        public static int FZViewGroup_MarginLayout_layout_marginLeft = 3;

        public static int FZViewGroup_MarginLayout_layout_marginRight = 5;

        public static int FZViewGroup_MarginLayout_layout_marginStart = 7;

        public static int FZViewGroup_MarginLayout_layout_marginTop = 4;

        public static final int[] HoloActivity =
        {
            0x7f010036, 0x7f010037, 0x7f01008c
        };

        public static int HoloActivity_holoTheme = 2;

        public static int HoloActivity_windowMinWidthMajor = 0;

        public static int HoloActivity_windowMinWidthMinor = 1;

        public static final int[] IconMenuView =
        {
            0x1010132, 0x1010133, 0x1010134, 0x1010135, 0x101041b
        };

        public static int IconMenuView_android_maxItems = 4;

        public static int IconMenuView_android_maxItemsPerRow = 2;

        public static int IconMenuView_android_maxRows = 1;

        public static int IconMenuView_android_moreIcon = 3;

        public static int IconMenuView_android_rowHeight = 0;

        public static final int[] LinearLayout =
        {
            0x1010129, 0x1010329, 0x101032a, 0x7f0100ca, 0x7f0100cb
        };

        public static int LinearLayout_android_divider = 0;

        public static int LinearLayout_android_dividerPadding = 2;

        public static int LinearLayout_android_showDividers = 1;

        public static int LinearLayout_dividerPadding = 4;

        public static int LinearLayout_showDividers = 3;

        public static final int[] ListPreference =
        {
            0x7f0100c1, 0x7f0100c2
        };

        public static int ListPreference_entries = 0;

        public static int ListPreference_entryValues = 1;

        public static final int[] MenuView =
        {
            0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x101041a
        };

        public static int MenuView_android_headerBackground = 4;

        public static int MenuView_android_horizontalDivider = 2;

        public static int MenuView_android_itemBackground = 5;

        public static int MenuView_android_itemIconDisabledAlpha = 6;

        public static int MenuView_android_itemTextAppearance = 1;

        public static int MenuView_android_preserveIconSpacing = 7;

        public static int MenuView_android_verticalDivider = 3;

        public static int MenuView_android_windowAnimationStyle = 0;

        public static final int[] NumberPicker =
        {
            0x10100c4, 0x10100e0, 0x10100f2, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x7f0100d2,
            0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7
        };

        public static final int[] NumberPickerPreference =
        {
            0x7f0100c7, 0x7f0100c8, 0x7f0100c9
        };

        public static int NumberPickerPreference_max = 1;

        public static int NumberPickerPreference_min = 0;

        public static int NumberPickerPreference_wrapSelectorWheel = 2;

        public static int NumberPicker_android_fadingEdgeLength = 1;

        public static int NumberPicker_android_layout = 2;

        public static int NumberPicker_android_maxHeight = 4;

        public static int NumberPicker_android_maxWidth = 3;

        public static int NumberPicker_android_minHeight = 6;

        public static int NumberPicker_android_minWidth = 5;

        public static int NumberPicker_android_orientation = 0;

        public static int NumberPicker_flingable = 8;

        public static int NumberPicker_selectionDivider = 10;

        public static int NumberPicker_selectionDividerHeight = 11;

        public static int NumberPicker_selectionDividersDistance = 12;

        public static int NumberPicker_solidColor = 7;

        public static int NumberPicker_virtualButtonPressedDrawable = 9;

        public static final int[] PageIndicator =
        {
            0x7f0100f9
        };

        public static int PageIndicator_pages = 0;

        public static final int[] Preference =
        {
            0x7f01004a, 0x7f01004c, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5,
            0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ac, 0x7f0100ad, 0x7f0100b0
        };

        public static final int[] PreferenceFrameLayout =
        {
            0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4
        };

        public static final int[] PreferenceFrameLayout_Layout =
        {
            0x7f0100b5
        };

        public static int PreferenceFrameLayout_Layout_layout_removeBorders = 0;

        public static int PreferenceFrameLayout_borderBottom = 1;

        public static int PreferenceFrameLayout_borderLeft = 2;

        public static int PreferenceFrameLayout_borderRight = 3;

        public static int PreferenceFrameLayout_borderTop = 0;

        public static final int[] PreferenceGroup =
        {
            0x7f0100ab
        };

        public static int PreferenceGroup_orderingFromXml = 0;

        public static final int[] PreferenceHeader =
        {
            0x7f01004a, 0x7f01004c, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0
        };

        public static int PreferenceHeader_breadCrumbShortTitle = 5;

        public static int PreferenceHeader_breadCrumbTitle = 4;

        public static int PreferenceHeader_fragment = 6;

        public static int PreferenceHeader_icon = 1;

        public static int PreferenceHeader_id = 2;

        public static int PreferenceHeader_summary = 3;

        public static int PreferenceHeader_title = 0;

        public static int Preference_defaultValue = 11;

        public static int Preference_dependency = 8;

        public static int Preference_depends = 9;

        public static int Preference_enabled = 6;

        public static int Preference_fragment = 15;

        public static int Preference_icon = 1;

        public static int Preference_id = 13;

        public static int Preference_key = 2;

        public static int Preference_layout = 4;

        public static int Preference_order = 3;

        public static int Preference_persistent = 10;

        public static int Preference_selectable = 7;

        public static int Preference_shouldDisableView = 12;

        public static int Preference_summary = 14;

        public static int Preference_title = 0;

        public static int Preference_widgetLayout = 5;

        public static final int[] ProgressBar =
        {
            0x101011f, 0x1010120, 0x1010136, 0x1010137, 0x1010138, 0x1010139, 0x101013a, 0x101013b,
            0x101013c, 0x101013d, 0x101013e, 0x101013f, 0x1010140, 0x1010141, 0x101031a
        };

        public static int ProgressBar_android_animationResolution = 14;

        public static int ProgressBar_android_indeterminate = 5;

        public static int ProgressBar_android_indeterminateBehavior = 10;

        public static int ProgressBar_android_indeterminateDrawable = 7;

        public static int ProgressBar_android_indeterminateDuration = 9;

        public static int ProgressBar_android_indeterminateOnly = 6;

        public static int ProgressBar_android_interpolator = 13;

        public static int ProgressBar_android_max = 2;

        public static int ProgressBar_android_maxHeight = 1;

        public static int ProgressBar_android_maxWidth = 0;

        public static int ProgressBar_android_minHeight = 12;

        public static int ProgressBar_android_minWidth = 11;

        public static int ProgressBar_android_progress = 3;

        public static int ProgressBar_android_progressDrawable = 8;

        public static int ProgressBar_android_secondaryProgress = 4;

        public static final int[] RingtonePreference =
        {
            0x7f0100c3, 0x7f0100c4, 0x7f0100c5
        };

        public static int RingtonePreference_ringtoneType = 0;

        public static int RingtonePreference_showDefault = 1;

        public static int RingtonePreference_showSilent = 2;

        public static final int[] RotateDrawable =
        {
            0x1010194, 0x1010199, 0x10101b3, 0x10101b4, 0x10101b5, 0x10101b6
        };

        public static int RotateDrawable_android_drawable = 1;

        public static int RotateDrawable_android_fromDegrees = 2;

        public static int RotateDrawable_android_pivotX = 4;

        public static int RotateDrawable_android_pivotY = 5;

        public static int RotateDrawable_android_toDegrees = 3;

        public static int RotateDrawable_android_visible = 0;

        public static final int[] SeekBar =
        {
            0x1010033, 0x1010142, 0x1010143
        };

        public static final int[] SeekBarDialogPreference =
        {
            0x7f0100c8
        };

        public static int SeekBarDialogPreference_max = 0;

        public static final int[] SeekBarPreference =
        {
            0x7f0100c8
        };

        public static int SeekBarPreference_max = 0;

        public static int SeekBar_android_disabledAlpha = 0;

        public static int SeekBar_android_thumb = 1;

        public static int SeekBar_android_thumbOffset = 2;

        public static final int[] SherlockActionBar =
        {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054
        };

        public static int SherlockActionBar_background = 2;

        public static int SherlockActionBar_backgroundSplit = 3;

        public static int SherlockActionBar_backgroundStacked = 12;

        public static int SherlockActionBar_customNavigationLayout = 13;

        public static int SherlockActionBar_displayOptions = 7;

        public static int SherlockActionBar_divider = 5;

        public static int SherlockActionBar_height = 4;

        public static int SherlockActionBar_homeLayout = 14;

        public static int SherlockActionBar_icon = 10;

        public static int SherlockActionBar_indeterminateProgressStyle = 16;

        public static int SherlockActionBar_itemPadding = 18;

        public static int SherlockActionBar_logo = 11;

        public static int SherlockActionBar_navigationMode = 6;

        public static int SherlockActionBar_progressBarPadding = 17;

        public static int SherlockActionBar_progressBarStyle = 15;

        public static int SherlockActionBar_subtitle = 9;

        public static int SherlockActionBar_subtitleTextStyle = 1;

        public static int SherlockActionBar_title = 8;

        public static int SherlockActionBar_titleTextStyle = 0;

        public static final int[] SherlockActionMenuItemView =
        {
            0x101013f
        };

        public static int SherlockActionMenuItemView_android_minWidth = 0;

        public static final int[] SherlockActionMode =
        {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };

        public static int SherlockActionMode_background = 2;

        public static int SherlockActionMode_backgroundSplit = 3;

        public static int SherlockActionMode_height = 4;

        public static int SherlockActionMode_subtitleTextStyle = 1;

        public static int SherlockActionMode_titleTextStyle = 0;

        public static final int[] SherlockActivityChooserView =
        {
            0x10100d4, 0x7f01005d, 0x7f01005e
        };

        public static int SherlockActivityChooserView_android_background = 0;

        public static int SherlockActivityChooserView_expandActivityOverflowButtonDrawable = 2;

        public static int SherlockActivityChooserView_initialActivityCount = 1;

        public static final int[] SherlockMenuGroup =
        {
            0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
        };

        public static int SherlockMenuGroup_android_checkableBehavior = 5;

        public static int SherlockMenuGroup_android_enabled = 0;

        public static int SherlockMenuGroup_android_id = 1;

        public static int SherlockMenuGroup_android_menuCategory = 3;

        public static int SherlockMenuGroup_android_orderInCategory = 4;

        public static int SherlockMenuGroup_android_visible = 2;

        public static final int[] SherlockMenuItem =
        {
            0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1,
            0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x10102d9, 0x10102fb, 0x10102fc,
            0x1010389
        };

        public static int SherlockMenuItem_android_actionLayout = 14;

        public static int SherlockMenuItem_android_actionProviderClass = 16;

        public static int SherlockMenuItem_android_actionViewClass = 15;

        public static int SherlockMenuItem_android_alphabeticShortcut = 9;

        public static int SherlockMenuItem_android_checkable = 11;

        public static int SherlockMenuItem_android_checked = 3;

        public static int SherlockMenuItem_android_enabled = 1;

        public static int SherlockMenuItem_android_icon = 0;

        public static int SherlockMenuItem_android_id = 2;

        public static int SherlockMenuItem_android_menuCategory = 5;

        public static int SherlockMenuItem_android_numericShortcut = 10;

        public static int SherlockMenuItem_android_onClick = 12;

        public static int SherlockMenuItem_android_orderInCategory = 6;

        public static int SherlockMenuItem_android_showAsAction = 13;

        public static int SherlockMenuItem_android_title = 7;

        public static int SherlockMenuItem_android_titleCondensed = 8;

        public static int SherlockMenuItem_android_visible = 4;

        public static final int[] SherlockMenuView =
        {
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c
        };

        public static int SherlockMenuView_headerBackground = 3;

        public static int SherlockMenuView_horizontalDivider = 1;

        public static int SherlockMenuView_itemBackground = 4;

        public static int SherlockMenuView_itemIconDisabledAlpha = 6;

        public static int SherlockMenuView_itemTextAppearance = 0;

        public static int SherlockMenuView_preserveIconSpacing = 7;

        public static int SherlockMenuView_verticalDivider = 2;

        public static int SherlockMenuView_windowAnimationStyle = 5;

        public static final int[] SherlockSearchView =
        {
            0x101011f, 0x1010220, 0x1010264, 0x7f01005f, 0x7f010060
        };

        public static int SherlockSearchView_android_imeOptions = 2;

        public static int SherlockSearchView_android_inputType = 1;

        public static int SherlockSearchView_android_maxWidth = 0;

        public static int SherlockSearchView_iconifiedByDefault = 3;

        public static int SherlockSearchView_queryHint = 4;

        public static final int[] SherlockSpinner =
        {
            0x10100af, 0x1010175, 0x1010176, 0x101017b, 0x1010262, 0x10102ac, 0x10102ad, 0x101041f
        };

        public static int SherlockSpinner_android_dropDownHorizontalOffset = 5;

        public static int SherlockSpinner_android_dropDownSelector = 1;

        public static int SherlockSpinner_android_dropDownVerticalOffset = 6;

        public static int SherlockSpinner_android_dropDownWidth = 4;

        public static int SherlockSpinner_android_gravity = 0;

        public static int SherlockSpinner_android_popupBackground = 2;

        public static int SherlockSpinner_android_popupPromptView = 7;

        public static int SherlockSpinner_android_prompt = 3;

        public static final int[] SherlockTheme =
        {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047
        };

        public static int SherlockTheme_actionBarDivider = 8;

        public static int SherlockTheme_actionBarItemBackground = 9;

        public static int SherlockTheme_actionBarSize = 7;

        public static int SherlockTheme_actionBarSplitStyle = 5;

        public static int SherlockTheme_actionBarStyle = 4;

        public static int SherlockTheme_actionBarTabBarStyle = 1;

        public static int SherlockTheme_actionBarTabStyle = 0;

        public static int SherlockTheme_actionBarTabTextStyle = 2;

        public static int SherlockTheme_actionBarWidgetTheme = 6;

        public static int SherlockTheme_actionButtonStyle = 52;

        public static int SherlockTheme_actionDropDownStyle = 51;

        public static int SherlockTheme_actionMenuTextAppearance = 10;

        public static int SherlockTheme_actionMenuTextColor = 11;

        public static int SherlockTheme_actionModeBackground = 14;

        public static int SherlockTheme_actionModeCloseButtonStyle = 13;

        public static int SherlockTheme_actionModeCloseDrawable = 16;

        public static int SherlockTheme_actionModePopupWindowStyle = 18;

        public static int SherlockTheme_actionModeShareDrawable = 17;

        public static int SherlockTheme_actionModeSplitBackground = 15;

        public static int SherlockTheme_actionModeStyle = 12;

        public static int SherlockTheme_actionOverflowButtonStyle = 3;

        public static int SherlockTheme_actionSpinnerItemStyle = 57;

        public static int SherlockTheme_activatedBackgroundIndicator = 65;

        public static int SherlockTheme_activityChooserViewStyle = 64;

        public static int SherlockTheme_buttonStyleSmall = 19;

        public static int SherlockTheme_dividerVertical = 50;

        public static int SherlockTheme_dropDownListViewStyle = 54;

        public static int SherlockTheme_dropdownListPreferredItemHeight = 56;

        public static int SherlockTheme_homeAsUpIndicator = 53;

        public static int SherlockTheme_listPopupWindowStyle = 63;

        public static int SherlockTheme_listPreferredItemHeightSmall = 44;

        public static int SherlockTheme_listPreferredItemPaddingLeft = 45;

        public static int SherlockTheme_listPreferredItemPaddingRight = 46;

        public static int SherlockTheme_popupMenuStyle = 55;

        public static int SherlockTheme_searchAutoCompleteTextView = 30;

        public static int SherlockTheme_searchDropdownBackground = 31;

        public static int SherlockTheme_searchResultListItemHeight = 41;

        public static int SherlockTheme_searchViewCloseIcon = 32;

        public static int SherlockTheme_searchViewEditQuery = 36;

        public static int SherlockTheme_searchViewEditQueryBackground = 37;

        public static int SherlockTheme_searchViewGoIcon = 33;

        public static int SherlockTheme_searchViewSearchIcon = 34;

        public static int SherlockTheme_searchViewTextField = 38;

        public static int SherlockTheme_searchViewTextFieldRight = 39;

        public static int SherlockTheme_searchViewVoiceIcon = 35;

        public static int SherlockTheme_selectableItemBackground = 20;

        public static int SherlockTheme_spinnerDropDownItemStyle = 29;

        public static int SherlockTheme_spinnerItemStyle = 28;

        public static int SherlockTheme_textAppearanceLargePopupMenu = 22;

        public static int SherlockTheme_textAppearanceListItemSmall = 47;

        public static int SherlockTheme_textAppearanceSearchResultSubtitle = 43;

        public static int SherlockTheme_textAppearanceSearchResultTitle = 42;

        public static int SherlockTheme_textAppearanceSmall = 24;

        public static int SherlockTheme_textAppearanceSmallPopupMenu = 23;

        public static int SherlockTheme_textColorPrimary = 25;

        public static int SherlockTheme_textColorPrimaryDisableOnly = 26;

        public static int SherlockTheme_textColorPrimaryInverse = 27;

        public static int SherlockTheme_textColorSearchUrl = 40;

        public static int SherlockTheme_windowActionBar = 59;

        public static int SherlockTheme_windowActionBarOverlay = 60;

        public static int SherlockTheme_windowActionModeOverlay = 61;

        public static int SherlockTheme_windowContentOverlay = 21;

        public static int SherlockTheme_windowMinWidthMajor = 48;

        public static int SherlockTheme_windowMinWidthMinor = 49;

        public static int SherlockTheme_windowNoTitle = 58;

        public static int SherlockTheme_windowSplitActionBar = 62;

        public static final int[] SherlockView =
        {
            0x10100da
        };

        public static int SherlockView_android_focusable = 0;

        public static final int[] Spinner =
        {
            0x10100af, 0x1010175, 0x1010176, 0x101017b, 0x1010262, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf,
            0x7f0100d0, 0x7f0100d1
        };

        public static int Spinner_android_dropDownSelector = 1;

        public static int Spinner_android_dropDownWidth = 4;

        public static int Spinner_android_gravity = 0;

        public static int Spinner_android_popupBackground = 2;

        public static int Spinner_android_prompt = 3;

        public static int Spinner_disableChildrenWhenDisabled = 9;

        public static int Spinner_dropDownHorizontalOffset = 7;

        public static int Spinner_dropDownVerticalOffset = 6;

        public static int Spinner_popupPromptView = 8;

        public static int Spinner_spinnerMode = 5;

        public static final int[] Switch =
        {
            0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
            0x7f0100f6
        };

        public static final int[] SwitchPreference =
        {
            0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100bf, 0x7f0100c0
        };

        public static int SwitchPreference_disableDependentsState = 2;

        public static int SwitchPreference_summaryOff = 1;

        public static int SwitchPreference_summaryOn = 0;

        public static int SwitchPreference_switchTextOff = 4;

        public static int SwitchPreference_switchTextOn = 3;

        public static int Switch_switchMinWidth = 3;

        public static int Switch_switchPadding = 4;

        public static int Switch_switchTextAppearance = 2;

        public static int Switch_textOff = 6;

        public static int Switch_textOn = 5;

        public static int Switch_thumb = 7;

        public static int Switch_thumbTextPadding = 1;

        public static int Switch_toggleWhenClick = 8;

        public static int Switch_track = 0;

        public static final int[] TextAppearance =
        {
            0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x1010099, 0x101009a, 0x101009b, 0x101038c
        };

        public static int TextAppearance_android_textAllCaps = 7;

        public static int TextAppearance_android_textColor = 3;

        public static int TextAppearance_android_textColorHighlight = 4;

        public static int TextAppearance_android_textColorHint = 5;

        public static int TextAppearance_android_textColorLink = 6;

        public static int TextAppearance_android_textSize = 0;

        public static int TextAppearance_android_textStyle = 2;

        public static int TextAppearance_android_typeface = 1;

        public static final int[] TextView =
        {
            0x101014f, 0x101038c, 0x7f0100cc
        };

        public static int TextView_android_text = 0;

        public static int TextView_android_textAllCaps = 1;

        public static int TextView_textAllCaps = 2;

        public static final int[] TimePicker =
        {
            0x7f0100dc
        };

        public static int TimePicker_internalLayout = 0;

        public static final int[] VolumePreference =
        {
            0x7f0100c6
        };

        public static int VolumePreference_streamType = 0;
    }
}
