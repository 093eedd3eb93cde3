/*
 * Lists clubs the member can bind to, searchable by name, and lets each row either start binding
 * or unbind. initView wires a search fragment, the adapter and the list, then refreshData loads
 * the first results with an empty name. A row's button hands its MyRow to doAdapterWork: unbound
 * clubs open MyHomeAddDialog with that row, and bound ones ask for confirmation. processDialogOK
 * then unbinds through clubRow, which both calls share.
 */
package com.obnofen.module.myhome;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.search.SearchConditionFragment;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyHomeAddActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private GolfCriteria criteria;
	private MyHomeAddAdapter adapter;
	private ListView listView;
	/**
	 * One dialog instance is reused for every club; each show passes the tapped row in its
	 * arguments.
	 */
	private MyHomeAddDialog myHomeAddDialog=new MyHomeAddDialog();
	/**
	 * Row last tapped in the list, kept so the unbind can act on it after the confirmation
	 * returns.
	 */
	private MyRow clubRow; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_add);
		setHeaderTitle(R.string.myhome_add);
		initView();
	}
	private void initView(){
		SearchConditionFragment fragmentSearch = new SearchConditionFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_search, fragmentSearch).commit();
		fragmentSearch
				.setSearchableListener(new SearchConditionFragment.Searchable() {

					@Override
					public void onSearch(String condition) {
						// A new search clears the old rows and restarts at page 0, so results for
						// a new name are not appended to those of the previous one.
						adapter.clear();
						criteria.PageIndex = 0;
						doSearchClub(condition);
					}
				});
		criteria = new GolfCriteria();
		adapter = new MyHomeAddAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
            
            @Override
            public void onClicked(View v) {
                doAdapterWork(v);
            }
        });
		listView=(ListView) findViewById(R.id.near_club_listView);
		listView.setOnItemClickListener(this);
		// criteria is shared with initList, and doSearchClub sends its PageIndex and PageSize with
		// each request.
		initList(listView, adapter, criteria, R.string.no_data_tip_homeclub_add);
		refreshData();
	}
	@Override
	public void refreshData() {
		super.refreshData();
		doSearchClub("");
	}
	private 	void doSearchClub(String clubname) {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this)
				.GetMemberClubList(criteria.PageIndex, criteria.PageSize,
						clubname).compose(this.<Result> bindToLifecycle())
						.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {

							// Rows are appended to the adapter before displayFooter, which
							// receives the whole result.
							initClub(result.data);
							displayFooter(result);
						} else {
							DialogHelper.showToast(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}
	public void initClub(MyData data) {
	    for (MyRow row : data) {
            adapter.add(row);
        }
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	public void doWork(View v){
		myHomeAddDialog.doWork(v);
	}
	public void doAdapterWork(View v){
		// The adapter tags each button with its MyRow, so this is the same object the list
		// displays.
		clubRow =(MyRow) v.getTag();
		// only clubs that are not bound yet open the binding dialog
		if(!clubRow.getString("IsBind").equals("1")){
			Bundle args =new Bundle();
			args.putSerializable("clubRow", clubRow);
			myHomeAddDialog.show(getFragmentManager(), "", args);
		} else {
			// Type 4 is matched in processDialogOK to run the unbind.
			DialogHelper.showOKCancel(this, 4, R.string.remove_home_msg, R.string.confirm);
		}
	
	}
	@Override
	public void processDialogOK(int type, Object tag) {
	    if(type==4){
	        UnbundlingMember();
	    }
	}
	private void UnbundlingMember(){
	    UserApi.getInstance(this).UnbundlingMember(clubRow.getString("ClubID")).compose(this.<Result>bindToLifecycle()).subscribe(new Action1<Result>(){

            @Override
            public void call(Result t) {
                if (t.code == RT.SUCCESS) {
                    // Flipping IsBind on the shared row and redrawing turns the button back to the
                    // add label without reloading the list.
                    clubRow.put("IsBind", "0");
                    adapter.notifyDataSetChanged();
                    DialogHelper.showToast(sContext, R.string.remove_success);
                } else {
                    DialogHelper.showToast(sContext, t.msg);
                }
            }
	        
	    }, new Action1<Throwable>(){

            @Override
            public void call(Throwable t) {
                DialogHelper.showToast(sContext, t.getMessage());
            }
	        
	    });
	}

}
