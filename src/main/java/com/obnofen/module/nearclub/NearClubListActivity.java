/*
 * Builds a four-tab screen of NearClubFragment lists, one for each sort key from "0" to "3"
 * (distance, popularity, price, club), by filling the titles, fragments and currentPage fields
 * that the tab base class uses. The header's address icon hands the current tab's club data to
 * MapActivity, and the search icon opens SearchListActivity.
 */
package com.obnofen.module.nearclub;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseFragment;
import com.obnofen.device.BaseTabActivity;
import com.obnofen.hole19.R;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class NearClubListActivity extends BaseTabActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		// The city name from the intent is forwarded only to the price tab's fragment.
		cityname = getIntent().getStringExtra("cityname");
		setHeaderTitle(R.string.course_reservation);
		ViewHelper.show(this, R.id.ic_address);
		ViewHelper.show(this, R.id.ic_search);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		
        titles = new String[4];
        titles[0] = getString(R.string.sort_distance);
        titles[1] = getString(R.string.sort_hot);
        titles[2] = getString(R.string.sort_price);
        titles[3] = getString(R.string.ofen_club);
        fragments = new BaseFragment[4];
        fragments[0] = new NearClubFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putString("sort", "0");
        fragments[0].setArguments(bundle0);
        fragments[1] = new NearClubFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("sort", "1");
        fragments[1].setArguments(bundle1);
        fragments[2] = new NearClubFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("sort", "2");
        bundle2.putString("cityname", cityname);
        fragments[2].setArguments(bundle2);
        fragments[3] = new NearClubFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("sort", "3");
        fragments[3].setArguments(bundle3);
        // An index of 3 opens on the club tab; any other value, including a missing key read as 0,
        // opens the distance tab.
        int index = getIntent().getExtras().getInt("index");
        if(index == 3){
            currentPage = 3;
        }else{
        	currentPage = 0;
        }

	}
	
    @Override
    protected int getIndicator() {
        return R.id.indicator;
    }
    
    @Override
    protected int getIndicatorLine() {
        return R.id.indicator_line;
    }
    
    /**
     * Set in onCreate before the fragments are built, since bundle2 reads it.
     */
    private String cityname;
    
    public void doWork(View v) {
      switch (v.getId()) {
          case R.id.ic_address:
              // Every entry in fragments is a NearClubFragment, so this cast matches whenever the
              // current fragment comes from that array.
              NearClubFragment ff = (NearClubFragment) getCurrentFragment();
              MyData data = ff.getClubData();
  	          Bundle bundle = new Bundle();
  	          // MapActivity reads this list back from the "data" extra to place its markers.
  	          bundle.putSerializable("data", data);
              openIntent(MapActivity.class, bundle);

              break;
          case R.id.ic_search:
        	   Bundle bundle1 = new Bundle();
               bundle1.putInt("TYPE", 11);
               openIntent(SearchListActivity.class, bundle1);
              break;
          default:
              break;
        }
    }
    
    @Override
    public void refreshData() {
    	super.refreshData();
    }

}
