/*
 * Drives the quote tab of the main screen under Robolectric, against a backend that is started and
 * reset before each test. Each test fills the form by tapping a form row, starting the picker
 * screen that row asked a result of, and handing that screen's result back to the main screen.
 * click stores the request it started in the shared field started, and back answers exactly that
 * request, so every click must be followed by its back before the next click. Results are read
 * from the main screen's text views through text. Asynchronous work is awaited either by idling
 * the main looper or by polling with Host.idleUntil, and some tests seed or read the stored route
 * history through PrefsUtils.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinevan.order.activity.CityActivity;
import com.brinevan.order.activity.MainActivity;
import com.brinevan.order.activity.R;
import com.brinevan.order.fragment.QueryDistrictFragment;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.StrJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The quote tab: the form filled from its pickers, the price query, the route history, banner and water page. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

	/**
	 * The backend; its rates map supplies the expected price for a route.
	 */
	private BackendServer server;
	private Activity main;
	/**
	 * The request made by the last click; back replies under this intent, so a second click before
	 * back would orphan the first.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		server.reset();
		// The launcher starts the main screen, and every test works on that instance.
		main = Host.start(Host.nextStarted(Host.launch()));
	}

	@Test
	public void quoteForAPickedRouteShowsTheBackendsPrice() throws Exception {
		FragmentActivity city = (FragmentActivity) click(R.id.queryaddress);
		ListView list = (ListView) city.findViewById(R.id.pb_listvew);
		// Row 0 of the city list holds the hot-city grid, so its first cell is the first hot city.
		GridView hots = (GridView) list.getChildAt(0).findViewById(R.id.gridview);
		hots.performItemClick(hots.getChildAt(0), 0, 0); // hot city 上海
		// Idled so that the district fragment shown after the city pick is attached before
		// districtGrid searches for it.
		shadowOf(Looper.getMainLooper()).idle();
		districtGrid(city).performItemClick(null, 0, 0); // 宝山区
		back(city);
		city = (FragmentActivity) click(R.id.unload);
		((ListView) city.findViewById(R.id.pb_listvew)).performItemClick(null, 4, 4); // A–Z row 4: 苏州
		shadowOf(Looper.getMainLooper()).idle();
		districtGrid(city).performItemClick(null, 0, 0); // 虎丘区
		back(city);
		// Each picker is entered through its own form row and left through back before the next
		// one is opened.
		Activity goods = click(R.id.mold_tunnage);
		((GridView) goods.findViewById(R.id.lxview)).performItemClick(null, 0, 0); // 钢卷
		((EditText) goods.findViewById(R.id.product_num)).setText("30");
		// Submitting finishes the goods screen, which back then asserts.
		goods.findViewById(R.id.submit_tv).performClick();
		back(goods);
		Activity counts = click(R.id.zhuang_xie);
		((NumberPicker) counts.findViewById(R.id.id_province)).setValue(2);
		counts.findViewById(R.id.btn_confirm).performClick();
		back(counts);
		// The loading count shows the picker value 2, the untouched unloading count reads 1, and
		// the typed "30" comes back formatted as 30.0.
		assertEquals("上海 宝山区 苏州 虎丘区 钢卷 30.0吨 2装 1卸", text(R.id.loading_city) + " " + text(R.id.loading_area)
				+ " " + text(R.id.unload_city) + " " + text(R.id.unload_area) + " " + text(R.id.mold) + " "
				+ text(R.id.tunnage) + " " + text(R.id.zhuang) + " " + text(R.id.xie));

		main.findViewById(R.id.searche_price_button).performClick();
		// The price arrives from the backend on another thread, so the test polls until the yuan
		// text is filled.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.yuan).length() > 0;
			}
		});
		// the backend's rate for the route, plus 5 a ton for the second loading point
		assertEquals("" + (server.rates.get("310113>320505") + 5), text(R.id.yuan));
		assertEquals("元/吨 参考运价", text(R.id.yuandun) + " " + text(R.id.tv_price_infor));
		assertEquals("上海 宝山区 苏州 虎丘区", text(R.id.start_add) + " " + text(R.id.stop_add));
		// A successful query moves the pager to page 1, the result page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		// The route may not be stored yet when the price appears, so the history is polled rather
		// than read once.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String history = PrefsUtils.getInstance().getValueFromKey("history_list_content");
				return history != null && history.contains("\"starCountyId\":\"310113\",\"endCountyId\":\"320505\"");
			}
		});
	}

	@Test
	public void routeFromTheHistoryFillsBothEnds() throws Exception {
		// Seeds one route under the history key that the first test sees the app write, with
		// county ids that match the county names beside them.
		PrefsUtils.getInstance().setValue("history_list_content", "\"historyList\":[{\"starCityId\":\"1302\","
				+ "\"endCityId\":\"3202\",\"starCountyId\":\"130207\",\"endCountyId\":\"320211\",\"starCityName\":\"唐山\","
				+ "\"endCityName\":\"无锡\",\"starCountyName\":\"丰南区\",\"endCountyName\":\"滨湖区\"}]");
		Activity city = click(R.id.unload);
		// The title's right button opens the history for a result; the request is taken from the
		// city screen's shadow, because the city screen started it, not main.
		city.findViewById(R.id.tv_title_right).performClick();
		ShadowActivity.IntentForResult toHistory = shadowOf(city).getNextStartedActivityForResult();
		Activity history = Host.start(toHistory.intent);
		ListView routes = (ListView) history.findViewById(R.id.listView);
		assertEquals("唐山 丰南区", ((TextView) routes.getChildAt(0).findViewById(R.id.start_add)).getText().toString());
		routes.performItemClick(routes.getChildAt(0), 0, 0);
		// The history pick goes back to the city screen first, which then finishes and passes both
		// ends on to main through back.
		shadowOf(city).receiveResult(toHistory.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		back(city);
		assertEquals("唐山 丰南区 无锡 滨湖区", text(R.id.loading_city) + " " + text(R.id.loading_area) + " "
				+ text(R.id.unload_city) + " " + text(R.id.unload_area));
	}

	@Test
	public void bannerPagesByItselfAndTheWaterPageShowsItsNotice() throws Exception {
		ViewPager banner = (ViewPager) main.findViewById(R.id.adv_pager);
		int first = banner.getCurrentItem();
		// Six seconds of main-looper time must advance the banner by exactly two pages from where
		// it stood.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(first + 2, banner.getCurrentItem());
		// a swipe back and forth again leaves one view for each of the three pages kept
		banner.setCurrentItem(first + 1, false);
		banner.setCurrentItem(first + 2, false);
		assertEquals(3, banner.getChildCount());

		// The water tab moves view_pager2 to page 1 and answers with a not-yet-available toast.
		main.findViewById(R.id.water_way).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager2)).getCurrentItem());
		assertEquals("暂未开通此功能.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formRefusesAMissingPlaceTheSameDistrictAndAMissingTonnage() throws Exception {
		// With an empty form, the first thing checked is the starting city.
		main.findViewById(R.id.searche_price_button).performClick();
		assertEquals("请输入起始城市", ShadowToast.getTextOfLatestToast());

		// The same keyword picks the same district for both ends.
		search(R.id.queryaddress, "bsq");
		search(R.id.unload, "bsq");
		Activity goods = click(R.id.mold_tunnage);
		((GridView) goods.findViewById(R.id.lxview)).performItemClick(null, 1, 1);
		// A submit without tonnage is refused, and the goods screen stays open.
		goods.findViewById(R.id.submit_tv).performClick();
		assertEquals("请输入吨数!", ShadowToast.getTextOfLatestToast());
		assertFalse(goods.isFinishing());
		((EditText) goods.findViewById(R.id.product_num)).setText("12.5");
		goods.findViewById(R.id.submit_tv).performClick();
		back(goods);
		// A same-district route is refused before any request is made: the pager stays on page 0
		// and no history entry is written.
		main.findViewById(R.id.searche_price_button).performClick();
		assertEquals("同城不提供此项业务", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(null, PrefsUtils.getInstance().getValueFromKey("history_list_content"));
	}

	@Test
	public void citySearchFindsDistrictsByPinyin() throws Exception {
		Activity city = click(R.id.queryaddress);
		((EditText) city.findViewById(R.id.ed_title_content)).setText("SZ");
		ListView found = (ListView) city.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(View.GONE, city.findViewById(R.id.city_pager).getVisibility());
		// The matches are counted only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, found.getCount());
		assertEquals("苏州  吴中区", ((TextView) found.getChildAt(1).findViewById(R.id.city_name)).getText().toString());
		((EditText) city.findViewById(R.id.ed_title_content)).setText("jd");
		// Row 0 is picked straight after typing, as search does.
		found.performItemClick(null, 0, 0);
		back(city);
		assertEquals("上海 嘉定区", text(R.id.loading_city) + " " + text(R.id.loading_area));
	}

	@Test
	public void mainAndCityScreensAreRebuiltAfterARotation() throws Exception {
		// setup and then recreate runs a configuration change; main is replaced so that text and
		// back read the rebuilt instance.
		main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().recreate().get();
		main.findViewById(R.id.queryaddress).performClick();
		// started is set by hand here because back replies under it.
		started = shadowOf(main).getNextStartedActivityForResult();
		Activity city = Robolectric.buildActivity(CityActivity.class, started.intent).setup().recreate().get();
		((EditText) city.findViewById(R.id.ed_title_content)).setText("jd");
		((ListView) city.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		back(city);
		assertEquals("上海 嘉定区", text(R.id.loading_city) + " " + text(R.id.loading_area));
	}

	@Test
	public void aNewMainScreenShowsTheResultPageOfItsSearch() throws Exception {
		quote();
		// A second main screen is started over the first, and its own query must still land on its
		// own result page.
		main = Host.start(new Intent(main, MainActivity.class));
		quote();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void leavingTheCityScreenWhileTheCitiesLoadEndsItsWait() throws Exception {
		StrJson.isExceFinsh = false; // as while the start still reads the city lists
		try {
			main.findViewById(R.id.queryaddress).performClick();
			Robolectric.buildActivity(CityActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
					.setup().pause().stop().destroy();
			// Eleven seconds lets any wait the destroyed city screen began run out; the test
			// passes as long as nothing throws.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		} finally {
			// The flag is static and shared with the tests that follow, so it is restored even
			// when the block throws.
			StrJson.isExceFinsh = true;
		}
	}

	/** Asks the price of 30 t of the first goods from 宝山区 to 虎丘区. */
	private void quote() throws Exception {
		// The keywords select 宝山区 and 虎丘区 as the first row of the search results.
		search(R.id.queryaddress, "bsq");
		search(R.id.unload, "hqq");
		Activity goods = click(R.id.mold_tunnage);
		((GridView) goods.findViewById(R.id.lxview)).performItemClick(null, 0, 0);
		((EditText) goods.findViewById(R.id.product_num)).setText("30");
		goods.findViewById(R.id.submit_tv).performClick();
		back(goods);
		main.findViewById(R.id.searche_price_button).performClick();
		// A single idle; callers that need the price poll for it themselves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a place through the search box of the city screen. */
	private void search(int row, String keyword) throws Exception {
		Activity city = click(row);
		((EditText) city.findViewById(R.id.ed_title_content)).setText(keyword);
		((ListView) city.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		back(city);
	}

	/**
	 * Searches the city screen's fragments for the district page and returns null when none is
	 * attached yet, so callers must idle before calling.
	 */
	private static GridView districtGrid(FragmentActivity city) {
		for (Fragment f : city.getSupportFragmentManager().getFragments()) {
			if (f instanceof QueryDistrictFragment) {
				return (GridView) f.getView().findViewById(R.id.gridview);
			}
		}
		return null;
	}

	/**
	 * Always reads from the current main, so after a rotation it reads the rebuilt views.
	 */
	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Clicks a row of the quote form and starts the activity it asks a result of. */
	private Activity click(int row) throws Exception {
		main.findViewById(row).performClick();
		// Taken from main's shadow; this is the request that back later answers.
		started = shadowOf(main).getNextStartedActivityForResult();
		return Host.start(started.intent);
	}

	/** Hands the finished child's result back to the main screen. */
	private void back(Activity child) {
		// The picker must have finished itself, which means it accepted its input.
		assertTrue(child.isFinishing());
		shadowOf(main).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idled so that main's handling of the result reaches its views before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
