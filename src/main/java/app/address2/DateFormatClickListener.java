/*
 * Handles a tap on one row of the date-format list. If the row's date type differs from the
 * adapter's current selection, it stores that type as the selection and redraws the list. 200 ms
 * later it posts a DispatchRunnable that carries the adapter and the row.
 */
package app.address2;

import android.text.TextUtils;
import android.view.View;

import app.address.DispatchRunnable;
import app.settings2.DateFormats;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity;

public final class DateFormatClickListener implements View.OnClickListener {
  public final DateFormats.DateFormatVo source;
  public final EditDateFormatActivity.DateFormatAdapter adapter;
  public DateFormatClickListener(DateFormats.DateFormatVo source, EditDateFormatActivity.DateFormatAdapter adapter) {
    this.source = source;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    DateFormats.DateFormatVo dateFormatItem = this.source;
    EditDateFormatActivity.DateFormatAdapter dateFormatAdapter = this.adapter;
      // TextUtils.equals treats two nulls as equal, so tapping the row that is already selected
      // does nothing: no redraw and no posted runnable.
      if (!TextUtils.equals(dateFormatItem.getDateType(), dateFormatAdapter.selectedFormat)) {
          dateFormatAdapter.selectedFormat = dateFormatItem.getDateType();
          dateFormatAdapter.notifyDataSetChanged();
          view.postDelayed(
                  new DispatchRunnable(12, dateFormatAdapter, dateFormatItem),
                  200L
          );
      }
  }
}
