/*
 * Binds the item_meter layout: a CardView root, also exposed as container, plus a Guideline, an
 * ImageView and six TextViews found by id. inflate builds the tree and passes it to bind. bind
 * casts the root first, then looks up the eight children in field order and returns the binding
 * only when all exist. The first absent id is named in a NullPointerException, and a view of the
 * wrong class under an id fails with ClassCastException at its assignment.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ItemMeterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, filled by the single cast in bind.
   */
  @NonNull
  public final CardView container;

  /**
   * A Guideline is itself a View, so it is found and checked the same way as the visible children.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView meterKindIv;

  @NonNull
  public final TextView meterKindTv;

  @NonNull
  public final TextView meterSerialTv;

  @NonNull
  public final TextView meterStatisticsAllTimeTv;

  @NonNull
  public final TextView meterStatisticsAllTimeValueTv;

  @NonNull
  public final TextView meterStatisticsMonthTv;

  @NonNull
  public final TextView meterStatisticsMonthValueTv;

  private ItemMeterBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull Guideline guideline, @NonNull ImageView meterKindIv,
      @NonNull TextView meterKindTv, @NonNull TextView meterSerialTv,
      @NonNull TextView meterStatisticsAllTimeTv,
      @NonNull TextView meterStatisticsAllTimeValueTv,
      @NonNull TextView meterStatisticsMonthTv,
      @NonNull TextView meterStatisticsMonthValueTv) {
    this.rootView = rootView;
    this.container = container;
    this.guideline = guideline;
    this.meterKindIv = meterKindIv;
    this.meterKindTv = meterKindTv;
    this.meterSerialTv = meterSerialTv;
    this.meterStatisticsAllTimeTv = meterStatisticsAllTimeTv;
    this.meterStatisticsAllTimeValueTv = meterStatisticsAllTimeValueTv;
    this.meterStatisticsMonthTv = meterStatisticsMonthTv;
    this.meterStatisticsMonthValueTv = meterStatisticsMonthValueTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, and addView below attaches instead. A true
    // flag with a null parent throws NullPointerException, and the method still returns the
    // CardView root.
    View root = inflater.inflate(R.layout.item_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere. The root is cast to CardView before any lookup, so a root
   * of another type fails with ClassCastException before any missing child can be reported.
   */
  @NonNull
  public static ItemMeterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    CardView container = (CardView) rootView;

    int id;
    missingId: {
      // For example, if only meter_statistics_month_tv is missing, the first six lookups pass and
      // id is left at that resource when the block breaks. The message then names it.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.meter_kind_iv;
      ImageView meterKindIv = ViewBindings.findChildViewById(rootView, id);
      if (meterKindIv == null) {
        break missingId;
      }

      id = R.id.meter_kind_tv;
      TextView meterKindTv = ViewBindings.findChildViewById(rootView, id);
      if (meterKindTv == null) {
        break missingId;
      }

      id = R.id.meter_serial_tv;
      TextView meterSerialTv = ViewBindings.findChildViewById(rootView, id);
      if (meterSerialTv == null) {
        break missingId;
      }

      id = R.id.meter_statistics_all_time_tv;
      TextView meterStatisticsAllTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (meterStatisticsAllTimeTv == null) {
        break missingId;
      }

      id = R.id.meter_statistics_all_time_value_tv;
      TextView meterStatisticsAllTimeValueTv = ViewBindings.findChildViewById(rootView, id);
      if (meterStatisticsAllTimeValueTv == null) {
        break missingId;
      }

      id = R.id.meter_statistics_month_tv;
      TextView meterStatisticsMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (meterStatisticsMonthTv == null) {
        break missingId;
      }

      id = R.id.meter_statistics_month_value_tv;
      TextView meterStatisticsMonthValueTv = ViewBindings.findChildViewById(rootView, id);
      if (meterStatisticsMonthValueTv == null) {
        break missingId;
      }

      return new ItemMeterBinding((CardView) rootView, container, guideline, meterKindIv,
          meterKindTv, meterSerialTv, meterStatisticsAllTimeTv, meterStatisticsAllTimeValueTv,
          meterStatisticsMonthTv, meterStatisticsMonthValueTv);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
