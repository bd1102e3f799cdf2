/*
 * Shows a popup list of schools fetched from the server: with no school set it lists the hot
 * schools, otherwise the academies of that school. showForSchool stores the school, shows the
 * popup and, when the load is forced, the list is empty or the data is stale, starts a load
 * through loadFromCache. onLoadStart then adds the school to the reused request's parameters
 * before the base load runs, and appendItems puts an all row on top of lists read locally. A row
 * click goes through onRowSelected to the listener, which gets onSchoolClick or onSchoolSearch
 * depending on the mode.
 */
package de.selririx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import de.selririx.R;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.SchoolListAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.request.AbstractRequest;
import de.selririx.api.request.FetchSchoolListRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.listener.OnTimeLineSearchListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.ViewUtils;

import java.util.List;

/**
 * <p>
 * 学校搜索的悬浮窗口
 * </p>
 */
public class SearchSchoolPupupWindow extends BasePopupWindow<SchoolInfo> implements OnRowAdapterClickListener {

	protected String school;
	private OnTimeLineSearchListener listener;
	private SchoolListAdapter adapter;

	/* 内存缓存服务器上拉取的节点有效时间,单位毫秒*/
	private final long cacheExpireMillis = 10 * 60 * 1000;
	/**
	 * Starts at 0, so on the first call now minus lastLoadTime far exceeds the 600000 ms limit and
	 * a load always runs.
	 */
	private long lastLoadTime;
	private FetchSchoolListRequest schoolListRequest;

	public SearchSchoolPupupWindow(BaseListFragment fragment, Context context) {
		super(fragment, context);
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
		// Made once and reused; the passed callbacks are not used, and the request takes
		// getApiCallbacks instead. getPath is asked on each call, so the same request follows mode
		// changes: an empty school gives school/hotlist, and any other value gives school/academy.
		if (schoolListRequest == null) {
			schoolListRequest = new FetchSchoolListRequest(getFragment(), this, ViewUtils.generateViewId(), getApiCallbacks()) {

				@Override
				protected int getPageSize() {
					return 10;
				}

				@Override
				protected String getListKey() {
					return "schools";
				}

				@Override
				protected String getPath() {
					return isHotListMode() ? "school/hotlist" : "school/academy";
				}
			};
		}
		return schoolListRequest;
	}

	public void showForSchool(View anchor, String requestSchool, boolean fromAction) {
		this.school = requestSchool;
		if (anchor != null) {
			showAsDropDown(anchor, 0, 0);
		} else {
			showAtLocation(anchor, Gravity.TOP, 0, 0);
		}
		final long now = System.currentTimeMillis();		
		// Loads when opened by an action, when the adapter has no items, or when the last load was
		// over 600000 ms ago; each load resets lastLoadTime.
		if (fromAction || CollectionUtils.isEmpty(initViews().getList()) || now - lastLoadTime > cacheExpireMillis) {
			this.lastLoadTime = now;
			loadFromCache();
		}
	}

	@Override
	public void onLoadStart() {
		// Only academy loads send the school; schoolListRequest must already exist from
		// createRequest, since it is read here without a null check.
		if (!isHotListMode()) {
			this.schoolListRequest.getParams().put("school", this.school);
		}
		super.onLoadStart();
	}

	final boolean isHotListMode() {
		return TextUtils.isEmpty(school);
	}

	@Override
	public String getCacheFilename() {
		// Each mode has its own file, so hot and academy lists do not overwrite each other;
		// academy lists for different schools share one file.
		return isHotListMode() ? "searchschool.json" : "searchacademy.json";
	}

	/**
	 * 获取适配器,首次调用时创建
	 */
	protected SchoolListAdapter initViews() {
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
		// The cast picks the empty SchoolInfo overload below, so a long press does not reach the
		// listener.
		onRowClick(view, (SchoolInfo) item, position);
	}

	public void onRowClick(final View view, final SchoolInfo info, final int position) {

	}

	/**
	 * Hot-list rows are sent to onSchoolClick and academy rows to onSchoolSearch, after the rows
	 * are refreshed.
	 */
	public void onRowSelected(final View view, final SchoolInfo info, final int position) {
		initViews().notifyDataSetChanged();
		if (listener != null) {
			if (isHotListMode()) {
				listener.onSchoolClick(info);
			} else {
				listener.onSchoolSearch(info);
			}
		}
	}

	public SchoolInfo getSelectSchoolInfo() {
		return initViews().getSelelctSchoolInfo();
	}

	public void setSelelctSchoolInfo(SchoolInfo schoolInfo) {
		initViews().setSelelctSchoolInfo(schoolInfo);
	}

	public void resetAdapter() {
		initViews().clearSelection();
	}

	/* (non-Javadoc)
	 * @see de.selririx.widget.BasePopupWindow#appendItems(de.selririx.widget.BasePopupWindow.ApiCallBack, de.selririx.model.BaseResponse, boolean)
	 */
	@Override
	protected void appendItems(BasePopupWindow<SchoolInfo>.ApiCallBack requestType, BaseResponse<SchoolInfo> response, boolean localLoad) {
		// Only for local loads, and only if the first item is not already the all row, a row named
		// schools or academys by mode is put at index 0; the isAll check keeps a reloaded cache
		// from getting a second one. The response list is changed in place before the base class
		// appends it.
		final List<SchoolInfo> list = response.getItems();
		if (localLoad && !CollectionUtils.isEmpty(list) && !list.get(0).isAll()) {
			final SchoolInfo info = new SchoolInfo();
			info.setName(isHotListMode() ? fragment.getString(R.string.schools) : fragment.getString(R.string.academys));
			info.markAll();
			list.add(0, info);
		}
		super.appendItems(requestType, response, localLoad);
	}

}
