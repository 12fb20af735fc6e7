/*
 * Lets the user pick a province and then a city on two linked wheels, fed from the parallel
 * AddressData arrays. initWheels fills both wheels, hooks the change listeners and writes the
 * starting choice. Every later wheel change rewrites the public provinceAndCityName and codeArray
 * pairs. The OK button only signals the listener, passing null, and closes the dialog, so callers
 * read the chosen names and codes from those arrays.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.model.ProvinceAndCity;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelChangedListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.ralbevex.cynevio.util.AddressData;

import java.util.ArrayList;
import java.util.List;

public class PWSelCity extends BaseBottomTitleAD{

	private Context context;

	public ProvinceAndCity[] cityArray = new ProvinceAndCity[2];
	public List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();

	private String provinces[] = AddressData.PROVINCES;
	private String cities[][] = AddressData.CITIES;
	
	/**
	 * Index 0 holds the province and index 1 the city, kept in step with codeArray by the wheel
	 * listeners.
	 */
	public String[] provinceAndCityName = new String[2];
	public int[] codeArray = new int[2];
	
	public PWSelCity(Context context) {
		super(context, R.layout.wheelcity_cities_layout);
		this.context=context;
		setTitle("选择城市");
		initWheels(provinces);
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onEventListener != null){
					// No selection travels with the event, so the receiver reads
					// provinceAndCityName and codeArray instead.
					onEventListener.onEvent(v, null);
				}
				dismiss();
			}
		});

	}

	public PWSelCity(Context context,List<ProvinceAndCity> provinceAndCities) {
		super(context, R.layout.wheelcity_cities_layout);
		this.context=context;
		setTitle("选择城市");
		initWheels(provinces);
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onEventListener != null){
					onEventListener.onEvent(v, null);
				}
				dismiss();
			}
		});

	}
	private OnEventListener onEventListener;
	public PWSelCity setOnEventListener(OnEventListener onEventListener){
		this.onEventListener = onEventListener;
		return this;
	}
	/**
	 * Listeners are added before the initial positions are set, and the last four assignments fill
	 * the result arrays directly, so they hold the first province and its first city even if no
	 * change event fires.
	 */
	private void initWheels(final String provinceAndCityArray[]) {

		final WheelView province= (WheelView) aq.id(R.id.wheelcity_country).getView();
		province.setVisibleItems(6);
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(context, provinceAndCityArray);
		provinceAdapter.setTextSize(18);
		province.setViewAdapter(provinceAdapter);
	

		final WheelView city= (WheelView) aq.id(R.id.wheelcity_city).getView();
		city.setVisibleItems(6);
		province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city wheel is reset to the new province's list at index 0 before the reads,
				// so the city index fits that province; for example, moving from province 0 to 3
				// yields cities[3][0] and C_ID[3][0].
				updateCities(city, cities, newValue);
				provinceAndCityName[0] = provinces[province.getCurrentItem()];
				provinceAndCityName[1] = cities[province.getCurrentItem()][city.getCurrentItem()];
				// P_ID and C_ID must have the same shape as PROVINCES and CITIES, or these lookups
				// go out of bounds.
				codeArray[0] = AddressData.P_ID[province.getCurrentItem()];
				codeArray[1] = AddressData.C_ID[province.getCurrentItem()][city.getCurrentItem()];
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceAndCityName[0] = provinces[province.getCurrentItem()];
				provinceAndCityName[1] = cities[province.getCurrentItem()][city.getCurrentItem()];
				codeArray[0] = AddressData.P_ID[province.getCurrentItem()];
				codeArray[1] = AddressData.C_ID[province.getCurrentItem()][city.getCurrentItem()];

			}
		});

		province.setCurrentItem(0);
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context, cities[0]);
		cityAdapter.setTextSize(18);
		city.setViewAdapter(cityAdapter);
		city.setCurrentItem(0);
		provinceAndCityName[0] = provinces[province.getCurrentItem()];
		provinceAndCityName[1] = cities[province.getCurrentItem()][city.getCurrentItem()];
		codeArray[0] = AddressData.P_ID[province.getCurrentItem()];
		codeArray[1] = AddressData.C_ID[province.getCurrentItem()][city.getCurrentItem()];
	}


	/**
	 * Replaces the city wheel's adapter with the list for the given province index and moves it to
	 * the first entry; a province with no cities would make the callers' following cities[p][0]
	 * lookup fail.
	 */
	public void updateCities(final WheelView city, final String[][] citys,  int index) {
		ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(context, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Empty by default, so the wheel shows zero items until setData supplies the names.
		 */
		private String[] provinceArray = new String[0];

		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_province_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		public void setData(String[] provinceArray) {
			this.provinceArray = provinceArray;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return provinceArray.length;
		}


		@Override
		protected CharSequence getItemText(int index) {
			return provinceArray[index];
		}
	}

}
