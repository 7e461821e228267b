/*
 * Lists the characters from CharacterManager as picker cells and checks the one whose UID matches
 * the current UID. notifyDataSetChanged is overridden to reload the list from CharacterManager, so
 * every redraw request, setChecked included, re-reads the manager's data.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.evtetec.android.memories.views.AlarmPickerCell;
import com.lorretor.android.util.FZUtil;

import java.util.ArrayList;

public class CharacterAdapter extends BaseAdapter {

  protected ArrayList<CharacterObject> list = new ArrayList<CharacterObject>();
  protected View.OnClickListener mListener = null;
  /**
   * Empty means no choice yet; getView then checks position 0 and stores its UID here.
   */
  protected String currentUid = "";

  public CharacterAdapter() {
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

    CharacterObject obj = list.get(position);

    cell.setCharacter(obj);

    // check the current character, or the first one when none is set
    boolean checked =
        (!FZUtil.notNullOrEmpty(currentUid) && position == 0) || obj.getUid().equalsIgnoreCase(currentUid) ? true
            : false;
    cell.setChecked(checked);

    if (checked) {
      currentUid = obj.getUid();
    }

    return cell;
  }

  public void setList(ArrayList<CharacterObject> list) {
    this.list = list;
    super.notifyDataSetChanged();
  }

  /**
   * The list setter calls the base notifyDataSetChanged, so this reload does not loop back into
   * the override below.
   */
  public void setList() {
    this.setList(CharacterManager.getSharedInstance().getCharacters());
  }

  public void notifyDataSetChanged() {
    setList();
  }

  public void setOnClickListener(View.OnClickListener listener) {
    this.mListener = listener;
  }

  public void setChecked(String uid) {
    currentUid = uid;
    this.notifyDataSetChanged();
  }

  public String getCurrentUid() {
    return currentUid;
  }

}
