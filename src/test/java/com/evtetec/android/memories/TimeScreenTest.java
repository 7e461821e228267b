/*
 * Exercises the time section of the main screen: the tile for the most recent photo, the day
 * screen that tile opens with its pager of photos, and the month grid and month picker reached
 * from the day screen's menu. openTime builds a fresh main screen and clicks the time item. Each
 * test then starts the next activity from there and works inside its fragments. It extends the
 * plain app base, so no local server runs.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.adapters.GridPagerAdapter;
import com.evtetec.android.memories.fragments.ADayDetailDFragment;
import com.evtetec.android.memories.fragments.ADayDetailGridDFragment;
import com.evtetec.android.memories.fragments.GridPagerDFragment;
import com.evtetec.android.memories.util.ActionBarActions;
import com.evtetec.android.memories.views.DisneyMonthPicker;
import com.lorretor.android.ui.URLImageView;

import org.holoeverywhere.app.DatePickerDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeScreenTest extends AppTest {

	private MainDActivity openTime() {
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.time).performClick();
		idle();
		return main;
	}

	@Test
	public void photoOfTheDayPagesAndKeepsAPhotoInMyMemories() throws Exception {
		MainDActivity main = openTime();
		URLImageView tile = (URLImageView) main.findViewById(R.id.dtime_dad_img);
		// The tile's URL is the recent photo's image path.
		assertEquals(PhotoManager.getSharedInstance().getRecentPhoto().getImagePath(), tile.getURL());

		main.findViewById(R.id.dtime_dad).performClick();
		DisneyActivity day = startNext();
		final ADayDetailDFragment photos = (ADayDetailDFragment) day.getSupportFragmentManager().getFragments().get(0);
		final ViewPager pager = (ViewPager) photos.getView().findViewById(R.id.disney_pager);
		// The pager fills in later, so the test waits for two pages. The first photo is read from
		// the activity's object store under the fragment's mKey field.
		idleUntil(() -> pager.getAdapter().getCount() == 2);
		assertEquals("Snowfall", ((PhotoObject) ((java.util.ArrayList<?>) day.getObject(field(photos, "mKey"))).get(0)).getCaption());
		// The test moves to the second photo before choosing menu item 979. After that choice, the
		// first stored memory must have a non-empty image file.
		pager.setCurrentItem(1);
		idle();

		select(day, 979);
		PhotoObject kept = MemoriesManager.getSharedInstance().getAllMemories(null).get(0);
		assertTrue(new java.io.File(kept.getImagePath()).length() > 0);
	}

	@Test
	public void monthGridAndMonthPicker() throws Exception {
		// An extra photo in an earlier month widens the month grid. The test expects four pages,
		// with the last one current and titled for the current month.
		PhotoObject august = new PhotoObject();
		august.setUid("day-2026-08-05");
		august.setCreatedDate("2026-08-05");
		august.setImagePath("stockphotos/day1.jpg");
		PhotoManager.getSharedInstance().addPhoto(august);

		MainDActivity main = openTime();
		main.findViewById(R.id.dtime_dad).performClick();
		DisneyActivity day = startNext();
		idle();
		select(day, ActionBarActions.GRID_ACTION);
		GridPagerDFragment months = (GridPagerDFragment) day.getSupportFragmentManager().findFragmentByTag("GridPager");
		final ViewPager pager = (ViewPager) months.getView().findViewById(R.id.grid_pager);
		idle();
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		assertEquals("December 2026", day.getSupportActionBar().getTitle());
		final long december = ((GridPagerAdapter) pager.getAdapter()).getDate(3);
		int shown = 0;
		for (android.support.v4.app.Fragment page : months.getChildFragmentManager().getFragments()) {
			// Only the child fragment whose mDate equals the date of the last page counts, and
			// exactly one must match. Its grid has to reach two items.
			if (page instanceof ADayDetailGridDFragment && (Long) field(page, "mDate") == december) {
				final GridView grid = (GridView) page.getView().findViewById(R.id.disney_list);
				idleUntil(() -> grid.getAdapter().getCount() == 2);
				shown++;
			}
		}
		assertEquals(1, shown);

		// DatePicker months are zero-based, so 10 selects November. The second pick leaves the
		// pager on the last page.
		pickMonth(day, months, 2026, 10);
		assertEquals("November 2026", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		pickMonth(day, months, 2026, 8);
		assertEquals("December 2026", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
	}

	/**
	 * Opens the picker through menu item 968, sets the first day of the given month, confirms with
	 * the positive button, then idles so the pager can move.
	 */
	private static void pickMonth(DisneyActivity day, GridPagerDFragment months, int year, int month) {
		select(day, 968);
		DisneyMonthPicker picker = (DisneyMonthPicker) months.getChildFragmentManager().findFragmentByTag("monthPicker");
		DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
		dialog.getDatePicker().updateDate(year, month, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
