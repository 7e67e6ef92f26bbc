package com.zalmefen.counter.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.service.StepServiceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings list. Its rows open the settings screens through ConfigItemClickListener.
 */
public class IStepConfigActivity extends Activity {

	/**
	 * Set by the main screen before this screen starts; the reset and account rows use it.
	 */
	public static StepServiceApi stepService;

	View selectedView = null;

	ListView itemsListView;

	/**
	 * The labels are in ConfigItemClickListener's position order: basic, advanced, location,
	 * reset, account, cloud, battery, tools, about, help.
	 */
	private List<Map<String, Object>> buildItems() {
		int[] labels = new int[] { R.string.cfgBasic, R.string.cfgAdvanced, R.string.cfgLocation, R.string.cfgReset, R.string.cfgAccount, R.string.cfgCloud,
				R.string.cfgBattery, R.string.cfgTools, R.string.about, R.string.cfgHelp };
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int label : labels) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(label));
			map.put("img1", R.drawable.setting_32);
			map.put("img2", R.drawable.triangle);
			items.add(map);
		}
		return items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tools);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.titleText);
		if (titleView != null)
			titleView.setText(getString(R.string.title_settings));

		// The rows use the tools list's layouts; the from-keys match the map keys of buildItems.
		SimpleAdapter adapter = new SimpleAdapter(this, buildItems(), R.layout.toolslistview, new String[] { "img1", "title", "img2" }, new int[] { R.id.toolsImage,
				R.id.toolsText, R.id.toolsImageRight });

		itemsListView = (ListView) this.findViewById(R.id.toolsItemsListView);
		itemsListView.setAdapter(adapter);
		itemsListView.setOnItemClickListener(new ConfigItemClickListener(this));
	}
}
