/*
 * Holds one public int array per styleable name, each filled once in the static initializer when
 * the class first loads and then read by position. Every array lists numeric attribute IDs in
 * ascending order, with the smaller values always ahead of the larger ones. A caller that obtains
 * styled attributes with one of these arrays reads each result at the same index its ID holds
 * here, so an entry's position is part of its meaning. The class keeps no other state.
 */
package com.coloros.findmyphone.basecommon;

/**
 * Non-instantiable holder whose members are all static, so callers reach the arrays directly
 * through the class name.
 */
public final class R$styleable {
  /**
   * Assigned in the static block rather than at declaration; it holds 29 entries, so valid
   * positions run from 0 to 28.
   */
  public static final int[] ActionBar;

  public static final int[] ActionBarLayout;

  public static final int[] ActionMenuItemView;

  public static final int[] ActionMenuView;

  public static final int[] ActionMode;

  public static final int[] ActivityChooserView;

  public static final int[] AlertDialog;

  public static final int[] AnimatedStateListDrawableCompat;

  public static final int[] AnimatedStateListDrawableItem;

  public static final int[] AnimatedStateListDrawableTransition;

  public static final int[] AppCompatEmojiHelper;

  public static final int[] AppCompatImageView;

  public static final int[] AppCompatSeekBar;

  public static final int[] AppCompatTextHelper;

  public static final int[] AppCompatTextView;

  public static final int[] AppCompatTheme;

  public static final int[] ButtonBarLayout;

  public static final int[] Capability;

  public static final int[] CheckedTextView;

  public static final int[] ColorStateListItem;

  public static final int[] CompoundButton;

  public static final int[] CoordinatorLayout;

  /**
   * A separate array from CoordinatorLayout with no IDs in common, so an index taken from one
   * never reads the other.
   */
  public static final int[] CoordinatorLayout_Layout;

  public static final int[] DrawerArrowToggle;

  public static final int[] FontFamily;

  public static final int[] FontFamilyFont;

  public static final int[] Fragment;

  public static final int[] FragmentContainerView;

  public static final int[] GradientColor;

  public static final int[] GradientColorItem;

  public static final int[] LinearLayoutCompat;

  public static final int[] LinearLayoutCompat_Layout;

  public static final int[] ListPopupWindow;

  public static final int[] MenuGroup;

  public static final int[] MenuItem;

  public static final int[] MenuView;

  public static final int[] PopupWindow;

  public static final int[] PopupWindowBackgroundState;

  public static final int[] RecycleListView;

  public static final int[] SearchView;

  public static final int[] Spinner;

  public static final int[] StateListDrawable;

  public static final int[] StateListDrawableItem;

  public static final int[] SwitchCompat;

  public static final int[] TextAppearance;

  public static final int[] Toolbar;

  public static final int[] View;

  public static final int[] ViewBackgroundHelper;

  public static final int[] ViewStubCompat;

