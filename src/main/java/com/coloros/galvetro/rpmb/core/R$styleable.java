package com.coloros.galvetro.rpmb.core;

/**
 * Styleable attribute arrays
 */
public final class R$styleable {

    /**
     * Attribute constants that ActionBar should have
     */
    public static final int[] ActionBar = {2130968696, 2130968703, 2130968704, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130969651, 2130969685, 2130969686, 2130969738, 2130969887, 2130969895, 2130969901, 2130969902, 2130969907, 2130969940, 2130969991, 2130970131, 2130970293, 2130970377, 2130970399, 2130970400, 2130970597, 2130970603, 2130970782, 2130970798};

    /**
     * Attribute constants that ActionBarLayout should have
     */
    public static final int[] ActionBarLayout = {16842931};

    /**
     * Constants of Attribute that ActionMenuItemView should have
     */
    public static final int[] ActionMenuItemView = {16843071};

    /**
     * Attribute constants that ActionMenuView should have
     */
    public static final int[]   ActionMenuView = {};

    /**
     * Attribute constants that ActionMode should have
     */
    public static final int[] ActionMode = {2130968696, 2130968703, 2130968890, 2130969887, 2130970603, 2130970798};

    /**
     * The constants of Attribute that ActivityChooserView should have
     */
    public static final int[] ActivityChooserView = {2130969779, 2130969947};

    /**
     * The constants of Attribute that AlertDialog should have
     */
    public static final int[] AlertDialog = {16842994, 2130968790, 2130968793, 2130970115, 2130970116, 2130970288, 2130970485, 2130970493};

    /**
     * The constants of Attribute that AnimatedStateListDrawableCompat should have
     */
    public static final int[] AnimatedStateListDrawableCompat = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * The constants of Attribute that AnimatedStateListDrawableItem should have
     */
    public static final int[] AnimatedStateListDrawableItem = {16842960, 16843161};

    /**
     * The constants of Attribute that AnimatedStateListDrawableTransition should have
     */
    public static final int[] AnimatedStateListDrawableTransition = {16843161, 16843849, 16843850, 16843851};

    /**
     * The constants of Attribute that AppCompatEmojiHelper should have
     */
    public static final int[] AppCompatEmojiHelper = new int[]{};

    /**
     * The constants of Attribute that AppCompatImageView should have
     */
    public static final int[] AppCompatImageView = {16843033, 2130970563, 2130970779, 2130970780};

    /**
     * The constants of Attribute that AppCompatSeekBar should have
     */
    public static final int[] AppCompatSeekBar = {16843074, 2130970773, 2130970774, 2130970775};

    /**
     * The constants of Attribute that AppCompatTextHelper should have
     */
    public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    /**
     * The constants of Attribute that AppCompatTextView should have
     */
    public static final int[] AppCompatTextView = {16842804, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969713, 2130969715, 2130969716, 2130969718, 2130969720, 2130969721, 2130969722, 2130969723, 2130969742, 2130969815, 2130969852, 2130969861, 2130970020, 2130970103, 2130970680, 2130970738};

    /**
     * The constants of Attribute that AppCompatTheme should have
     */
    public static final int[] AppCompatTheme = {16842839, 16842926, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968624, 2130968628, 2130968629, 2130968630, 2130968631, 2130968687, 2130968752, 2130968779, 2130968781, 2130968782, 2130968783, 2130968785, 2130968794, 2130968795, 2130968826, 2130968837, 2130968906, 2130968907, 2130968908, 2130968910, 2130968911, 2130968912, 2130968913, 2130968938, 2130968940, 2130968961, 2130968996, 2130969675, 2130969680, 2130969681, 2130969690, 2130969697, 2130969728, 2130969729, 2130969733, 2130969734, 2130969736, 2130969901, 2130969934, 2130970110, 2130970111, 2130970112, 2130970113, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970336, 2130970346, 2130970347, 2130970376, 2130970378, 2130970411, 2130970413, 2130970414, 2130970415, 2130970450, 2130970455, 2130970458, 2130970459, 2130970551, 2130970552, 2130970642, 2130970703, 2130970705, 2130970706, 2130970707, 2130970709, 2130970710, 2130970711, 2130970712, 2130970723, 2130970724, 2130970805, 2130970806, 2130970808, 2130970809, 2130970853, 2130970868, 2130970869, 2130970870, 2130970872, 2130970873, 2130970874, 2130970875, 2130970876, 2130970877, 2130970878};

