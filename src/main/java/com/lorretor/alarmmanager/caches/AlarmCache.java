package com.lorretor.alarmmanager.caches;

import android.content.Context;

import com.lorretor.alarmmanager.dataobjects.AlarmObject;
import com.lorretor.android.activities.FuzzApplication;
import com.lorretor.android.caches.ObjectCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * This class is NOT thread safe.
 */
public class AlarmCache<T extends AlarmObject> extends ObjectCache {

  public static final String CACHE_KEY = "Alarm_CACHE";
  private static AlarmCache mAlarmCache;

  /* (non-Javadoc)
   * @see com.lorretor.android.caches.ObjectCache#getObject(java.lang.String)
   */
  @Override
  public Object getObject(String key) {
    // Checks memory first, then the file named key + CACHE_KEY. Any read failure, including a
    // missing file, is swallowed and yields null.
    Object obj = super.getObject(key);
    // couldnt locate item in cache, deserialize it
    try {
      if (obj == null) {
        FileInputStream fis = FuzzApplication.getApplication().openFileInput(key + CACHE_KEY);
        ObjectInputStream is = null;
        try {
          is = new ObjectInputStream(fis);
          obj = is.readObject();
        } finally {
          if (is != null) {
            is.close();
          } else {
            fis.close();
          }
        }
      }
    } catch (Throwable e) {
    }
    return obj;
  }

  @SuppressWarnings("unchecked")
  public ArrayList<T> getCacheList() {
    // The list lives under the key "", so its file is named just "Alarm_CACHE".
    return (ArrayList<T>) getObject("");
  }

  public int getCount() {
    int count = 0;
    ArrayList<T> list = getCacheList();
    if (list != null) {
      count = list.size();
    }

    return count;
  }

  /**
   * get the task from the cache based on id
   *
   * @param ID id of the task
   * @return the task associated with the parameter id, null if not found
   */
  public T getAlarm(int ID) {
    ArrayList<T> cache = this.getCacheList();
    if (cache != null && cache.size() > 0) {
      for (T task : cache) {
        if (task.getID() == ID) {
          return task;
        }
      }
    }
    return null;
  }

  /**
   * add a task
   *
   * @param task the alarm to add, replacing an equal one already in the cache
   */
  public void addAlarm(T task) {
    ArrayList<T> list = null;
    if (getCacheList() != null) {
      list = getCacheList();
    } else {
      list = new ArrayList<T>();
    }

    // Removing before adding relies on equals. An equal alarm is replaced and moved to the end, so
    // no duplicates build up.
    list.remove(task);
    list.add(task);

    addObject("", list);

  }

  public void replaceAlarm(T task) {
    ArrayList<T> list = null;
    if (getCacheList() != null) {
      list = getCacheList();
    } else {
      list = new ArrayList<T>();
    }

    // Keeps the alarm's position. An alarm not already present is not added.
    if (list.contains(task)) {
      int index = list.indexOf(task);
      list.remove(task);
      list.add(index, task);
    }

    // An empty list is never written here.
    if (list.size() > 0) {
      addObject("", list);
    }

  }

  public boolean isCacheEmpty() {
    boolean isEmpty = true;
    if (getCacheList() != null) {
      isEmpty = getCacheList().isEmpty();
    }
    return isEmpty;
  }

  public boolean removeAlarm(T task) {
    ArrayList<T> list = this.getCacheList();
    if (list == null) {
      list = new ArrayList<T>();
    }

    // The list is written even when nothing was removed. With no cache yet, this creates the file
    // holding an empty list.
    boolean status = list.remove(task);
    addObject("", list);
    return status;
  }

  public static AlarmCache getSharedInstance() {
    if (mAlarmCache == null) {
      // Lazy and unsynchronized. This class is not thread safe.
      mAlarmCache = new AlarmCache();
    }
    return mAlarmCache;
  }


  /* (non-Javadoc)
   * @see com.lorretor.android.caches.ObjectCache#addObject(java.lang.String, java.lang.Object)
   */
  @Override
  public void addObject(String key, Object obj) {
    // Stored in memory before the disk write. A non-list value or a write failure is caught
    // silently, so memory and disk can differ.
    super.addObject(key, obj);
    try {
      ArrayList list = (ArrayList) obj;
      FileOutputStream fos = FuzzApplication.getApplication().openFileOutput(key + CACHE_KEY, Context.MODE_PRIVATE);
      ObjectOutputStream os = new ObjectOutputStream(fos);
      try {
        os.writeObject(list);
      } finally {
        os.close();
      }
    } catch (Throwable e) {
    }
  }

  /* (non-Javadoc)
   * @see com.lorretor.android.caches.ObjectCache#clearObject(java.lang.String)
   */
  @Override
  public void clearObject(String key) {
    super.clearObject(key);
    FuzzApplication.getApplication().deleteFile(key + CACHE_KEY);
  }

  public static boolean deleteCacheDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        // Only entries ending in CACHE_KEY are removed. The first failure stops the loop and
        // returns false.
        if (children[i].endsWith(CACHE_KEY)) {
          boolean success = deleteCacheDir(new File(dir, children[i]));
          if (!success) {
            return false;
          }
        }
      }
    }

    // Ends by deleting dir itself. File.delete removes only empty directories, so this returns
    // false while other files remain.
    return dir.delete();
  }

  /**
   * clear out the alarm cache by looping through everything in files dir and delete any that end with "Alarm_CACHE"
   */
  public static boolean deleteCacheDir() {
    if (mAlarmCache != null) {
      mAlarmCache.clearObject("");
    }
    File dir = FuzzApplication.getApplication().getFilesDir();
    boolean success = true;
    String[] children = dir.list();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        if (children[i].endsWith(CACHE_KEY)) {
          success &= deleteCacheDir(new File(dir, children[i]));
        }
      }
    }
    return success;
  }

  /**
   * clear out the category cache by looping through everything in files dir and delete any that end with "Alarm_CACHE"
   */
  public static void deleteCategoryCache() {
    deleteCategoryCache(FuzzApplication.getApplication().getFilesDir());
  }

  public static void deleteCategoryCache(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        if (children[i].endsWith(CACHE_KEY)) {
          File file = new File(dir, children[i]);
          // Each entry's delete result is ignored.
          deleteCacheDir(file);
        }
      }
    }
  }
}
