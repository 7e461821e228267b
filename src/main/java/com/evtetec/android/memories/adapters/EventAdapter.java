/*
 * Lists the events from EventManager as picker cells and checks the one whose UID matches the
 * current UID. notifyDataSetChanged is overridden to reload the list from EventManager, so
 * setChecked and every redraw request re-read the manager's data.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.dataobjects.EventObject;
import com.evtetec.android.memories.views.AlarmPickerCell;
import com.lorretor.android.util.FZUtil;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

  protected ArrayList<EventObject> list = new ArrayList<EventObject>();
  /**
   * Empty means no choice yet; getView then checks position 0 and stores its UID here.
   */
  protected String currentUid = "";

  public EventAdapter() {
    super();

    setList();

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

    AlarmPickerCell cell;
    if (convertView == null) {
      Context context = parent.getContext();
      cell = new AlarmPickerCell(context);
    } else {
      cell = (AlarmPickerCell) convertView;
    }

    EventObject obj = list.get(position);

    cell.setEvent(obj);

    // check the current event, or the first one when none is set
    boolean checked =
        (!FZUtil.notNullOrEmpty(currentUid) && position == 0) || obj.getUid().equalsIgnoreCase(currentUid) ? true
            : false;
    cell.setChecked(checked);

    if (checked) {
      currentUid = obj.getUid();
    }

    return cell;
  }

  public void setList(ArrayList<EventObject> list) {
    this.list = list;
    super.notifyDataSetChanged();
  }

  /**
   * The list setter calls the base notifyDataSetChanged, so this reload does not loop into the
   * override below.
   */
  public void setList() {
    this.setList(EventManager.getSharedInstance().getEvents());
  }

  public void notifyDataSetChanged() {
    setList();
  }

  public void setChecked(String uid) {
    currentUid = uid;
    this.notifyDataSetChanged();
  }

  public String getCurrentUid() {
    return currentUid;
  }

}
