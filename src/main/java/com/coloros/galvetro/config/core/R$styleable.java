/*
 * Holds named int arrays of attribute identifiers, one per public static field, all built once by
 * the static initializer when the class is first initialized and then read directly through the
 * fields. Each array keeps its values in strictly ascending order with no repeats, so a value's
 * index inside one array is its rank in that sorted list. Arrays are independent objects: equal
 * contents in two fields still mean two arrays, and one value can sit at different indices in
 * different arrays. The class itself is never instantiated.
 */
package com.coloros.galvetro.config.core;

/**
 * Declared final with only a private constructor, so it cannot be subclassed or instantiated;
 * final on the fields fixes each array reference but not its elements, so writing an element
 * changes what every later reader of that field sees.
 */
public final class R$styleable {
    /**
     * Twenty-nine values; it shares the six consecutive values 2130968979 to 2130968984 with
     * Toolbar but at other positions, e.g. 2130968979 is index 3 here but index 5 in Toolbar, so
     * an index taken from one array must not be used to read the other.
     */
    public static final int[] ActionBar;
    /**
     * One value, the same one found at index 0 of CoordinatorLayout_Layout and
     * LinearLayoutCompat_Layout.
     */
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    /**
     * Empty: its length is zero, a loop over it runs no iterations, and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    /**
     * Also empty, like ActionMenuView, yet the two fields hold separate array objects.
     */
    public static final int[] AppCompatEmojiHelper;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    /**
     * Largest array here, with more than a hundred values.
     */
    public static final int[] AppCompatTheme;
    public static final int[] BackgroundStyle;
    public static final int[] ButtonBarLayout;
    public static final int[] Capability;
    public static final int[] CheckBoxPreference;
    public static final int[] CheckedTextView;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] DialogPreference;
    public static final int[] DrawerArrowToggle;
    /**
     * Its only value is also the last element of ListPreference, at index 4; apart from that,
     * ListPreference matches MultiSelectListPreference value for value in its first four slots.
     */
    public static final int[] EditTextPreference;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    public static final int[] ListPreference;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] MultiSelectListPreference;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] Preference;
    /**
     * Same four values, in the same order, as PreferenceFragmentCompat; the two arrays compare
     * false with == because each field is its own object, but java.util.Arrays.equals returns true
     * for them.
     */
    public static final int[] PreferenceFragment;
    public static final int[] PreferenceFragmentCompat;
    public static final int[] PreferenceGroup;
    public static final int[] PreferenceImageView;
    public static final int[] PreferenceTheme;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] SearchView;
    public static final int[] SeekBarPreference;
    public static final int[] Spinner;
    /**
     * Same six values, in the same order, as AnimatedStateListDrawableCompat, but a distinct
     * array.
     */
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] SwitchCompat;
    /**
     * Same ten values as SwitchPreferenceCompat; every CheckBoxPreference value is here too, but
     * the last three of those sit at indices 5 to 7 here instead of 3 to 5, because two extra
     * values come between.
     */
    public static final int[] SwitchPreference;
    public static final int[] SwitchPreferenceCompat;
    public static final int[] TextAppearance;
    public static final int[] Toolbar;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewStubCompat;

    /**
     * Private and empty, so the arrays can only be reached through the class name.
     */
    private R$styleable() {}

    static {
        // The static initializer runs once, during class initialization, before any field read
        // returns; Java requires each blank final field above to be assigned exactly once, so
        // dropping or repeating an assignment stops compilation. No assignment reads another
        // field, so their order does not affect any value.
        ActionBar = new int[] { 2130968696, 2130968703, 2130968704, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130969651, 2130969685, 2130969686, 2130969738, 2130969887, 2130969895, 2130969901, 2130969902, 2130969907, 2130969940, 2130969991, 2130970131, 2130970293, 2130970377, 2130970399, 2130970400, 2130970597, 2130970603, 2130970782, 2130970798 };
        ActionBarLayout = new int[] { 16842931 };
        ActionMenuItemView = new int[] { 16843071 };
        // Built with new int[0], so the field is a zero-length array rather than null and its
        // length reads as 0.
        ActionMenuView = new int[0];
        ActionMode = new int[] { 2130968696, 2130968703, 2130968890, 2130969887, 2130970603, 2130970798 };
        ActivityChooserView = new int[] { 2130969779, 2130969947 };
        AlertDialog = new int[] { 16842994, 2130968790, 2130968793, 2130970115, 2130970116, 2130970288, 2130970485, 2130970493 };
        AnimatedStateListDrawableCompat = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        AnimatedStateListDrawableItem = new int[] { 16842960, 16843161 };
        AnimatedStateListDrawableTransition = new int[] { 16843161, 16843849, 16843850, 16843851 };
        AppCompatEmojiHelper = new int[0];
        AppCompatImageView = new int[] { 16843033, 2130970563, 2130970779, 2130970780 };
        AppCompatSeekBar = new int[] { 16843074, 2130970773, 2130970774, 2130970775 };
        AppCompatTextHelper = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        AppCompatTextView = new int[] { 16842804, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969713, 2130969715, 2130969716, 2130969718, 2130969720, 2130969721, 2130969722, 2130969723, 2130969742, 2130969815, 2130969852, 2130969861, 2130970020, 2130970103, 2130970680, 2130970738 };
        // Values skip gaps, e.g. 2130968597 is followed directly by 2130968599, so a position here
        // is a rank in the list and cannot be computed by subtracting the first value.
        AppCompatTheme = new int[] { 16842839, 16842926, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968624, 2130968628, 2130968629, 2130968630, 2130968631, 2130968687, 2130968752, 2130968779, 2130968781, 2130968782, 2130968783, 2130968785, 2130968794, 2130968795, 2130968826, 2130968837, 2130968906, 2130968907, 2130968908, 2130968910, 2130968911, 2130968912, 2130968913, 2130968938, 2130968940, 2130968961, 2130968996, 2130969675, 2130969680, 2130969681, 2130969690, 2130969697, 2130969728, 2130969729, 2130969733, 2130969734, 2130969736, 2130969901, 2130969934, 2130970110, 2130970111, 2130970112, 2130970113, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970336, 2130970346, 2130970347, 2130970376, 2130970378, 2130970411, 2130970413, 2130970414, 2130970415, 2130970450, 2130970455, 2130970458, 2130970459, 2130970551, 2130970552, 2130970642, 2130970703, 2130970705, 2130970706, 2130970707, 2130970709, 2130970710, 2130970711, 2130970712, 2130970723, 2130970724, 2130970805, 2130970806, 2130970808, 2130970809, 2130970853, 2130970868, 2130970869, 2130970870, 2130970872, 2130970873, 2130970874, 2130970875, 2130970876, 2130970877, 2130970878 };
        BackgroundStyle = new int[] { 16843534, 2130970458 };
        ButtonBarLayout = new int[] { 2130968635 };
        Capability = new int[] { 2130970409, 2130970474 };
        CheckBoxPreference = new int[] { 16843247, 16843248, 16843249, 2130969683, 2130970609, 2130970610 };
        CheckedTextView = new int[] { 16843016, 2130968823, 2130968824, 2130968825 };
        ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968636, 2130970015 };
        CompoundButton = new int[] { 16843015, 2130968786, 2130968799, 2130968800 };
        CoordinatorLayout = new int[] { 2130970014, 2130970585 };
        // Starts with the single ActionBarLayout value, then six larger values, giving a length of
        // seven.
        CoordinatorLayout_Layout = new int[] { 16842931, 2130970028, 2130970029, 2130970030, 2130970079, 2130970090, 2130970091 };
        DialogPreference = new int[] { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969676, 2130969677, 2130969678, 2130969682, 2130970298, 2130970379 };
        DrawerArrowToggle = new int[] { 2130968678, 2130968679, 2130968728, 2130968905, 2130969719, 2130969871, 2130970550, 2130970757 };
        EditTextPreference = new int[] { 2130970847 };
        FontFamily = new int[] { 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859 };
        FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969851, 2130969860, 2130969861, 2130969862, 2130970839 };
        Fragment = new int[] { 16842755, 16842960, 16842961 };
        FragmentContainerView = new int[] { 16842755, 16842961 };
        GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        // Starts with 16843173, the same value that opens ColorStateListItem, at index 0 in both.
        GradientColorItem = new int[] { 16843173, 16844052 };
        LinearLayoutCompat = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969686, 2130969693, 2130970221, 2130970480 };
        LinearLayoutCompat_Layout = new int[] { 16842931, 16842996, 16842997, 16843137 };
        ListPopupWindow = new int[] { 16843436, 16843437 };
        ListPreference = new int[] { 16842930, 16843256, 2130969764, 2130969765, 2130970847 };
        MenuGroup = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        MenuItem = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968621, 2130968637, 2130968978, 2130969920, 2130969921, 2130970306, 2130970478, 2130970811 };
        MenuView = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970394, 2130970591 };
        MultiSelectListPreference = new int[] { 16842930, 16843256, 2130969764, 2130969765 };
        PopupWindow = new int[] { 16843126, 16843465, 2130970323 };
        PopupWindowBackgroundState = new int[] { 2130970576 };
        // Preference begins 16842754, 16842765, 16842766 while MenuItem begins 16842754, 16842766,
        // so the shared 16842766 is index 2 here but index 1 in MenuItem.
        Preference = new int[] { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968632, 2130968634, 2130969667, 2130969671, 2130969745, 2130969748, 2130969867, 2130969907, 2130969918, 2130969975, 2130970011, 2130970023, 2130970315, 2130970362, 2130970457, 2130970475, 2130970495, 2130970608, 2130970782, 2130970867 };
        PreferenceFragment = new int[] { 16842994, 16843049, 16843050, 2130968633 };
        PreferenceFragmentCompat = new int[] { 16842994, 16843049, 16843050, 2130968633 };
        PreferenceGroup = new int[] { 16843239, 2130969948, 2130970316 };
        PreferenceImageView = new int[] { 16843039, 16843040, 2130970210, 2130970219 };
        PreferenceTheme = new int[] { 2130968822, 2130969679, 2130969730, 2130969735, 2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387, 2130970388, 2130970389, 2130970454, 2130970640, 2130970641 };
        RecycleListView = new int[] { 2130970325, 2130970333 };
        RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130970027, 2130970431, 2130970548, 2130970564 };
        // Its first value, 16842804, also opens AppCompatTextHelper and AppCompatTextView, at
        // index 0 in all three.
        SearchView = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968666, 2130968667, 2130968688, 2130968695, 2130968705, 2130968883, 2130968966, 2130969664, 2130969873, 2130969886, 2130969894, 2130969927, 2130970023, 2130970407, 2130970408, 2130970447, 2130970448, 2130970449, 2130970596, 2130970607, 2130970845, 2130970859 };
        SeekBarPreference = new int[] { 16842994, 16843062, 2130968627, 2130970227, 2130970453, 2130970483, 2130970842 };
        Spinner = new int[] { 16842930, 16843126, 16843131, 16843362, 2130970377 };
        StateListDrawable = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        StateListDrawableItem = new int[] { 16843161 };
        SwitchCompat = new int[] { 16843044, 16843045, 16843074, 2130970484, 2130970557, 2130970638, 2130970639, 2130970643, 2130970767, 2130970768, 2130970769, 2130970818, 2130970828, 2130970829 };
        SwitchPreference = new int[] { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969683, 2130970609, 2130970610, 2130970644, 2130970645 };
        SwitchPreferenceCompat = new int[] { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969683, 2130970609, 2130970610, 2130970644, 2130970645 };
        // Sixteen values; its last two, 2130970680 and 2130970738, at indices 14 and 15, are also
        // the last two of AppCompatTextView, where they sit at indices 20 and 21.
        TextAppearance = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969852, 2130969861, 2130970680, 2130970738 };
        // Thirty values, one more than ActionBar, with several values shared between the two.
        Toolbar = new int[] { 16842927, 16843072, 2130968788, 2130968892, 2130968893, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130970131, 2130970133, 2130970208, 2130970222, 2130970290, 2130970291, 2130970377, 2130970597, 2130970601, 2130970602, 2130970782, 2130970787, 2130970788, 2130970789, 2130970790, 2130970791, 2130970792, 2130970795, 2130970796 };
        View = new int[] { 16842752, 16842970, 2130970327, 2130970331, 2130970751 };
        ViewBackgroundHelper = new int[] { 16842964, 2130968705, 2130968706 };
        // 16842960 opens this three-value array and also appears at index 1 in Fragment and
        // MenuGroup, index 2 in MenuItem and index 0 in AnimatedStateListDrawableItem.
        ViewStubCompat = new int[] { 16842960, 16842994, 16842995 };
    }
}