  static {
    // Runs once under the class-initialisation lock before any field is read. Each assignment
    // allocates a new array, so arrays with equal contents are still distinct objects.
    ActionBar = new int[] { 
        2130968696, 2130968703, 2130968704, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 
        2130968984, 2130969651, 2130969685, 2130969686, 2130969738, 2130969887, 2130969895, 2130969901, 
        2130969902, 2130969907, 2130969940, 2130969991, 2130970131, 2130970293, 2130970377, 2130970399, 
        2130970400, 2130970597, 2130970603, 2130970782, 2130970798 };
    // Single-entry array; its only valid index is 0.
    ActionBarLayout = new int[] { 16842931 };
    ActionMenuItemView = new int[] { 16843071 };
    // Zero-length, not null: obtaining styled attributes with it yields no entries, and any
    // indexed read throws ArrayIndexOutOfBoundsException.
    ActionMenuView = new int[0];
    // Shares five IDs with ActionBar but at other positions: 2130969887 sits at index 3 here and
    // at index 13 in ActionBar, so an index is only valid for the array it came from.
    ActionMode = new int[] { 2130968696, 2130968703, 2130968890, 2130969887, 2130970603, 2130970798 };
    ActivityChooserView = new int[] { 2130969779, 2130969947 };
    AlertDialog = new int[] { 16842994, 2130968790, 2130968793, 2130970115, 2130970116, 2130970288, 2130970485, 2130970493 };
    AnimatedStateListDrawableCompat = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    AnimatedStateListDrawableItem = new int[] { 16842960, 16843161 };
    AnimatedStateListDrawableTransition = new int[] { 16843161, 16843849, 16843850, 16843851 };
    // Also zero-length, so reading any index of it fails.
    AppCompatEmojiHelper = new int[0];
    AppCompatImageView = new int[] { 16843033, 2130970563, 2130970779, 2130970780 };
    AppCompatSeekBar = new int[] { 16843074, 2130970773, 2130970774, 2130970775 };
    AppCompatTextHelper = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    AppCompatTextView = new int[] { 
        16842804, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969713, 2130969715, 
        2130969716, 2130969718, 2130969720, 2130969721, 2130969722, 2130969723, 2130969742, 2130969815, 
        2130969852, 2130969861, 2130970020, 2130970103, 2130970680, 2130970738 };
    // The longest array here. Keep ascending order when inserting, since adding one entry shifts
    // the index of every entry after it.
    AppCompatTheme = new int[] { 
        16842839, 16842926, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 
        2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968599, 
        2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 
        2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 
        2130968616, 2130968617, 2130968624, 2130968628, 2130968629, 2130968630, 2130968631, 2130968687, 
        2130968752, 2130968779, 2130968781, 2130968782, 2130968783, 2130968785, 2130968794, 2130968795, 
        2130968826, 2130968837, 2130968906, 2130968907, 2130968908, 2130968910, 2130968911, 2130968912, 
        2130968913, 2130968938, 2130968940, 2130968961, 2130968996, 2130969675, 2130969680, 2130969681, 
        2130969690, 2130969697, 2130969728, 2130969729, 2130969733, 2130969734, 2130969736, 2130969901, 
        2130969934, 2130970110, 2130970111, 2130970112, 2130970113, 2130970117, 2130970118, 2130970119, 
        2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970336, 2130970346, 
        2130970347, 2130970376, 2130970378, 2130970411, 2130970413, 2130970414, 2130970415, 2130970450, 
        2130970455, 2130970458, 2130970459, 2130970551, 2130970552, 2130970642, 2130970703, 2130970705, 
        2130970706, 2130970707, 2130970709, 2130970710, 2130970711, 2130970712, 2130970723, 2130970724, 
        2130970805, 2130970806, 2130970808, 2130970809, 2130970853, 2130970868, 2130970869, 2130970870, 
        2130970872, 2130970873, 2130970874, 2130970875, 2130970876, 2130970877, 2130970878 };
    ButtonBarLayout = new int[] { 2130968635 };
    Capability = new int[] { 2130970409, 2130970474 };
    CheckedTextView = new int[] { 16843016, 2130968823, 2130968824, 2130968825 };
    ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968636, 2130970015 };
    CompoundButton = new int[] { 16843015, 2130968786, 2130968799, 2130968800 };
    CoordinatorLayout = new int[] { 2130970014, 2130970585 };
    CoordinatorLayout_Layout = new int[] { 
        16842931, 2130970028, 2130970029, 2130970030, 2130970079, 2130970090, 2130970091 };
    DrawerArrowToggle = new int[] { 2130968678, 2130968679, 2130968728, 2130968905, 2130969719, 2130969871, 2130970550, 2130970757 };
    FontFamily = new int[] { 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859 };
    FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969851, 2130969860, 2130969861, 
        2130969862, 2130970839 };
    // Overlaps FragmentContainerView: 16842961 is at index 2 here but at index 1 there, because
    // that array lacks 16842960.
    Fragment = new int[] { 16842755, 16842960, 16842961 };
    FragmentContainerView = new int[] { 16842755, 16842961 };
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 
        16844048, 16844049, 16844050, 16844051 };
    GradientColorItem = new int[] { 16843173, 16844052 };
    LinearLayoutCompat = new int[] { 
        16842927, 16842948, 16843046, 16843047, 16843048, 2130969686, 2130969693, 2130970221, 
        2130970480 };
    LinearLayoutCompat_Layout = new int[] { 16842931, 16842996, 16842997, 16843137 };
    ListPopupWindow = new int[] { 16843436, 16843437 };
    MenuGroup = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    MenuItem = new int[] { 
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968621, 
        2130968637, 2130968978, 2130969920, 2130969921, 2130970306, 2130970478, 2130970811 };
    MenuView = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970394, 2130970591 };
    PopupWindow = new int[] { 16843126, 16843465, 2130970323 };
    PopupWindowBackgroundState = new int[] { 2130970576 };
    RecycleListView = new int[] { 2130970325, 2130970333 };
    SearchView = new int[] { 
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968666, 
        2130968667, 2130968688, 2130968695, 2130968705, 2130968883, 2130968966, 2130969664, 2130969873, 
        2130969886, 2130969894, 2130969927, 2130970023, 2130970407, 2130970408, 2130970447, 2130970448, 
        2130970449, 2130970596, 2130970607, 2130970845, 2130970859 };
    Spinner = new int[] { 16842930, 16843126, 16843131, 16843362, 2130970377 };
    // Holds the same six values in the same order as AnimatedStateListDrawableCompat, yet it is a
    // separate object, so a write into one would not show in the other.
    StateListDrawable = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    StateListDrawableItem = new int[] { 16843161 };
    SwitchCompat = new int[] { 
        16843044, 16843045, 16843074, 2130970484, 2130970557, 2130970638, 2130970639, 2130970643, 
        2130970767, 2130970768, 2130970769, 2130970818, 2130970828, 2130970829 };
    TextAppearance = new int[] { 
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 
        16843107, 16843108, 16843692, 16844165, 2130969852, 2130969861, 2130970680, 2130970738 };
    Toolbar = new int[] { 
        16842927, 16843072, 2130968788, 2130968892, 2130968893, 2130968979, 2130968980, 2130968981, 
        2130968982, 2130968983, 2130968984, 2130970131, 2130970133, 2130970208, 2130970222, 2130970290, 
        2130970291, 2130970377, 2130970597, 2130970601, 2130970602, 2130970782, 2130970787, 2130970788, 
        2130970789, 2130970790, 2130970791, 2130970792, 2130970795, 2130970796 };
    View = new int[] { 16842752, 16842970, 2130970327, 2130970331, 2130970751 };
    ViewBackgroundHelper = new int[] { 16842964, 2130968705, 2130968706 };
    ViewStubCompat = new int[] { 16842960, 16842994, 16842995 };
  }

  /**
   * Private and empty, so no instance can be made and the class is reachable only through its
   * static arrays.
   */
  private R$styleable() {
  }
}
