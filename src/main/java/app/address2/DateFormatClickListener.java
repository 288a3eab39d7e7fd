package app.address2;

import android.text.TextUtils;
import android.view.View;

import app.address.DispatchRunnable;
import app.settings2.DateFormats;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity;

public final class DateFormatClickListener implements View.OnClickListener {
  public final DateFormats.DateFormatItem source;
  public final EditDateFormatActivity.DateFormatAdapter adapter;
  public DateFormatClickListener(DateFormats.DateFormatItem source, EditDateFormatActivity.DateFormatAdapter adapter) {
    this.source = source;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    DateFormats.DateFormatItem dateFormatItem = this.source;
    EditDateFormatActivity.DateFormatAdapter dateFormatAdapter = this.adapter;
      if (!TextUtils.equals(dateFormatItem.dateType, dateFormatAdapter.selectedFormat)) {
          dateFormatAdapter.selectedFormat = dateFormatItem.dateType;
          dateFormatAdapter.notifyDataSetChanged();
          view.postDelayed(
                  new DispatchRunnable(12, dateFormatAdapter, dateFormatItem),
                  200L
          );
      }
  }
}
