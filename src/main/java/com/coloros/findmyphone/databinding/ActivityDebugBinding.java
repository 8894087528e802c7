/*
 * Inflates the activity_debug layout and collects typed references to its child views, so callers
 * need no repeated findViewById lookups. Both inflate overloads build the view tree from
 * R.layout.activity_debug and pass it to bind. bind looks up each required child by resource ID
 * and hands them, with the root cast to COUIScrollView, to the constructor. Binding is
 * all-or-nothing: if any lookup returns null, bind throws instead of returning a partly filled
 * object. The fields are final, so an instance always points at the one view tree it was built
 * from.
 */
package com.coloros.findmyphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coloros.findmyphone.R;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.scrollview.COUIScrollView;
import com.garberex.appcompat.toolbar.COUIToolbar;

public final class ActivityDebugBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind fills it by casting the view it was
   * given, so a layout whose top element is not a COUIScrollView fails there with
   * ClassCastException.
   */
  @NonNull
  public final COUIScrollView rootScrollView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final COUIButton button1;

  @NonNull
  public final COUIButton button2;

  @NonNull
  public final COUIButton button3;

  @NonNull
  public final EditText input1;

  @NonNull
  public final EditText input2;

  @NonNull
  public final COUIButton button4;

  @NonNull
  public final COUIButton button5;

  @NonNull
  public final COUIButton button6;

  @NonNull
  public final COUIButton button7;

  @NonNull
  public final COUIButton button8;

  @NonNull
  public final COUIButton button9;

  @NonNull
  public final COUIButton button10;

  @NonNull
  public final COUIButton button11;

  @NonNull
  public final COUIButton button12;

  @NonNull
  public final COUIButton button13;

  @NonNull
  public final COUIButton button14;

  @NonNull
  public final COUIButton button15;

  @NonNull
  public final COUIButton button16;

  @NonNull
  public final COUIButton button17;

  @NonNull
  public final COUIButton button18;

  @NonNull
  public final COUIButton button19;

  @NonNull
  public final COUIButton button20;

  @NonNull
  public final COUIButton button21;

  @NonNull
  public final COUIButton button22;

  @NonNull
  public final COUIToolbar toolbar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final EditText input3;

  @NonNull
  public final EditText input4;

  @NonNull
  public final EditText input5;

  @NonNull
  public final EditText input6;

  @NonNull
  public final EditText input7;

  @NonNull
  public final EditText input8;

  /**
   * These container views are looked up by ID just like the widgets, so they too must exist in the
   * layout for bind to succeed.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label10;

  @NonNull
  public final TextView label11;

  @NonNull
  public final TextView label12;

  @NonNull
  public final TextView label13;

  @NonNull
  public final TextView label14;

  @NonNull
  public final TextView label15;

  @NonNull
  public final TextView label16;

  @NonNull
  public final TextView label17;

  @NonNull
  public final TextView label18;

  @NonNull
  public final TextView label19;

  @NonNull
  public final TextView label20;

  @NonNull
  public final TextView label21;

  @NonNull
  public final TextView label22;

  @NonNull
  public final TextView label23;

  @NonNull
  public final COUISwitch switch1;

  @NonNull
  public final TextView label24;

  @NonNull
  public final TextView label25;

  @NonNull
  public final TextView statusText;

  public ActivityDebugBinding(@NonNull COUIScrollView rootView, @NonNull TextView label1,
      @NonNull COUIButton button1, @NonNull COUIButton button2, @NonNull COUIButton button3,
      @NonNull EditText input1, @NonNull EditText input2, @NonNull COUIButton button4,
      @NonNull COUIButton button5, @NonNull COUIButton button6, @NonNull COUIButton button7,
      @NonNull COUIButton button8, @NonNull COUIButton button9, @NonNull COUIButton button10,
      @NonNull COUIButton button11, @NonNull COUIButton button12, @NonNull COUIButton button13,
      @NonNull COUIButton button14, @NonNull COUIButton button15, @NonNull COUIButton button16,
      @NonNull COUIButton button17, @NonNull COUIButton button18, @NonNull COUIButton button19,
      @NonNull COUIButton button20, @NonNull COUIButton button21, @NonNull COUIButton button22,
      @NonNull COUIToolbar toolbar, @NonNull TextView subtitleText, @NonNull TextView infoText,
      @NonNull EditText input3, @NonNull EditText input4, @NonNull EditText input5,
      @NonNull EditText input6, @NonNull EditText input7, @NonNull EditText input8,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout contentLayout,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7,
      @NonNull TextView label8, @NonNull TextView label9, @NonNull TextView label10,
      @NonNull TextView label11, @NonNull TextView label12, @NonNull TextView label13,
      @NonNull TextView label14, @NonNull TextView label15, @NonNull TextView label16,
      @NonNull TextView label17, @NonNull TextView label18, @NonNull TextView label19,
      @NonNull TextView label20, @NonNull TextView label21, @NonNull TextView label22,
      @NonNull TextView label23, @NonNull COUISwitch switch1, @NonNull TextView label24,
      @NonNull TextView label25, @NonNull TextView statusText) {
    // The root parameter is named rootView but is stored in rootScrollView, the field getRoot
    // returns.
    this.rootScrollView = rootView;
    this.label1 = label1;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.input1 = input1;
    this.input2 = input2;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.button10 = button10;
    this.button11 = button11;
    this.button12 = button12;
    this.button13 = button13;
    this.button14 = button14;
    this.button15 = button15;
    this.button16 = button16;
    this.button17 = button17;
    this.button18 = button18;
    this.button19 = button19;
    this.button20 = button20;
    this.button21 = button21;
    this.button22 = button22;
    this.toolbar = toolbar;
    this.subtitleText = subtitleText;
    this.infoText = infoText;
    this.input3 = input3;
    this.input4 = input4;
    this.input5 = input5;
    this.input6 = input6;
    this.input7 = input7;
    this.input8 = input8;
    this.contentFrame = contentFrame;
    this.contentLayout = contentLayout;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
    this.label9 = label9;
    this.label10 = label10;
    this.label11 = label11;
    this.label12 = label12;
    this.label13 = label13;
    this.label14 = label14;
    this.label15 = label15;
    this.label16 = label16;
    this.label17 = label17;
    this.label18 = label18;
    this.label19 = label19;
    this.label20 = label20;
    this.label21 = label21;
    this.label22 = label22;
    this.label23 = label23;
    this.switch1 = switch1;
    this.label24 = label24;
    this.label25 = label25;
    this.statusText = statusText;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower COUIScrollView return type, so callers get
   * scroll-view methods without a cast.
   */
  @Override
  @NonNull
  public COUIScrollView getRoot() {
    return rootScrollView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller must place getRoot into a window
   * or parent itself.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. With
   * false, parent may be null and is used only while inflating.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater give the root layout
    // params suited to parent. The attach decision is left to the flag below rather than to the
    // inflater.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    // Attaching here rather than through the inflater keeps root as the value to bind. Inflating
    // with attachToRoot true would return parent instead, and bind needs the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so every inflated tree goes through the same lookups and the same
    // missing-view failure.
    return bind(root);
  }

  /**
   * Walks the tree under rootView, fetching each child by its fixed R.id and checking it before
   * moving on. It inflates nothing, so it also works on a tree built elsewhere, as long as every
   * required ID is present.
   */
  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is written before every search, so when a search
    // fails the throw below can name exactly which view was missing.
    int id;
    // Labeled block used as a structured jump: any break leaves the block and falls through to the
    // throw. The success path returns from inside the block, so code after it runs only on
    // failure.
    missingId: {
      id = R.id.debug_label1;
      // findChildViewById searches the views under rootView and yields null when none has this ID.
      // The result takes the local variable's type, so a view of another class under this ID fails
      // with ClassCastException rather than null.
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first missing view in the order listed here. For example, if
      // debug_label1 is present but debug_button1 is absent, id holds R.id.debug_button1 at the
      // break, and later IDs are never searched.
      if (label1 == null) {
        break missingId;
      }

      id = R.id.debug_button1;
      COUIButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.debug_button2;
      COUIButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.debug_button3;
      COUIButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.debug_input1;
      EditText input1 = ViewBindings.findChildViewById(rootView, id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.debug_input2;
      EditText input2 = ViewBindings.findChildViewById(rootView, id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.debug_button4;
      COUIButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.debug_button5;
      COUIButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.debug_button6;
      COUIButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.debug_button7;
      COUIButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.debug_button8;
      COUIButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.debug_button9;
      COUIButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.debug_button10;
      COUIButton button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = R.id.debug_button11;
      COUIButton button11 = ViewBindings.findChildViewById(rootView, id);
      if (button11 == null) {
        break missingId;
      }

      id = R.id.debug_button12;
      COUIButton button12 = ViewBindings.findChildViewById(rootView, id);
      if (button12 == null) {
        break missingId;
      }

      id = R.id.debug_button13;
      COUIButton button13 = ViewBindings.findChildViewById(rootView, id);
      if (button13 == null) {
        break missingId;
      }

      id = R.id.debug_button14;
      COUIButton button14 = ViewBindings.findChildViewById(rootView, id);
      if (button14 == null) {
        break missingId;
      }

      id = R.id.debug_button15;
      COUIButton button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      id = R.id.debug_button16;
      COUIButton button16 = ViewBindings.findChildViewById(rootView, id);
      if (button16 == null) {
        break missingId;
      }

      id = R.id.debug_button17;
      COUIButton button17 = ViewBindings.findChildViewById(rootView, id);
      if (button17 == null) {
        break missingId;
      }

      id = R.id.debug_button18;
      COUIButton button18 = ViewBindings.findChildViewById(rootView, id);
      if (button18 == null) {
        break missingId;
      }

      id = R.id.debug_button19;
      COUIButton button19 = ViewBindings.findChildViewById(rootView, id);
      if (button19 == null) {
        break missingId;
      }

      id = R.id.debug_button20;
      COUIButton button20 = ViewBindings.findChildViewById(rootView, id);
      if (button20 == null) {
        break missingId;
      }

      id = R.id.debug_button21;
      COUIButton button21 = ViewBindings.findChildViewById(rootView, id);
      if (button21 == null) {
        break missingId;
      }

      id = R.id.debug_button22;
      COUIButton button22 = ViewBindings.findChildViewById(rootView, id);
      if (button22 == null) {
        break missingId;
      }

      // The order of these checks follows the constructor's parameter list and only decides which
      // missing ID is reported first. Adding a view means adding a field, a parameter, a lookup
      // here and an argument in the constructor call.
      id = R.id.debug_toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.debug_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.debug_info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.debug_input3;
      EditText input3 = ViewBindings.findChildViewById(rootView, id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.debug_input4;
      EditText input4 = ViewBindings.findChildViewById(rootView, id);
      if (input4 == null) {
        break missingId;
      }

      id = R.id.debug_input5;
      EditText input5 = ViewBindings.findChildViewById(rootView, id);
      if (input5 == null) {
        break missingId;
      }

      id = R.id.debug_input6;
      EditText input6 = ViewBindings.findChildViewById(rootView, id);
      if (input6 == null) {
        break missingId;
      }

      id = R.id.debug_input7;
      EditText input7 = ViewBindings.findChildViewById(rootView, id);
      if (input7 == null) {
        break missingId;
      }

      id = R.id.debug_input8;
      EditText input8 = ViewBindings.findChildViewById(rootView, id);
      if (input8 == null) {
        break missingId;
      }

      id = R.id.debug_content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.debug_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.debug_label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.debug_label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.debug_label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.debug_label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.debug_label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.debug_label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.debug_label8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.debug_label9;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = R.id.debug_label10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.debug_label11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      id = R.id.debug_label12;
      TextView label12 = ViewBindings.findChildViewById(rootView, id);
      if (label12 == null) {
        break missingId;
      }

      id = R.id.debug_label13;
      TextView label13 = ViewBindings.findChildViewById(rootView, id);
      if (label13 == null) {
        break missingId;
      }

      id = R.id.debug_label14;
      TextView label14 = ViewBindings.findChildViewById(rootView, id);
      if (label14 == null) {
        break missingId;
      }

      id = R.id.debug_label15;
      TextView label15 = ViewBindings.findChildViewById(rootView, id);
      if (label15 == null) {
        break missingId;
      }

      id = R.id.debug_label16;
      TextView label16 = ViewBindings.findChildViewById(rootView, id);
      if (label16 == null) {
        break missingId;
      }

      id = R.id.debug_label17;
      TextView label17 = ViewBindings.findChildViewById(rootView, id);
      if (label17 == null) {
        break missingId;
      }

      id = R.id.debug_label18;
      TextView label18 = ViewBindings.findChildViewById(rootView, id);
      if (label18 == null) {
        break missingId;
      }

      id = R.id.debug_label19;
      TextView label19 = ViewBindings.findChildViewById(rootView, id);
      if (label19 == null) {
        break missingId;
      }

      id = R.id.debug_label20;
      TextView label20 = ViewBindings.findChildViewById(rootView, id);
      if (label20 == null) {
        break missingId;
      }

      id = R.id.debug_label21;
      TextView label21 = ViewBindings.findChildViewById(rootView, id);
      if (label21 == null) {
        break missingId;
      }

      id = R.id.debug_label22;
      TextView label22 = ViewBindings.findChildViewById(rootView, id);
      if (label22 == null) {
        break missingId;
      }

      id = R.id.debug_label23;
      TextView label23 = ViewBindings.findChildViewById(rootView, id);
      if (label23 == null) {
        break missingId;
      }

      id = R.id.debug_switch1;
      COUISwitch switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.debug_label24;
      TextView label24 = ViewBindings.findChildViewById(rootView, id);
      if (label24 == null) {
        break missingId;
      }

      id = R.id.debug_label25;
      TextView label25 = ViewBindings.findChildViewById(rootView, id);
      if (label25 == null) {
        break missingId;
      }

      // Last required view; passing this check means every lookup succeeded.
      id = R.id.debug_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The only point where a binding is created. The cast of rootView happens last, after all
      // child lookups, so a layout missing a child reports the missing ID even if its root has the
      // wrong type.
      return new ActivityDebugBinding((COUIScrollView) rootView, label1, button1, button2, button3,
          input1, input2, button4, button5, button6, button7, button8, button9, button10, button11,
          button12, button13, button14, button15, button16, button17, button18, button19, button20,
          button21, button22, toolbar, subtitleText, infoText, input3, input4, input5, input6,
          input7, input8, contentFrame, contentLayout, label2, label3, label4, label5, label6,
          label7, label8, label9, label10, label11, label12, label13, label14, label15, label16,
          label17, label18, label19, label20, label21, label22, label23, switch1, label24, label25,
          statusText);
    }
    // Reached only through a break, so id holds the failed lookup's ID. getResourceName turns it
    // into a readable package:type/entry name, so a missing debug_toolbar is reported by its full
    // resource name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking one of these IDs thus fails at bind time instead of leaving a null field to
    // fail on first use. The local missingId shares the label's name, which Java allows because
    // labels have their own namespace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
