/*
 * Callback that receives a chosen school and its row position.
 */
package de.selririx.listener;

import de.selririx.model.SchoolInfo;

public interface GroupLinkClickListener {

    void onSchoolClick(SchoolInfo info, int position);

}
