/*
 * Holds typed references to the views of the trnhdr_list layout: two nested LinearLayouts and four
 * TextViews under a LinearLayout root. inflate builds the layout and binds it in one step, and
 * bind works on a root that is already inflated. bind resolves the six IDs in fixed order,
 * returning only when all exist and otherwise throwing with the first missing ID.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class TrnhdrListBinding implements ViewBinding {
  /**
   * The top-level LinearLayout, distinct from linearLayout1 and linearLayout2, which are found
   * inside it by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView trnhdrListCreatetime;

  @NonNull
  public final TextView trnhdrListCreator;

  @NonNull
  public final TextView trnhdrListOdrno;

  @NonNull
  public final TextView trnhdrListPrice;

  private TrnhdrListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull TextView trnhdrListCreatetime,
      @NonNull TextView trnhdrListCreator, @NonNull TextView trnhdrListOdrno,
      @NonNull TextView trnhdrListPrice) {
    this.rootView = rootView;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.trnhdrListCreatetime = trnhdrListCreatetime;
    this.trnhdrListCreator = trnhdrListCreator;
    this.trnhdrListOdrno = trnhdrListOdrno;
    this.trnhdrListPrice = trnhdrListPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrnhdrListBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrnhdrListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than the parent, so bind receives the
    // right view. Attaching happens afterwards only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.trnhdr_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrnhdrListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error report below with its ID.
    int id;
    missingId: {
      // The two layouts are checked before the text views. If linearLayout1 and trnhdr_list_price
      // are both absent, only linearLayout1 is reported.
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.trnhdr_list_createtime;
      // A view that is found but has the wrong type fails with ClassCastException at this
      // assignment instead of taking the missing-view path.
      TextView trnhdrListCreatetime = ViewBindings.findChildViewById(rootView, id);
      if (trnhdrListCreatetime == null) {
        break missingId;
      }

      id = R.id.trnhdr_list_creator;
      TextView trnhdrListCreator = ViewBindings.findChildViewById(rootView, id);
      if (trnhdrListCreator == null) {
        break missingId;
      }

      id = R.id.trnhdr_list_odrno;
      TextView trnhdrListOdrno = ViewBindings.findChildViewById(rootView, id);
      if (trnhdrListOdrno == null) {
        break missingId;
      }

      id = R.id.trnhdr_list_price;
      TextView trnhdrListPrice = ViewBindings.findChildViewById(rootView, id);
      if (trnhdrListPrice == null) {
        break missingId;
      }

      // All six views were found by this point. The root is cast last and must be a LinearLayout.
      return new TrnhdrListBinding((LinearLayout) rootView, linearLayout1, linearLayout2,
          trnhdrListCreatetime, trnhdrListCreator, trnhdrListOdrno, trnhdrListPrice);
    }
    // getResourceName turns the failing numeric ID into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
