/*
 * Shows a list of tools built from two maps whose img1, title and img2 values a SimpleAdapter
 * binds to the icon, the text and the right-hand image of each row. Click handling goes to
 * ToolItemClickListener, which reads and updates selectedView to move the highlight between rows.
 */
package com.zalmefen.counter.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalmefen.counter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsActivity extends Activity {

	private List<Map<String, Object>> items;
	ListView itemsListView;
	/**
	 * The row currently highlighted, null until the first tap; the click listener reads and
	 * replaces it.
	 */
	View selectedView = null;

	/**
	 * The row order here fixes the positions the click listener maps to screens: BMI first, heart
	 * rate second.
	 */
	private List<Map<String, Object>> buildItems() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.tools_bmi));
		map.put("img1", R.drawable.setting_32);
		map.put("img2", R.drawable.triangle);
		items.add(map);
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.tools_heart_rate));
		map.put("img1", R.drawable.setting_32);
		map.put("img2", R.drawable.triangle);
		items.add(map);
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tools);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		if (findViewById(R.id.titleText) != null)
			((TextView) findViewById(R.id.titleText)).setText(getString(R.string.title_tools));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		items = buildItems();
		// The key array and the view ID array are paired by index, so their orders must match.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.toolslistview, new String[] { "img1", "title", "img2" }, new int[] { R.id.toolsImage, R.id.toolsText,
				R.id.toolsImageRight });

		itemsListView = (ListView) this.findViewById(R.id.toolsItemsListView);
		itemsListView.setAdapter(adapter);
		itemsListView.setOnItemClickListener(new ToolItemClickListener(this));
	}
}
