/*
 * Three callbacks, each passing a SchoolInfo: school click, school search, and history entry
 * click.
 */
package de.selririx.listener;

import de.selririx.model.SchoolInfo;

/**
 * 时间线界面搜索事件
 *
 */
public interface OnTimeLineSearchListener{

    void onSchoolClick(SchoolInfo school);

    void onSchoolSearch(SchoolInfo school);

    void onSchoolHistoryClick(SchoolInfo school);
}