    /**
     * The constants of Attribute that BackgroundStyle should have
     */
    public static final int[] BackgroundStyle = {16843534, 2130970458};

    /**
     * The constants of Attribute that ButtonBarLayout should have
     */
    public static final int[] ButtonBarLayout = {2130968635};

    /**
     * The constants of Attribute that Capability should have
     */
    public static final int[] Capability = {2130970409, 2130970474};

    /**
     * The constants of Attribute that CheckBoxPreference should have
     */
    public static final int[] CheckBoxPreference = {16843247, 16843248, 16843249, 2130969683, 2130970609, 2130970610};

    /**
     * The constants of Attribute that CheckedTextView should have
     */
    public static final int[] CheckedTextView = {16843016, 2130968823, 2130968824, 2130968825};

    /**
     * The constants of Attribute that ColorStateListItem should have
     */
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968636, 2130970015};

    /**
     * The constants of Attribute that CompoundButton should have
     */
    public static final int[] CompoundButton = {16843015, 2130968786, 2130968799, 2130968800};

    /**
     * The constants of Attribute that CoordinatorLayout should have
     */
    public static final int[] CoordinatorLayout = {2130970014, 2130970585};

    /**
     * The constants of Attribute that CoordinatorLayout_Layout should have
     */
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130970028, 2130970029, 2130970030, 2130970079, 2130970090, 2130970091};

    /**
     * The constants of Attribute that DialogPreference has
     */
    public static final int[] DialogPreference = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969676, 2130969677, 2130969678, 2130969682, 2130970298, 2130970379};

    /**
     * The constants of Attribute that DrawerArrowToggle has
     */
    public static final int[] DrawerArrowToggle = {2130968678, 2130968679, 2130968728, 2130968905, 2130969719, 2130969871, 2130970550, 2130970757};

    /**
     * The constants of Attribute that EditTextPreference has
     */
    public static final int[] EditTextPreference = {2130970847};

    /**
     *     The constants of Attribute that FontFamily has
     */
    public static final int[] FontFamily = {2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859};

    /**
     * The constants of Attribute that FontFamilyFont has
     */
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969851, 2130969860, 2130969861, 2130969862, 2130970839};

    /**
     * The constants of Attribute that Fragment has
     */
    public static final int[] Fragment = {16842755, 16842960, 16842961};

    /**
     *  The constants of Attribute that FragmentContainerView has
     */
    public static final int[] FragmentContainerView = {16842755, 16842961};

    /**
     * The constants of Attribute that GradientColor has
     */
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * The constants of Attribute that GradientColorItem has
     */
    public static final int[] GradientColorItem = {16843173, 16844052};

    /**
     * The constants of Attribute that LinearLayoutCompat has
     */
    public static final int[] LinearLayoutCompat = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969686, 2130969693, 2130970221, 2130970480};

    /**
     * The constants of Attribute that LinearLayoutCompat_Layout has
     */
    public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};

    /**
     * The constants of Attribute that ListPopupWindow has
     */
    public static final int[] ListPopupWindow = {16843436, 16843437};

    /**
     * The constants of Attribute that ListPreference has
     */
    public static final int[] ListPreference = {16842930, 16843256, 2130969764, 2130969765, 2130970847};

    /**
     * The constants of Attribute that MenuGroup has
     */
    public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    /**
     * The constants of Attribute that MenuItem has
     */
    public static final int[] MenuItem = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968621, 2130968637, 2130968978, 2130969920, 2130969921, 2130970306, 2130970478, 2130970811};

    /**
     * The constants of Attribute that MenuView has
     */
    public static final int[] MenuView = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970394, 2130970591};

    /**
     * The constants of Attribute that MultiSelectListPreference has
     */
    public static final int[] MultiSelectListPreference = {16842930, 16843256, 2130969764, 2130969765};

    /**
     * The constants of Attribute that PopupWindow has
     */
    public static final int[] PopupWindow = {16843126, 16843465, 2130970323};

    /**
     * The constants of Attribute that PopupWindowBackgroundState has
     */
    public static final int[] PopupWindowBackgroundState = {2130970576};

    /**
     * The constants of Attribute that Preference has
     */
    public static final int[] Preference = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968632, 2130968634, 2130969667, 2130969671, 2130969745, 2130969748, 2130969867, 2130969907, 2130969918, 2130969975, 2130970011, 2130970023, 2130970315, 2130970362, 2130970457, 2130970475, 2130970495, 2130970608, 2130970782, 2130970867};

    /**
     * The constants of Attribute that PreferenceFragment has
     */
    public static final int[] PreferenceFragment = {16842994, 16843049, 16843050, 2130968633};

    /**
     * The constants of Attribute that PreferenceFragmentCompat has
     */
    public static final int[] PreferenceFragmentCompat = {16842994, 16843049, 16843050, 2130968633};

    /**
     * The constants of Attribute that PreferenceGroup has
     */
    public static final int[] PreferenceGroup = {16843239, 2130969948, 2130970316};

    /**
     * The constants of Attribute that PreferenceImageView has
     */
    public static final int[] PreferenceImageView = {16843039, 16843040, 2130970210, 2130970219};

    /**
     * The constants of Attribute that PreferenceTheme has
     */
    public static final int[] PreferenceTheme = {2130968822, 2130969679, 2130969730, 2130969735, 2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387, 2130970388, 2130970389, 2130970454, 2130970640, 2130970641};

    /**
     * The constants that RecycleListView should have Attribute
     */
    public static final int[] RecycleListView = {2130970325, 2130970333};

    /**
     * The constants of Attribute that RecyclerView should have
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130970027, 2130970431, 2130970548, 2130970564};

    /**
     * The constants of Attribute that SearchView should have
     */
    public static final int[] SearchView = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968666, 2130968667, 2130968688, 2130968695, 2130968705, 2130968883, 2130968966, 2130969664, 2130969873, 2130969886, 2130969894, 2130969927, 2130970023, 2130970407, 2130970408, 2130970447, 2130970448, 2130970449, 2130970596, 2130970607, 2130970845, 2130970859};

    /**
     * The constants of Attribute that SeekBarPreference should have
     */
    public static final int[] SeekBarPreference = {16842994, 16843062, 2130968627, 2130970227, 2130970453, 2130970483, 2130970842};

    /**
     * The constants of Attribute that Spinner should have
     */
    public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130970377};

    /**
     * The constants of Attribute that StateListDrawable should have
     */
    public static final int[] StateListDrawable = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * The constants of Attribute that StateListDrawableItem should have
     */
    public static final int[] StateListDrawableItem = {16843161};

    /**
     * The constants of Attribute thats SwitchCompat should have
     */
    public static final int[] SwitchCompat = {16843044, 16843045, 16843074, 2130970484, 2130970557, 2130970638, 2130970639, 2130970643, 2130970767, 2130970768, 2130970769, 2130970818, 2130970828, 2130970829};

    /**
     * The constants of Attribute that SwitchPreference should have
     */
    public static final int[] SwitchPreference = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969683, 2130970609, 2130970610, 2130970644, 2130970645};

    /**
     * The constants of Attribute that SwitchPreferenceCompat should have
     */
    public static final int[] SwitchPreferenceCompat = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969683, 2130970609, 2130970610, 2130970644, 2130970645};

    /**
     * The constants of Attribute that TextAppearance should have
     */
    public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969852, 2130969861, 2130970680, 2130970738};

    /**
     * The constants of Attribute that Toolbar should have
     */
    public static final int[] Toolbar = {16842927, 16843072, 2130968788, 2130968892, 2130968893, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130970131, 2130970133, 2130970208, 2130970222, 2130970290, 2130970291, 2130970377, 2130970597, 2130970601, 2130970602, 2130970782, 2130970787, 2130970788, 2130970789, 2130970790, 2130970791, 2130970792, 2130970795, 2130970796};

    /**
     * The constants of Attribute that View should have
     */
    public static final int[] View = {16842752, 16842970, 2130970327, 2130970331, 2130970751};

    /**
     * The constants of Attribute that ViewBackgroundHelper should have
     */
    public static final int[] ViewBackgroundHelper = {16842964, 2130968705, 2130968706};

    /**
     * The constants of Attribute that ViewStubCompat should have
     */
    public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};

    /**
     * Private constructor blocks instances; the class only holds static arrays. Entries in those
     * arrays are read by position, so reordering, inserting or removing one shifts every later
     * index. ActionMenuView and AppCompatEmojiHelper are empty, so any index into them throws
     * ArrayIndexOutOfBoundsException. Some pairs hold equal contents as separate arrays, such as
     * SwitchPreference and SwitchPreferenceCompat, so editing one does not change the other. final
     * fixes only the array reference; element writes still change the array for every reader.
     */
    private R$styleable() {
    }

}
