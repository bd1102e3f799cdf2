/*
 * Shows a fixed gender picker in a popup. The constructor turns the string array base_genders into
 * SchoolInfo rows, with ids taken from the Gender values, and hands them to a SchoolListAdapter
 * that is built on first use and also returned by getAdapter. No request or cache file is used, so
 * pull-to-refresh and paging are switched off. A row click goes through onRowSelected, which
 * refreshes the adapter and passes the row to the OnTimeLineSearchListener, and getSelectInfo
 * reads the selected row back from the same adapter.
 */
package de.selririx.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import de.selririx.R;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.SchoolListAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.request.AbstractRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.listener.OnTimeLineSearchListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.Gender;
import de.selririx.model.SchoolInfo;
import de.selririx.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.List;

public class SearchGenderPupupWindow extends BasePopupWindow<SchoolInfo> implements OnRowAdapterClickListener {

	private SchoolListAdapter adapter;
	private OnTimeLineSearchListener listener;

	public SearchGenderPupupWindow(BaseListFragment fragment, Context context) {
		super(fragment, context, LayoutParams.WRAP_CONTENT);
		// The rows are local and complete, so pulling to refresh and loading more are both turned
		// off.
		listView.setMode(Mode.DISABLED);
		listView.setHasMoreData(false);
		initViews().addItems(buildGenderList());
	}

	/**
	 * Pairs each label in base_genders with the id at the same index, in the order None, Male,
	 * Female; the array may hold at most three labels, since genderIds has three slots. The first
	 * row is the one flagged by markAll, so the None entry is the all row.
	 */
	private List<SchoolInfo> buildGenderList() {
		final String[] genderList = context.getResources().getStringArray(R.array.base_genders);
		final String[] genderIds = new String[3];
		genderIds[0] = String.valueOf(Gender.None.getValue());
		genderIds[1] = String.valueOf(Gender.Male.getValue());
		genderIds[2] = String.valueOf(Gender.Female.getValue());
		final List<SchoolInfo> list = new ArrayList<SchoolInfo>();
		for (int i = 0; i < genderList.length; i++) {
			SchoolInfo info = new SchoolInfo();
			if (i == 0) {
				info.markAll();
			}
			info.setId(genderIds[i]);
			info.setName(genderList[i]);
			list.add(info);
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see de.selririx.widget.BasePopupWindow#getAdapter()
	 */
	@Override
	protected AbstractAdapter getAdapter() {
		return initViews();
	}

	/* (non-Javadoc)
	 * @see de.selririx.widget.BasePopupWindow#createRequest(de.selririx.api.AbstractApiCallbacks)
	 */
	@Override
	protected AbstractRequest<BaseResponse<SchoolInfo>> createRequest(
			AbstractApiCallbacks<BaseResponse<SchoolInfo>> callbacks) {
		// No request is made; the rows come only from buildGenderList in the constructor.
		return null;
	}

	/**
	 * 性别列表为本地数据,不缓存
	 */
	@Override
	public String getCacheFilename() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.selririx.widget.BasePopupWindow#showAsDropDown(android.view.View)
	 */
	@Override
	public void showAsDropDown(View anchor) {
		if (anchor != null) {
			showAsDropDown(anchor, 0, 0);
		} else {
			showAtLocation(anchor, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * 获取适配器,首次调用时创建
	 */
	protected SchoolListAdapter initViews() {
		// Built on first use and kept, so the constructor, getAdapter and getSelectInfo all work
		// on one adapter.
		if (adapter == null) {
			adapter = new SchoolListAdapter(getContext(), this, true);
		}
		return adapter;
	}

	/**
	 * the onTimeLineSearchListener to set
	 */
	public void setOnTimeLineSearchListener(OnTimeLineSearchListener onTimeLineSearchListener) {
		this.listener = onTimeLineSearchListener;
	}

	/**
	 * @return the onTimeLineSearchListener
	 */
	public OnTimeLineSearchListener getOnTimeLineSearchListener() {
		return listener;
	}

	@Override
	public void onRowClick(View view, Object item, int position) {
		onRowSelected(view, (SchoolInfo) item, position);
	}

	@Override
	public void onRowLongClick(View view, Object item, int position) {
		// The cast picks the SchoolInfo overload below, whose body is empty, so a long press does
		// not reach the listener.
		onRowClick(view, (SchoolInfo) item, position);
	}

	public void onRowClick(final View view, final SchoolInfo info, final int position) {

	}

	/**
	 * Refreshes the rows so they redraw, then reports the chosen row through onSchoolHistoryClick
	 * when a listener is set.
	 */
	public void onRowSelected(final View view, final SchoolInfo info, final int position) {
		initViews().notifyDataSetChanged();
		if (listener != null) {
			listener.onSchoolHistoryClick(info);
		}
	}

	/*获取性别选中项*/
	public SchoolInfo getSelectInfo() {
		return initViews().getSelelctSchoolInfo();
	}
}
