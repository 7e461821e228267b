/*
 * Shows a list of alarms as AlarmCell rows, giving each row the shared check-change listener and
 * the current show-check-box flag on every bind. The list is supplied from outside through
 * setList, which also redraws; until then the adapter reports no rows.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.views.AlarmCell;
import com.lorretor.alarmmanager.dataobjects.AlarmObject;

import java.util.ArrayList;

/**
 * List adapter for disney alarm cells with quick toggle check box option.
 */
public class AlarmListAdapter extends BaseAdapter {

  protected ArrayList<AlarmObject> list;
  protected CompoundButton.OnCheckedChangeListener mListener;
  protected boolean mShowCheckBox = false;

  /**
   * Kept private so the adapter is always built with a listener and a check-box flag.
   */
  private AlarmListAdapter() {
  }

  public AlarmListAdapter(CompoundButton.OnCheckedChangeListener listener, boolean showcheckbox) {
    super();

    mShowCheckBox = showcheckbox;
    mListener = listener;

  }

  public int getCount() {
    return (list == null) ? 0 : list.size();
  }

  public Object getItem(int position) {
    return list.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {

    AlarmCell cell;
    if (convertView == null) {
      Context context = parent.getContext();
      cell = new AlarmCell(context);
    } else {
      cell = (AlarmCell) convertView;
    }

    // Items are cast to DisneyAlarmObject, so the list must hold only that subtype.
    DisneyAlarmObject alarm = (DisneyAlarmObject) list.get(position);

    cell.setShowCheckBox(mShowCheckBox);
    cell.setCheckListener(mListener);
    cell.setAlarm(alarm);

    return cell;
  }

  public void setList(ArrayList<AlarmObject> list) {
    this.list = list;
    super.notifyDataSetChanged();
  }

  public void setAlarmOn(DisneyAlarmObject da) {
    // indexOf finds the entry by equals, and a match is replaced at the same position. The adapter
    // is not notified, so the change shows on the next redraw.
    int i = list.indexOf(da);
    if (i > -1) {
      this.list.remove(i);
      this.list.add(i, da);
    }
  }

  public void showCheckBox(boolean showcheckbox) {
    // Redraws only when the flag actually changes.
    if (mShowCheckBox != showcheckbox) {
      mShowCheckBox = showcheckbox;
      this.notifyDataSetChanged();
    }
  }

}
