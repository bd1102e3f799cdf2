/*
 * Sorts UserInfo entries by name: non-empty names come before empty ones, then names whose first
 * character Utils.isLetter accepts come before the rest, and names in the same group are ordered
 * by a Collator for Locale.CHINA. compare casts both arguments, so anything that is not a UserInfo
 * throws ClassCastException.
 */
package de.selririx.utils;

import android.text.TextUtils;

import de.selririx.model.UserInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class UserInfoComparator implements Comparator {
    public int compareByName(UserInfo o1, UserInfo o2) {
        String chinaName1 = o1.getName();
        String chinaName2 = o2.getName();
        if (TextUtils.isEmpty(chinaName1) && !TextUtils.isEmpty(chinaName2)) {
            return 1;
        } else if (!TextUtils.isEmpty(chinaName1) && TextUtils.isEmpty(chinaName2)) {
            return -1;
        } else if (TextUtils.isEmpty(chinaName1) && TextUtils.isEmpty(chinaName2)) {
            return 0;
        } else {
            // Both names are non-empty in this branch, so taking the first character cannot fail.
            String leader1 = chinaName1.substring(0, 1);
            String leader2 = chinaName2.substring(0, 1);
            if (Utils.isLetter(leader1) && Utils.isLetter(leader2)) {
                Collator comparator = Collator.getInstance(Locale.CHINA);
                return comparator.compare(chinaName1, chinaName2);
            } else if (Utils.isLetter(leader1) && !Utils.isLetter(leader2)) {
                return -1;
            } else if (!Utils.isLetter(leader1) && Utils.isLetter(leader2)) {
                return 1;
            } else {
                // Two names whose first characters both fail isLetter use the same collation as
                // two that pass it.
                Collator comparator = Collator.getInstance(Locale.CHINA);
                return comparator.compare(chinaName1, chinaName2);
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((UserInfo) o1, (UserInfo) o2);
    }
}
